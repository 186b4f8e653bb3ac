/*
 * Handles the server's reply to a code validation on the miles screen, on the same pattern as the
 * card confirm callback but with no pin branch. Success shows a new titled dialog with
 * refreshTikoInfo as its callback. An invalid session relaunches number validation with request
 * code 96. Other errors, or an empty error list, show a failure message unless the activity is
 * finishing.
 */
package org.evnero.tikomiles.activity

import android.content.Intent
import org.evnero.base.activity.ValidateNumberActivity
import org.evnero.base.view.ResultDialog
import org.evnero.data.ResultDialogType
import org.evnero.data.api.CallbackResponse
import org.evnero.data.api.model.ApiErrorV1
import org.evnero.data.api.model.ApiResponseCode
import org.evnero.data.api.model.ValidateCodeStatusTypes
import org.evnero.tikomiles.R

class ValidateCodeResponseCallback(
        private val milesActivity: MilesActivity
) : CallbackResponse<ApiResponseCode, ApiErrorV1> {

    override fun success(code: ApiResponseCode?) {
        // A new dialog replaces the activity's reference, so later error dialogs use it.
        milesActivity.mResultDialog = ResultDialog(milesActivity, milesActivity.getString(R.string.validate_code_title))
        milesActivity.mResultDialog?.showDialog(ResultDialogType.SUCCESS, code!!.data.message(), Runnable {
            milesActivity.refreshTikoInfo()
        })
        milesActivity.dismissLoadingIfIsLastRequest()
    }

    override fun error(response: ApiErrorV1) {
        if (response.errors.isEmpty()) {
            if (!milesActivity.isFinishing) {
                milesActivity.mResultDialog?.showDialog(ResultDialogType.INSUCCESS, milesActivity.getString(R.string.apiNoMessage), true)
            }
        } else {
            // A session error anywhere in the list wins over showing the first error's message.
            if (response.errors.any { ValidateCodeStatusTypes.InvalidSessionId.name == it.status }) {
                // Session expired: ask the user to validate the number again
                milesActivity.startActivityForResult(Intent(milesActivity, ValidateNumberActivity::class.java), 96)
            } else if (!milesActivity.isFinishing) {
                // Only the first error's message is shown, in the dialog that the screen made.
                milesActivity.mResultDialog?.showDialog(ResultDialogType.INSUCCESS, response.errors.first().message(), false)
            }
        }
        // Runs on every error path, so the loading indicator can close even after a relaunch.
        milesActivity.dismissLoadingIfIsLastRequest()
    }
}
