/*
 * Holds one transaction as the SDK's transactions repository gives it, with its date, time and
 * amount already formatted for display; a transaction may have no method.
 */
package com.vellazo

data class LucraTransaction(
    val formattedUpdatedAtDate: String,
    val formattedUpdatedAtTime: String,
    val type: String,
    val method: String?,
    val formattedAmount: String,
    val status: String
)
