/*
 * Picks the branded logo drawable for the app instance currently saved in settings. The stored
 * instance identifier is compared with each InstanceIdentifier value and mapped to its drawable
 * resource, which is loaded without a theme.
 */
package org.evnero.pro.utils

import android.content.Context
import android.graphics.drawable.Drawable
import android.support.v4.content.res.ResourcesCompat
import org.evnero.domain.InstanceIdentifier
import org.evnero.domain.datamodel.SettingModel
import org.evnero.pro.R

fun getCountryLogo(context: Context): Drawable? {
    // The identifier is read afresh from the settings model on each call, so a changed instance
    // shows up on the next call.
    val instanceIdentifier = SettingModel().getSetting(false).currentInstance
    // Any identifier not listed, including null, falls through to null, so callers must handle a
    // missing logo.
    return when (instanceIdentifier) {
        InstanceIdentifier.INDIA.value -> ResourcesCompat.getDrawable(context.resources, R.drawable.tiko_pro_india, null)
        InstanceIdentifier.KENYA.value -> ResourcesCompat.getDrawable(context.resources, R.drawable.tiko_pro_kenya, null)
        InstanceIdentifier.ETHIOPIA.value -> ResourcesCompat.getDrawable(context.resources, R.drawable.tiko_pro_ethiopia, null)
        InstanceIdentifier.MALAWI.value -> ResourcesCompat.getDrawable(context.resources, R.drawable.tiko_pro_malawi, null)
        InstanceIdentifier.DRC.value -> ResourcesCompat.getDrawable(context.resources, R.drawable.tiko_pro_drc, null)
        InstanceIdentifier.CAMEROON.value -> ResourcesCompat.getDrawable(context.resources, R.drawable.tiko_pro_cameroon, null)
        InstanceIdentifier.BURUNDI.value -> ResourcesCompat.getDrawable(context.resources, R.drawable.tiko_pro_burundi, null)
        InstanceIdentifier.MAXIMO.value -> ResourcesCompat.getDrawable(context.resources, R.drawable.tiko_pro_maximo, null)
        // WATERFRONT reuses the MAXIMO drawable rather than having its own.
        InstanceIdentifier.WATERFRONT.value -> ResourcesCompat.getDrawable(context.resources, R.drawable.tiko_pro_maximo, null)
        InstanceIdentifier.DEMO.value -> ResourcesCompat.getDrawable(context.resources, R.drawable.tiko_pro_demo, null)
        else -> null
    }
}
