/*
 * Turns an error body into ApiErrorV1 with the given Retrofit's converter. A null body, a failed
 * conversion or a null result (caught from !!) gives an empty ApiErrorV1().
 */
package org.evnero.data.api

import okhttp3.ResponseBody
import org.evnero.data.api.model.ApiErrorV1
import retrofit2.Converter
import retrofit2.Retrofit

fun parseErrorV1(body: ResponseBody?, retrofit: Retrofit): ApiErrorV1 {
    return if (body == null) {
        ApiErrorV1()
    } else {
        try {
            val converter: Converter<ResponseBody, ApiErrorV1> = retrofit.responseBodyConverter(ApiErrorV1::class.java, arrayOfNulls<Annotation>(0))
            converter.convert(body)!!
        } catch (e: Exception) {
            ApiErrorV1()
        }
    }
}
