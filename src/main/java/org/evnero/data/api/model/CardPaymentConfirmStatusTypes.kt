/*
 * Failure statuses for confirming a card payment, covering PIN code errors, exposed as StatusType
 * values.
 */
package org.evnero.data.api.model

enum class CardPaymentConfirmStatusTypes : StatusType {
    InvalidSessionId,
    ProjectNotFound,
    WrongPincode,
    ErrorParsingPincode
}
