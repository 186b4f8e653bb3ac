/*
 * Two phone verification calls that, unlike every other service shown, send only the Authorization
 * header and no Session-Id. requestCode passes contact and hash as URL query parameters.
 * verifyCode posts contact and verificationCode as form fields, and both are required and
 * non-null.
 */
package org.evnero.data.api.service

import org.evnero.data.api.model.ApiResponse
import org.evnero.data.api.model.ApiResponsePhoneValidation

import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Query

interface PhoneVerificationService {

    @GET("verifyPhone/google")
    fun requestCode(
        @Header("Authorization") access_token: String,
        @Query("contact") contact: String,
        @Query("hash") hash: String
    ): Call<ApiResponse>

    @FormUrlEncoded
    @POST("verifyPhone")
    fun verifyCode(
        @Header("Authorization") access_token: String,
        @Field("contact") contact: String,
        @Field("verificationCode") verificationCode: String
    ): Call<ApiResponsePhoneValidation>

}
