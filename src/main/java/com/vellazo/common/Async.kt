/*
 * The result of loading a value: Success carries the value and Fail the error. Invoking a result
 * gives the loaded value, or null when there is none.
 */
package com.vellazo.common

sealed class Async<out T> {
    open operator fun invoke(): T? = null
}

data class Success<out T>(private val value: T) : Async<T>() {
    override operator fun invoke(): T = value
}

data class Fail(val error: Throwable) : Async<Nothing>()
