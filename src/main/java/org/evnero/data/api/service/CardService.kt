/*
 * Retrofit endpoints for card operations. Retrofit generates the implementation, and each method
 * returns a Call that does nothing until the caller executes or enqueues it. Every method sends
 * the Authorization and Session-Id headers. Confirm and request endpoints come in pairs under
 * validate/product and payment: the request side takes identifier and keyword, and the confirm
 * side takes a pincode.
 */
package org.evnero.data.api.service

import okhttp3.MultipartBody
import okhttp3.RequestBody

import org.evnero.data.api.model.ApiResponse
import org.evnero.data.api.model.ApiResponseCardRequest
import org.evnero.data.api.model.ApiResponseFaceMatch
import org.evnero.data.api.model.ApiResponseValidation

import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Header
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path

interface CardService {

    /**
     * The card identifier is percent-encoded into the path. Pictures are prebuilt parts sent as
     * they are, each keeping its own name and headers. The String and Int parts pass through the
     * configured converter, so their wire encoding depends on the converter factory. A null token
     * or coordinates part is skipped.
     */
    @Multipart
    @POST("tikoCards/{cardIdentifier}/activate")
    fun activateTikoCard(
        @Header("Authorization") access_token: String,
        @Header("Session-Id") session_id: String,
        @Path("cardIdentifier") cardIdentifier: String,
        @Part("gender") gender: String,
        @Part("yob") yob: Int,
        @Part pictures: List<MultipartBody.Part>,
        @Part("token") token: String?,
        @Part("coordinates") coordinates: String?
    ): Call<ApiResponse>

    /**
     * These parts are already RequestBody, so no converter runs and the caller sets their content
     * type. A null coordinates body is skipped.
     */
    @Multipart
    @POST("tikoCards/{cardIdentifier}/faceCompare")
    fun faceMatchTikoCard(
        @Header("Authorization") access_token: String,
        @Header("Session-Id") session_id: String,
        @Path("cardIdentifier") cardIdentifier: String,
        @Part("comparePicture") comparePicture: RequestBody,
        @Part("coordinates") coordinates: RequestBody?,
    ): Call<ApiResponseFaceMatch>

    /**
     * Form-encoded; Retrofit leaves out a field whose value is null, so a null coordinates sends
     * only pincode.
     */
    @FormUrlEncoded
    @POST("tikoCards/validate/product/confirm")
    fun validateWithCardConfirm(
        @Header("Authorization") access_token: String,
        @Header("Session-Id") session_id: String,
        @Field("pincode") pincode: String,
        @Field("coordinates") coordinates: String?,
    ): Call<ApiResponseValidation>

    /**
     * A null faceComparisonId leaves that field out. Otherwise the Long is sent as decimal text,
     * for example 42 becomes faceComparisonId=42.
     */
    @FormUrlEncoded
    @POST("tikoCards/validate/product/request")
    fun validateWithCardRequest(
        @Header("Authorization") access_token: String,
        @Header("Session-Id") session_id: String,
        @Field("identifier") identifier: String,
        @Field("keyword") keyword: String,
        @Field("faceComparisonId") faceComparisonId: Long?,
        @Field("coordinates") coordinates: String?,
    ): Call<ApiResponseValidation>

    /**
     * Same form shape as validateWithCardConfirm under the payment path, and its response is also
     * parsed as ApiResponseValidation.
     */
    @FormUrlEncoded
    @POST("tikoCards/payment/confirm")
    fun paymentWithCardConfirm(
        @Header("Authorization") access_token: String,
        @Header("Session-Id") session_id: String,
        @Field("pincode") pincode: String,
        @Field("coordinates") coordinates: String?,
    ): Call<ApiResponseValidation>

    /**
     * The amount is sent as plain decimal text with no scaling here, so 1500 becomes amount=1500.
     * The response is read as ApiResponseCardRequest, not ApiResponseValidation.
     */
    @FormUrlEncoded
    @POST("tikoCards/payment/request")
    fun paymentWithCardRequest(
        @Header("Authorization") access_token: String,
        @Header("Session-Id") session_id: String,
        @Field("identifier") identifier: String,
        @Field("keyword") keyword: String,
        @Field("amount") amount: Long,
        @Field("coordinates") coordinates: String?,
    ): Call<ApiResponseCardRequest>

    /**
     * The reason is required and non-null. The card identifier is percent-encoded into the path,
     * so a slash in it is escaped and adds no extra segment.
     */
    @FormUrlEncoded
    @POST("tikoCards/{cardIdentifier}/report")
    fun reportCard(
        @Header("Authorization") access_token: String,
        @Header("Session-Id") session_id: String,
        @Path("cardIdentifier") cardIdentifier: String,
        @Field("reason") reason: String,
    ): Call<ApiResponse>

}
