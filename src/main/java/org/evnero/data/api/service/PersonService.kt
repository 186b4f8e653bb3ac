/*
 * Read-only GET endpoints for person data, each sending the Authorization and Session-Id headers
 * and returning an unexecuted Call. personInfo and personDetails share ApiResponsePerson, and
 * balance and businessBalance share ApiResponseAccount. Both transaction methods share
 * ApiResponseTransactions, and each business variant differs only by the business path segment.
 */
package org.evnero.data.api.service

import org.evnero.data.api.model.ApiResponseAccount
import org.evnero.data.api.model.ApiResponsePerson
import org.evnero.data.api.model.ApiResponseTransactions

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Path

interface PersonService {

    @GET("persons/me")
    fun personInfo(
        @Header("Authorization") access_token: String,
        @Header("Session-Id") session_id: String
    ): Call<ApiResponsePerson>

    /**
     * Unlike the persons/me calls, this looks up a record by card identifier, which is
     * percent-encoded into the path.
     */
    @GET("persons/details/tikoCard/{cardIdentifier}")
    fun personDetails(
        @Header("Authorization") access_token: String,
        @Header("Session-Id") session_id: String,
        @Path("cardIdentifier") cardIdentifier: String
    ): Call<ApiResponsePerson>

    @GET("persons/me/account")
    fun balance(
        @Header("Authorization") access_token: String,
        @Header("Session-Id") session_id: String
    ): Call<ApiResponseAccount>

    @GET("persons/me/business/account")
    fun businessBalance(
        @Header("Authorization") access_token: String,
        @Header("Session-Id") session_id: String
    ): Call<ApiResponseAccount>

    @GET("persons/me/business/account/transactions")
    fun businessTransactions(
        @Header("Authorization") access_token: String,
        @Header("Session-Id") session_id: String
    ): Call<ApiResponseTransactions>

    @GET("persons/me/account/transactions")
    fun transactions(
        @Header("Authorization") access_token: String,
        @Header("Session-Id") session_id: String
    ): Call<ApiResponseTransactions>

}
