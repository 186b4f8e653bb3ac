/*
 * Sends card operations to the remote API. Each method builds a Retrofit callback, makes a new
 * RetrofitInitializer from the constants, calls the matching cardService endpoint with
 * constants.credential and the session id, and enqueues the call. Nothing is returned; results
 * reach the caller only through its CallbackResponse. A success response goes through
 * processResponse, and any failure becomes an empty ApiErrorV1. Every endpoint except reportCard
 * also sends the location, converted by convertCoordinatesToAPIFormat. activateCard and
 * faceMatchTikoCard upload JPEG files as multipart parts.
 */
package org.evnero.data.api.webclient

import android.location.Location

import java.io.File

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

import org.evnero.data.convertCoordinatesToAPIFormat
import org.evnero.data.api.CallbackResponse
import org.evnero.data.api.RetrofitInitializer
import org.evnero.data.api.callback
import org.evnero.data.api.processResponse
import org.evnero.data.api.model.ApiErrorV1
import org.evnero.data.api.model.ApiResponse
import org.evnero.data.api.model.ApiResponseCardRequest
import org.evnero.data.api.model.ApiResponseFaceMatch
import org.evnero.data.api.model.ApiResponseValidation
import org.evnero.data.constants.IConstants
import org.evnero.domain.ProfilePicture

import retrofit2.Callback

/**
 * Holds no state, so one instance can be shared. Calls made through it are independent and may
 * finish in any order.
 */
class CardWebClient {

    fun reportCard(
        callbackResponse: CallbackResponse<ApiResponse, ApiErrorV1>,
        constants: IConstants,
        sessionId: String,
        cardId: String,
        reason: String
    ) {
        // The failure lambda ignores its throwable, so the caller gets a default ApiErrorV1 with
        // no cause, whether the network failed or the body could not be parsed.
        val callback: Callback<ApiResponse> = callback(success = { response ->
            processResponse(response,
                callbackResponse = callbackResponse,
                constants = constants
            )
        }, failure = {
            callbackResponse.error(ApiErrorV1())
        })

        // A new RetrofitInitializer is built on every call, so credential changes in constants
        // apply to the next request. This endpoint sends no coordinates.
        RetrofitInitializer(constants).cardService().reportCard(
            access_token = constants.credential,
            session_id = sessionId,
            cardIdentifier = cardId,
            reason = reason
        ).enqueue(
            callback
        )
    }

    fun validateWithCardRequest(
        callbackResponse: CallbackResponse<ApiResponseValidation, ApiErrorV1>,
        constants: IConstants,
        sessionId: String,
        cardId: String,
        keyword: String,
        faceComparisonId: Long?,
        location: Location?
    ) {
        val callback: Callback<ApiResponseValidation> = callback(success = { response ->
            processResponse(response,
                callbackResponse = callbackResponse,
                constants = constants
            )
        }, failure = {
            callbackResponse.error(ApiErrorV1())
        })

        // A null faceComparisonId is passed through unchanged.
        RetrofitInitializer(constants).cardService().validateWithCardRequest(
            access_token = constants.credential,
            session_id = sessionId,
            identifier = cardId,
            keyword = keyword,
            faceComparisonId = faceComparisonId,
            coordinates = convertCoordinatesToAPIFormat(location)
        ).enqueue(
            callback
        )
    }

    /**
     * Sends only the session id and pincode with no card identifier, so the card is not named
     * again at this step.
     */
    fun validateWithCardConfirm(
        callbackResponse: CallbackResponse<ApiResponseValidation, ApiErrorV1>,
        constants: IConstants,
        sessionId: String,
        pincode: String,
        location: Location?
    ) {
        val callback: Callback<ApiResponseValidation> = callback(success = { response ->
            processResponse(response,
                callbackResponse = callbackResponse,
                constants = constants
            )
        }, failure = {
            callbackResponse.error(ApiErrorV1())
        })

        RetrofitInitializer(constants).cardService().validateWithCardConfirm(
            access_token = constants.credential,
            session_id = sessionId,
            pincode = pincode,
            coordinates = convertCoordinatesToAPIFormat(location)
        ).enqueue(
            callback
        )
    }

