/*
 * Enumerates two account status constants, both implementing the StatusType interface.
 */
package org.evnero.data.api.model

enum class AccountStatusTypes: StatusType {
    InvalidSessionId, InvalidContact
}
