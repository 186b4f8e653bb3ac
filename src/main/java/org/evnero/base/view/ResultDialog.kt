/*
 * Shows result dialogs and yes/no decision dialogs for an Activity, keeping the latest one in
 * alertDialog. The public showDialog overloads all call one private method. It inflates a custom
 * layout, fills in the title and optional icon, reveals the section that fits the
 * ResultDialogType, and wires a dismiss button that either finishes the activity or runs a
 * callback. The decision methods build a standard two-button dialog instead and store it in the
 * same field, which their button handlers dismiss. A title set through setDialogTitle applies to
 * the next dialog built.
 */
package org.evnero.base.view

import android.app.Activity
import android.graphics.drawable.Drawable
import android.support.v4.content.ContextCompat
import android.support.v7.app.AlertDialog
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import org.evnero.base.R
import org.evnero.base.utils.generateQRCode
import org.evnero.data.ResultDialogType

class ResultDialog(private val activity: Activity, private var dialogTitle: String) {
    /**
     * Holds the last dialog created by either kind of method; it stays null until the first one is
     * shown.
     */
    private var alertDialog: AlertDialog? = null
    private var dialogIcon: Drawable? = null

    constructor(activity: Activity, dialogTitle: String, dialogIcon: Drawable) : this(activity, dialogTitle) {
        this.dialogIcon = dialogIcon
    }


    /**
     * A null title is ignored and the previous one kept.
     */
    fun setDialogTitle(dialogTitle: String?) {
        if (dialogTitle != null) {
            this.dialogTitle = dialogTitle
        }
    }

    fun showDialog(type: ResultDialogType, result: String?) {
        showDialog(type, result, false, null)
    }

    fun showDialog(type: ResultDialogType, result: String?, dismissResultDialogAction: Runnable) {
        showDialog(type, result, false, dismissResultDialogAction)
    }

    fun showDialog(type: ResultDialogType, result: String?, finishActivityAfterDismiss: Boolean) {
        showDialog(type, result, finishActivityAfterDismiss, null)
    }

    private fun showDialog(type: ResultDialogType, result: String?, finishActivityAfterDismiss: Boolean, dismissButtonAction: Runnable?) {
        // While the stored dialog is still showing, a new call is dropped rather than queued, so
        // its result is never displayed. A dismissed dialog is simply replaced.
        if (alertDialog != null)
            if (alertDialog!!.isShowing)
                return

        alertDialog = AlertDialog.Builder(activity).create()
        val view = activity.layoutInflater.inflate(R.layout.alert_result_dialog, null)

        view.findViewById<TextView>(R.id.alert_result_dialog_title).setText(dialogTitle)

        // Without an icon, the image view keeps what the layout gives it.
        if (dialogIcon != null)
            view.findViewById<ImageView>(R.id.alert_result_dialog_icon).setImageDrawable(dialogIcon)

        val infoLayout = view.findViewById<LinearLayout>(R.id.alert_result_dialog_info_layout)
        val codeLayout = view.findViewById<LinearLayout>(R.id.alert_result_dialog_code_layout)
        val info = view.findViewById<TextView>(R.id.alert_result_dialog_info)
        val code = view.findViewById<TextView>(R.id.alert_result_dialog_code)

        // Each type reveals one layout. The code types show the result as text and as a QR code,
        // and CODE_REUSED differs from CODE only in its orange reused-code title.
        when (type) {
            ResultDialogType.SUCCESS -> {
                view.findViewById<ImageView>(R.id.alert_result_dialog_success_icon).visibility = View.VISIBLE
                info.setText(result)
                infoLayout.visibility = View.VISIBLE
            }

            ResultDialogType.INSUCCESS -> {
                view.findViewById<ImageView>(R.id.alert_result_dialog_error_icon).visibility = View.VISIBLE
                info.setTextColor(ContextCompat.getColor(activity, R.color.errorRed))
                info.setText(result)
                infoLayout.visibility = View.VISIBLE
            }

            ResultDialogType.INFO -> {
                info.setTextColor(ContextCompat.getColor(activity, R.color.dark_gray))
                info.setText(result)
                infoLayout.visibility = View.VISIBLE
            }

            ResultDialogType.CODE_REUSED -> {
                val codeTitle = view.findViewById<TextView>(R.id.alert_result_dialog_code_title)
                codeTitle.text = activity.getString(R.string.yourReusedCodeLbl)
                codeTitle.setTextColor(ContextCompat.getColor(activity, R.color.orange))

                view.findViewById<ImageView>(R.id.alert_result_dialog_qrcode).setImageBitmap(generateQRCode(result))
                code.setText(result)
                codeLayout.visibility = View.VISIBLE
            }

            ResultDialogType.CODE -> {
                view.findViewById<ImageView>(R.id.alert_result_dialog_qrcode).setImageBitmap(generateQRCode(result))
                code.setText(result)
                codeLayout.visibility = View.VISIBLE
            }
        }

        val dismissButton = view.findViewById<Button>(R.id.alert_result_dialog_dismiss_button)
        dismissButton.visibility = View.VISIBLE

        // The dialog is dismissed first, then either the activity finishes or the action runs. The
        // public overloads never pass both, and with finish set the action would be skipped.
        // Exceptions from the action are printed and swallowed so the click cannot crash the app.
        dismissButton.setOnClickListener {
            alertDialog!!.dismiss()
            if (finishActivityAfterDismiss) {
                activity.finish()
            } else {
                try {
                    dismissButtonAction?.run()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

        alertDialog!!.setView(view)
        alertDialog!!.show()
    }


    /**
     * Uses the yes and no string resources as button labels.
     */
    fun showDecisionDialogMaterial(message: String, yesButtonAction: Runnable, noButtonAction: Runnable) {
        val positiveBtnStr = activity.getString(R.string.yesBtn)
        val negativeBtnStr = activity.getString(R.string.noBtn)
        showDecisionDialogMaterial(message, yesButtonAction, noButtonAction, positiveBtnStr, negativeBtnStr)
    }


    /**
     * Each button dismisses whatever dialog alertDialog holds when it is clicked, normally the one
     * built here, then runs its action if there is one, printing and swallowing any exception.
     * Unlike showDialog, this does not check whether a dialog is already showing.
     */
    fun showDecisionDialogMaterial(message: String, firstAction: Runnable?, secondAction: Runnable?, firstLabel: String, secondLabel: String) {
        val builder = AlertDialog.Builder(activity)

        builder.setTitle(dialogTitle)
        builder.setMessage(message)

        builder.setPositiveButton(firstLabel) { _, _ ->
            alertDialog!!.dismiss()
            try {
                if (firstAction != null)
                    firstAction.run()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        builder.setNegativeButton(secondLabel) { _, _ ->
            alertDialog!!.dismiss()
            try {
                if (secondAction != null)
                    secondAction.run()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // The dialog is stored before it is shown so the button handlers can reach it through
        // alertDialog.
        alertDialog = builder.create()
        alertDialog!!.show()
    }
}
