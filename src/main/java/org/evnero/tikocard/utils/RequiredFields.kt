package org.evnero.tikocard.utils

/**
 * The required fields that are still missing, label to value: addIfNotEmpty keeps a field only
 * when its value is empty, so an empty map means every field is filled.
 */
class RequiredFields : LinkedHashMap<String, String>() {
    fun addIfNotEmpty(label: String, value: String) {
        if (value.isEmpty()) put(label, value)
    }
}