    fun activateCard(
        callbackResponse: CallbackResponse<ApiResponse, ApiErrorV1>,
        constants: IConstants,
        sessionId: String,
        gender: String,
        yob: String,
        cardId: String,
        profilePictures: List<ProfilePicture>,
        cardToken: String?,
        location: Location?
    ) {
        val callback: Callback<ApiResponse> = callback(success = { response ->
            processResponse(response,
                callbackResponse = callbackResponse,
                constants = constants
            )
        }, failure = {
            callbackResponse.error(ApiErrorV1())
        })
        // The location is converted once, before the pictures are read. It may be null, as
        // faceMatchTikoCard's null check shows.
        val geolocation = convertCoordinatesToAPIFormat(location)
        val listMultipartBodyParts: MutableList<MultipartBody.Part> = mutableListOf()

        // Each profile picture is uploaded as a JPEG multipart part
        profilePictures.forEach {
            // A picture whose imagePath is null throws NullPointerException here, before the call
            // is enqueued, so no callback fires.
            val profilePicturePath = it.imagePath!!
            val fileReq = File(profilePicturePath)
            // OkHttp reads the file only when the body is written during the request, so a missing
            // file shows up later on the failure path, not here.
            val requestFile = RequestBody.create(MediaType.parse("image/jpeg"), fileReq)
            // Every part uses the same field name, profile-pictures, and each file's own name. An
            // empty list sends no picture parts.
            listMultipartBodyParts.add(MultipartBody.Part.createFormData(
                "profile-pictures",
                fileReq.name,
                requestFile
            ))
        }

        // yob.toInt() throws NumberFormatException for a non-numeric year, before the call is
        // enqueued, so no callback fires. cardId fills the path.
        RetrofitInitializer(constants).cardService().activateTikoCard(
            access_token = constants.credential,
            session_id = sessionId,
            gender = gender,
            yob = yob.toInt(),
            pictures = listMultipartBodyParts,
            cardIdentifier = cardId,
            token = cardToken,
            coordinates = geolocation
        ).enqueue(
            callback
        )
    }

    fun faceMatchTikoCard(
        callbackResponse: CallbackResponse<ApiResponseFaceMatch, ApiErrorV1>,
        constants: IConstants,
        sessionId: String,
        cardId: String,
        challengePicture: String,
        location: Location?
    ) {
        val callback: Callback<ApiResponseFaceMatch> = callback(success = { response ->
            processResponse(response,
                callbackResponse = callbackResponse,
                constants = constants
            )
        }, failure = {
            callbackResponse.error(ApiErrorV1())
        })
        // The converted location is sent below as a text form part, not as a plain value as in the
        // other endpoints.
        val geolocation = convertCoordinatesToAPIFormat(location)

        // Only the path is wrapped here; the image is uploaded as a JPEG body in the
        // comparePicture part.
        val fileReq = File(challengePicture)
        // The challengePicture string is a file path, not image data. Only one picture is sent,
        // unlike the list in activateCard.
        val requestFile =
            RequestBody.create(MediaType.parse("image/jpeg"), fileReq)


        // cardId fills the path, as in activateCard.
        RetrofitInitializer(constants).cardService().faceMatchTikoCard(
            access_token = constants.credential,
            session_id = sessionId,
            cardIdentifier = cardId,
            comparePicture = requestFile,
            coordinates = geolocation?.let {
                // A non-null geolocation becomes a multipart/form-data body. A null one stays
                // null, so the coordinates part is passed as null.
                RequestBody.create(MultipartBody.FORM, it)
            }
        ).enqueue(
            callback
        )
    }

    /**
     * Unlike the face comparison id of validateWithCardRequest, paymentAmount is required here.
     */
    fun paymentWithCardRequest(
        callbackResponse: CallbackResponse<ApiResponseCardRequest, ApiErrorV1>,
        constants: IConstants,
        sessionId: String,
        cardId: String,
        keyword: String,
        paymentAmount: Long,
        location: Location?
    ) {
        // The success type is ApiResponseCardRequest here, while its confirm step
        // paymentWithCardConfirm answers with ApiResponseValidation.
        val callback: Callback<ApiResponseCardRequest> = callback(success = { response ->
            processResponse(response,
                callbackResponse = callbackResponse,
                constants = constants
            )
        }, failure = {
            callbackResponse.error(ApiErrorV1())
        })

        // The amount is forwarded exactly as given, with no check here for zero or negative
        // values. For example, 0 is sent as 0.
        RetrofitInitializer(constants).cardService().paymentWithCardRequest(
            access_token = constants.credential,
            session_id = sessionId,
            identifier = cardId,
            keyword = keyword,
            amount = paymentAmount,
            coordinates = convertCoordinatesToAPIFormat(location)
        ).enqueue(
            callback
        )
    }

    fun paymentWithCardConfirm(
        callbackResponse: CallbackResponse<ApiResponseValidation, ApiErrorV1>,
        constants: IConstants,
        sessionId: String,
        pincode: String,
        location: Location?
    ) {
        // Same callback wiring as validateWithCardConfirm. The two confirm methods differ only in
        // the endpoint they call.
        val callback: Callback<ApiResponseValidation> = callback(success = { response ->
            processResponse(response,
                callbackResponse = callbackResponse,
                constants = constants
            )
        }, failure = {
            callbackResponse.error(ApiErrorV1())
        })

        // As in validateWithCardConfirm, only the session id ties this pincode to the card request
        // that came before it.
        RetrofitInitializer(constants).cardService().paymentWithCardConfirm(
            access_token = constants.credential,
            session_id = sessionId,
            pincode = pincode,
            coordinates = convertCoordinatesToAPIFormat(location)
        ).enqueue(
            callback
        )
    }
}
