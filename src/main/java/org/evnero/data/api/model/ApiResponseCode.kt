/*
 * Nests a code string, status and message texts under data, each level built from defaults.
 */
package org.evnero.data.api.model

data class ApiResponseCode(
    var data: Data = Data()
) {
    data class Data(
        var code: Code = Code(),
        var status: String? = null,
        var message: String? = null,
        var reply: String? = null
    ) {
        /**
         * Reply wins over message.
         */
        fun message() = reply ?: message

        data class Code(
            var attributes: Attributes = Attributes()
        ) {
            /**
             * Value defaults to empty, never null.
             */
            data class Attributes(
                var value: String = ""
            )
        }
    }
}
