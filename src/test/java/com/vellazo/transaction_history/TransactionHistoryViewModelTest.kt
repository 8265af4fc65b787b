/*
 * The view model's rules, with a repository that the test feeds one result at a time: the order of
 * dates and 12-hour times, the search filter, and results that arrive after the first.
 */
package com.vellazo.transaction_history

import androidx.lifecycle.SavedStateHandle
import com.vellazo.LucraTransaction
import com.vellazo.common.Async
import com.vellazo.common.Fail
import com.vellazo.common.Success
import com.vellazo.data.repository.TransactionsRepository
import com.vellazo.transaction_history.TransactionHistoryUiState.LoadFailed
import com.vellazo.transaction_history.TransactionHistoryUiState.Shown
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.test.resetMain
import kotlinx.coroutines.test.setMain
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test

/**
 * Builds the view model with an empty SavedStateHandle and drives it through two channels instead
 * of a file.
 */
class TransactionHistoryViewModelTest {
    /**
     * Rendezvous channel: give's send waits until the repository flow takes the result.
     */
    private val results = Channel<Async<List<LucraTransaction>>>()
    /**
     * Sent once emit returns, so give returns only after the view model has taken the result, and
     * assertions see the new state.
     */
    private val handled = Channel<Unit>()
    private lateinit var viewModel: TransactionHistoryViewModel

    /**
     * Dates one day apart with the same default 9:00 AM time, so newest first is deposit,
     * withdrawal, bonus.
     */
    private val deposit = row("1/3/2024", "DEPOSIT", "CARD", "$25.00", "COMPLETED")
    private val withdrawal = row("1/2/2024", "WITHDRAWAL", "C2C_WITHDRAWAL", "$10.50", "PENDING")
    private val bonus = row("1/1/2024", "BONUS", null, "$5.00", "FAILED")

    private fun row(date: String, type: String, method: String?, amount: String, status: String, time: String = "9:00 AM") =
        LucraTransaction(date, time, type, method, amount, status)

    @Before
    fun setUp() {
        // On Unconfined, coroutines on Main start at once in the calling thread, so the view model
        // collects without a looper.
        Dispatchers.setMain(Dispatchers.Unconfined)
        val repository = object : TransactionsRepository {
            // Each result is handed on only once the view model has taken the one before.
            override fun observeTransactions() = flow {
                // The channel is never closed, so the flow stays open like a live stream and each
                // later give reaches the same collection.
                for (result in results) {
                    emit(result)
                    handled.send(Unit)
                }
            }
        }
        viewModel = TransactionHistoryViewModel(SavedStateHandle(), repository)
    }

    @After
    fun tearDown() = Dispatchers.resetMain()

    /**
     * withTimeout fails the test after 5000 ms if the view model never collects, instead of
     * hanging runBlocking.
     */
    private fun give(result: Async<List<LucraTransaction>>) = runBlocking {
        withTimeout(5_000) {
            results.send(result)
            handled.receive()
        }
    }

    /**
     * The cast fails the test whenever the state isn't Shown.
     */
    private fun shown() = viewModel.transactionHistoryUiFlow.value as Shown

    private fun types() = shown().transactions.map { it.type }

    /**
     * The state is read right after the call, so this test expects the filter to take effect
     * without any pause.
     */
    private fun filtered(text: String): List<String> {
        viewModel.filterTransactions(text)
        return types()
    }

    @Test
    fun sortsByDateThenTwelveHourTimeAndTogglesToOldestFirst() {
        val newestFirst = listOf(
            "1/2/2024 9:00 AM", "1/1/2024 1:05 PM", "1/1/2024 12:15 PM", "1/1/2024 12:30 AM", "12/31/2023 11:59 PM"
        )
        // Rows are given shuffled. 12:30 AM is just after midnight, so it is the earliest on 1/1.
        // 12:15 PM comes before 1:05 PM, although 12 is more than 1.
        val rows = listOf(3, 0, 4, 2, 1).map { newestFirst[it].split(" ", limit = 2) }
        give(Success(rows.map { (date, time) -> row(date, "T", null, "", "", time) }))
        assertEquals(newestFirst, shown().transactions.map { "${it.date} ${it.time}" })
        viewModel.toggleSortOrder()
        assertFalse(shown().sortLatestToOldest)
        assertEquals(newestFirst.reversed(), shown().transactions.map { "${it.date} ${it.time}" })
    }

    @Test
    fun filterMatchesEachFieldTrimmedAndLowercasedInAllRowsAndBlankRestoresTheChosenOrder() {
        give(Success(listOf(bonus, deposit, withdrawal)))
        // "  PENDING " is trimmed and lowercased, then matches the withdrawal's status.
        assertEquals(listOf("WITHDRAWAL"), filtered("  PENDING "))
        assertEquals(listOf("DEPOSIT", "WITHDRAWAL", "BONUS"), filtered(""))
        // The amount is searched too, so "$25" finds the deposit.
        assertEquals(listOf("DEPOSIT"), filtered("$25"))
        filtered("")
        assertEquals(listOf("BONUS"), filtered("Bonus"))
        filtered("")
        // "credit_" matches the method as shown, credit_withdrawal, not the raw C2C_WITHDRAWAL.
        assertEquals(listOf("WITHDRAWAL"), filtered("credit_"))
        filtered("")
        filtered("card")
        // "bonus" right after "card" still finds the bonus row, so each search runs over all rows,
        // not over the last result.
        assertEquals(listOf("BONUS"), filtered("bonus"))
        viewModel.toggleSortOrder()
        // A blank search restores every row in the order chosen by the toggle, oldest first.
        assertEquals(listOf("BONUS", "WITHDRAWAL", "DEPOSIT"), filtered(" "))
    }

    @Test
    fun laterResultsKeepTheSortAndSearchEmptyOnesLeaveTheRowsAndAFailureShowsLoadFailed() {
        give(Success(listOf(deposit, withdrawal)))
        viewModel.toggleSortOrder()
        viewModel.filterTransactions("t")
        // The toggle and "t" must survive a new result. "t" matches deposit and withdrawal but
        // nothing in bonus, so oldest first gives WITHDRAWAL, DEPOSIT.
        give(Success(listOf(bonus, deposit, withdrawal)))
        assertFalse(shown().sortLatestToOldest)
        assertEquals(listOf("WITHDRAWAL", "DEPOSIT"), types())
        // An empty Success leaves the rows shown before.
        give(Success(emptyList()))
        assertEquals(listOf("WITHDRAWAL", "DEPOSIT"), types())
        // Clearing the search shows all three rows from the earlier result, still oldest first.
        assertEquals(listOf("BONUS", "WITHDRAWAL", "DEPOSIT"), filtered(""))
        give(Fail(IOException()))
        assertEquals(LoadFailed, viewModel.transactionHistoryUiFlow.value)
        // A search set while load has failed still applies to the next Success, which keeps only
        // BONUS.
        viewModel.filterTransactions("bonus")
        give(Success(listOf(bonus, deposit)))
        assertEquals(listOf("BONUS"), types())
    }
}
