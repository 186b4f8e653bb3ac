/*
 * Lets the user pick a reason for reporting a card, add optional notes and submit it, returning
 * RESULT_OK on success or RESULT_CANCELED on back or decline. Both paths ask for confirmation
 * through mResultDialog first. Online, submission needs a verified phone number and goes through
 * CardWebClient, with cardResponse handling the outcome. Offline, the same reason text is
 * formatted into an SMS that OfflineSmsDialog shows, with constants.instanceNumber as the
 * destination.
 */
package org.evnero.tikocard.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.ImageButton
import android.widget.TextView

import com.kaopiz.kprogresshud.KProgressHUD

import kotlinx.android.synthetic.main.activity_report_card.*

import org.evnero.pro.activity.base.GPSLocationActivity
import org.evnero.base.activity.ValidateNumberActivity
import org.evnero.base.utils.dismissProgressHUD
import org.evnero.base.utils.isOnline
import org.evnero.base.utils.loadingSpinner
import org.evnero.base.view.OfflineSmsDialog
import org.evnero.base.view.ResultDialog
import org.evnero.data.ResultDialogType
import org.evnero.data.api.CallbackResponse
import org.evnero.data.api.model.ApiErrorV1
import org.evnero.data.api.model.ApiResponse
import org.evnero.data.api.model.CardReportStatusTypes
import org.evnero.data.api.webclient.CardWebClient
import org.evnero.domain.FaceMatchInfo
import org.evnero.tikocard.R

class ReportCardActivity : GPSLocationActivity() {

    /**
     * Dismissed at the end of both the success and error branches of cardResponse.
     */
    internal var mProgressHUD: KProgressHUD? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_report_card)
        logEventInFirebase("enter_report_card")

        // The header and the result dialog share one title, formatted with constants.cardName.
        findViewById<TextView>(org.evnero.base.R.id.tvHeader).text = String.format(getString(R.string.reportPersonLbl), constants.cardName)
        mResultDialog = ResultDialog(this, String.format(getString(R.string.reportPersonLbl), constants.cardName))
        mProgressHUD = loadingSpinner(this, getString(R.string.pleaseWait), true)

        findViewById<ImageButton>(org.evnero.base.R.id.btnBack).setOnClickListener {
            setResult(Activity.RESULT_CANCELED, Intent())
            finish()
        }

        val adapter = ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, arrayOf(
                getString(R.string.reasonIncorrectPhotoLbl),
                getString(R.string.reasonIncorrectGenderLbl),
                getString(R.string.reasonIncorrectDOBLbl),
                getString(R.string.reasonNotMatchLbl),
                getString(R.string.reasonOtherLbl)
        ))
        reasonSp.adapter = adapter

        // Only the NotMatch face-match status preselects a reason; any other value, or no extra at
        // all, leaves the spinner on its first entry.
        val reason = intent.getStringExtra("reason")
        if (reason != null && reason == FaceMatchInfo.FaceMatchStatus.NotMatch.name) {
            reasonSp.setSelection(adapter.getPosition(getString(R.string.reasonNotMatchLbl)))

        }

        actionBtn.setOnClickListener {
            // The sent text is the spinner label plus the notes, so a label L with notes "blurred"
            // gives "L. blurred"; with empty notes it is just L.
            var reason = reasonSp.selectedItem.toString()
            if (notesField.text.length > 0)
                reason += ". ${notesField.text}"

            if (isOnline(this)) {
                // An unverified number opens ValidateNumberActivity without sending anything, so
                // the user has to tap the button again afterwards.
                if (!instance.isVerifiedPhoneNumber) {
                    startActivity(Intent(this, ValidateNumberActivity::class.java))
                } else {
                    mResultDialog?.showDecisionDialogMaterial(getString(R.string.reportWarning),
                            Runnable {
                                logEventInFirebase("reported_card_api")
                                // The outcome of the report arrives in cardResponse, and the
                                // session id is required to be non-null at this point.
                                CardWebClient().reportCard(
                                        cardResponse,
                                        constants,
                                        instance.sessionId!!,
                                        intent.getStringExtra("tikoCard"),
                                        reason)
                            },
                            Runnable {
                                // Declining the confirmation closes the whole screen as cancelled,
                                // not just the dialog.
                                setResult(Activity.RESULT_CANCELED, Intent())
                                finish()
                            })
                }
            } else {
                mResultDialog?.showDecisionDialogMaterial(getString(R.string.reportWarning),
                        Runnable {
                            logEventInFirebase("reported_card_sms")
                            // The format pattern takes the card extra first and the reason second.
                            val reportCardSmsRequest = String.format(constants.reportCardSmsRequest,
                                    intent.getStringExtra("tikoCard"),
                                    reason)
                            val phoneNumberDestination = constants.instanceNumber


                            OfflineSmsDialog(this, reportCardSmsRequest, phoneNumberDestination).show()

                        },
                        Runnable {
                            setResult(Activity.RESULT_CANCELED, Intent())
                            finish()
                        })
            }
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Back gives the same RESULT_CANCELED as the header back button.
        setResult(Activity.RESULT_CANCELED,Intent())
        finish()
    }

    /**
     * Used only for the online report. Success shows a dialog whose dismiss action returns
     * RESULT_OK. Errors either show a message or send the user back to number validation.
     */
    internal val cardResponse: CallbackResponse<ApiResponse, ApiErrorV1> = object : CallbackResponse<ApiResponse, ApiErrorV1> {
        override fun success(response: ApiResponse?) {
            mResultDialog?.setDialogTitle(String.format(getString(R.string.reportPersonLbl), constants.cardName))

            val dismissButtonAction = Runnable {
                setResult(Activity.RESULT_OK,Intent())
                finish()
            }

            mResultDialog?.showDialog(ResultDialogType.SUCCESS, getString(R.string.reportPersonSuccess), dismissButtonAction)

            dismissProgressHUD(mProgressHUD)
        }

        override fun error(response: ApiErrorV1) {
            // An error body with no entries falls back to a generic message.
            if (response.errors.isEmpty()) {
                mResultDialog?.showDialog(ResultDialogType.INSUCCESS, getString(R.string.apiNoMessage))
            } else {
                // If any entry reports InvalidSessionId, number validation restarts with request
                // code 96 and no message is shown. Otherwise only the first entry's message is
                // displayed.
                val invalid = response.errors.any { it.status == CardReportStatusTypes.InvalidSessionId.name }
                if (invalid) {
                    startActivityForResult(Intent(this@ReportCardActivity, ValidateNumberActivity::class.java), 96)
                } else{
                    mResultDialog?.showDialog(ResultDialogType.INSUCCESS, response.errors.first().message())
                }
            }

            dismissProgressHUD(mProgressHUD)
        }
    }
}
