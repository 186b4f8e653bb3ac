/*
 * Wraps account data: an optional id and a balance defaulting to zero.
 */
package org.evnero.data.api.model

data class ApiResponseAccount(
    var data: Data = Data()
) {
    data class Data(
        var meta: Meta = Meta(),
        var id: String? = null
    ) {
        data class Meta (
            var balance: Float = 0.0f
        )
    }
}
