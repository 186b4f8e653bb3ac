/*
 * Shows a dialog where the user types a fixed-length code into a PinEntryView or starts QR
 * scanning, then passes the typed text to validateAction when the positive button is pressed. The
 * init block sets everything up on the private dialogBuilder, and show() creates and displays the
 * dialog from that builder. setCode can fill the field before the user presses the button.
 */
package org.evnero.base.view

import android.app.Activity
import android.content.DialogInterface
import android.graphics.drawable.Drawable
import android.support.design.widget.FloatingActionButton
import android.support.v7.app.AlertDialog
import android.support.v7.content.res.AppCompatResources
import android.text.InputType
import android.view.WindowManager
import org.evnero.base.R
import org.evnero.base.utils.startQRCodeScanning
import org.evnero.pinentryview.PinEntryView

/**
 * A generic Validate Code Dialog with the ability to enter a code manually or read a qrcode
 */
class ValidateDialog(
    val activity: Activity,
    title: String? = null,
    icon: Drawable? = null,
    validateAction: ((String) -> Unit)? = null,
    numDigits: Int = 4,
    signed: Boolean = false
) : AlertDialog.Builder(activity) {

    private val dialogBuilder: AlertDialog.Builder = AlertDialog.Builder(activity)
    private val dialogEditText: PinEntryView

    init {
        val inflater = activity.layoutInflater

        val dialogView = inflater.inflate(R.layout.alert_validate_dialog, null)
        dialogView.setPadding(0, 20, 0, 0)
        dialogEditText = dialogView.findViewById(R.id.alert_input_dialog_edit_text)
        // With signed true the field is set to capitalised characters, otherwise to digits only.
        if (signed) {
            dialogEditText.updateInputType(InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS)
        } else {
            dialogEditText.updateInputType(InputType.TYPE_CLASS_NUMBER)
        }
        dialogEditText.setNumDigits(numDigits)

        // The button only starts scanning; nothing here reads the scan result, so filling the
        // field with it is left to setCode.
        dialogView.findViewById<FloatingActionButton>(R.id.alert_validate_dialog_scan_button).setOnClickListener { view ->
            startQRCodeScanning(activity)
        }
        dialogBuilder.setView(dialogView)
        dialogBuilder.setTitle(title ?: activity.getString(R.string.validate_code_title))
        dialogBuilder.setIcon(icon ?: AppCompatResources.getDrawable(activity, R.drawable.ic_info))
        // The field is read when the button is pressed, so text placed by setCode is what gets
        // validated; with a null validateAction the button just dismisses the dialog.
        dialogBuilder.setPositiveButton(activity.getString(R.string.validateLbl)) { dialog, whichButton ->
            val pinCode = dialogEditText.text.toString()
            validateAction?.invoke(pinCode)
        }
    }

    fun setCode(code: String) {
        dialogEditText.setText(code)
    }

    override fun show(): AlertDialog {
        val dialog = dialogBuilder.create()
        // Keeps the soft keyboard open as soon as the dialog appears.
        dialog.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
        dialog.show()
        return dialog
    }
}
