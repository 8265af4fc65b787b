/*
 * Represents transaction history as exactly one of loading, failed or shown with data.
 */
package com.vellazo.transaction_history

sealed interface TransactionHistoryUiState {
    object Loading : TransactionHistoryUiState

    object LoadFailed : TransactionHistoryUiState

    /**
     * Defaults give an empty list flagged newest first.
     */
    data class Shown(
        val sortLatestToOldest: Boolean = true,
        val transactions: List<TransactionHistory> = emptyList()
    ) : TransactionHistoryUiState
}
