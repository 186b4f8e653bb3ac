/*
 * Stand-alone helpers that turn a Location into a "lat,lon" string, pull the code out of a
 * verification SMS, format epoch milliseconds as dates, and map an instance identifier to its
 * constants object.
 */
package org.evnero.data

import android.location.Location
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.regex.Pattern
import org.evnero.data.constants.BurundiConstants
import org.evnero.data.constants.CameroonConstants
import org.evnero.data.constants.DRCongoConstants
import org.evnero.data.constants.DemoConstants
import org.evnero.data.constants.EthiopiaConstants
import org.evnero.data.constants.IConstants
import org.evnero.data.constants.IndiaConstants
import org.evnero.data.constants.KenyaConstants
import org.evnero.data.constants.MalawiConstants
import org.evnero.data.constants.MaximoConstants
import org.evnero.data.constants.WaterfrontConstants
import org.evnero.domain.InstanceIdentifier

fun convertCoordinatesToAPIFormat(location: Location?) : String? {
    return if (location == null) {
        null
    } else if (location.latitude == -1.0 && location.longitude == -1.0) {
        null
    } else {
        String.format("%s,%s", location.latitude, location.longitude)
    }
}

/**
 * Returns the verification Code
 *
 * @param income Income SMS text from the NotificationService
 */
fun extractContentFromVerificationMessage(income: String): String {
    var output: String = income
    // The whole message must match, with the app hash quoted so its characters are taken
    // literally. The text between "<#> " and the space before the hash is returned. A message that
    // does not match, including one with a line break (since . does not match newlines), comes
    // back unchanged.
    val pattern = "<#> (.*) ${Pattern.quote(getAppHash())}"
    val r = Pattern.compile(pattern)
    val m = r.matcher(income)
    if (m.matches()) {
        output = m.group(1)
    }
    return output
}

/**
 * Returns the basic Date formatted as yyyy/MM/dd
 */
fun getBasicDate(epoch: Long): String {
    // Uses the device's default time zone, unlike getBasicDateWithClock, so epoch 0 can show as
    // 1969/12/31 west of UTC.
    return SimpleDateFormat("yyyy/MM/dd", Locale.getDefault()).format(Date(epoch))
}

/**
 * Returns the date formatted as yyyy/MM/dd HH:mm:ss
 */
fun getBasicDateWithClock(epoch: Long): String {
    val dateFormat = SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.getDefault())
    // Formatted in UTC, so epoch 0 gives 1970/01/01 00:00:00 on every device.
    dateFormat.timeZone = TimeZone.getTimeZone("UTC")
    return dateFormat.format(Date(epoch))
}

/**
 * This method returns specific constants based on the instance
 *
 * @param countryIso value of an [InstanceIdentifier]
 */
fun getConstants(countryIso: String): IConstants {
    // Builds a new constants object on each call; an unknown value throws a plain Exception with
    // no message.
    return when (countryIso) {
        InstanceIdentifier.BURUNDI.value -> BurundiConstants()
        InstanceIdentifier.DRC.value -> DRCongoConstants()
        InstanceIdentifier.CAMEROON.value -> CameroonConstants()
        InstanceIdentifier.ETHIOPIA.value -> EthiopiaConstants()
        InstanceIdentifier.INDIA.value -> IndiaConstants()
        InstanceIdentifier.KENYA.value -> KenyaConstants()
        InstanceIdentifier.MALAWI.value -> MalawiConstants()
        InstanceIdentifier.MAXIMO.value -> MaximoConstants()
        InstanceIdentifier.DEMO.value -> DemoConstants()
        InstanceIdentifier.WATERFRONT.value -> WaterfrontConstants()
        else -> throw Exception()
    }
}

/**
 * Implemented natively; calling it before the library that provides it is loaded fails with
 * UnsatisfiedLinkError.
 */
external fun getAppHash(): String
