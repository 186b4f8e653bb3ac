/*
 * Runs a form for registering an activity code with gender and year of birth, then sends it either
 * to CodeWebClient or as an SMS. The button handler checks the fields and calls
 * doVisitRegistration. That method goes online when the device is connected and the phone number
 * is verified, and shows an OfflineSmsDialog when offline. The shared callback handles the server
 * reply, and the scan menu item fills the code field through onActivityResult. mProgressHUD is
 * created only right before a web request, and the callback dismisses it.
 */
package org.evnero.pro.fragment.registerActivity

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.support.v7.content.res.AppCompatResources
import android.support.v7.widget.AppCompatButton
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.Toast

import com.google.zxing.integration.android.IntentIntegrator
import com.kaopiz.kprogresshud.KProgressHUD

import org.evnero.base.utils.dismissProgressHUD
import org.evnero.base.utils.isOnline
import org.evnero.base.utils.isYobValid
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
import org.evnero.pro.utils.constants.RegisterActivityInfo
import org.evnero.pro.utils.constants.constants as proConstants
import org.evnero.tikocard.utils.RequiredFields

class RegisterEnrollFragment : GPSLocationFragment() {
    private lateinit var registerActivityInfo: RegisterActivityInfo
    private lateinit var tokenCode: EditText
    private lateinit var year: EditText

    private lateinit var genderRG: RadioGroup
    private lateinit var rbMale: RadioButton
    private lateinit var rbFemale: RadioButton
    private lateinit var registerBtn: AppCompatButton

    private lateinit var mResultDialog: ResultDialog
    private lateinit var mProgressHUD: KProgressHUD

    /**
     * One callback object serves every request; success assumes a non-null response and then
     * clears the form.
     */
    private val callback = object : CallbackResponse<ApiResponseCode, ApiErrorV1> {
        override fun success(response: ApiResponseCode?) {
            dismissProgressHUD(mProgressHUD)
            mResultDialog.showDialog(ResultDialogType.SUCCESS, response!!.data.message())
            resetFragment()
        }

        override fun error(response: ApiErrorV1) {
            // A screen left before the answer shows nothing.
            if (activity == null) return dismissProgressHUD(mProgressHUD)
            // A reply with an empty error list still gets a generic failure dialog, as long as the
            // activity is not finishing.
            if (response.errors.isEmpty()) {
                if (!activity!!.isFinishing) {
                    mResultDialog.showDialog(
                            ResultDialogType.INSUCCESS,
                            getString(R.string.apiNoMessage))
                }
            } else {
                // If any error carries the InvalidSessionId status, the user is sent to phone
                // verification and no dialog appears; otherwise only the first error's message is
                // shown.
                if (response.errors.any {
                            it.status == ValidateCodeStatusTypes.InvalidSessionId.name
                        }) {
                    startPhoneNumberVerification(activity!!)
                } else {
                    if (!activity!!.isFinishing) {
                        mResultDialog.showDialog(
                                ResultDialogType.INSUCCESS,
                                response.errors.first().message())
                    }
                }
            }

            // The spinner is dismissed last, after whichever branch above ran.
            dismissProgressHUD(mProgressHUD)
        }
    }

    /**
     * Called only after a successful reply, so a failed attempt keeps the user's input for a
     * retry.
     */
    private fun resetFragment() {
        tokenCode.setText("")
        genderRG.clearCheck()
        year.setText("")
    }

