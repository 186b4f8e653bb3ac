/*
 * Eight StatusType values that share InvalidSessionId, ProjectNotFound and NotFound with the card
 * sets and add face-comparison outcomes.
 */
package org.evnero.data.api.model

enum class FaceMatchingStatusTypes : StatusType {
    InvalidSessionId,
        ProjectNotFound,
        NotFound,
        TikoCardWithoutOwner,
        TikoCardNotActive,
        NoProfilePicturesAvailable,
        TikoCardFaceComparisonFailure,
        NotSupported
}
