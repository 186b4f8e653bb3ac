/*
 * Chains the start-up dialogs of a GPSLocationActivity. showWarnings may open the
 * identity-verification dialog, whose OK and Skip buttons both lead on to the consent dialog. In
 * the consent dialog, Yes builds a list of walkthrough pages and launches WalkthroughActivity, No
 * reports an error through the activity's result dialog, and Read more opens
 * LicenseAndPrivacyActivity. Every settings read or write creates a new SettingModel.
 */
package org.evnero.tikocard.utils

import android.content.DialogInterface
import android.content.Intent
import android.support.v7.app.AlertDialog
import android.support.v7.content.res.AppCompatResources
import android.widget.ImageView
import java.io.Serializable
import org.evnero.pro.activity.base.GPSLocationActivity
import org.evnero.base.activity.LicenseAndPrivacyActivity
import org.evnero.data.ResultDialogType
import org.evnero.domain.datamodel.SettingModel
import org.evnero.tikocard.R
import org.evnero.walkthrough.activity.WalkthroughActivity
import org.evnero.walkthrough.model.Page

fun showWarnings(activity: GPSLocationActivity) {
    // Worked example: with the dialog not hidden and 9 hits it shows the identity dialog; with 10
    // hits, or once Skip has been pressed, it goes straight to the consent dialog.
    if (!SettingModel().getSetting().hideIdentityVerification && SettingModel().getSetting().identityVerificationHits < 10) {
        showIdentityVerificationWarning(activity)
    } else {
        showConsentWarning(activity)
    }
}

private fun showIdentityVerificationWarning(activity: GPSLocationActivity) {
    // The icon is built in code and passed through setView, so it appears below the message with
    // 20 px of top padding.
    val icon = ImageView(activity).also {
        it.setPadding(0, 20, 0, 0)
        it.setImageDrawable(
            AppCompatResources.getDrawable(
                activity,
                R.drawable.ic_camera
            )
        )
        it.setColorFilter(activity.resources.getColor(R.color.colorPrimary))
    }

    val builder = AlertDialog.Builder(activity)
    // Back and outside taps cannot close the dialog, so the user must press a button, and each
    // button carries the flow on.
    builder.setCancelable(false)
    builder.setTitle(activity.resources.getString(R.string.identityVerification))
    builder.setMessage(activity.resources.getString(R.string.identityVerificationText))
    builder.setView(icon)
    builder.setPositiveButton(
        activity.resources.getString(R.string.ok), object : DialogInterface.OnClickListener {
            override fun onClick(dialog: DialogInterface?, which: Int) {
                // Each OK counts one hit, so after ten OKs showWarnings stops opening this dialog.
                showConsentWarning(activity)
                SettingModel().incrementIdentityVerificationHits()
                dialog!!.cancel()
            }
        })

    builder.setNeutralButton(
        activity.resources.getString(R.string.btnSkip),
        object : DialogInterface.OnClickListener {
            override fun onClick(dialog: DialogInterface?, which: Int) {
                // Skip hides the dialog for good and leaves the hit count as it is.
                SettingModel().setHideIdentityVerification(true)
                showConsentWarning(activity)
                dialog!!.cancel()
            }
        })

    builder.show()
}

fun showConsentWarning(activity: GPSLocationActivity) {
    val icon = ImageView(activity).also {
        it.setPadding(0, 20, 0, 0)
        it.setImageDrawable(
            AppCompatResources.getDrawable(
                activity,
                R.drawable.ic_legal_notice
            )
        )
        it.setColorFilter(activity.resources.getColor(R.color.colorPrimary))
    }

    val builder = AlertDialog.Builder(activity)
    builder.setCancelable(false)
    builder.setTitle(activity.resources.getString(R.string.legalNotice))
    builder.setMessage(activity.resources.getString(R.string.consentText))
    builder.setView(icon)
    builder.setNegativeButton(
        activity.resources.getString(R.string.noBtn), object : DialogInterface.OnClickListener {
            override fun onClick(dialog: DialogInterface?, which: Int) {
                dialog!!.cancel()
                // mResultDialog is nullable; when it is null, No only closes the dialog and no
                // error is shown.
                activity.mResultDialog?.showDialog(
                    ResultDialogType.INSUCCESS,
                    activity.getString(R.string.consentNotGivenError)
                )
            }
        })
    builder.setPositiveButton(
        activity.resources.getString(R.string.yesBtn),
        object : DialogInterface.OnClickListener {
            override fun onClick(dialog: DialogInterface?, which: Int) {
                val pages: MutableList<Page> = ArrayList()
                // The two intro pages are added only while photoWalkthroughHits is below 3: a
                // value of 2 gives three pages, a value of 3 gives only the final page. This code
                // never raises that count.
                if (SettingModel().getSetting().photoWalkthroughHits < 3) {
                    pages.addAll(
                        arrayListOf(
                            Page(
                                R.drawable.ic_screen1,
                                activity.getString(R.string.page1Title),
                                activity.getString(R.string.page1Text),
                                nextBtnText = activity.getString(R.string.btnNext)
                            ),
                            Page(
                                R.drawable.ic_screen2,
                                activity.getString(R.string.page2Title),
                                activity.getString(R.string.page2Text),
                                nextBtnText = activity.getString(R.string.btnNext)
                            )
                        )
                    )
                }
                // The final page is always added, so the walkthrough never receives an empty list.
                pages.add(
                    Page(
                        R.drawable.ic_screen5,
                        activity.getString(R.string.page5Title),
                        nextBtnText = activity.getString(R.string.btnStart)
                    )
                )

                val intent = Intent(activity, WalkthroughActivity::class.java).apply {
                    putExtra("pages", pages as Serializable)
                }
                // The result returns to the activity's onActivityResult under request code 92, the
                // same code showSecondaryPicturesWarning uses.
                activity.startActivityForResult(intent, 92)

                dialog!!.cancel()
            }
        })

    builder.setNeutralButton(
        activity.resources.getString(R.string.readMoreBtn),
        object : DialogInterface.OnClickListener {
            // This handler does not call cancel, but AlertDialog dismisses itself after a button
            // click, so the consent dialog is closed when the licence screen opens under code 93.
            override fun onClick(dialog: DialogInterface?, which: Int) {
                val intent = Intent(activity, LicenseAndPrivacyActivity::class.java)
                activity.startActivityForResult(intent, 93)
            }
        })

    builder.show()

}

/**
 * Opens a walkthrough with one page that has a description and no title, under the same request
 * code 92 as the consent path.
 */
fun showSecondaryPicturesWarning(activity: GPSLocationActivity) {
    val pages: MutableList<Page> = ArrayList()
                pages.add(
                    Page(
                        R.drawable.ic_screen5,
                        description = activity.getString(R.string.secondaryPhotoText),
                        nextBtnText = activity.getString(R.string.btnStart)
                    )
                )

                val intent = Intent(activity, WalkthroughActivity::class.java).apply {
                    putExtra("pages", pages as Serializable)
                }
                activity.startActivityForResult(intent, 92)

}
