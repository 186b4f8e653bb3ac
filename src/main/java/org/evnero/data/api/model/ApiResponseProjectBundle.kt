/*
 * Holds a response whose data object is kept as an untyped map with string keys, or null.
 */
package org.evnero.data.api.model

data class ApiResponseProjectBundle(
    val data: Map<String, Any>? = null
)
