/*
 * Gives the user's transactions as a stream of results: each emission is Success with the
 * transactions, or Fail when they can't be loaded.
 */
package com.vellazo.data.repository

import com.vellazo.LucraTransaction
import com.vellazo.common.Async
import kotlinx.coroutines.flow.Flow

interface TransactionsRepository {
    fun observeTransactions(): Flow<Async<List<LucraTransaction>>>
}
