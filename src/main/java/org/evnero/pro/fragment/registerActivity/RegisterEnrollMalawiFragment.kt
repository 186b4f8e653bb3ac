/*
 * Lets the user register an activity, either through an online code request or by SMS when
 * offline, and shows the result in a dialog. On creation it loads the activity info for the
 * instance's roles, builds the result dialog and wires the register button. An online click sends
 * a code request through CodeWebClient, and enrolmentCallback receives the answer. The callback
 * dismisses the progress spinner that the click created just before the request.
 */
package org.evnero.pro.fragment.registerActivity

import android.os.Bundle
import android.support.v7.content.res.AppCompatResources
import android.support.v7.widget.AppCompatButton
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.kaopiz.kprogresshud.KProgressHUD
import org.evnero.base.utils.dismissProgressHUD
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
import org.evnero.pro.utils.constants.RegisterActivityInfo
import org.evnero.pro.utils.constants.constants as proConstants

class RegisterEnrollMalawiFragment : GPSLocationFragment() {

    /**
     * Loaded once per view creation from the instance roles. Only the first entry of its
     * activities list is used, and its keyword goes into both the API request and the SMS.
     */
    private lateinit var registerActivityInfo: RegisterActivityInfo
    private lateinit var registerBtn: AppCompatButton
    private lateinit var mResultDialog: ResultDialog
    /**
     * Assigned only just before the request is sent. The callback methods dismiss it, so they run
     * only after it exists.
     */
    private lateinit var mProgressHUD: KProgressHUD

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?
    ): View? {
        val root = inflater.inflate(R.layout.fragment_activities_enroll_malawi, container, false)

        // Because of the !!, a missing constants object or no entry for these roles throws here,
        // before any view is returned.
        registerActivityInfo = proConstants!!.getActivityInfoDictionary(instance.roles)!!
        mResultDialog = ResultDialog(activity!!,
                getString(R.string.activity_registration_title),
                AppCompatResources.getDrawable(activity!!, R.drawable.list)!!)

        registerBtn = root.findViewById(R.id.register_activity_button)
        registerBtn.setOnClickListener {

            // When online, an unverified phone number sends the user to verification instead,
            // because the request needs the session id that verification provides. When offline,
            // the same keyword is offered by SMS to the instance number, with no spinner.
            if (isOnline(context!!)) {

                /**
                 * This makes sure the user has the OTP done for him/her to send sessionId with
                 * the RequestCode API Call
                 */
                if (!instance.isVerifiedPhoneNumber!!)
                    startPhoneNumberVerification(activity!!)
                else {

                    logEventInFirebase("register_activity_api")

                    mProgressHUD = loadingSpinner(context!!, getString(R.string.pleaseWait), true)
                    mProgressHUD.show()

                    // Sends the session id, the first activity's keyword and the latest GPS
                    // location; the reply arrives in enrolmentCallback.
                    CodeWebClient().requestCode(enrolmentCallback, constants!!,
                            instance.sessionId!!, registerActivityInfo.activities.first().registerActivityKeyword,
                            latestLocation())

                }
            } else {

                logEventInFirebase("register_activity_sms")

                // then send an sms
                val dialog = OfflineSmsDialog(context!!, registerActivityInfo
                        .activities.first().registerActivityKeyword, constants!!.instanceNumber)
                dialog.show()

            }
        }

        logEventInFirebase("enter_register_activity")

        return root
    }

    private val enrolmentCallback = object : CallbackResponse<ApiResponseCode, ApiErrorV1> {

        override fun error(response: ApiErrorV1) {
            // A screen left before the answer shows nothing.
            if (activity == null) return dismissProgressHUD(mProgressHUD)

            // The branches are checked in order. An empty error list shows the generic message,
            // and any error with status InvalidSessionId restarts verification. Otherwise the
            // first error's message is shown. With an empty list and a finishing activity nothing
            // is shown, since any() on an empty list is false.
            if (response.errors.isEmpty() && !activity!!.isFinishing)
                mResultDialog.showDialog(ResultDialogType.INSUCCESS,
                        getString(R.string.apiNoMessage))
            else if (response.errors.any { it.status == RequestCodeStatusTypes.InvalidSessionId.name })
                startPhoneNumberVerification(activity!!)
            else if (!activity!!.isFinishing)
                mResultDialog.showDialog(ResultDialogType.INSUCCESS,
                        response.errors.first().message())

            // Reached in every branch, so the spinner never stays on screen after an error.
            dismissProgressHUD(mProgressHUD)

        }

        override fun success(code: ApiResponseCode?) {

            dismissProgressHUD(mProgressHUD)
            // code!! throws if success gets null. The dialog shows the returned code's attribute
            // value.
            mResultDialog.showDialog(ResultDialogType.CODE, code!!.data.code.attributes.value)

        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
