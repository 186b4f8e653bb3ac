/*
 * Verifies the user's phone number in two screens: number entry, then a keypad for the SMS code.
 * The get-code button checks the number with libphonenumber and sends it through
 * PhoneVerificationWebClient.requestCode. On success, changeToCodeView swaps layouts and starts a
 * once-a-second countdown that gates resending. The code can be typed on the keypad or filled in
 * by processSms from the SMS Retriever broadcast, and is then checked with verifyCode. A
 * successful check stores the number and session id and finishes with RESULT_OK. The two callback
 * objects, phoneNumber, validationCode and the timer fields are shared state across these steps.
 */
package org.evnero.base.activity

import android.app.Activity
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.TextView
import android.widget.Toast
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.i18n.phonenumbers.NumberParseException
import com.google.i18n.phonenumbers.PhoneNumberUtil
import com.kaopiz.kprogresshud.KProgressHUD
import java.util.Timer
import java.util.TimerTask
import java.util.regex.Pattern
import kotlinx.android.synthetic.main.activity_validate_number.*
import org.evnero.base.R
import org.evnero.base.utils.dismissProgressHUD
import org.evnero.base.utils.isOnline
import org.evnero.base.utils.loadingSpinner
import org.evnero.base.view.ResultDialog
import org.evnero.data.ResultDialogType.INFO
import org.evnero.data.ResultDialogType.INSUCCESS
import org.evnero.data.api.CallbackResponse
import org.evnero.data.api.model.ApiErrorV1
import org.evnero.data.api.model.ApiResponse
import org.evnero.data.api.model.ApiResponsePhoneValidation
import org.evnero.data.api.model.RequestPhoneVerificationCodeStatusTypes
import org.evnero.data.api.webclient.PhoneVerificationWebClient
import org.evnero.data.sms.SmsBroadcastReceiver
import org.evnero.domain.datamodel.InstanceModel
import org.evnero.pro.activity.base.GPSLocationActivity

/**
 * instance, constants and mResultDialog are not declared here and come from GPSLocationActivity or
 * its supertypes.
 */
class ValidateNumberActivity : GPSLocationActivity() {
    private var mProgressHUD: KProgressHUD? = null
    /**
     * Counts running shake animations; while it is above zero the keypad, backspace and OK
     * handlers ignore taps.
     */
    private var animationsRunning: Int = 0
    private val timeout = 60
    private val codeLength = 5

