/*
 * Holds the SDK's dependencies, which the screens' view models are built from. A screen reads them
 * from LocalSdkDependencies, so its host provides them above it.
 */
package com.vellazo.di

import androidx.compose.runtime.staticCompositionLocalOf
import com.vellazo.data.repository.TransactionsRepository

class SdkDependencies(
    val transactionsRepository: TransactionsRepository
)

val LocalSdkDependencies = staticCompositionLocalOf<SdkDependencies> {
    error("No SdkDependencies provided")
}
