/*
 * Eighteen StatusType values. The first eleven repeat CardPaymentRequestStatusTypes in the same
 * order, followed by validation, ownership, purpose and face-comparison outcomes.
 */
package org.evnero.data.api.model

/**
 * Ordinals follow declaration order, so a new entry belongs at the end if ordinals are stored.
 */
enum class CardProductRequestStatusTypes: StatusType  {
    InvalidSessionId,
    ProjectNotFound,
    NotFound,
    Inactive,
    Disabled,
    Reported,
    PreActive,
    MaxTotalParticipationLimitReached,
    MaxPeriodicParticipationLimitReached,
    MaxTikoCardOwnerTotalParticipationLimitReached,
    MaxTikoCardOwnerPeriodicParticipationLimitReached,
    SenderIsTikoCardOwner,
    UnauthorizedValidation,
    UnauthorizedOwner,
    MainBusinessNotFound,
    PurposeError,
    FaceComparisonNotFound,
    FaceComparisonIsNotMatch
}
