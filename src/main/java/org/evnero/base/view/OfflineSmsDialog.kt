/*
 * Warns that the device is offline, showing a no-Wi-Fi image tinted in the primary color. It
 * offers a way to open the Wi-Fi settings and, when withSmsButton is true, a way to compose an SMS
 * with a prepared body. The constructor configures a private builder and show() displays it
 * straight away. A null message falls back to a string resource, and cancelable decides whether
 * back or an outside touch closes the dialog.
 */
package org.evnero.base.view

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.support.v7.app.AlertDialog
import android.support.v7.content.res.AppCompatResources
import android.widget.ImageView
import org.evnero.base.R

class OfflineSmsDialog @JvmOverloads constructor(
        context: Context,
        smsBody: String? = null,
        number: String? = null,
        message: String? = null,
        offlineAction: Runnable? = null,
        withSmsButton: Boolean = true,
        cancelable: Boolean = true) : AlertDialog.Builder(context) {

    private val offlineSmsDialog : AlertDialog.Builder

    init {
        val view = ImageView(context)

        view.setPadding(0, 20, 0, 0)

        view.setImageDrawable(AppCompatResources.getDrawable(context, R.drawable.ic_no_wifi_lines))
        view.setColorFilter(context.resources.getColor(R.color.colorPrimary))

        offlineSmsDialog = AlertDialog.Builder(context)
        offlineSmsDialog.setTitle(context.resources.getString(R.string.offlineWarningTitle))
        offlineSmsDialog.setMessage(message ?: context.resources.getString(R.string.offlineWarningMessage))
        offlineSmsDialog.setView(view)
        offlineSmsDialog.setCancelable(cancelable)

        if (withSmsButton)
            offlineSmsDialog.setPositiveButton(context.resources.getString(R.string.continueWithSms)
            ) { dialog, _ ->

                offlineAction?.run()

                // number is put into the smsto: URI as given; without one the SMS app asks for it.
                val uri = Uri.parse("smsto:${number ?: ""}")
                // ACTION_SENDTO with an smsto: URI opens a messaging app, and the text goes in the
                // sms_body extra. offlineAction has already run by the time the app is started,
                // and the dialog is cancelled afterwards.
                val intent = Intent(Intent.ACTION_SENDTO, uri)
                intent.putExtra("sms_body", smsBody)
                context.startActivity(intent)
                dialog.cancel()
            }

        offlineSmsDialog.setNeutralButton(context.resources.getString(R.string.openSettings)
        ) { dialog, _ ->
            context.startActivity(Intent(Settings.ACTION_WIFI_SETTINGS))
            dialog.cancel()
        }

    }

    override fun show(): AlertDialog {
        return offlineSmsDialog.show()
    }

}
