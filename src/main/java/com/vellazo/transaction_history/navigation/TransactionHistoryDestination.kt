/*
 * Supplies the fixed route and destination strings that identify the transaction history screen in
 * navigation.
 */
package com.vellazo.transaction_history.navigation

import com.vellazo.LucraNavigationDestination

object TransactionHistoryDestination : LucraNavigationDestination {
    override val route: String = "transaction_history_route"

    override val destination: String = "transaction_history_destination"
}