    /**
     * Counts down from timeout on each timer tick; the resend handler only acts once this has
     * reached -1.
     */
    internal var timeSeconds = timeout
    private var validationCode = ""
    private var phoneNumber = ""
    internal var timer = Timer()
    private val smsBroadcastReceiver: SmsBroadcastReceiver = SmsBroadcastReceiver()
    /**
     * Tracks registration so enableSmsRetriever registers once and onDestroy only unregisters a
     * registered receiver, since unregistering an unregistered one throws.
     */
    private var smsReceiverRegistered = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_validate_number)

        title = ""

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (supportActionBar != null)
                supportActionBar!!.elevation = 0f
        }

        setContentView(R.layout.activity_validate_number)

        InstanceModel().resetSessionId(instance.id!!)
        // Routes SMS text received by the broadcast receiver into processSms.
        smsBroadcastReceiver.processor = ::processSms

        ccp.registerCarrierNumberEditText(txtPhoneNumber)

        // A stored number prefills the picker and moves the cursor to its end; otherwise the
        // picker falls back to constants.countryIso.
        if (instance.phoneNumber != null) {
            ccp.fullNumber = instance.phoneNumber
            txtPhoneNumber.setSelection(txtPhoneNumber.text.length)
        } else {
            ccp.setDefaultCountryUsingNameCode(constants.countryIso)
            ccp.resetToDefaultCountry()
        }

        mProgressHUD = loadingSpinner(this, getString(R.string.pleaseWait), true)

        mResultDialog = ResultDialog(this, getString(R.string.phoneNumberValidationTitle))

        /***************
         * request code
         */

        btnGetCode.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                phoneNumber = ccp.fullNumberWithPlus

                val phoneUtil = PhoneNumberUtil.getInstance()
                try {
                    // parse with a null region only succeeds for numbers starting with a plus
                    // sign, which fullNumberWithPlus provides; other input throws
                    // NumberParseException and shows the same prompt as an invalid number.
                    val number = phoneUtil.parse(phoneNumber, null)
                    if (phoneUtil.isValidNumber(number)) {

                        // Disabled while the request is in flight so it cannot be sent twice; the
                        // request error callback enables it again.
                        btnGetCode.isEnabled = false

                        PhoneVerificationWebClient().requestCode(phoneVerificationRequestResponse, constants, phoneNumber)
                        enableSmsRetriever()
                        btnGetCode.visibility = View.GONE
                        validate_number_loading.visibility = View.VISIBLE
                    } else {
                        txtPhoneNumber.requestFocus()
                        mResultDialog?.showDialog(INFO, getString(R.string.enterPhoneNumberLbl))
                    }
                } catch (e: NumberParseException) {
                    mResultDialog?.showDialog(INFO, getString(R.string.enterPhoneNumberLbl))
                }
            }
        })

        // Resend code request
        validate_number_resend_layout.setOnClickListener {
            // Resend works only after the countdown ends; the HUD is shown here because the inline
            // loading view belongs to the number screen.
            if (timeSeconds < 0) {
                mProgressHUD?.show()
                PhoneVerificationWebClient().requestCode(phoneVerificationRequestResponse, constants, phoneNumber)
                enableSmsRetriever()
            }
        }
    }

    private fun enableSmsRetriever() {
        // Registered once; a resend only starts the retriever again.
        if (!smsReceiverRegistered) registerReceiver(smsBroadcastReceiver, IntentFilter(SmsRetriever.SMS_RETRIEVED_ACTION))
        smsReceiverRegistered = true
        // Each call starts a new retriever session, so a resend listens again for the new SMS.
        SmsRetriever.getClient(this).startSmsRetriever()
    }

    override fun onDestroy() {
        if (smsReceiverRegistered) unregisterReceiver(smsBroadcastReceiver)
        timer.cancel()
        super.onDestroy()
    }

    override fun onBackPressed() {
        // Back from the code screen returns to the number screen. On the number screen it leaves
        // only if the number is verified or there is no connection; otherwise it does nothing.
        if (validate_second_layout.visibility == View.VISIBLE) {
            changeToNumberView()
        } else if (this.instance.isVerifiedPhoneNumber || !isOnline(this)) {

            // a validated number or no data connection available implies we can go back to previous activity
            setResult(Activity.RESULT_OK, Intent())
            this.finish()
        }
    }

    fun onNumberButtonClick(v: View) {
        if (animationsRunning == 0) {
            val textView = v as TextView
            // Appends the tapped key's text to the code field.
            validate_number_container.setText(String.format("%s%s", validate_number_container.text.toString(), textView.text.toString()))
        }
    }

    fun onBackspaceButtonClick(v: View) {
        if (animationsRunning == 0) {
            // dropLast(1) on empty text yields empty text, so extra backspaces are harmless.
            validate_number_container.setText(validate_number_container.text.dropLast(1))
        }
    }

    fun onOKButtonClick(v: View) {
        if (animationsRunning == 0) {
            this.validationCode = validate_number_container.text.toString()

            // Codes shorter than codeLength are rejected with a shake and a toast; for example
            // "1234" is refused while "12345" or "123456" is sent.
            if (TextUtils.isEmpty(validationCode) || validationCode.length < codeLength) {
                shakeView(validate_number_container)
                Toast.makeText(this, resources.getString(R.string.enterValidationCodeLbl), Toast.LENGTH_SHORT).show()
            } else {
                // The HUD is dismissed in each verify error branch; on success the activity
                // finishes instead.
                mProgressHUD!!.show()
                PhoneVerificationWebClient().verifyCode(phoneVerificationVerifyResponse, constants, phoneNumber, validationCode)
            }
        }
    }

    private fun shakeView(view: View) {
        val shake = AnimationUtils.loadAnimation(applicationContext, R.anim.shake)

        // The listener raises and lowers animationsRunning so input stays blocked for the
        // animation's length.
        shake.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {
                animationsRunning++
            }

            override fun onAnimationEnd(animation: Animation) {
                animationsRunning--
            }

            override fun onAnimationRepeat(animation: Animation) {

            }
        })

        view.startAnimation(shake)
    }

    private fun changeToNumberView() {
        // Stops the countdown and restores the number screen with the get-code button enabled, so
        // a new request can start cleanly.
        timer.cancel()
        timer.purge()
        validate_second_layout.visibility = View.GONE
        validate_first_layout.visibility = View.VISIBLE
        validate_number_loading.visibility = View.GONE
        btnGetCode.visibility = View.VISIBLE
        validationCode = ""
        btnGetCode.isEnabled = true
        showBackArrow(false)
    }

    private fun changeToCodeView() {
        // Only switches layouts when coming from the number screen; on a resend the description,
        // timer and code field are still refreshed.
        if (validate_second_layout.visibility != View.VISIBLE) {
            validate_first_layout.visibility = View.GONE
            validate_second_layout.visibility = View.VISIBLE
        }

        // populate description text with phone number
        validate_validation_description.text = String.format(getString(R.string.validationCodeExplanationLbl), phoneNumber)

        // dark text on resend button
        validate_number_resend_text.setTextColor(ContextCompat.getColor(this, R.color.whiteOpacity))

        // set timer
        timer = Timer()
        // A new Timer is created above because a cancelled java.util.Timer cannot schedule again.
        // The count restarts at timeout and runs at once, then every 1000 ms.
        timeSeconds = timeout
        timer.scheduleAtFixedRate(object : TimerTask() {
            override fun run() {
                runOnUiThread(Runnable {
                    var caption = String.format(getString(R.string.phoneValidationResendRequestLbl), "")
                    // Trace from 60: ticks show "(60)" down to "(1)", then a tick at 0 shows the
                    // caption without a number and moves the count to -1.
                    if (timeSeconds > 0) {
                        caption = String.format(getString(R.string.phoneValidationResendRequestLbl), "(" + timeSeconds + ")")
                    }

                    validate_number_resend_text.text = caption
                    timeSeconds--

                    if (timeSeconds == -1) {
                        // light text on resend button
                        validate_number_resend_text.setTextColor(ContextCompat.getColor(baseContext, R.color.white))
                        timer.cancel()
                    }
                })
            }
        }, 0, 1000)

        // Any code typed for an earlier request is cleared whenever a code is requested again.
        validationCode = ""
        validate_number_container.setText("")
        showBackArrow(true)
    }

    private fun showBackArrow(show: Boolean) {
        try {
            // Errors from the action bar call are printed and do not stop the screen change.
            supportActionBar?.setDisplayHomeAsUpEnabled(show)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun processSms(message: String) {
        // The whole SMS must match the configured pattern, and group 1 is taken as the code. It
        // fills the keypad field and validationCode but does not send them; the user still presses
        // OK. The pattern is compiled on each message.
        val p = Pattern.compile(constants.validationCodeMessage)
        val m = p.matcher(message)
        if (m.matches()) {
            val code = m.group(1)
            validate_number_container.setText(code)
            this.validationCode = validate_number_container.text.toString()
        }
    }

    /**********************
     * phone verification callbacks and related
     */

    private val phoneVerificationRequestResponse = object : CallbackResponse<ApiResponse, ApiErrorV1> {
        override fun success(response: ApiResponse?) {
            // Called after both the first request and a resend; changeToCodeView restarts the
            // countdown either way.
            changeToCodeView()
            dismissProgressHUD(mProgressHUD)
        }

        override fun error(response: ApiErrorV1) {
            // A visible first layout means the first request failed, so the get-code button is
            // restored. Otherwise a resend from the code screen failed, so the HUD closes and the
            // number screen returns.
            if (validate_first_layout.visibility == View.VISIBLE) {
                validate_number_loading.visibility = View.GONE
                btnGetCode.visibility = View.VISIBLE
                btnGetCode.isEnabled = true
            } else {
                dismissProgressHUD(mProgressHUD)
                changeToNumberView()
            }

            when (response.statusCode) {
                409 // conflict
                -> {
                    // first() throws if errors is empty. A 409 whose status is neither
                    // BannedPerson nor ReportedPerson shows no dialog.
                    val apiErrorStatus = response.errors.first().status
                    if (apiErrorStatus == RequestPhoneVerificationCodeStatusTypes.BannedPerson.name) {
                        mResultDialog!!.setDialogTitle(getString(R.string.reportedAccountLbl))
                        mResultDialog!!.showDialog(INSUCCESS, getString(R.string.bannedPersonLbl))
                    } else if (apiErrorStatus == RequestPhoneVerificationCodeStatusTypes.ReportedPerson.name) {
                        mResultDialog!!.setDialogTitle(getString(R.string.reportedAccountLbl))
                        mResultDialog!!.showDialog(INSUCCESS, getString(R.string.reportedPersonLbl))
                    }
                }

                // Any status other than 409 or 503 falls through to the generic failure message.
                503 // too many codegen requests
                -> mResultDialog!!.showDialog(INSUCCESS, getString(R.string.multipleCodeRequestsLbl))

                else -> mResultDialog!!.showDialog(INSUCCESS, getString(R.string.failedToGetCodeLbl))
            }
        }
    }

    private val phoneVerificationVerifyResponse = object : CallbackResponse<ApiResponsePhoneValidation, ApiErrorV1> {
        override fun success(response: ApiResponsePhoneValidation?) {
            val instanceModel = InstanceModel()
            val instanceId = instance.id!!
            // Stores the confirmed contact and the response id as the new session id, then returns
            // RESULT_OK to the caller.
            instanceModel.setPhoneNumberAndSessionId(instanceId, response!!.data.attributes.contact, response.data.id)
            setResult(Activity.RESULT_OK, Intent())
            this@ValidateNumberActivity.finish()
        }

        override fun error(response: ApiErrorV1) {
            // 409 and 503 send the user back to the number screen. Any other status keeps the code
            // screen, shakes the field and repeats the explanation text as a toast.
            when (response.statusCode) {
                409 // conflict - expired code
                -> {
                    dismissProgressHUD(mProgressHUD)
                    changeToNumberView()
                    mResultDialog!!.showDialog(INSUCCESS, getString(R.string.expiredCodeLbl))
                }

                503
                -> {
                    dismissProgressHUD(mProgressHUD)
                    changeToNumberView()
                    mResultDialog!!.showDialog(INSUCCESS, getString(R.string.failedToGetCodeLbl))
                }

                else // invalid code
                -> {
                    dismissProgressHUD(mProgressHUD)
                    shakeView(validate_number_container)
                    Toast.makeText(this@ValidateNumberActivity, String.format(getString(R.string.validationCodeExplanationLbl), phoneNumber), Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    /**
     * Only the ordinals are used, as permission request codes; GETCODE is 0.
     */
    enum class RequestType {
        GETCODE, GETUUID
    }

    /*******************
     * permissions
     */

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        when (requestCode) {
            RequestType.GETCODE.ordinal -> {
                // A granted result for request code 0 repeats the code request and starts the SMS
                // retriever. A denial or an empty result does nothing.
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    PhoneVerificationWebClient().requestCode(phoneVerificationRequestResponse, constants, phoneNumber)
                    enableSmsRetriever()
                }
            }
        }
    }
}
