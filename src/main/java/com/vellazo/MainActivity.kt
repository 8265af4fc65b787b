/*
 * Starts the app: provides the SDK's dependencies, with the stand-in transactions repository from
 * stubs/, and hosts a NavHost that opens on the transaction history screen, also through its deep
 * link. The screen's back button finishes the activity.
 */
package com.vellazo

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.CompositionLocalProvider
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.rememberNavController
import com.vellazo.data.repository.FileTransactionsRepository
import com.vellazo.di.LocalSdkDependencies
import com.vellazo.di.SdkDependencies
import com.vellazo.transaction_history.navigation.TransactionHistoryDestination
import com.vellazo.transaction_history.navigation.transactionHistoryGraph

class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val sdkDependencies = SdkDependencies(transactionsRepository = FileTransactionsRepository(filesDir))
        setContent {
            CompositionLocalProvider(LocalSdkDependencies provides sdkDependencies) {
                NavHost(rememberNavController(), startDestination = TransactionHistoryDestination.route) {
                    transactionHistoryGraph(onBackClick = ::finish)
                }
            }
        }
    }
}
