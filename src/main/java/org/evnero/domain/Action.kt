/*
 * Names the actions a role can be granted in permission lists.
 */
package org.evnero.domain

enum class Action {
    REGISTER_VISIT,
    CHECK_CARD,
    ACTIVATE_CARD
}
