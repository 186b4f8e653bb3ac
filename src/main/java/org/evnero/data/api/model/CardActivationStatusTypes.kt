/*
 * Failure statuses for activating a card, exposed as StatusType values that callers can match on.
 */
package org.evnero.data.api.model

enum class CardActivationStatusTypes : StatusType {
    InvalidSessionId,
    ProjectNotFound,
    NotFound,
    UnableToActivateTikoCard,
    TokenError,
    PersonNotFound
}
