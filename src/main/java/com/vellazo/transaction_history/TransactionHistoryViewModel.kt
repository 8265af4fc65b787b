/*
 * Turns the repository's stream of transaction results into a UI state flow for a transaction
 * history screen, and lets the screen re-sort and filter rows by text. Construction starts
 * observing the repository. Each success is mapped to display rows, sorted newest first, and
 * stored as a full cache and shown in the chosen order and filter, while a failure sets LoadFailed.
 * Sorting copies the current Shown state, so data must have loaded first.
 */
package com.vellazo.transaction_history

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.createSavedStateHandle
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory

import com.vellazo.LucraTransaction
import com.vellazo.common.Async
import com.vellazo.common.Fail
import com.vellazo.common.Success
import com.vellazo.data.repository.TransactionsRepository
import com.vellazo.di.SdkDependencies

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.datetime.LocalDateTime

internal class TransactionHistoryViewModel(
    savedStateHandle: SavedStateHandle,
    private val transactionsRepository: TransactionsRepository,
) : ViewModel() {
    /**
     * Full unfiltered list from the latest success that replaced the rows, always sorted newest
     * first; each search, and blank filter text, builds the shown rows from it.
     */
    private var cachedCompleteTransactionHistory: List<TransactionHistory> = emptyList()
    // The latest search text, applied again to each later success.
    private var filteringText = ""
    /**
     * Starts as Loading and becomes Shown or LoadFailed once the repository emits; the sort
     * function casts it to Shown.
     */
    internal val transactionHistoryUiFlow: MutableStateFlow<TransactionHistoryUiState> = MutableStateFlow(TransactionHistoryUiState.Loading)

    companion object {
        // Builds the view model from the SDK's dependency container, taking the SavedStateHandle
        // from the factory's creation extras.
        fun Factory(deps: SdkDependencies): ViewModelProvider.Factory = viewModelFactory {
            initializer {
                TransactionHistoryViewModel(
                    savedStateHandle = createSavedStateHandle(),
                    transactionsRepository = deps.transactionsRepository,
                )
            }
        }
    }

    init {
        // observeTransactions only attaches a collector via launchIn, so this coroutine ends right
        // after setup while collection continues in viewModelScope.
        viewModelScope.launch { observeTransactions() }
    }

    fun toggleSortOrder() {
        // Throws ClassCastException if called while Loading or LoadFailed, so callers must wait
        // for Shown.
        val currentState = transactionHistoryUiFlow.value as TransactionHistoryUiState.Shown
        val newSortingOrder = !currentState.sortLatestToOldest
        // Re-sorts the rows already shown, so an active filter is kept; toggling from true gives
        // false and oldest rows first.
        val newlySortedList = currentState.transactions.sortTransactions(latestToOldest = newSortingOrder)
        viewModelScope.launch {
            transactionHistoryUiFlow.emit(
                currentState.copy(
                    sortLatestToOldest = newSortingOrder,
                    transactions = newlySortedList,
                ),
            )
        }
    }

    fun filterTransactions(containing: String) {
        filteringText = containing
        // Trimming and lowercasing lets "  PENDING " match a status containing "pending".
        val actualFilteringText = containing.trim().lowercase()
        val currentState = transactionHistoryUiFlow.value as? TransactionHistoryUiState.Shown ?: return
        val filteredTransactions =
            if (actualFilteringText.isNotBlank()) {
                // Filters the whole cache, so an edited search finds every matching row, and sorts
                // the matches in the chosen order.
                cachedCompleteTransactionHistory.filter {
                    it.amount.lowercase().contains(actualFilteringText) ||
                        it.type.lowercase().contains(actualFilteringText) ||
                        it.status.lowercase().contains(actualFilteringText) ||
                        it.method.lowercase().contains(actualFilteringText)
                }.sortTransactions(latestToOldest = currentState.sortLatestToOldest)
            } else {
                // Reapplies the user's chosen order, since the cache is always newest first.
                cachedCompleteTransactionHistory.sortTransactions(latestToOldest = currentState.sortLatestToOldest)
            }
        viewModelScope.launch {
            transactionHistoryUiFlow.emit(
                currentState.copy(
                    transactions = filteredTransactions,
                ),
            )
        }
    }

    // Maps the C2C withdrawal method to its display key.
    private fun String?.parseMethod(): String? {
        return if (this == "C2C_WITHDRAWAL") "credit_withdrawal" else this
    }

    private suspend fun observeTransactions() {
        transactionsRepository.observeTransactions()
            .onEach {
                // onEach sits upstream of flowOn, so these updates run on the IO dispatcher; other
                // Async states are ignored.
                if (it is Fail) updateUiStateForFailure()
                if (it is Success) updateUiStateForSuccess(it)
            }.flowOn(Dispatchers.IO)
            .launchIn(viewModelScope)
    }

    private suspend fun updateUiStateForSuccess(result: Async<List<LucraTransaction>>) {
        // result() yields the loaded list or null, and null ends up as an empty list.
        val formattedResult =
            result()?.map {
                TransactionHistory(
                    date = it.formattedUpdatedAtDate,
                    time = it.formattedUpdatedAtTime,
                    type = it.type,
                    method = it.method?.parseMethod() ?: "",
                    amount = it.formattedAmount,
                    status = it.status,
                )
            }?.sortTransactions() ?: emptyList()
        val currentState = transactionHistoryUiFlow.value
        // An empty later result leaves the shown rows, and so the cache behind them.
        if (formattedResult.isNotEmpty() || currentState !is TransactionHistoryUiState.Shown) {
            cachedCompleteTransactionHistory = formattedResult
        }
        // An existing Shown state keeps its sort flag, and its rows are replaced in that order
        // through the latest search.
        if (currentState is TransactionHistoryUiState.Shown) {
            // Only replace an already shown list when there's data to show
            if (formattedResult.isNotEmpty()) filterTransactions(filteringText)
        } else {
            transactionHistoryUiFlow.emit(
                TransactionHistoryUiState.Shown(
                    transactions = formattedResult,
                ),
            )
            filterTransactions(filteringText)
        }
    }

    private suspend fun updateUiStateForFailure() {
        transactionHistoryUiFlow.emit(TransactionHistoryUiState.LoadFailed)
    }

    // Parses a month/day/year date and a 12-hour "h:mm AM/PM" time
    private fun String.toLocalDateTime(timeString: String): LocalDateTime {
        // Text not in the three-part numeric form makes toInt or destructuring throw, which fails
        // the whole sort.
        val (month, day, year) = this.split("/").map { it.toInt() }
        // Splitting "1:05 PM" on ":" gives "1" and "05 PM", and the part before the space in each
        // gives hour 1 and minute 5.
        val (unparsedHour, minute) = timeString.split(":").map { it.split(" ")[0].toInt() }
        val hour =
            if (timeString.contains("PM")) {
                // PM adds 12 except at noon, so 1 PM becomes 13 and 12 PM stays 12.
                if (unparsedHour != 12) unparsedHour + 12 else unparsedHour
            } else {
                // Midnight maps to zero, so "12:30 AM" becomes hour 0.
                if (unparsedHour == 12) 0 else unparsedHour
            }
        return LocalDateTime(
            year = year,
            monthNumber = month,
            dayOfMonth = day,
            hour = hour,
            minute = minute,
        )
    }

    private fun List<TransactionHistory>.sortTransactions(latestToOldest: Boolean = true): List<TransactionHistory> {
        // Both rows' text is parsed on every comparison, and sortedWith is stable, so rows with
        // equal times keep their relative order.
        return this.sortedWith { th1, th2 ->
            val firstDt = th1.date.toLocalDateTime(th1.time)
            val secondDt = th2.date.toLocalDateTime(th2.time)
            if (latestToOldest) {
                // Swapping the operands reverses the natural order so later times come first.
                secondDt.compareTo(firstDt)
            } else {
                firstDt.compareTo(secondDt)
            }
        }
    }
}
