/*
 * Registers the transaction history screen in a navigation graph, reachable by its route string or
 * by a matching web deep link.
 */
package com.vellazo.transaction_history.navigation

import androidx.navigation.NavGraphBuilder
import androidx.navigation.compose.composable
import androidx.navigation.navDeepLink
import com.vellazo.transaction_history.TransactionHistoryRoute

fun NavGraphBuilder.transactionHistoryGraph(
    onBackClick: () -> Unit
) {
    composable(
        route = TransactionHistoryDestination.route,
        deepLinks = listOf(
            navDeepLink { uriPattern = "https://www.rewards-app.example/Rewards" }
        )
    ) {
        // The caller's back callback goes straight through to the screen.
        TransactionHistoryRoute(onBackClick)
    }
}
