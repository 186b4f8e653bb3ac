/*
 * Lets a user register a visit, or a pregnancy with a month, against a code that is typed in or
 * scanned from a QR code. The click handler picks a keyword from one of two activity entries and,
 * for a pregnancy, a month from the spinner. It then calls doVisitRegistration, which sends them
 * through CodeWebClient when online or offers an SMS when offline. Online answers come back
 * through the single callback, which dismisses the progress HUD, shows a result dialog and clears
 * the form on success. A scan result lands in onActivityResult and only fills the code field, so
 * the user still has to press the button.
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
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.Toast

import com.google.zxing.integration.android.IntentIntegrator
import com.google.zxing.integration.android.IntentResult
import com.kaopiz.kprogresshud.KProgressHUD

import org.evnero.base.utils.dismissProgressHUD
import org.evnero.base.utils.loadingSpinner
import org.evnero.base.utils.isOnline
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

class RegisterVisitFragment : GPSLocationFragment() {

    /**
     * Both request kinds share this callback. It reads mProgressHUD, which is only assigned just
     * before a request is sent from doVisitRegistration's online path.
     */
    private val callback = object : CallbackResponse<ApiResponseCode, ApiErrorV1> {
        override fun success(response: ApiResponseCode?) {
            dismissProgressHUD( mProgressHUD )
            mResultDialog.showDialog( ResultDialogType.SUCCESS, response!!.data.message())
            resetFragment()
        }

        override fun error(response: ApiErrorV1) {
            // A screen left before the answer shows nothing.
            if (activity == null) return dismissProgressHUD(mProgressHUD)
            // There are three outcomes. No errors gives the generic no-message text. Any
            // InvalidSessionId error sends the user to phone verification without a dialog.
            // Otherwise only the first error's message is shown.
            if (response.errors.isEmpty()) {
                // The isFinishing check keeps a dialog from being shown on an activity that is
                // closing.
                if (!activity!!.isFinishing) {
                    mResultDialog.showDialog(ResultDialogType.INSUCCESS, getString(R.string.apiNoMessage))
                }
            }
            else if (response.errors.any { it.status == ValidateCodeStatusTypes.InvalidSessionId.name }) {
                startPhoneNumberVerification( activity!! )
            }
            else {
                if (!activity!!.isFinishing) {
                    mResultDialog.showDialog( ResultDialogType.INSUCCESS, response.errors.first().message() )
                }
            }
            // The HUD is dismissed on every branch that reaches here, including the session one.
            dismissProgressHUD( mProgressHUD )
        }
    }

    private lateinit var registerPregnantInfo : RegisterActivityInfo.ActivityInfo
    private lateinit var registerVisitInfo : RegisterActivityInfo.ActivityInfo
    private lateinit var mResultDialog : ResultDialog
    private lateinit var mProgressHUD : KProgressHUD
    private lateinit var tokenCode : EditText
    private lateinit var pregnantCb : CheckBox
    private lateinit var pregnantMonthSpinner : Spinner
    private lateinit var monthLayout : LinearLayout
    private var registerBtn : AppCompatButton ? = null

    /**
     * Unchecking the box also fires the checkbox listener, which hides the month layout, and the
     * spinner goes back to its first option.
     */
    private fun resetFragment()
    {
        tokenCode.setText( "" )
        pregnantCb.isChecked = false
        pregnantMonthSpinner.setSelection( 0 )
    }

    /**
     * subKey decides the kind of registration. Null means a plain visit. A month string means a
     * pregnancy, which adds the pregnant property types and a one-item value list.
     */
    private fun doVisitRegistration(mainKeyword : String, subKey : String?) {
        if (isOnline(context!!)) {

            // With an unverified number nothing is sent and no HUD is shown; verification is
            // started instead.
            if( !instance.isVerifiedPhoneNumber )  {
                startPhoneNumberVerification( activity!! )
                return
            }

            logEventInFirebase("register_activity_api")
            // The HUD is assigned before the request so the callback can dismiss it.
            mProgressHUD = loadingSpinner(context!!, getString(R.string.pleaseWait), true)
            mProgressHUD.show()
            if( subKey == null ) {
                val webClient = CodeWebClient()
                webClient.validateCode( callback,
                                        constants,
                                        instance.sessionId!!,
                                        mainKeyword,
                                        tokenCode.text.toString(),
                                        latestLocation() )
            }
            else {
                val webClient = CodeWebClient()
                webClient.validateInfoCode( callback,
                                            constants,
                                            instance.sessionId!!,
                                            mainKeyword,
                                            tokenCode.text.toString(),
                                            registerPregnantInfo.registerActivityPropertyTypes,
                                            listOf( subKey ),
                                            latestLocation() )
            }
        }
        else {
            // Offline, the same keyword, code and optional month go into a text built by
            // createInfoSms. The dialog gets constants.instanceNumber as the number, and no HUD or
            // callback is involved.
            logEventInFirebase("register_activity_sms")
            val sms = if( subKey == null ) {    // visit register
                createInfoSms( mainKeyword, tokenCode.text.toString() )
            }
            else {   // pregnant register
                createInfoSms( mainKeyword, tokenCode.text.toString(), registerPregnantInfo.registerActivityPropertyTypes, listOf( subKey ) )
            }
            OfflineSmsDialog( context!!, sms, constants.instanceNumber ).show()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

        val root = inflater.inflate( R.layout.fragment_activities_visit, container, false)

        setHasOptionsMenu(true)

        // Both lookups take the first entry of the matching type for the user's roles. A missing
        // dictionary or entry throws here, so the view cannot be built unless both a VISIT and a
        // PREGNANT entry exist.
        registerVisitInfo = org.evnero.pro.utils.constants.constants!!
                                .getActivityInfoDictionary(instance.roles)!!
                                .activities
                                .firstOrNull { it.type == RegisterActivityInfo.ActivityInfo.ActivityType.VISIT }!!

        registerPregnantInfo = org.evnero.pro.utils.constants.constants!!
                                    .getActivityInfoDictionary(instance.roles)!!
                                    .activities
                                    .firstOrNull { it.type == RegisterActivityInfo.ActivityInfo.ActivityType.PREGNANT }!!

        monthLayout = root.findViewById( R.id.register_activity_month_layout )
        pregnantMonthSpinner = root.findViewById( R.id.register_activity_pregnant_spinner )
        pregnantCb = root.findViewById( R.id.register_activity_pregnant_checkbox )
        tokenCode = root.findViewById( R.id.register_activity_code )
        mResultDialog = ResultDialog( activity!!,
                                      getString(R.string.activity_registration_title),
                                      AppCompatResources.getDrawable( activity!!, R.drawable.list )!!)

        pregnantMonthSpinner.adapter = ArrayAdapter(activity!!,
                                                    android.R.layout.simple_spinner_dropdown_item,
                                                    resources.getStringArray(R.array.registerActivityPregOptions))

        // Only the checkbox drives the visibility of the month row.
        pregnantCb.setOnCheckedChangeListener { _, isChecked ->
            monthLayout.visibility = if (isChecked) View.VISIBLE else View.GONE
        }

        registerBtn = root.findViewById(R.id.token_save)
        registerBtn!!.setOnClickListener {

            // An empty code stops here with a toast, and no network or SMS step runs.
            if (tokenCode.text.toString().isEmpty()) {
                Toast.makeText( activity, getString(R.string.code_empty_warning), Toast.LENGTH_SHORT).show()
            }
            else {
                // Example: with the box unchecked, the visit keyword and a null subKey are used,
                // so validateCode is called. With the box checked, the pregnant keyword and the
                // spinner's current text as subKey are used, so validateInfoCode is called.
                val mainKeyword = if (pregnantCb.isChecked) { registerPregnantInfo.registerActivityKeyword } else { registerVisitInfo.registerActivityKeyword }
                val subKey = if (pregnantCb.isChecked) { pregnantMonthSpinner.selectedItem.toString() } else { null }
                doVisitRegistration(mainKeyword, subKey)
            }
        }

        logEventInFirebase("enter_register_activity")
        return root
    }

    override fun onCreateOptionsMenu(menu: Menu?, inflater: MenuInflater?) {
        inflater!!.inflate(R.menu.scan, menu)
        val scanItem = menu!!.findItem(R.id.action_scan)
        // Returning false leaves the click unconsumed, so normal menu handling can still follow
        // after the scan starts.
        scanItem.setOnMenuItemClickListener {
            startQRCodeScanning(this@RegisterVisitFragment)
            false
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        // The scanner's own request code is used so the result is parsed whatever code the fragment received
        val result: IntentResult? = IntentIntegrator.parseActivityResult(IntentIntegrator.REQUEST_CODE, resultCode, intent)
        if (result != null) {
            val contents = result.contents
            // A cancelled scan has null contents and falls through to super, leaving the code
            // field unchanged.
            if (contents != null) {
                tokenCode.setText(contents)
                return
            }
        }
        super.onActivityResult(requestCode, resultCode, intent)
    }

    /**
     * Adds nothing to the base behaviour, and the lateinit views keep their last values until
     * onCreateView assigns them again.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
