/*
 * Twelve StatusType values. CodeNotFound, InvalidCode, SenderIsCodeOwner and the two code-owner
 * limit names appear only here. The periodic limit entry comes after the code-owner entries.
 */
package org.evnero.data.api.model

enum class ValidateCodeStatusTypes: StatusType {
    InvalidSessionId,
    MainBusinessNotFound,
    UnauthorizedValidation,
    UnauthorizedOwner,
    CodeNotFound,
    PurposeError,
    InvalidCode,
    MaxTotalParticipationLimitReached,
    MaxCodeOwnerTotalParticipationLimitReached,
    MaxCodeOwnerPeriodicParticipationLimitReached,
    MaxPeriodicParticipationLimitReached,
    SenderIsCodeOwner
}