    private fun doVisitRegistration() {
        // Only the first activity of the role's dictionary entry is ever registered.
        var keyword = registerActivityInfo.activities.first().registerActivityKeyword
        var codeNum = tokenCode.text.toString()
        // Yields an empty string when neither radio button is checked, although the click handler
        // already blocks that case.
        var gender = if (rbMale.isChecked) getString(R.string.strMaleM)
        else if (rbFemale.isChecked) getString(R.string.strFemaleF)
        else ""
        // Sent side by side with registerActivityPropertyTypes on both paths, so this order
        // (gender, then year) is the order in which the values go out.
        var propertiesValue = listOf(gender, year.text.toString())
        if (isOnline(context!!)) {
            // An unverified phone number sends the user to verification, and nothing is submitted.
            if (!instance.isVerifiedPhoneNumber) {
                startPhoneNumberVerification(activity!!)
            } else {
                logEventInFirebase("register_activity_api")
                // mProgressHUD is lateinit and is first assigned here, so the callback can dismiss
                // it only after a request has been made.
                mProgressHUD = loadingSpinner(context!!, getString(R.string.pleaseWait), true)
                mProgressHUD.show()
                CodeWebClient().validateInfoCode(callback, constants, instance.sessionId!!, keyword,
                        codeNum,
                        registerActivityInfo.activities.first().registerActivityPropertyTypes,
                        propertiesValue,
                        latestLocation())
            }
        } else {
            // The offline path builds an SMS body from the same keyword, code and properties, and
            // uses no spinner or callback.
            logEventInFirebase("register_activity_sms")
            val body = createInfoSms(keyword, codeNum,
                    registerActivityInfo.activities.first().registerActivityPropertyTypes
                    , propertiesValue)
            OfflineSmsDialog(context!!, body, constants.instanceNumber).show()
        }
    }

    @SuppressLint("RestrictedApi")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_activities_enroll, container, false)

        setHasOptionsMenu(true)

        // Looked up from the user's roles each time the view is created, and doVisitRegistration
        // depends on it.
        registerActivityInfo =
                proConstants!!.getActivityInfoDictionary(instance.roles)!!

        tokenCode = view.findViewById(R.id.register_activity_code)
        year = view.findViewById(R.id.txtYearOfBirth)
        genderRG = view.findViewById(R.id.genderRB)
        rbMale = view.findViewById(R.id.rbMale)
        rbFemale = view.findViewById(R.id.rbFemale)

        mResultDialog = ResultDialog(activity!!,
                getString(R.string.activity_registration_title),
                AppCompatResources.getDrawable(activity!!, R.drawable.list)!!)

        registerBtn = view.findViewById(R.id.register_activity_button)
        // Each missing value is collected under its label; for example, a blank year alone yields
        // a please_fill message that names just the year-of-birth label.
        registerBtn.setOnClickListener {
            val fields = RequiredFields()
            fields.addIfNotEmpty(getString(R.string.token_code), tokenCode.text.toString())
            fields.addIfNotEmpty(getString(R.string.yob_field), year.text.toString())
            var gender = if (rbMale.isChecked) getString(R.string.strMaleM)
            else if (rbFemale.isChecked) getString(R.string.strFemaleF)
            else ""
            fields.addIfNotEmpty(getString(R.string.gender_field), gender)

            if (fields.isEmpty()) {
                // toInt runs only after the required-field check has passed, and an out-of-range
                // year stops the submission with a toast.
                if (!isYobValid(year.text.toString().toInt())) {
                    Toast.makeText(context, getString(R.string.please_valid_yob),
                            Toast.LENGTH_SHORT)
                            .show()
                } else {
                    doVisitRegistration()
                }
            } else {
                // Missing field labels are joined with ", " into the formatted please_fill string.
                Toast.makeText(activity, String.format(getString(R.string.please_fill),
                        TextUtils.join(", ", fields.keys)), Toast.LENGTH_SHORT).show()
            }
        }

        logEventInFirebase("enter_register_activity")
        return view
    }

    override fun onCreateOptionsMenu(menu: Menu?, inflater: MenuInflater?) {
        inflater!!.inflate(R.menu.scan, menu)
        menu!!.findItem(R.id.action_scan)
                .setOnMenuItemClickListener {
                    // The scan result comes back through onActivityResult below.
                    startQRCodeScanning(this)
                    return@setOnMenuItemClickListener false
                }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The scan result is parsed with the integrator's own request code rather than the
        // incoming requestCode.
        val result = IntentIntegrator.parseActivityResult(IntentIntegrator.REQUEST_CODE, resultCode, data)
        if (result != null) {
            if (result.contents != null) {
                // Returning here skips super, so a scan with contents is consumed by this
                // fragment.
                tokenCode.setText(result.contents)
                return
            }
        }
        // Results that are not scans, or scans with no contents, go on to the base class.
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
