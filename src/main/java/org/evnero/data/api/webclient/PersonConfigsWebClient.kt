/*
 * Fetches the person configuration for a session through Retrofit and reports the outcome to the
 * caller's CallbackResponse, in the same callback, service, enqueue order as CodeWebClient.
 */
package org.evnero.data.api.webclient

import org.evnero.data.api.CallbackResponse
import org.evnero.data.api.RetrofitInitializer
import org.evnero.data.api.callback
import org.evnero.data.api.model.ApiErrorV1
import org.evnero.data.api.model.ApiResponsePersonConfigs
import org.evnero.data.api.processResponse
import org.evnero.data.constants.IConstants
import retrofit2.Response

class PersonConfigsWebClient {

    fun personConfigs(
        callbackResponse: CallbackResponse<in ApiResponsePersonConfigs, in ApiErrorV1>,
        constants: IConstants,
        sessionId: String
    ) {
        val callback = callback(
            { response: Response<ApiResponsePersonConfigs> -> processResponse(response, callbackResponse, constants) },
            // Network failures are reported as a default API error
            { _: Throwable -> callbackResponse.error(ApiErrorV1()) }
        )

        // Only the credential from constants and the session id are sent, through a
        // RetrofitInitializer built anew for this request.
        val call = RetrofitInitializer(constants).personConfigsService().personConfigs(constants.credential, sessionId)

        // Returns at once; callbackResponse hears back later, either through processResponse or as
        // a default ApiErrorV1 on network failure.
        call.enqueue(callback)
    }
}
