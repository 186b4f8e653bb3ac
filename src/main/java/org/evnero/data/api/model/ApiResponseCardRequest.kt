/*
 * Nests status, message and reply under data.
 */
package org.evnero.data.api.model

data class ApiResponseCardRequest(
    var data: Data = Data()
) {
    data class Data(
        var status: String? = null,
        var message: String? = null,
        var reply: String? = null
    ) {
        /**
         * Reply wins over message; null when both are absent.
         */
        fun message() = reply ?: message
    }
}
