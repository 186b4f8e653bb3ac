package org.evnero.tikocard.utils

import java.util.Calendar

// True when the years elapsed since the given year do not exceed the limit; false without a limit.
fun isMinor(age: Int, limit: Int?): Boolean {
    if(limit == null)
        return false
    // The parameter is used as a year, so the current year itself gives 0.
    return (Calendar.getInstance().get(Calendar.YEAR) - age).let {
        it <= limit
    }
}
