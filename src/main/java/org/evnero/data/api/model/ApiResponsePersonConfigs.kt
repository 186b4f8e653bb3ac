/*
 * Gson model of a response whose "data" array holds config entries, each a nullable key/value
 * string pair under attributes.
 */
package org.evnero.data.api.model

import com.google.gson.annotations.SerializedName

data class ApiResponsePersonConfigs(
    @SerializedName("data")
    val configs: List<Config>? = null
) {
    companion object {
        /**
         * Key to match against attributes.key when looking for the adult age entry.
         */
        const val adultAgeKey = "adult_age"
    }

    data class Config(
        val attributes: Attributes? = null
    ) {

        data class Attributes(
            val key: String? = null,
            val value: String? = null
        )
    }
}
