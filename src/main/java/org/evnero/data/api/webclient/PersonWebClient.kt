/*
 * Wraps six person and account endpoints of a Retrofit person service, so callers get results
 * through a CallbackResponse rather than a return value. Every method follows the same path. It
 * builds a callback whose response branch hands off to processResponse with the caller's
 * CallbackResponse and constants. It then builds a fresh RetrofitInitializer from those constants,
 * gets the person service, creates the call with constants.credential plus the session values, and
 * enqueues it. The class keeps no state between calls, so the methods can be called in any order.
 */
package org.evnero.data.api.webclient

import org.evnero.data.api.CallbackResponse
import org.evnero.data.api.RetrofitInitializer
import org.evnero.data.api.callback
import org.evnero.data.api.model.ApiErrorV1
import org.evnero.data.api.model.ApiResponseAccount
import org.evnero.data.api.model.ApiResponsePerson
import org.evnero.data.api.model.ApiResponseTransactions
import org.evnero.data.api.processResponse
import org.evnero.data.constants.IConstants

class PersonWebClient {
    /**
     * Requests details for one card within a session. The call is enqueued, so the method returns
     * at once and the outcome arrives later through callbackResponse; the in projections let a
     * callback typed for a supertype of ApiResponsePerson or ApiErrorV1 be passed.
     */
    fun personDetails(
            callbackResponse: CallbackResponse<in ApiResponsePerson, in ApiErrorV1>,
            constants: IConstants,
            sessionId: String,
            cardId: String) {
        // The second handler ignores what it receives and reports a default ApiErrorV1, so callers
        // get no detail from that path.
        val retrofitCallback = callback(
                { response -> processResponse(response, callbackResponse, constants) },
                { callbackResponse.error(ApiErrorV1()) })
        // The initializer is built from the constants passed to this call and is not cached, so
        // each request uses whatever constants the caller supplies.
        val retrofit = RetrofitInitializer(constants)
        val personService = retrofit.personService()
        val call = personService.personDetails(
                constants.credential,
                sessionId,
                cardId)
        call.enqueue(retrofitCallback)
    }

    /**
     * Same flow as personDetails, but the request carries only the credential and session id.
     */
    fun personInfo(
            callbackResponse: CallbackResponse<in ApiResponsePerson, in ApiErrorV1>,
            constants: IConstants,
            sessionId: String) {
        val retrofitCallback = callback(
                { response -> processResponse(response, callbackResponse, constants) },
                { callbackResponse.error(ApiErrorV1()) })
        val retrofit = RetrofitInitializer(constants)
        val personService = retrofit.personService()
        val call = personService.personInfo(
                constants.credential,
                sessionId)
        call.enqueue(retrofitCallback)
    }

    /**
     * balance and businessBalance differ only in the service method they call; both deliver an
     * ApiResponseAccount.
     */
    fun balance(
            callbackResponse: CallbackResponse<in ApiResponseAccount, in ApiErrorV1>,
            constants: IConstants,
            sessionId: String) {
        val retrofitCallback = callback(
                { response -> processResponse(response, callbackResponse, constants) },
                { callbackResponse.error(ApiErrorV1()) })
        val retrofit = RetrofitInitializer(constants)
        val personService = retrofit.personService()
        val call = personService.balance(
                constants.credential,
                sessionId)
        call.enqueue(retrofitCallback)
    }

    fun businessBalance(
            callbackResponse: CallbackResponse<in ApiResponseAccount, in ApiErrorV1>,
            constants: IConstants,
            sessionId: String) {
        val retrofitCallback = callback(
                { response -> processResponse(response, callbackResponse, constants) },
                { callbackResponse.error(ApiErrorV1()) })
        val retrofit = RetrofitInitializer(constants)
        val personService = retrofit.personService()
        val call = personService.businessBalance(
                constants.credential,
                sessionId)
        call.enqueue(retrofitCallback)
    }

    /**
     * transactions and businessTransactions likewise share one flow, and both deliver
     * ApiResponseTransactions.
     */
    fun transactions(
            callbackResponse: CallbackResponse<in ApiResponseTransactions, in ApiErrorV1>,
            constants: IConstants,
            sessionId: String) {
        val retrofitCallback = callback(
                { response -> processResponse(response, callbackResponse, constants) },
                { callbackResponse.error(ApiErrorV1()) })
        val retrofit = RetrofitInitializer(constants)
        val personService = retrofit.personService()
        val call = personService.transactions(
                constants.credential,
                sessionId)
        call.enqueue(retrofitCallback)
    }

    fun businessTransactions(
            callbackResponse: CallbackResponse<in ApiResponseTransactions, in ApiErrorV1>,
            constants: IConstants,
            sessionId: String) {
        val retrofitCallback = callback(
                { response -> processResponse(response, callbackResponse, constants) },
                { callbackResponse.error(ApiErrorV1()) })
        val retrofit = RetrofitInitializer(constants)
        val personService = retrofit.personService()
        val call = personService.businessTransactions(
                constants.credential,
                sessionId)
        call.enqueue(retrofitCallback)
    }
}
