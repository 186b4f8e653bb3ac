/*
 * Sends code requests and code validations to a remote service through Retrofit and reports the
 * outcome to a caller-supplied CallbackResponse. Every method wraps that CallbackResponse in a
 * callback, builds a new Retrofit service from the given constants, creates a call whose first
 * argument is the credential from those constants, and enqueues it. Nothing is kept between calls,
 * so the constants and session id are passed in each time.
 */
package org.evnero.data.api.webclient

import android.location.Location
import org.evnero.data.api.CallbackResponse
import org.evnero.data.api.RetrofitInitializer
import org.evnero.data.api.callback
import org.evnero.data.api.model.ApiErrorV1
import org.evnero.data.api.model.ApiResponseCode
import org.evnero.data.api.processResponse
import org.evnero.data.constants.IConstants
import org.evnero.data.convertCoordinatesToAPIFormat
import retrofit2.Response

/**
 * Holds no fields; each method depends only on its arguments.
 */
class CodeWebClient {

    fun requestCode(
        callbackResponse: CallbackResponse<in ApiResponseCode, in ApiErrorV1>,
        constants: IConstants,
        sessionId: String,
        keyword: String,
        location: Location?
    ) {
        // The success branch hands the raw Retrofit Response, along with callbackResponse and
        // constants, to processResponse; the failure branch discards the Throwable, so every
        // transport failure reaches the caller as the same default ApiErrorV1.
        val callback = callback(
            { response: Response<ApiResponseCode> -> processResponse(response, callbackResponse, constants) },
            // Network failures are reported as a default API error
            { _: Throwable -> callbackResponse.error(ApiErrorV1()) }
        )

        // A new RetrofitInitializer is built from the passed constants on every request, so a
        // change to those constants takes effect on the next call; location may be null and is
        // handed to convertCoordinatesToAPIFormat as is.
        val call = RetrofitInitializer(constants).codeService().requestCode(
            constants.credential,
            sessionId,
            keyword,
            convertCoordinatesToAPIFormat(location)
        )

        // enqueue returns at once and runs the request asynchronously; the result arrives later
        // through the callback built above, so callbackResponse has not been called yet when this
        // method returns.
        call.enqueue(callback)
    }

    /**
     * Same flow as requestCode, with chequeNumber sent between keyword and the coordinates.
     */
    fun requestChequeCode(
        callbackResponse: CallbackResponse<in ApiResponseCode, in ApiErrorV1>,
        constants: IConstants,
        sessionId: String,
        keyword: String,
        chequeNumber: Int,
        location: Location?
    ) {
        val callback = callback(
            { response: Response<ApiResponseCode> -> processResponse(response, callbackResponse, constants) },
            // Network failures are reported as a default API error
            { _: Throwable -> callbackResponse.error(ApiErrorV1()) }
        )

        val call = RetrofitInitializer(constants).codeService().requestChequeCode(
            constants.credential,
            sessionId,
            keyword,
            chequeNumber,
            convertCoordinatesToAPIFormat(location)
        )

        call.enqueue(callback)
    }

    /**
     * product and quantity are forwarded as separate arrays in the order given; nothing here
     * checks that they have the same length.
     */
    fun requestOrderCode(
        callbackResponse: CallbackResponse<in ApiResponseCode, in ApiErrorV1>,
        constants: IConstants,
        sessionId: String,
        keyword: String,
        product: Array<out String>,
        quantity: Array<out String>,
        location: Location?
    ) {
        val callback = callback(
            { response: Response<ApiResponseCode> -> processResponse(response, callbackResponse, constants) },
            // Network failures are reported as a default API error
            { _: Throwable -> callbackResponse.error(ApiErrorV1()) }
        )

        val call = RetrofitInitializer(constants).codeService().requestOrderCode(
            constants.credential,
            sessionId,
            keyword,
            product,
            quantity,
            convertCoordinatesToAPIFormat(location)
        )

        call.enqueue(callback)
    }

    /**
     * Unlike the request methods, keyword is nullable here and is passed on unchanged, null
     * included, next to the code being validated.
     */
    fun validateCode(
        callbackResponse: CallbackResponse<in ApiResponseCode, in ApiErrorV1>,
        constants: IConstants,
        sessionId: String,
        keyword: String?,
        code: String,
        location: Location?
    ) {
        val callback = callback(
            { response: Response<ApiResponseCode> -> processResponse(response, callbackResponse, constants) },
            // Network failures are reported as a default API error
            { _: Throwable -> callbackResponse.error(ApiErrorV1()) }
        )

        val call = RetrofitInitializer(constants).codeService().validateCode(
            constants.credential,
            sessionId,
            keyword,
            code,
            convertCoordinatesToAPIFormat(location)
        )

        call.enqueue(callback)
    }

    /**
     * propertyType and value are sent as two separate lists in the given order, after the code and
     * before the coordinates.
     */
    fun validateInfoCode(
        callbackResponse: CallbackResponse<in ApiResponseCode, in ApiErrorV1>,
        constants: IConstants,
        sessionId: String,
        keyword: String?,
        code: String,
        propertyType: List<String>,
        value: List<String>,
        location: Location?
    ) {
        val callback = callback(
            { response: Response<ApiResponseCode> -> processResponse(response, callbackResponse, constants) },
            // Network failures are reported as a default API error
            { _: Throwable -> callbackResponse.error(ApiErrorV1()) }
        )

        val call = RetrofitInitializer(constants).codeService().validateInfoCode(
            constants.credential,
            sessionId,
            keyword,
            code,
            propertyType,
            value,
            convertCoordinatesToAPIFormat(location)
        )

        call.enqueue(callback)
    }

    /**
     * Combines validateCode's nullable keyword and code with requestOrderCode's product and
     * quantity arrays; the callback handling is the same as in the other methods.
     */
    fun validateOrderCode(
        callbackResponse: CallbackResponse<in ApiResponseCode, in ApiErrorV1>,
        constants: IConstants,
        sessionId: String,
        keyword: String?,
        code: String,
        product: Array<out String>,
        quantity: Array<out String>,
        location: Location?
    ) {
        val callback = callback(
            { response: Response<ApiResponseCode> -> processResponse(response, callbackResponse, constants) },
            // Network failures are reported as a default API error
            { _: Throwable -> callbackResponse.error(ApiErrorV1()) }
        )

        val call = RetrofitInitializer(constants).codeService().validateOrderCode(
            constants.credential,
            sessionId,
            keyword,
            code,
            product,
            quantity,
            convertCoordinatesToAPIFormat(location)
        )

        call.enqueue(callback)
    }
}
