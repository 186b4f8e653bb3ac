/*
 * Robolectric tests of helpers in org.evnero.data. They cover getConstants for every instance
 * code, reading the code out of a verification SMS, and writing a location in the API's text form.
 */
package org.evnero.data

import android.location.Location
import org.evnero.domain.InstanceIdentifier
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class UtilsTest {

    @Test
    fun constantsForEveryInstanceCode() {
        InstanceIdentifier.values().forEach {
            val constants = getConstants(it.value)
            // Each class name, without its Constants suffix and upper-cased, equals the enum name,
            // except DRCONGO, which the enum spells DRC.
            assertEquals(it.name, constants.javaClass.simpleName.removeSuffix("Constants").uppercase()
                .replace("DRCONGO", "DRC"))
            assertEquals('/', constants.apiV1Url.last())
        }
        // An unknown code throws rather than falling back to some default.
        assertThrows(Exception::class.java) { getConstants("xx") }
    }

    @Test
    fun verificationCodeExtractedOnlyFromAMatchingMessage() {
        getConstants(InstanceIdentifier.DEMO.value) // loads the keys library
        // Only a message in the form <#>, code, app hash yields the bare code. Any other text
        // comes back whole.
        assertEquals("48213", extractContentFromVerificationMessage("<#> 48213 ${getAppHash()}"))
        assertEquals("Your code is 48213", extractContentFromVerificationMessage("Your code is 48213"))
    }

    @Test
    fun coordinatesInApiFormat() {
        assertNull(convertCoordinatesToAPIFormat(null))
        val location = Location("gps")
        location.latitude = -1.0
        location.longitude = -1.0
        // Both coordinates at -1.0 give null, like a null location. Other values are joined as
        // latitude,longitude with a comma.
        assertNull(convertCoordinatesToAPIFormat(location))
        location.latitude = -1.25
        location.longitude = 36.8
        assertEquals("-1.25,36.8", convertCoordinatesToAPIFormat(location))
    }
}
