/*
 * Holds either a success value or an exception, with factories and flags so callers can branch
 * without casting.
 */
package com.pelsano.ranyoumotorcycle.utils

sealed class Result<out T> {

    data class Success<out T>(val value: T) : Result<T>()

    data class Failure(val exception: Exception) : Result<Nothing>()

    val isSuccess: Boolean get() = this is Success

    val isFailure: Boolean get() = this is Failure

    companion object {
        fun <T> success(value: T): Result<T> = Success(value)

        fun <T> failure(exception: Exception): Result<T> =
            Failure(exception)
    }
}
