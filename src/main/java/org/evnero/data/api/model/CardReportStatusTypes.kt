/*
 * Eight StatusType values; AlreadyReported and PersonNotFound appear in no other set shown.
 */
package org.evnero.data.api.model

enum class CardReportStatusTypes: StatusType {
    InvalidSessionId,
        ProjectNotFound,
        NotFound,
        Inactive,
        AlreadyReported,
        PreActive,
        Disabled,
        PersonNotFound
}
