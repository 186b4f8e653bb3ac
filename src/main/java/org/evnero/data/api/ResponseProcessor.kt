/*
 * Routes a Retrofit response to a CallbackResponse. A successful response passes its possibly null
 * body to success. Any other response has its error body parsed into ApiErrorV1 and passed to
 * error. A null response calls neither.
 */
package org.evnero.data.api

import okhttp3.ResponseBody
import org.evnero.data.api.model.ApiErrorV1
import org.evnero.data.constants.IConstants
import retrofit2.Response

fun <T> processResponse(response: Response<T>?, callbackResponse: CallbackResponse<T, ApiErrorV1>, constants: IConstants) {
    if (response != null) {
        if (response.isSuccessful) {
            callbackResponse.success(response.body())
        } else {
            val body: ResponseBody? = response.errorBody()
            val retrofitInit = RetrofitInitializer(constants)
            val retrofit = retrofitInit.retrofitApiV1
            val errorResponse = parseErrorV1(body, retrofit)
            callbackResponse.error(errorResponse)
        }
    }
}
