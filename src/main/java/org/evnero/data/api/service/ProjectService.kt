/*
 * A single GET for a project bundle. The projectId fills the path, and each string in keys becomes
 * its own key query parameter, so an empty list sends no key at all.
 */
package org.evnero.data.api.service

import org.evnero.data.api.model.ApiResponseProjectBundle

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Path
import retrofit2.http.Query

interface ProjectService {

    @GET("projects/{projectId}/bundle")
    fun projectBundle(
        @Header("Authorization") access_token: String,
        @Header("Session-Id") session_id: String,
        @Path("projectId") projectId: Int,
        @Query("key") keys: List<String>
    ): Call<ApiResponseProjectBundle>

}
