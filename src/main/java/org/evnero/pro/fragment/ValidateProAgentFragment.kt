/*
 * Validates a code that the user types or scans from a QR code, over the network when online or by
 * a prepared SMS when offline. A button click passes the field's text to doReferral, which checks
 * connectivity and phone verification, shows a spinner kept in mProgressHUD, and sends the request
 * whose answer reaches validateProLocationCallback. The callback dismisses that spinner and
 * reports the outcome in mResultDialog. The scan menu item starts the scanner, and
 * onActivityResult writes the scanned text into the field.
 */
package org.evnero.pro.fragment

import android.content.Intent
import android.os.Bundle
import android.support.v7.content.res.AppCompatResources
import android.support.v7.widget.AppCompatButton
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText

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
import org.evnero.domain.Role
import org.evnero.pro.R
import org.evnero.pro.fragment.base.GPSLocationFragment

class ValidateProAgentFragment : GPSLocationFragment() {

    /**
     * Built in onCreateView, so every callback branch that shows it relies on the view having been
     * created first.
     */
    private lateinit var mResultDialog: ResultDialog
    /**
     * Set only in doReferral, just before the request, so both callbacks find it set when they
     * dismiss it.
     */
    private lateinit var mProgressHUD : KProgressHUD
    private lateinit var validateBtn: AppCompatButton
    private lateinit var referralCode : EditText

    private val validateProLocationCallback = object : CallbackResponse<ApiResponseCode, ApiErrorV1> {
        override fun success(response: ApiResponseCode?) {
            dismissProgressHUD(mProgressHUD)
            mResultDialog.showDialog(ResultDialogType.SUCCESS,response!!.data.message())
            // The field is cleared only on success; after an error the code stays for another try.
            resetFragment()
        }

        override fun error(response: ApiErrorV1) {
            // A screen left before the answer shows nothing.
            if (activity == null) return dismissProgressHUD(mProgressHUD)
            // An empty error list gets a generic message. A dialog is not shown while the activity
            // is finishing.
            if(response.errors.isEmpty()){
                if (!activity!!.isFinishing) {
                    mResultDialog.showDialog(ResultDialogType.INSUCCESS,getString(R.string.apiNoMessage))
                }
            }
            else if(response.errors.any { it.status == ValidateCodeStatusTypes.InvalidSessionId.name}){
                startPhoneNumberVerification(activity!!)
            }
            else{
                if (!activity!!.isFinishing) {
                    // Only the first error's message is shown; the others are dropped.
                    mResultDialog.showDialog(ResultDialogType.INSUCCESS,response.errors.first().message())
                }
            }
            // Each branch that gets this far ends by dismissing the spinner.
            dismissProgressHUD(mProgressHUD)
        }
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_validate_proagent, container, false)

        setHasOptionsMenu(true)

        val proAgentTitle = getString(R.string.validate_proagent_title)
        val proAgentIcon = AppCompatResources.getDrawable(activity!!,R.drawable.add_contact)
        mResultDialog = ResultDialog(activity!!, proAgentTitle, proAgentIcon!!)

        referralCode = view.findViewById(R.id.proagent_code)
        validateBtn = view.findViewById(R.id.validate_proagent_button)

        validateBtn.setOnClickListener {
            val code = referralCode.text.toString()
            // An empty field sends nothing, but a field holding only spaces is still sent.
            if(code.isNotEmpty()) doReferral(code)
        }

        logEventInFirebase("enter_validate_tiko_pro")
        return view
    }

    override fun onCreateOptionsMenu(menu: Menu?, inflater: MenuInflater?) {

        inflater!!.inflate(R.menu.scan, menu)

        menu!!.findItem(R.id.action_scan).setOnMenuItemClickListener {
            startQRCodeScanning(this)
            // Returning false leaves the click unconsumed, so normal menu handling still runs
            // after scanning starts.
            false
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The scanner's own request code is passed instead of requestCode, so any result that
        // reaches this fragment is parsed as a scan.
        val scanningResult = IntentIntegrator.parseActivityResult(IntentIntegrator.REQUEST_CODE, resultCode, data)
        if (scanningResult != null) {
            val scanContent = scanningResult.contents
            if (scanContent != null) {
                referralCode.setText(scanContent)
                return
            }
        }
        // Results without scanned contents go to the superclass.
        super.onActivityResult(requestCode, resultCode, data)
    }

    private fun resetFragment(){
        referralCode.setText("")
    }

    private fun doReferral(code : String){
        if(isOnline(context!!))
        {
            // An unverified phone number leads to verification, and no code is sent.
            if(!instance.isVerifiedPhoneNumber){
                startPhoneNumberVerification(activity!!)
                return
            }
            logEventInFirebase("validate_tiko_pro_api")
            val loading = loadingSpinner(context!!,getString(R.string.pleaseWait),true)
            loading.show()
            mProgressHUD = loading
            // A user with the STOCKIST role sends validateLocationKeyword and any other user sends
            // copyLocationKeyword, the same choice the SMS path makes.
            CodeWebClient().validateCode(validateProLocationCallback,
                    constants,
                    instance.sessionId!!,
                    if (instance.roles.contains(Role.STOCKIST.value))
                        constants.validateLocationKeyword
                    else
                        constants.copyLocationKeyword,
                    code,
                    latestLocation())
        }
        else{
            logEventInFirebase("validate_tiko_pro_sms")
            // SMS body: keyword for the role, then the code
            val message = (if (instance.roles.contains(Role.STOCKIST.value))
                            constants.validateLocationKeyword
                          else
                          constants.copyLocationKeyword) + " " + code
            val number = constants.instanceNumber
            // The dialog gets the composed body and the number, and the code is not validated
            // until that SMS is handled.
            OfflineSmsDialog(context!!,message,number).show()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
