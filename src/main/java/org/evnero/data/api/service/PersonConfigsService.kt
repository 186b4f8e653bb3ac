/*
 * A single GET on personConfigs that sends the Authorization and Session-Id headers and returns a
 * Call that runs only when executed.
 */
package org.evnero.data.api.service

import org.evnero.data.api.model.ApiResponsePersonConfigs

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Header

interface PersonConfigsService {

    @GET("personConfigs")
    fun personConfigs(
        @Header("Authorization") access_token: String,
        @Header("Session-Id") session_id: String
    ): Call<ApiResponsePersonConfigs>

}
