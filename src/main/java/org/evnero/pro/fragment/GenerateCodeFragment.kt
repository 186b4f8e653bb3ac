/*
 * Lets the user request a code from the server and shows it as text and as a QR image. A tap on
 * the generate button runs doCodeGeneration: when offline it opens an SMS dialog, when online with
 * an unverified phone it starts phone verification, and otherwise it shows a spinner and sends the
 * request with the shared callback. On success the request controls are hidden and the code is
 * shown; the dismiss button restores the request controls through resetFragment. The callback
 * dismisses the spinner created by doCodeGeneration, so it depends on a request having been made
 * first.
 */
package org.evnero.pro.fragment

import android.os.Bundle
import android.support.v7.widget.AppCompatButton
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.kaopiz.kprogresshud.KProgressHUD
import org.evnero.base.utils.dismissProgressHUD
import org.evnero.base.utils.generateQRCode
import org.evnero.base.utils.isOnline
import org.evnero.base.utils.loadingSpinner
import org.evnero.base.view.OfflineSmsDialog
import org.evnero.base.view.ResultDialog
import org.evnero.data.ResultDialogType
import org.evnero.data.api.CallbackResponse
import org.evnero.data.api.model.ApiErrorV1
import org.evnero.data.api.model.ApiResponseCode
import org.evnero.data.api.model.RequestCodeStatusTypes
import org.evnero.data.api.webclient.CodeWebClient
import org.evnero.pro.R
import org.evnero.pro.fragment.base.GPSLocationFragment

class GenerateCodeFragment : GPSLocationFragment() {

    /**
     * Assigned only in doCodeGeneration just before a request is sent; touching it earlier throws,
     * because it is lateinit.
     */
    private lateinit var mProgressHUD: KProgressHUD
    private lateinit var showLayout: LinearLayout
    private lateinit var icon: ImageView
    private lateinit var qrCodeImage: ImageView
    private lateinit var codeTextView: TextView
    private lateinit var infoTextView: TextView
    private lateinit var generateBtn: AppCompatButton
    private lateinit var dismissBtn: AppCompatButton

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        val v = inflater.inflate(R.layout.fragment_generate_code, container, false)
        // These views switch between two states: request controls (button, info text, icon) and
        // result (code layout, dismiss button).
        showLayout = v.findViewById(R.id.generate_show_code_layout)
        icon = v.findViewById(R.id.generate_icon)
        qrCodeImage = v.findViewById(R.id.generate_qrcode)
        codeTextView = v.findViewById(R.id.generate_code)
        infoTextView = v.findViewById(R.id.generate_info_text)
        generateBtn = v.findViewById(R.id.generate_get_code_button)
        generateBtn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                doCodeGeneration()
            }
        })
        dismissBtn = v.findViewById(R.id.generate_dismiss_code_button)
        dismissBtn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                resetFragment()
            }
        })
        logEventInFirebase("enter_token_request")
        return v
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    //=============================================
    //region Callbacks
    //=============================================
    private val callback = object : CallbackResponse<ApiResponseCode, ApiErrorV1> {
        // A null response throws at the non-null assertion below.
        override fun success(response: ApiResponseCode?) {
            dismissProgressHUD(mProgressHUD)
            showCode(response!!.data.code.attributes.value)
        }

        override fun error(response: ApiErrorV1) {
            // A screen left before the answer shows nothing.
            if (activity == null) return dismissProgressHUD(mProgressHUD)
            val resultDialog = ResultDialog(activity!!,getString(R.string.generate_code_title))
            // An empty error list gets the generic no-message text.
            if(response.errors.isEmpty()){
                if(!activity!!.isFinishing) resultDialog.showDialog(ResultDialogType.INSUCCESS,getString(R.string.apiNoMessage))
            }else{
                // An InvalidSessionId status on any error, not only the first, sends the user to
                // phone verification instead of showing a dialog.
                if(response.errors.any { e -> e.status == RequestCodeStatusTypes.InvalidSessionId.name }){
                    startPhoneNumberVerification(activity!!)
                }else {
                    // Only the first error's message is shown; for errors [A, B] the user sees A's
                    // message.
                    if(!activity!!.isFinishing) resultDialog.showDialog(ResultDialogType.INSUCCESS, response.errors.first().message())
                }
            }
            // Runs after every branch above, so the spinner is closed whether a dialog was shown
            // or verification was started.
            dismissProgressHUD(mProgressHUD)
        }
    }
    //endregion

    private fun showCode(code: String) {
        generateBtn.visibility = View.GONE
        infoTextView.visibility = View.GONE
        icon.visibility = View.GONE
        // The QR image and the text are built from the same string.
        qrCodeImage.setImageBitmap(generateQRCode(code))
        codeTextView.text = code
        showLayout.visibility = View.VISIBLE
        dismissBtn.visibility = View.VISIBLE
    }

    /**
     * Undoes each visibility change that showCode makes, so the request controls are visible
     * again.
     */
    private fun resetFragment() {
        showLayout.visibility = View.GONE
        dismissBtn.visibility = View.GONE
        generateBtn.visibility = View.VISIBLE
        infoTextView.visibility = View.VISIBLE
        icon.visibility = View.VISIBLE
    }

    private fun doCodeGeneration() {
        // Connectivity is checked first, so an offline user with an unverified phone gets the SMS
        // dialog rather than verification.
        if(isOnline(context!!)){
            if(!instance.isVerifiedPhoneNumber){
                startPhoneNumberVerification(activity!!)
            }else {
                logEventInFirebase("request_token_api")
                // A new spinner is created for each request and replaces the previous reference.
                mProgressHUD = loadingSpinner(context!!, getString(R.string.pleaseWait), true)
                mProgressHUD.show()
                // The session id and request keyword must be non-null here, or the assertions
                // throw before the request is sent.
                CodeWebClient().requestCode(callback, constants, instance.sessionId!!, constants.requestTokenKeyword!!, latestLocation())
            }
        }else{
            logEventInFirebase("request_token_sms")
            OfflineSmsDialog(context!!,constants.requestTokenKeyword,constants.instanceNumber).show()
        }
    }
}
