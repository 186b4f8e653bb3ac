/*
 * Carries nullable status, message and reply strings, each defaulting to null.
 */
package org.evnero.data.api.model

data class ApiResponse(
    var status: String? = null,
    var message: String? = null,
    var reply: String? = null
)
