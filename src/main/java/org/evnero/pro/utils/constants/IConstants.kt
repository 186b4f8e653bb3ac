/*
 * Base class for per-instance constants. Each subclass fills the role-to-registration map and may
 * override the sanitation defaults of null and empty string.
 */
package org.evnero.pro.utils.constants

abstract class IConstants {
    abstract val registerActivityInfoDictionary: HashMap<String, RegisterActivityInfo>
    open val registerActivitySanitationProviderProjectId: Int? = null
    open val registerActivitySanitationProviderKeyword: String = ""

    fun getActivityInfoDictionary(roles: List<String>): RegisterActivityInfo? {
        // Picks the first role present in the map. For example, roles [X, PROAGENT] yields the
        // PROAGENT entry, while an empty or unmatched list yields null.
        return registerActivityInfoDictionary[roles.firstOrNull { this.registerActivityInfoDictionary.containsKey(it) }]
    }
}
