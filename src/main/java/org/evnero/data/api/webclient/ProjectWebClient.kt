/*
 * Reads project settings from the remote API. The private projectBundle fetches selected keys of a
 * project into a loosely typed data map, and each public getter asks for its own keys and converts
 * the matching values. Each call is a separate blocking request. Errors, missing bodies and
 * missing keys give false or null rather than an exception, but a value of an unexpected JSON
 * shape fails its cast.
 */
package org.evnero.data.api.webclient

import com.google.gson.internal.LinkedTreeMap

import org.evnero.data.api.RetrofitInitializer
import org.evnero.data.api.model.ApiResponseProjectBundle
import org.evnero.data.constants.IConstants

import retrofit2.Response

class ProjectWebClient {
    /**
     * Returns the raw Response, so each caller checks isSuccessful itself before reading the body.
     */
    private fun projectBundle(
        constants: IConstants,
        sessionId: String,
        projectId: Int, keys: List<String>
    ): Response<ApiResponseProjectBundle> {
        val projectService = RetrofitInitializer(constants).projectService()
        return projectService.projectBundle(constants.credential, sessionId, projectId, keys).execute()
    }

    fun getProjectUseTransactions(
        constants: IConstants,
        sessionId: String,
        projectId: Int
    ): Boolean {
        val response = projectBundle(
            constants,
            sessionId,
            projectId,
            listOf("checkBalance", "useTransaction")
        )
        if (response.isSuccessful) {
            val body = response.body()
            val data = body?.data
            // The flags are compared with true, so a missing key, a null or a non-Boolean value
            // counts as false. For example, checkBalance false with useTransaction true gives
            // true.
            if (data != null &&
                (data["checkBalance"] == true || data["useTransaction"] == true)
            ) {
                return true
            }
        }
        return false
    }

    fun getProjectIsProductByLocation(
        constants: IConstants,
        sessionId: String,
        projectId: Int
    ): Boolean {
        val response = projectBundle(
            constants,
            sessionId,
            projectId,
            listOf("useLocations")
        )
        if (response.isSuccessful) {
            val body = response.body()
            val data = body?.data
            // The check works the same way as above, on one flag only.
            if (data != null && data["useLocations"] == true) {
                return true
            }
        }
        return false
    }

    fun getValidProductIds(
        constants: IConstants,
        sessionId: String,
        projectId: Int
    ): List<Int>? {
        val response = projectBundle(
            constants,
            sessionId,
            projectId,
            listOf("validProductIds")
        )
        if (response.isSuccessful) {
            val body = response.body()
            val data = body?.data
            // Null, as opposed to an empty list, means that the request failed or that the key was
            // missing.
            if (data != null && data["validProductIds"] != null) {
                // Gson parses untyped JSON numbers as Double, so the values are converted back to
                // Int. For example, [3.0, 12.0] becomes [3, 12]. toInt() truncates, so 3.7 would
                // become 3. Any element that is not a number throws ClassCastException.
                return (data["validProductIds"] as List<Double>).map { it.toInt() }
            }
        }
        return null
    }

    fun getProductPricing(
        constants: IConstants,
        sessionId: String,
        projectId: Int
    ): Map<String, Double>? {
        val response = projectBundle(
            constants,
            sessionId,
            projectId,
            listOf("productPricing")
        )
        if (response.isSuccessful) {
            val body = response.body()
            val data = body?.data
            if (data != null && data["productPricing"] != null) {
                // Gson returns a JSON object as a LinkedTreeMap keyed by string. If the value is
                // not an object, the cast throws ClassCastException.
                return data["productPricing"] as LinkedTreeMap<String, Double>
            }
        }
        return null
    }
}
