/*
 * Registers an activity from a code, typed or scanned as a QR code, plus a chosen pregnancy month.
 * When online it sends the registration through CodeWebClient; when offline it shows a prepared
 * SMS for the instance number. onCreateView builds the views and loads registerActivityInfo, which
 * the click handler and doVisitRegistration rely on. The shared callback dismisses the progress
 * HUD and reports the outcome in mResultDialog, and it clears the form on success. A scan result
 * returns through onActivityResult and fills the code field.
 */
package org.evnero.pro.fragment.registerActivity

import android.content.Intent
import android.os.Bundle
import android.support.v7.content.res.AppCompatResources
import android.support.v7.widget.AppCompatButton
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.Spinner
import android.widget.Toast

import com.google.zxing.integration.android.IntentIntegrator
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
import org.evnero.pro.utils.createInfoSms
import org.evnero.pro.utils.constants.constants as appConstants
import org.evnero.pro.utils.constants.RegisterActivityInfo

class RegisterCompanionFragment : GPSLocationFragment() {
    private lateinit var registerBtn: AppCompatButton
    private lateinit var registerActivityInfo: RegisterActivityInfo
    private lateinit var pregnantMonthSpinner: Spinner
    private lateinit var tokenCode: EditText
    private lateinit var mResultDialog: ResultDialog
    /**
     * Created anew before each online request; the callback dismisses it, so it must be assigned
     * before any request is sent.
     */
    private lateinit var mProgressHUD: KProgressHUD

    /**
     * Called after a successful registration so the next entry starts with an empty code and the
     * first month option.
     */
    private fun resetFragment() {
        tokenCode.setText("")
        pregnantMonthSpinner.setSelection(0)
    }

    private val callback = object : CallbackResponse<ApiResponseCode, ApiErrorV1> {
        override fun success(data: ApiResponseCode?) {
            dismissProgressHUD(mProgressHUD)
            // A success with null data throws here, after the HUD is already dismissed.
            mResultDialog.showDialog(ResultDialogType.SUCCESS, data!!.data.message())
            resetFragment()
        }

        override fun error(response: ApiErrorV1) {
            // A screen left before the answer shows nothing.
            if (activity == null) return dismissProgressHUD(mProgressHUD)
            // An error with no details falls back to the generic apiNoMessage text.
            if (response.errors.isEmpty()) {
                if (!activity!!.isFinishing)
                    mResultDialog.showDialog(ResultDialogType.INSUCCESS, getString(R.string.apiNoMessage))
            } else if (response.errors.any { it.status == ValidateCodeStatusTypes.InvalidSessionId.name }) {
                // An invalid session sends the user to phone verification instead of showing an
                // error dialog; the HUD is still dismissed below.
                startPhoneNumberVerification(activity!!)
            } else {
                if (!activity!!.isFinishing)
                    // Only the first error's message is shown, even when several are returned.
                    mResultDialog.showDialog(ResultDialogType.INSUCCESS, response.errors.first().message())
            }
            dismissProgressHUD(mProgressHUD)
        }

    }

    private fun doVisitRegistration(registerActivityKeyword: String, pregnantMonth: String, tokenCode: String) {
        if (isOnline(context!!)) {
            // With an unverified number, nothing is sent and no HUD is shown; the user goes to
            // verification instead.
            if (!instance.isVerifiedPhoneNumber)
                startPhoneNumberVerification(activity!!)
            else {
                logEventInFirebase("register_activity_api")
                mProgressHUD = loadingSpinner(context!!, getString(R.string.pleaseWait), true)
                mProgressHUD.show()
                // Only the first configured activity's property types are sent, with the month as
                // a one-element value list; latestLocation() may pass null.
                CodeWebClient().validateInfoCode(callback, constants, instance.sessionId!!,
                        registerActivityKeyword,
                        tokenCode,
                        registerActivityInfo.activities.first().registerActivityPropertyTypes,
                        listOf(pregnantMonth),
                        latestLocation())
            }
        } else {
            // The offline path builds the same keyword, code, property types and month into SMS
            // text rather than a request.
            val smsText = createInfoSms(
                    registerActivityKeyword,
                    tokenCode,
                    registerActivityInfo.activities.first().registerActivityPropertyTypes,
                    listOf(pregnantMonth)
            )
            logEventInFirebase("register_activity_sms")
            // The user sends the SMS from this dialog to the instance's number.
            OfflineSmsDialog(context!!, smsText, constants.instanceNumber).show()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val v = inflater.inflate(R.layout.fragment_activities_companion, container, false)
        setHasOptionsMenu(true)
        // This appConstants is the pro utils constants, not the inherited constants property. It throws
        // when no activity info matches the instance roles.
        registerActivityInfo = appConstants!!.getActivityInfoDictionary(instance.roles)!!
        pregnantMonthSpinner = v.findViewById(R.id.register_activity_pregnant_spinner)
        tokenCode = v.findViewById(R.id.register_activity_code)
        mResultDialog = ResultDialog(activity!!, getString(R.string.activity_registration_title), AppCompatResources.getDrawable(activity!!, R.drawable.list)!!)
        val pregnantMonthAdapter: ArrayAdapter<String> = ArrayAdapter(activity!!, android.R.layout.simple_spinner_dropdown_item, resources.getStringArray(R.array.registerActivityPregOptions))
        pregnantMonthSpinner.adapter = pregnantMonthAdapter

        registerBtn = v.findViewById(R.id.register_activity_button)
        registerBtn.setOnClickListener {
            when {
                // An empty code only shows a toast, so no request or SMS is prepared.
                tokenCode.text.toString().isEmpty() -> Toast.makeText(activity, getString(R.string.code_empty_warning), Toast.LENGTH_SHORT).show()
                else -> doVisitRegistration(
                        registerActivityInfo.activities.first().registerActivityKeyword,
                        pregnantMonthSpinner.selectedItem.toString(),
                        tokenCode.text.toString())
            }
        }
        // Logged each time the view is created, not once per fragment.
        logEventInFirebase("enter_register_activity")
        return v
    }


    override fun onCreateOptionsMenu(menu: Menu?, inflater: MenuInflater?) {
        inflater!!.inflate(R.menu.scan, menu)
        menu!!.findItem(R.id.action_scan).setOnMenuItemClickListener {
            // Returning false leaves the click unconsumed, so normal menu handling can still
            // follow.
            startQRCodeScanning(this)
            false
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // IntentIntegrator.REQUEST_CODE is passed in place of requestCode, so parsing does not
        // depend on which request produced this result.
        val result = IntentIntegrator.parseActivityResult(IntentIntegrator.REQUEST_CODE, resultCode, data)

        if (result != null) {
            if (result.contents != null) {
                // Returning here keeps a scanned code from also reaching the superclass handler.
                tokenCode.setText(result.contents)
                return
            }
        }

        // Results that carry no scan contents, such as a cancelled scan, go to the default
        // handling.
        super.onActivityResult(requestCode, resultCode, data)
    }

}
