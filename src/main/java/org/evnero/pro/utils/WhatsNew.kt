/*
 * Launches a three-page walkthrough of new features for selected instances only. The pages are
 * built from drawable and string resources, passed as the pages extra to WalkthroughActivity, and
 * started for a result; other instances get nothing.
 */
package org.evnero.pro.utils

import android.app.Activity
import android.content.Intent
import org.evnero.domain.InstanceIdentifier
import org.evnero.pro.R
import org.evnero.walkthrough.activity.WalkthroughActivity
import org.evnero.walkthrough.model.Page

fun showWhatsNew(instanceIdentifier: String, activity: Activity) {
    when(instanceIdentifier) {
        // Only CAMEROON, INDIA, KENYA and MAXIMO see the walkthrough; any other identifier leaves
        // the when without action.
        InstanceIdentifier.CAMEROON.value,
        InstanceIdentifier.INDIA.value,
        InstanceIdentifier.KENYA.value,
        InstanceIdentifier.MAXIMO.value -> {
            val whatsNewPages = arrayListOf<Page?>()
            // Only the last page's button reads Done.
            whatsNewPages.addAll(arrayListOf(
                Page(R.drawable.ic_wn_giftbox,
                     activity.getString(R.string.whatsNewPage1Title),
                     activity.getString(R.string.whatsNewPage1Description),
                     nextBtnText = activity.getString(R.string.btnNext)),
                Page(R.drawable.ic_wn_camera,
                     activity.getString(R.string.whatsNewPage2Title),
                     activity.getString(R.string.whatsNewPage2Description),
                     nextBtnText = activity.getString(R.string.btnNext)),
                Page(R.drawable.ic_wn_face_scan,
                     activity.getString(R.string.whatsNewPage3Title),
                     activity.getString(R.string.whatsNewPage3Description),
                     nextBtnText = activity.getString(R.string.btnDone))
            ))
            // The calling activity's onActivityResult must check request code 91 to react when the
            // walkthrough closes.
            val intentWalkthrough = Intent(activity, WalkthroughActivity::class.java).apply {
                putExtra("pages", whatsNewPages)
            }
            // 91 is the request code for the what's new walkthrough
            return activity.startActivityForResult(intentWalkthrough, 91)
        }
    }
}
