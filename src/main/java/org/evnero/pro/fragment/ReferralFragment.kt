/*
 * Lets a user either validate an enrolment code or generate one, a mode fixed once in onCreateView
 * by constants.newProValidate. In validate mode, a typed or scanned code goes to doReferral. When
 * online with a verified phone number, that sends it through CodeWebClient.validateCode; when
 * offline, it opens an SMS dialog instead. In generate mode, doCodeGeneration requests a code and
 * enrolmentCallback hands it to showCode. showCode swaps the info views for a QR image and text
 * until the dismiss button calls resetFragment. Each request assigns mProgressHUD before calling
 * the web client, and both callbacks dismiss it, so the callbacks rely on a request having run
 * first.
 */
package org.evnero.pro.fragment

import android.content.Intent
import android.os.Bundle
import android.support.v7.content.res.AppCompatResources
import android.support.v7.widget.AppCompatButton
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.google.zxing.integration.android.IntentIntegrator
import com.kaopiz.kprogresshud.KProgressHUD

import org.evnero.base.utils.dismissProgressHUD
import org.evnero.base.utils.generateQRCode
import org.evnero.base.utils.isOnline
import org.evnero.base.utils.loadingSpinner
import org.evnero.base.utils.startQRCodeScanning
import org.evnero.base.view.OfflineSmsDialog
import org.evnero.base.view.ResultDialog
import org.evnero.data.ResultDialogType
import org.evnero.data.api.CallbackResponse
import org.evnero.data.api.model.ApiErrorV1
import org.evnero.data.api.model.ApiResponseCode
import org.evnero.data.api.model.RequestCodeStatusTypes
import org.evnero.data.api.model.ValidateCodeStatusTypes
import org.evnero.data.api.webclient.CodeWebClient
import org.evnero.pro.R
import org.evnero.pro.fragment.base.GPSLocationFragment

class ReferralFragment : GPSLocationFragment() {

    private lateinit var referralCode: EditText
    private lateinit var referralBtn: AppCompatButton
    /**
     * Replaced by a new spinner on every request and dismissed by the callbacks; reading it before
     * any request throws UninitializedPropertyAccessException.
     */
    private lateinit var mProgressHUD: KProgressHUD
    /**
     * Built once per view creation and shared by both callbacks for success and failure messages.
     */
    private lateinit var mResultDialog: ResultDialog

