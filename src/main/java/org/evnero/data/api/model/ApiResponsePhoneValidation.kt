/*
 * Models a phone validation response with an id and a contact string, and its nested objects
 * default to empty instances.
 */
package org.evnero.data.api.model

data class ApiResponsePhoneValidation(
    val data: Data = Data()
) {

    data class Data(
        val id: String? = null,
        val attributes: Attributes = Attributes()
    ) {

        data class Attributes(
            val contact: String? = null
        )
    }
}
