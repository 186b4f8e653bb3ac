/*
 * Three levels of phone linking an instance selects through IConstants.phoneLinking.
 */
package org.evnero.data.constants

enum class PhoneLinking {
    NONE,
    OPTIONAL,
    MANDATORY
}
