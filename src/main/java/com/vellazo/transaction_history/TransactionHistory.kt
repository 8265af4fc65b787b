/*
 * Holds one transaction's fields, all kept as preformatted display strings.
 */
package com.vellazo.transaction_history

data class TransactionHistory(
    val date: String,
    val time: String,
    val type: String,
    val method: String,
    val amount: String,
    val status: String
)
