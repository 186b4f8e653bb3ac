/*
 * Fetches product data from the remote API through the product service that RetrofitInitializer
 * builds from an IConstants. Each method builds a fresh service, makes one blocking call with the
 * instance credential and the caller's session id, and unwraps the response's data list. Nothing
 * is cached or shared between calls.
 */
package org.evnero.data.api.webclient

import org.evnero.data.api.RetrofitInitializer
import org.evnero.data.api.model.ApiResponseProduct
import org.evnero.data.api.model.ApiResponseProductLocation
import org.evnero.data.constants.IConstants

class ProductWebClient {
    fun productList(
        constants: IConstants,
        sessionId: String,
        identifiers: List<String>
    ): List<ApiResponseProduct.Product> {
        // A new service is built on every call, so the base URL and credential always come from
        // the constants passed in this time.
        val productService = RetrofitInitializer(constants).productService()
        // execute() blocks the calling thread until the response arrives, and any network
        // exception it throws reaches the caller.
        val response = productService.productList(constants.credential, sessionId, identifiers)
            .execute().body()
        // body() is null for an unsuccessful response, so an error response returns an empty list
        // instead of failing.
        response?.let {
            return it.data
        }
        return listOf()
    }

    fun productListByIds(
        constants: IConstants,
        sessionId: String,
        ids: List<Int>
    ): List<ApiResponseProduct.Product> {
        // Works the same way as productList, except that it selects products by numeric id instead
        // of by string identifier.
        val productService = RetrofitInitializer(constants).productService()
        val response = productService.productListByIds(constants.credential, sessionId, ids)
            .execute().body()
        response?.let {
            return it.data
        }
        return listOf()
    }

    fun productLocationList(
        constants: IConstants,
        sessionId: String,
        locationId: Int,
        page: Int
    ): List<ApiResponseProductLocation.ProductLocation> {
        val productService = RetrofitInitializer(constants).productService()
        // The page is passed through unchanged, so paging through all locations is up to the
        // caller.
        val response = productService.productLocationsList(constants.credential, sessionId, locationId, page)
            .execute().body()
        // As above, a failed page and an empty page both come back as an empty list, so the caller
        // cannot tell them apart.
        response?.let {
            return it.data
        }
        return listOf()
    }
}