    //Views used when generating a code
    private lateinit var showLayout: LinearLayout
    /**
     * These generate-mode views are bound only when newProValidate is false, so only generate-mode
     * paths may touch them.
     */
    private lateinit var icon: ImageView
    private lateinit var qrCodeImage: ImageView
    private lateinit var codeTextView: TextView
    private lateinit var dismissBtn: AppCompatButton
    private lateinit var lblInfoGenerate: TextView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_referral, container, false)

        // Without this, onCreateOptionsMenu is never called and the scan item never appears.
        setHasOptionsMenu(true)

        mResultDialog = ResultDialog(this.activity!!,
                getString(R.string.referral_title)!!,
                AppCompatResources.getDrawable(this.activity!!, R.drawable.add_contact)!!)

        referralCode = view.findViewById(R.id.referral_code)

        // referralBtn is bound to a different button in each branch, and only the bound one gets a
        // click listener.
        if(constants.newProValidate) {
            val lblInfoValidate = view.findViewById<TextView>(R.id.lblInfoValidate)
            lblInfoValidate.visibility = View.VISIBLE
            referralBtn = view.findViewById(R.id.referral_button_validate)
            referralBtn.setOnClickListener(object: View.OnClickListener {
                override fun onClick(v: View) {
                    val code = referralCode.text.toString()
                    // An empty field is ignored silently: no request, SMS or message.
                    if (code.isNotEmpty()) {
                        doReferral(code)
                    }
                }
            })
        } else {
            // Generate mode needs no input, so the code field is hidden.
            referralCode.visibility = View.GONE
            lblInfoGenerate = view.findViewById(R.id.lblInfoGenerate)
            lblInfoGenerate.visibility = View.VISIBLE
            // The string's format placeholder is filled with the instance number.
            lblInfoGenerate.text = String.format(getString(R.string.referral_info_generate)!!,constants.instanceNumber)
            referralBtn = view.findViewById(R.id.referral_button_generate)
            referralBtn.setOnClickListener(object: View.OnClickListener {
                override fun onClick(v: View?) {
                    doCodeGeneration()
                }
            })
            showLayout = view.findViewById(R.id.enroll_show_code_layout)
            icon = view.findViewById(R.id.enroll_icon)
            qrCodeImage = view.findViewById(R.id.enroll_qrcode)
            codeTextView = view.findViewById(R.id.enroll_code)
            dismissBtn = view.findViewById(R.id.enroll_dismiss_code_button)
            dismissBtn.setOnClickListener(object: View.OnClickListener {
                override fun onClick(v: View?) {
                    resetFragment()
                }
            })
        }

        // Whichever button the branch bound is shown, so this must run after the branch.
        referralBtn.visibility = View.VISIBLE

        logEventInFirebase("enter_enrol_pro")
        return view
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        if(constants.newProValidate) {
            // Only validate mode gets the scan action; generate mode adds no menu items.
            inflater.inflate(R.menu.scan, menu)
            val scanItem = menu.findItem(R.id.action_scan)
            scanItem.setOnMenuItemClickListener(object: MenuItem.OnMenuItemClickListener {
                override fun onMenuItemClick(item: MenuItem): Boolean {
                    startQRCodeScanning(this@ReferralFragment)
                    // Returning false leaves the click unconsumed, so the normal
                    // onOptionsItemSelected handling still runs.
                    return false
                }
            })
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Parsed with the scanner's own request code rather than the requestCode argument.
        val result = IntentIntegrator.parseActivityResult(IntentIntegrator.REQUEST_CODE, resultCode, data)
        if(result != null) {
            // Scanned text only fills the field and consumes the result; the user still presses
            // validate. A cancelled scan or any other result goes to super.
            if(result.contents != null) {
                referralCode.setText(result.contents)
                return
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    private fun doCodeGeneration() {
        // When offline, the same keyword is sent by SMS instead of the API.
        if (isOnline(this.context!!)) {
            // If the number is unverified, verification starts and nothing is sent, so the user
            // must press the button again afterwards.
            if(!this.instance.isVerifiedPhoneNumber) {
                startPhoneNumberVerification(this.activity!!)
            } else {
                logEventInFirebase("enrol_pro_api")

                mProgressHUD = loadingSpinner(this.context!!, getString(R.string.pleaseWait)!!, true)
                mProgressHUD.show()

                val codeWebClient = CodeWebClient()

                // The response arrives in enrolmentCallback, which dismisses the spinner created
                // just above.
                codeWebClient.requestCode(
                        enrolmentCallback,
                        constants,
                        instance.sessionId!!,
                        constants.newProKeyword!!,
                        latestLocation()
                )
            }

        } else {
            //Send keyword SMS
            logEventInFirebase("enrol_pro_sms")
            // The SMS text is the keyword alone, unlike doReferral, which appends the code.
            OfflineSmsDialog(
                    this.context!!,
                    constants.newProKeyword,
                    constants.instanceNumber
            ).show()
        }
    }

    /**
     * Validate mode only clears the field. Generate mode reverses showCode's visibility changes,
     * while the old bitmap and text stay in their hidden views until the next showCode overwrites
     * them.
     */
    private fun resetFragment() {
        if(constants.newProValidate) {
            referralCode.setText("")
        } else {
            showLayout.visibility = View.GONE
            dismissBtn.visibility = View.GONE
            referralBtn.visibility = View.VISIBLE
            lblInfoGenerate.visibility = View.VISIBLE
            icon.visibility = View.VISIBLE
        }
    }

    /**
     * Called only from enrolmentCallback, so it runs in generate mode, where all these views are
     * bound.
     */
    private fun showCode(code: String) {
        referralBtn.visibility = View.GONE
        lblInfoGenerate.visibility = View.GONE
        icon.visibility = View.GONE
        qrCodeImage.setImageBitmap(generateQRCode(code))
        codeTextView.text = code
        showLayout.visibility = View.VISIBLE
        dismissBtn.visibility = View.VISIBLE
    }

    /**
     * Mirrors doCodeGeneration, but sends the user's code along with the keyword.
     */
    private fun doReferral(code: String) {
        if (isOnline(this.context!!)) {
            if(!this.instance.isVerifiedPhoneNumber) {
                startPhoneNumberVerification(this.activity!!)
            } else {
                logEventInFirebase("enrol_pro_api")

                mProgressHUD = loadingSpinner(this.context!!, getString(R.string.pleaseWait)!!, true)
                mProgressHUD.show()

                val codeWebClient = CodeWebClient()

                // The response arrives in validateEnrolmentCallback.
                codeWebClient.validateCode(
                        validateEnrolmentCallback,
                        constants,
                        instance.sessionId!!,
                        constants.newProKeyword,
                        code,
                        latestLocation()
                )
            }

        } else {
            logEventInFirebase("enrol_pro_sms")

            // Keyword and code are joined by one space; for example, keyword "PRO" and code "AB12"
            // give "PRO AB12".
            OfflineSmsDialog(
                    this.context!!,
                    "${constants.newProKeyword} $code",
                    constants.instanceNumber
            ).show()
        }
    }

    /**
     * On success, the code's attribute value is shown; a null response body throws at the !!
     * instead.
     */
    private val enrolmentCallback = object : CallbackResponse<ApiResponseCode, ApiErrorV1> {
        override fun success(code: ApiResponseCode?) {
            dismissProgressHUD(mProgressHUD)
            showCode(code!!.data.code.attributes.value)
        }

        override fun error(response: ApiErrorV1) {
            // A screen left before the answer shows nothing.
            if (activity == null) return dismissProgressHUD(mProgressHUD)
            // Checks run in order: no errors gives a generic message, any InvalidSessionId status
            // restarts phone verification, and otherwise only the first error's message is shown.
            // Dialogs are skipped while the activity is finishing.
            if (response.errors.isEmpty()) {
                if (!this@ReferralFragment.activity!!.isFinishing) {
                    mResultDialog.showDialog(ResultDialogType.INSUCCESS, getString(R.string.apiNoMessage)!!)
                }
            } else if (response.errors.any { it.status == RequestCodeStatusTypes.InvalidSessionId.name }) {
                startPhoneNumberVerification(this@ReferralFragment.activity!!)
            } else if (!this@ReferralFragment.activity!!.isFinishing) {
                mResultDialog.showDialog(ResultDialogType.INSUCCESS, response.errors.first().message())
            }
            // The spinner is dismissed on every path, including the early return above, so it
            // never stays on screen after an error.
            dismissProgressHUD(mProgressHUD)
        }
    }

    /**
     * On success, the server's message is shown and resetFragment clears the typed code for
     * another entry.
     */
    private val validateEnrolmentCallback = object : CallbackResponse<ApiResponseCode, ApiErrorV1> {
        override fun success(code: ApiResponseCode?) {
            dismissProgressHUD(mProgressHUD)
            mResultDialog.showDialog(ResultDialogType.SUCCESS, code!!.data.message())
            resetFragment()
        }

        override fun error(response: ApiErrorV1) {
            // A screen left before the answer shows nothing.
            if (activity == null) return dismissProgressHUD(mProgressHUD)
            if (response.errors.isEmpty()) {
                if (!this@ReferralFragment.activity!!.isFinishing) {
                    mResultDialog.showDialog(ResultDialogType.INSUCCESS, getString(R.string.apiNoMessage)!!)
                }
            } else if (response.errors.any { it.status == ValidateCodeStatusTypes.InvalidSessionId.name }) {
                startPhoneNumberVerification(this@ReferralFragment.activity!!)
            } else if (!this@ReferralFragment.activity!!.isFinishing) {
                mResultDialog.showDialog(ResultDialogType.INSUCCESS, response.errors.first().message())
            }
            dismissProgressHUD(mProgressHUD)
        }
    }

    /**
     * Only delegates to the superclass; no views or listeners are released here.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }

}
