package org.evnero.tikocard.utils

import java.util.Calendar

// True when the years elapsed since the year of birth do not exceed the adult age; false without one.
fun isMinor(yearOfBirth: Int, adultAge: Int?): Boolean {
    if(adultAge == null)
        return false
    // Someone born in the current year gives 0.
    return (Calendar.getInstance().get(Calendar.YEAR) - yearOfBirth).let {
        it <= adultAge
    }
}
