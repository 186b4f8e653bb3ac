/*
 * GET endpoints for products and product locations, each sending the Authorization and Session-Id
 * headers. The two product-list methods use the same path and differ only in their filter key.
 * productList repeats filter[identifiers] once per string, and productListByIds repeats
 * filter[ids] once per Int, so ids [3, 7] yields two filter[ids] parameters.
 */
package org.evnero.data.api.service

import org.evnero.data.api.model.ApiResponseProduct
import org.evnero.data.api.model.ApiResponseProductLocation

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Query

interface ProductService {

    @GET("products")
    fun productList(
        @Header("Authorization") access_token: String,
        @Header("Session-Id") session_id: String,
        @Query("filter[identifiers]") keys: List<String>
    ): Call<ApiResponseProduct>

    @GET("products")
    fun productListByIds(
        @Header("Authorization") access_token: String,
        @Header("Session-Id") session_id: String,
        @Query("filter[ids]") ids: List<Int>
    ): Call<ApiResponseProduct>

    /**
     * Fetches one page of locations for a single location id; no page size or starting page number
     * is set here.
     */
    @GET("productLocations")
    fun productLocationsList(
        @Header("Authorization") access_token: String,
        @Header("Session-Id") session_id: String,
        @Query("filter[locationId]") locationId: Int,
        @Query("page") page: Int
    ): Call<ApiResponseProductLocation>

}
