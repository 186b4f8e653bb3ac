/*
 * Asks the backend to send a verification code to a contact, and later checks the code that comes
 * back, through a phone verification Retrofit service. Each method routes responses to
 * processResponse, builds a fresh RetrofitInitializer from the given constants, and creates the
 * call with constants.credential first. It then enqueues the call, so results arrive only through
 * the CallbackResponse.
 */
package org.evnero.data.api.webclient

import org.evnero.data.api.CallbackResponse
import org.evnero.data.api.RetrofitInitializer
import org.evnero.data.api.callback
import org.evnero.data.api.model.ApiErrorV1
import org.evnero.data.api.model.ApiResponse
import org.evnero.data.api.model.ApiResponsePhoneValidation
import org.evnero.data.api.processResponse
import org.evnero.data.constants.IConstants
import org.evnero.data.getAppHash

class PhoneVerificationWebClient {

    fun requestCode(callbackResponse: CallbackResponse<in ApiResponse, in ApiErrorV1>,
                    constants: IConstants,
                    contact: String) {
        val retrofitCallback = callback(
                { response -> processResponse(response, callbackResponse, constants) },
                { callbackResponse.error(ApiErrorV1()) })
        val retrofit = RetrofitInitializer(constants)
        val phoneVerificationService = retrofit.phoneVerificationService()
        // getAppHash() is sent with the code request, while the verify call sends the entered code
        // in that position.
        val call = phoneVerificationService.requestCode(
                constants.credential,
                contact,
                getAppHash())
        call.enqueue(retrofitCallback)
    }

    fun verifyCode(callbackResponse: CallbackResponse<in ApiResponsePhoneValidation, in ApiErrorV1>,
                   constants: IConstants,
                   contact: String,
                   verificationCode: String) {
        // As in requestCode, the second handler reports a default ApiErrorV1 that carries nothing
        // from the event it received.
        val retrofitCallback = callback(
                { response -> processResponse(response, callbackResponse, constants) },
                { callbackResponse.error(ApiErrorV1()) })
        val retrofit = RetrofitInitializer(constants)
        val phoneVerificationService = retrofit.phoneVerificationService()
        val call = phoneVerificationService.verifyCode(
                constants.credential,
                contact,
                verificationCode)
        call.enqueue(retrofitCallback)
    }
}
