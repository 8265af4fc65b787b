/*
 * Stand-in for the SDK's transactions repository, whose back end can't be had here. It reads the
 * user's transactions once from transactions.json in the app's files directory: a JSON array of
 * objects with LucraTransaction's fields, where method may be missing or null. It emits Success
 * with them, or Fail when the file is missing or can't be read.
 */
package com.vellazo.data.repository

import com.vellazo.LucraTransaction
import com.vellazo.common.Async
import com.vellazo.common.Fail
import com.vellazo.common.Success
import java.io.File
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import org.json.JSONArray
import org.json.JSONObject

class FileTransactionsRepository(private val filesDir: File) : TransactionsRepository {
    override fun observeTransactions(): Flow<Async<List<LucraTransaction>>> = flow {
        val result = try {
            val array = JSONArray(File(filesDir, "transactions.json").readText())
            Success(List(array.length()) { array.getJSONObject(it).toTransaction() })
        } catch (e: Exception) {
            Fail(e)
        }
        emit(result)
    }

    private fun JSONObject.toTransaction() = LucraTransaction(
        formattedUpdatedAtDate = getString("formattedUpdatedAtDate"),
        formattedUpdatedAtTime = getString("formattedUpdatedAtTime"),
        type = getString("type"),
        method = if (isNull("method")) null else getString("method"),
        formattedAmount = getString("formattedAmount"),
        status = getString("status")
    )
}
