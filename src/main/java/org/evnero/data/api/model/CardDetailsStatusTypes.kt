/*
 * Failure statuses for fetching card details, including missing information, exposed as StatusType
 * values.
 */
package org.evnero.data.api.model

enum class CardDetailsStatusTypes : StatusType {
    InvalidSessionId,
    ProjectNotFound,
    NotFound,
    PersonNotFound,
    MissingInformation
}
