/*
 * Kinds of action label, with VISIT the default in RegisterActionInfo.
 */
package org.evnero.domain.constants

enum class ActionTypeLabel {
    VISIT, SESSION, ENCOUNTER
}
