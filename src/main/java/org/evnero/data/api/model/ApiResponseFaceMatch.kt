package org.evnero.data.api.model

data class ApiResponseFaceMatch(
    var data: Data? = null
) {
    data class Data(
        var id: Long = 0L,
        var attributes: Attributes? = null
    ) {
        data class Attributes(
            var decision: String? = null
        )
    }
}
