/*
 * Joins keyword, optional role and alternating keys and values with spaces; keyword INFO, key id,
 * value 5 gives INFO id 5.
 */
package org.evnero.pro.utils

import android.text.TextUtils

fun createInfoSms(keyword: String, role: String? = null, keys: List<String>? = null, values: List<String>? = null): String {
    val keyAndVals = keys?.zip(values!!)?.flatMap { it.toList() }
    return TextUtils.join(" ", listOfNotNull(listOfNotNull(keyword, role), keyAndVals).flatten())
}
