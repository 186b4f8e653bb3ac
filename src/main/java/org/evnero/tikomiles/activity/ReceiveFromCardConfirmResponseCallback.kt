/*
 * Handles the server's reply to a card payment confirmation on the miles screen. On success it
 * puts a new titled result dialog on the activity and shows the server's message, with
 * refreshTikoInfo as the dialog's callback. On error it takes one branch. A wrong or unparseable
 * pin asks for the pin again. An invalid session relaunches number validation with request code
 * 96. Any other error shows a failure message in the activity's current dialog, if there is one.
 * Every path ends with dismissLoadingIfIsLastRequest.
 */
package org.evnero.tikomiles.activity

import android.content.Intent
import org.evnero.base.activity.ValidateNumberActivity
import org.evnero.base.view.ResultDialog
import org.evnero.data.ResultDialogType
import org.evnero.data.api.CallbackResponse
import org.evnero.data.api.model.ApiErrorV1
import org.evnero.data.api.model.ApiResponseValidation
import org.evnero.data.api.model.CardPaymentConfirmStatusTypes
import org.evnero.data.api.model.CardPaymentRequestStatusTypes
import org.evnero.tikomiles.R

class ReceiveFromCardConfirmResponseCallback(
        private val milesActivity: MilesActivity
) : CallbackResponse<ApiResponseValidation, ApiErrorV1> {

    override fun success(validation: ApiResponseValidation?) {
        // Each success makes a new dialog and replaces the activity's reference, so the error
        // paths later reuse this one.
        milesActivity.mResultDialog = ResultDialog(milesActivity, milesActivity.getString(R.string.tiko_transaction))
        milesActivity.mResultDialog?.showDialog(ResultDialogType.SUCCESS, validation!!.data.message(), Runnable {
            milesActivity.refreshTikoInfo()
        })
        milesActivity.dismissLoadingIfIsLastRequest()
    }

    override fun error(response: ApiErrorV1) {
        if (response.errors.isNotEmpty()) {
            // The pin check comes before the session check, so an error list holding both statuses
            // re-prompts for the pin.
            val wrongPin = response.errors.firstOrNull {
                // Statuses arrive as strings and are matched against enum constant names.
                val list = listOf(CardPaymentConfirmStatusTypes.WrongPincode.name, CardPaymentConfirmStatusTypes.ErrorParsingPincode.name)
                list.contains(it.status)
            }
            if (wrongPin != null) {
                milesActivity.pinCodeLabel = wrongPin.message()
                // The server's message becomes the pin prompt label before the pin-entry runnable
                // is built and run at once.
                milesActivity.pinCodeGetter(milesActivity).run()
            } else if (response.errors.any { CardPaymentRequestStatusTypes.InvalidSessionId.name == it.status }) {
                // Session expired: ask the user to validate the number again
                milesActivity.startActivityForResult(Intent(milesActivity, ValidateNumberActivity::class.java), 96)
            } else if (!milesActivity.isFinishing) {
                // Only the first error's message is shown, in the dialog that the screen made.
                milesActivity.mResultDialog?.showDialog(ResultDialogType.INSUCCESS, response.errors.first().message(), false)
            }
        } else if (!milesActivity.isFinishing) {
            // An empty error list falls back to a generic message from resources.
            milesActivity.mResultDialog?.showDialog(ResultDialogType.INSUCCESS, milesActivity.getString(R.string.apiNoMessage), true)
        }
        // Runs after every error branch, including the relaunch.
        milesActivity.dismissLoadingIfIsLastRequest()
    }
}
