/*
 * Five StatusType values; WrongPincode and ErrorParsingPincode appear in no other set shown.
 */
package org.evnero.data.api.model

enum class CardProductConfirmStatusTypes: StatusType  {
    InvalidSessionId,
        ProjectNotFound,
        WrongPincode,
        PurposeError,
        ErrorParsingPincode
}
