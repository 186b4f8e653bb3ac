/*
 * Receives a call's outcome: a nullable success result or an error.
 */
package org.evnero.data.api

interface CallbackResponse<in S, in E> {
    fun success(result: S?)
    fun error(error: E)
}
