/*
 * Wraps a validation reply whose text fields are private and can be read only through message().
 */
package org.evnero.data.api.model

data class ApiResponseValidation(
    val data: Data = Data()
) {

    data class Data(
        private val status: String? = null,
        private val message: String? = null,
        private val reply: String? = null
    ) {

        /**
         * Reply wins over message. For example, a null reply with message "x" gives "x", and if
         * both are null the result is null.
         */
        fun message(): String? {
            return reply ?: message
        }
    }
}
