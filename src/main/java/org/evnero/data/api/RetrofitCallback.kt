/*
 * Wraps two lambdas as a Retrofit Callback. success receives every HTTP response, error statuses
 * included, and failure receives network or conversion throwables.
 */
package org.evnero.data.api

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

inline fun <T> callback(
        crossinline success: (Response<T>) -> Unit,
        crossinline failure: (Throwable) -> Unit
): Callback<T> {
    return object : Callback<T> {
        override fun onResponse(call: Call<T>, response: Response<T>) {
            success(response)
        }

        override fun onFailure(call: Call<T>?, t: Throwable) {
            failure(t)
        }
    }
}
