/*
 * Models an error: status code (default 400) plus error entries.
 */
package org.evnero.data.api.model

data class ApiErrorV1(
    var statusCode: Int = 400,
    val errors: List<Error> = emptyList()
) {
    data class Error(
        var status: String? = null,
        var title: String? = null,
        var reply: String? = null
    ) {
        /**
         * Prefers reply, falling back to title.
         */
        fun message(): String? = reply ?: title
    }
}
