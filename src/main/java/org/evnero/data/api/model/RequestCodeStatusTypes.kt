/*
 * Six StatusType values; CodeGenerated and CodeReused appear in no other set shown.
 */
package org.evnero.data.api.model

enum class RequestCodeStatusTypes: StatusType {
    CodeGenerated,
    CodeReused,
    InvalidSessionId,
    PurposeError,
    MaxTotalParticipationLimitReached,
    MaxPeriodicParticipationLimitReached
}
