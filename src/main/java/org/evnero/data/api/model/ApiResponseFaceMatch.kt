/*
 * Carries a face-match result: a numeric id and a nullable decision string.
 */
package org.evnero.data.api.model

data class ApiResponseFaceMatch(
    var data: Data = Data()
) {
    data class Data(
        var id: Long = 0L,
        var attributes: Attributes = Attributes()
    ) {
        data class Attributes(
            var decision: String? = null
        )
    }
}
