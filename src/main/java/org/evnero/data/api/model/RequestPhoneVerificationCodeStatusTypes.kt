/*
 * Five StatusType values, and the only set shown without InvalidSessionId.
 */
package org.evnero.data.api.model

enum class RequestPhoneVerificationCodeStatusTypes : StatusType {
    BannedPerson,
        ReportedPerson,
        MissingDefaultMessage,
        InvalidContact,
        TwilioProblem
}
