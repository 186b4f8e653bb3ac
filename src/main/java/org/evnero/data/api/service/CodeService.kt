/*
 * Retrofit endpoints on two paths. Three methods post to codes/request and three to
 * codes/validate, and within each path they differ only in the form fields they add. Each method
 * sends the Authorization and Session-Id headers and returns an unexecuted Call of
 * ApiResponseCode.
 */
package org.evnero.data.api.service

import org.evnero.data.api.model.ApiResponseCode

import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Header
import retrofit2.http.POST

interface CodeService {

    /**
     * Base request form with only keyword and optional coordinates. The path is the same as for
     * the cheque and order variants, so only the fields sent set them apart.
     */
    @FormUrlEncoded
    @POST("codes/request")
    fun requestCode(
        @Header("Authorization") access_token: String,
        @Header("Session-Id") session_id: String,
        @Field("keyword") keyword: String,
        @Field("coordinates") coordinates: String?,
    ): Call<ApiResponseCode>

    /**
     * The Int value is sent as decimal text alongside keyword.
     */
    @FormUrlEncoded
    @POST("codes/request")
    fun requestChequeCode(
        @Header("Authorization") access_token: String,
        @Header("Session-Id") session_id: String,
        @Field("keyword") keyword: String,
        @Field("value") value: Int,
        @Field("coordinates") coordinates: String?,
    ): Call<ApiResponseCode>

    /**
     * Retrofit repeats a field once per array element. For example, product ["a","b"] with
     * quantity ["1","2"] sends product=a&product=b&quantity=1&quantity=2. The arrays are paired
     * only by position, and nothing here compares their lengths.
     */
    @FormUrlEncoded
    @POST("codes/request")
    fun requestOrderCode(
        @Header("Authorization") access_token: String,
        @Header("Session-Id") session_id: String,
        @Field("keyword") keyword: String,
        @Field("product") product: Array<out String>,
        @Field("quantity") quantity: Array<out String>,
        @Field("coordinates") coordinates: String?,
    ): Call<ApiResponseCode>

    /**
     * The keyword is nullable here, unlike in the request methods; a null keyword drops the field.
     */
    @FormUrlEncoded
    @POST("codes/validate")
    fun validateCode(
        @Header("Authorization") access_token: String,
        @Header("Session-Id") session_id: String,
        @Field("keyword") keyword: String?,
        @Field("code") code: String,
        @Field("coordinates") coordinates: String?,
    ): Call<ApiResponseCode>

    /**
     * propertyType and value are repeated per element like the order arrays and matched by
     * position. An empty list sends no field of that name.
     */
    @FormUrlEncoded
    @POST("codes/validate")
    fun validateInfoCode(
        @Header("Authorization") access_token: String,
        @Header("Session-Id") session_id: String,
        @Field("keyword") keyword: String?,
        @Field("code") code: String,
        @Field("propertyType") propertyType: List<String>,
        @Field("value") value: List<String>,
        @Field("coordinates") coordinates: String?,
    ): Call<ApiResponseCode>

    /**
     * Uses requestOrderCode's repeated product and quantity encoding, plus the code being
     * validated and an optional keyword.
     */
    @FormUrlEncoded
    @POST("codes/validate")
    fun validateOrderCode(
        @Header("Authorization") access_token: String,
        @Header("Session-Id") session_id: String,
        @Field("keyword") keyword: String?,
        @Field("code") code: String,
        @Field("product") product: Array<out String>,
        @Field("quantity") quantity: Array<out String>,
        @Field("coordinates") coordinates: String?,
    ): Call<ApiResponseCode>

}
