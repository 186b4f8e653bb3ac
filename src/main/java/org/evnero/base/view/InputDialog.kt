/*
 * Builds and shows a dialog that reads one value and hands its text to a callback. The value comes
 * either from a PinEntryView with a set number of cells or from a plain EditText. The constructor
 * inflates the layout, picks which field is visible, sets the input types of both fields and wires
 * the buttons on a private builder. show() then creates the dialog from that builder and asks for
 * the soft keyboard.
 */
package org.evnero.base.view

import android.app.Activity
import android.graphics.drawable.Drawable
import android.support.v7.app.AlertDialog
import android.text.Editable
import android.text.InputType
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import org.evnero.base.R
import org.evnero.pinentryview.PinEntryView

class InputDialog @JvmOverloads constructor(
        private val activity: Activity,
        dialogTitle: String,
        message: String? = null,
        drawable: Drawable? = null,
        positiveLabel: String? = null,
        inputAction: ((String) -> Unit)? = null,
        cancelAction: Runnable? = null,
        isNormalInput: Boolean = false,
        numDigits: Int = 4,
        isPasswordInput: Boolean = false,
        useAltInputType: Boolean = false,
        isAlphanumeric: Boolean = false) : AlertDialog.Builder(activity) {

    /**
     * All setup goes onto this builder, and show() creates the dialog from it.
     */
    private val dialogBuilder: AlertDialog.Builder = AlertDialog.Builder(activity)

    init {
        val view = activity.layoutInflater.inflate(R.layout.alert_input_dialog, null)
        view.setPadding(0, 20, 0, 0)
        val dialogEditText = view.findViewById<PinEntryView>(R.id.alert_input_dialog_edit_text)
        val normalEditText = view.findViewById<EditText>(R.id.normal_edit_text)

        if (isNormalInput) {
            dialogEditText.visibility = View.GONE
            normalEditText.visibility = View.VISIBLE
        } else {
            // numDigits only reaches the PIN view, so it has no effect when isNormalInput is true.
            dialogEditText.setNumDigits(numDigits)
        }

        // Both fields first get a numeric type, and negative numbers are allowed only with
        // useAltInputType; the flags below are applied afterwards and replace this choice.
        if (useAltInputType) {
            dialogEditText.updateInputType(InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_SIGNED)
            normalEditText.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_SIGNED
        } else {
            dialogEditText.updateInputType(InputType.TYPE_CLASS_NUMBER)
            normalEditText.inputType = InputType.TYPE_CLASS_NUMBER
        }
        // Codes of letters and digits, typed in capitals.
        if (isAlphanumeric)
            dialogEditText.updateInputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS)

        // This runs after the numeric choice, so on the plain field it replaces it and drops the
        // signed flag. It never touches the PIN view, just as isAlphanumeric never touches the
        // plain field.
        if (isPasswordInput)
            normalEditText.inputType = InputType.TYPE_NUMBER_VARIATION_PASSWORD or InputType.TYPE_CLASS_NUMBER

        dialogBuilder.setView(view)
        dialogBuilder.setTitle(dialogTitle)
        dialogBuilder.setMessage(message)
        dialogBuilder.setIcon(drawable)
        dialogBuilder.setPositiveButton(positiveLabel ?: activity.getString(R.string.ok)
        ) { _, _ ->
            var input: Editable? = null

            // Only the field that isNormalInput made visible is read, and its text is passed on as
            // a String.
            if (isNormalInput)
                input = normalEditText.text
            else
                input = dialogEditText.text

            inputAction?.invoke(input.toString())
        }

        // Back or outside-touch cancels run cancelAction; the positive button does not.
        dialogBuilder.setOnCancelListener { dialogInterface ->
            cancelAction?.run()
            dialogInterface.dismiss()
        }
    }

    override fun show(): AlertDialog {
        val dialog = dialogBuilder.create()

        // The mode is set on the created dialog's window before show(), so the keyboard is
        // requested from the start; window is null-checked because the dialog may not have one.
        dialog.window?.setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
        dialog.show()

        return dialog
    }
}
