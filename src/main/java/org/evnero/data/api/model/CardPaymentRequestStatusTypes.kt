/*
 * Twelve status values that can be used wherever a StatusType is expected. The first eleven match
 * CardProductRequestStatusTypes in name and order, and InsufficientFunds appears in no other set
 * shown.
 */
package org.evnero.data.api.model

/**
 * Declaration order sets each ordinal, so inserting an entry shifts the ordinals of all later
 * ones.
 */
enum class CardPaymentRequestStatusTypes: StatusType {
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
        InsufficientFunds
}
