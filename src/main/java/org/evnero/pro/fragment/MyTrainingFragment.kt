/*
 * Sends a training code for validation, either typed by the user or filled in from a QR scan. The
 * button passes non-empty text to doTraining. When online with a verified phone, doTraining shows
 * a spinner and sends the code with the session id and latest location through CodeWebClient. When
 * offline it opens an SMS dialog, and when the phone is unverified it starts verification.
 * validateTrainingCallback handles the reply: on success it shows the message and clears the
 * field, and on error it picks a message or restarts verification. It relies on the lateinit
 * dialog, spinner and field, which are set in onCreateView and doTraining before any reply can
 * arrive.
 */
package org.evnero.pro.fragment

import android.content.Intent
import android.os.Bundle
import android.support.v4.content.res.ResourcesCompat
import android.support.v7.widget.AppCompatButton
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText

import com.google.zxing.integration.android.IntentIntegrator
import com.google.zxing.integration.android.IntentResult
import com.kaopiz.kprogresshud.KProgressHUD

import org.evnero.base.utils.dismissProgressHUD
import org.evnero.base.utils.isOnline
import org.evnero.base.utils.loadingSpinner
import org.evnero.base.utils.startQRCodeScanning
import org.evnero.base.view.OfflineSmsDialog
import org.evnero.base.view.ResultDialog
import org.evnero.data.ResultDialogType
import org.evnero.data.api.CallbackResponse
import org.evnero.data.api.model.ApiErrorV1
import org.evnero.data.api.model.ApiResponseCode
import org.evnero.data.api.model.ValidateCodeStatusTypes
import org.evnero.data.api.webclient.CodeWebClient
import org.evnero.pro.R
import org.evnero.pro.fragment.base.GPSLocationFragment

class MyTrainingFragment : GPSLocationFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_training, container, false)

        // Without this call onCreateOptionsMenu is never invoked, so the scan item would not
        // appear.
        setHasOptionsMenu(true)

        mResultDialog = ResultDialog(activity!!, getString(R.string.training_title), ResourcesCompat.getDrawable(resources, R.drawable.add_contact, null)!!)
        trainingCode = view.findViewById(R.id.training_code)
        view.findViewById<AppCompatButton>(R.id.doTraining_btn).setOnClickListener {
            // The text is read at click time. Empty input does nothing and shows no message.
            val enteredCode = view.findViewById<EditText>(R.id.training_code).text.toString()

            if (enteredCode.isNotEmpty())
                doTraining(enteredCode)
        }
        logEventInFirebase("enter_my_training")
        return view
    }

    override fun onCreateOptionsMenu(menu: Menu?, inflater: MenuInflater?) {
        inflater!!.inflate(R.menu.scan, menu)

        menu!!.findItem(R.id.action_scan).setOnMenuItemClickListener { item ->
            startQRCodeScanning(this@MyTrainingFragment)
            // Returning false does not mark the click as consumed, so normal menu handling can
            // still run afterwards.
            false
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The received requestCode is not checked. Parsing uses the integrator's own code, so any
        // result carrying scan contents is treated as a scan.
        val result: IntentResult? = IntentIntegrator.parseActivityResult(IntentIntegrator.REQUEST_CODE, resultCode, data)

        if (result != null) {
            val code: String? = result?.contents
            // A scan only fills the field and does not submit it; the user still taps the button.
            // A cancelled scan has null contents and falls through to super.
            if (code != null) {
                trainingCode.setText(code)
                return
            }
        }

        super.onActivityResult(requestCode, resultCode, data)
    }

    private fun resetFragment() {
        trainingCode.setText("")
    }

    private fun doTraining(trainingCode: String) {
        // Connectivity is checked before verification, so an offline user gets the SMS dialog even
        // if their phone is unverified.
        if (isOnline(context!!)) {
            if (!instance.isVerifiedPhoneNumber) {
                startPhoneNumberVerification(activity!!)
            } else {
                logEventInFirebase("validate_training_api")
                // This is the only place mProgressHUD is assigned, and the callback dismisses it.
                // A reply therefore always follows this line.
                mProgressHUD = loadingSpinner(context!!, getString(R.string.pleaseWait), true).show()
                CodeWebClient().validateCode(validateTrainingCallback, constants, instance.sessionId!!, null, trainingCode, latestLocation())
            }
        } else {
            // Without a connection the code is sent by SMS instead
            logEventInFirebase("validate_training_sms")
            OfflineSmsDialog(context!!, trainingCode, constants.instanceNumber).show()
        }

    }

    private lateinit var mResultDialog: ResultDialog
    private lateinit var mProgressHUD: KProgressHUD
    private lateinit var trainingCode: EditText

    private val validateTrainingCallback = object : CallbackResponse<ApiResponseCode, ApiErrorV1> {
        override fun success(response: ApiResponseCode?) {
            dismissProgressHUD(mProgressHUD)
            // Assumes a successful reply always carries a response.
            mResultDialog.showDialog(ResultDialogType.SUCCESS, response!!.data.message())
            resetFragment()

        }

        override fun error(response: ApiErrorV1) {
            // A screen left before the answer shows nothing.
            if (activity == null) return dismissProgressHUD(mProgressHUD)
            // The branch order matters. The empty case comes first, so first() below never throws
            // on an empty list. An InvalidSessionId anywhere wins over the generic branch, so
            // errors [X, InvalidSessionId] start verification instead of showing X's message.
            when {
                response.errors.isEmpty() -> {
                    if (!activity!!.isFinishing) mResultDialog.showDialog(ResultDialogType.INSUCCESS, getString(R.string.apiNoMessage))
                }

                // An invalid session requires the phone number to be verified again
                response.errors.any { it.status == ValidateCodeStatusTypes.InvalidSessionId.name } -> startPhoneNumberVerification(activity!!)

                else -> {
                    if (!activity!!.isFinishing) mResultDialog.showDialog(ResultDialogType.INSUCCESS, response.errors.first().message())
                }
            }
            // The spinner is dismissed after every branch, including the verification restart.
            dismissProgressHUD(mProgressHUD)
        }
    }
}
