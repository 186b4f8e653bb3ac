package org.evnero.base.utils

import java.util.Calendar

/** Verifies that a provided Year of Birth has the right format */
fun isYobValid(year: Int): Boolean =
        Calendar.getInstance().get(Calendar.YEAR)
                .let { currentYear -> year in ((currentYear - 100)..currentYear) }
