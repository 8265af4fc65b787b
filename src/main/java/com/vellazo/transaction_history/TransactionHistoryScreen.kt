/*
 * Shows a transaction history screen that collects a view model's UI state and renders a loading,
 * failure or list view for it. The route reads the state flow and hands the view model's sort
 * toggle and filter functions down to a stateless screen. The screen keeps the search text locally
 * and debounces it, so only the last pause in typing reaches the filter. The sort header and the
 * transaction list are drawn only from the Shown state, which carries the sort direction and the
 * rows.
 */
package com.vellazo.transaction_history

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel

import com.vellazo.core.designsystem.component.LoadingIcon
import com.vellazo.core.designsystem.component.LucraTopAppBar
import com.vellazo.core.designsystem.component.SingleLineError
import com.vellazo.core.designsystem.component.text.LucraTextField
import com.vellazo.core.designsystem.theme.LocalSafePadding
import com.vellazo.core.designsystem.theme.backgroundColor
import com.vellazo.di.LocalSdkDependencies
import com.vellazo.feature.transaction_history.R
import com.vellazo.transaction_history.TransactionHistoryUiState.LoadFailed
import com.vellazo.transaction_history.TransactionHistoryUiState.Loading
import com.vellazo.transaction_history.TransactionHistoryUiState.Shown
import com.vellazo.transaction_history.components.TransactionHeader
import com.vellazo.transaction_history.components.TransactionHistoryRow

import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * The default view model is built through its Factory from the SDK dependencies in
 * LocalSdkDependencies, so it needs that composition local to be provided above this call.
 */
@Composable
internal fun TransactionHistoryRoute(
    onBackClick: () -> Unit,
    viewModel: TransactionHistoryViewModel = viewModel(factory = TransactionHistoryViewModel.Factory(LocalSdkDependencies.current)),
    modifier: Modifier = Modifier
) {
    // With collectAsStateWithLifecycle, the flow is collected only while the lifecycle is at least
    // STARTED, and each emission recomposes the screen with the new state.
    val uiState by viewModel.transactionHistoryUiFlow.collectAsStateWithLifecycle()

    TransactionHistoryScreen(
        uiState = uiState,
        toggleSortOrder = viewModel::toggleSortOrder,
        filter = { viewModel.filterTransactions(it) },
        onBackClick = onBackClick
    )
}

@Composable
private fun TransactionHistoryScreen(
    uiState: TransactionHistoryUiState,
    toggleSortOrder: () -> Unit,
    filter: (String) -> Unit,
    onBackClick: () -> Unit,
) {
    // This scope belongs to the composition, so leaving the screen cancels any pending search job
    // before it calls filter.
    val coroutineScope = rememberCoroutineScope()
    // The search text is held with remember rather than rememberSaveable, so it lasts across
    // recompositions but is reset when the screen is recreated.
    var searchTerm by remember { mutableStateOf("") }
    var lastSearchJob by remember { mutableStateOf<Job?>(null) }
    // Runs the filter only once typing has paused for 500 ms
    fun debounceSearch(value: String) {
        // Cancelling restarts the 500 ms wait on every keystroke. For example, if "a" and then
        // "ab" are typed 200 ms apart, the job for "a" is cancelled and only filter("ab") runs,
        // 500 ms after the second key.
        lastSearchJob?.cancel()
        lastSearchJob = coroutineScope.launch { delay(500); filter(value) }
    }
    val safePadding = LocalSafePadding.current

    Column(
        Modifier.background(backgroundColor())
    ) {
        LucraTopAppBar(
            modifier = Modifier.padding(top = safePadding.top),
            title = R.string.transaction_history,
            onBackClick = onBackClick
        )
        // The search field lives only in the Shown branch, but searchTerm stays remembered while
        // the state is Loading or LoadFailed.
        when (uiState) {
            Loading -> {
                Column(
                    modifier = Modifier.fillMaxSize(),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    LoadingIcon()
                }
            }

            LoadFailed -> {
                Column(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(horizontal = 32.dp),
                    verticalArrangement = Arrangement.Center
                ) {
                    SingleLineError(text = "Oops, something went wrong.")
                }
            }

            is Shown -> {
                LucraTextField(
                    value = searchTerm,
                    onValueChange = {
                        searchTerm = it
                        debounceSearch(searchTerm)
                    },
                    label = "Search Transactions",
                    singleLine = true,
                    modifier = Modifier
                        .padding(horizontal = 16.dp, vertical = 20.dp)
                        .fillMaxWidth()
                )
                TransactionHeader(
                    modifier = Modifier
                        .height(50.dp)
                        .padding(vertical = 1.dp),
                    sortLatestToOldest = uiState.sortLatestToOldest,
                    onSortOrderChange = { toggleSortOrder() }
                )
                LazyColumn(
                    contentPadding = PaddingValues(bottom = safePadding.bottom),
                    content = remember(uiState) {
                        {
                            // No key is given, so rows are identified by their position in the
                            // list.
                            items(uiState.transactions) { TransactionHistoryRow(it) }
                        }
                    }
                )
            }
        }
    }
}

@Preview
@Composable
private fun TransactionHistoryScreenPreview() {
    // The preview renders only the Loading branch, with no-op callbacks.
    TransactionHistoryScreen(Loading, {}, {}, {})
}
