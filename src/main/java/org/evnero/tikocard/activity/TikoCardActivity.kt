/*
 * Takes a card identifier, typed in, passed in as the "tikoCard" extra or scanned from a QR code,
 * and looks up the person it belongs to. getCardDetails sends the identifier to PersonWebClient;
 * cardResponse builds person and hands it to processTikoCard, which shows a block dialog, starts
 * photo verification through showWarnings, or opens TikoCardDetailsActivity. Later steps come back
 * through onActivityResult by request code: 95 scan, 92 take picture, 94 upload it for face
 * matching, 93 warnings again, 98 details result. person and challengePicturePath are shared
 * between these steps, so they must be filled before the steps that read them.
 */
package org.evnero.tikocard.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.design.widget.FloatingActionButton
import android.support.v7.widget.AppCompatButton
import android.support.v7.widget.AppCompatImageButton
import android.view.inputmethod.InputMethodManager
import android.widget.ImageButton
import android.widget.TextView
import android.widget.Toast
import com.google.zxing.integration.android.IntentIntegrator
import com.kaopiz.kprogresshud.KProgressHUD
import java.io.File
import org.evnero.pro.activity.base.GPSLocationActivity
import org.evnero.base.activity.ValidateNumberActivity
import org.evnero.base.utils.compressImage
import org.evnero.base.utils.dismissProgressHUD
import org.evnero.base.utils.isOnline
import org.evnero.base.utils.loadingSpinner
import org.evnero.base.utils.startQRCodeScanning
import org.evnero.base.utils.takePicture
import org.evnero.base.view.OfflineSmsDialog
import org.evnero.base.view.ResultDialog
import org.evnero.data.ResultDialogType
import org.evnero.data.api.CallbackResponse
import org.evnero.data.api.model.ApiErrorV1
import org.evnero.data.api.model.ApiResponseFaceMatch
import org.evnero.data.api.model.ApiResponsePerson
import org.evnero.data.api.model.CardDetailsStatusTypes
import org.evnero.data.api.model.FaceMatchingStatusTypes
import org.evnero.data.api.webclient.CardWebClient
import org.evnero.data.api.webclient.PersonWebClient
import org.evnero.domain.FaceMatchInfo
import org.evnero.domain.PersonInfo
import org.evnero.domain.PersonState
import org.evnero.pinentryview.PinEntryView
import org.evnero.tikocard.R
import org.evnero.tikocard.utils.isMinor
import org.evnero.tikocard.utils.showWarnings

/**
 * TikoCard, the activity is used to interact with the Tiko cards
 */
class TikoCardActivity : GPSLocationActivity() {
    /**
     * Null until a lookup succeeds; processTikoCard, showCardDetails and faceMatchResponse read it
     * with !!, so they may only run after cardResponse.success.
     */
    private var person: PersonInfo? = null
    /**
     * Set by takePicture when request 92 returns OK and read with !! on request 94, so 94 must
     * follow 92 in the same activity instance.
     */
    private var challengePicturePath: String? = null
    /**
     * The spinner for the request in flight; each request replaces it and both callbacks dismiss
     * it.
     */
    private var mProgressHUD: KProgressHUD? = null

    /**
     * Callback for the person lookup started in getCardDetails.
     */
    private val cardResponse = object : CallbackResponse<ApiResponsePerson, ApiErrorV1> {
        override fun success(response: ApiResponsePerson?) {
            // The identifier is read from the entry field when the reply arrives, not taken from
            // the request.
            val cardId = findViewById<PinEntryView>(R.id.cardId).text.toString()

            // gender, yob and state must all be present in the response or this throws; imageURL
            // may be absent.
            person = PersonInfo(
                    cardId = cardId,
                    gender = response!!.data.attributes.gender!!,
                    yearOfBirth = response.data.attributes.yob!!,
                    state = response.data.attributes.state.state!!,
                    imageUrl = response.data.attributes.imageURL
            )

            processTikoCard()
            // Dismissed after processTikoCard, which may already have started another screen.
            dismissProgressHUD(mProgressHUD)
        }

        override fun error(response: ApiErrorV1) {
            // An empty error list gets the generic apiNoMessage text, since there is no first
            // error to show.
            if (response.errors.isEmpty()) {
                if (!this@TikoCardActivity.isFinishing) {
                    mResultDialog?.showDialog(ResultDialogType.INSUCCESS, this@TikoCardActivity.getString(R.string.apiNoMessage), true)
                }
            } else if (response.errors.any { it.status == CardDetailsStatusTypes.InvalidSessionId.name }) {
                // An expired session sends the user to phone validation under request code 96,
                // which has no case in onActivityResult.
                startActivityForResult(Intent(this@TikoCardActivity, ValidateNumberActivity::class.java), 96)
            } else if (!this@TikoCardActivity.isFinishing) {
                mResultDialog?.showDialog(ResultDialogType.INSUCCESS, response.errors.first().message(), false)
            }

            dismissProgressHUD(mProgressHUD)
        }
    }

    /**
     * Callback for the photo upload started on request 94.
     */
    private val faceMatchResponse = object : CallbackResponse<ApiResponseFaceMatch, ApiErrorV1> {
        override fun success(match: ApiResponseFaceMatch?) {
            // decision must equal a FaceMatchStatus name exactly, or valueOf throws; the match id
            // is kept so returnCard can pass it on as faceMatchId.
            person!!.faceMatch = FaceMatchInfo(FaceMatchInfo.FaceMatchStatus.valueOf(match!!.data.attributes.decision!!), match.data.id)
            dismissProgressHUD(mProgressHUD)
            // The details screen opens whatever the decision was and receives person with
            // faceMatch set.
            showCardDetails()
        }

        override fun error(response: ApiErrorV1) {
            if (response.errors.any { it.status == FaceMatchingStatusTypes.InvalidSessionId.name }) {
                startActivityForResult(Intent(this@TikoCardActivity, ValidateNumberActivity::class.java), 96)
            } else if (!this@TikoCardActivity.isFinishing) {
                // Unlike cardResponse, an empty error list falls back to apiNoMessage here through
                // firstOrNull.
                mResultDialog!!.showDialog(ResultDialogType.INSUCCESS, response.errors.firstOrNull()?.message() ?: getString(R.string.apiNoMessage))
            }
            dismissProgressHUD(mProgressHUD)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_tiko_card)

        logEventInFirebase("enter_tiko_card")
        mResultDialog = ResultDialog(this, String.format(getString(R.string.tikoCardLbl), constants.cardName))


        //-----------------Texts---------------------------------
        findViewById<TextView>(org.evnero.base.R.id.tvHeader).text = String.format(getString(R.string.checkTikoCardLbl), constants.cardName)
        findViewById<TextView>(R.id.tikoCardLbl).text = String.format(getString(R.string.cardIdentifierLbl), constants.cardName)

        // The digit count equals cardMemberIdLength, so the length check in the listener below
        // matches a fully entered identifier.
        findViewById<PinEntryView>(R.id.cardId).setNumDigits(constants.cardMemberIdLength)

        // Submits automatically as soon as the last digit is entered, by clicking the details
        // button.
        findViewById<PinEntryView>(R.id.cardId).setOnPinEnteredListener(object : PinEntryView.OnPinEnteredListener {
            override fun onPinEntered(pin: String) {
                if (pin.length == constants.cardMemberIdLength) {
                    findViewById<AppCompatButton>(R.id.getDetailsBtn).performClick()
                }
            }
        })

        // A caller may pre-fill the identifier.
        intent.getStringExtra("tikoCard")?.let {
            findViewById<PinEntryView>(R.id.cardId).setText(it)
        }
        
        findViewById<AppCompatImageButton>(R.id.scanBtn).setOnClickListener { startQRCodeScanning(this) }

        findViewById<FloatingActionButton>(R.id.eraseBtn).setOnClickListener {
            findViewById<PinEntryView>(R.id.cardId).setText("")
            findViewById<PinEntryView>(R.id.cardId).isEnabled = true
            showKeyboard()
        }

        findViewById<AppCompatButton>(R.id.getDetailsBtn).setOnClickListener {
            // Only an empty field is refused; a partly entered identifier is still sent.
            if (findViewById<PinEntryView>(R.id.cardId).text.toString().isNotEmpty()) {
                // This extra allows skipping the card details screen
                // Skipping it also bypasses the photo matching
                if (intent.getBooleanExtra("shouldShowCardDetailsFlow", true)) {
                    getCardDetails()
                } else {
                    // No lookup runs on this path, so person stays null and no faceMatchId is
                    // returned.
                    returnCard()
                }
            } else {
                Toast.makeText(this@TikoCardActivity, this@TikoCardActivity.getString(R.string.cardIdentifierWarning), Toast.LENGTH_SHORT).show()
            }
        }

        findViewById<ImageButton>(org.evnero.base.R.id.btnBack).setOnClickListener {
            this.setResult(Activity.RESULT_CANCELED, Intent())
            this.finish()
        }
    }

    /**
     * Writes into the activity's own launching intent and returns it as the result, so every
     * incoming extra goes back to the caller too. faceMatchId is added only for the
     * "RegisterActionActivity" parent and only after a face match has completed.
     */
    private fun returnCard() {
        if (intent.hasExtra("parentActivity")) {
            intent.putExtra("tikoCard", findViewById<PinEntryView>(R.id.cardId).text.toString())
            when (intent.getStringExtra("parentActivity")) {
                "RegisterActionActivity" -> {
                    person?.faceMatch?.let {
                        intent.putExtra("faceMatchId", it.faceMatchId)
                    }
                }
            }
        }
        this@TikoCardActivity.setResult(Activity.RESULT_OK, this@TikoCardActivity.intent)
        finish()
    }

    /**
     * Offline shows a dialog and sends nothing; an unverified phone number goes to validation
     * first; only otherwise is the spinner shown and the lookup sent.
     */
    private fun getCardDetails() {
        if (isOnline(this)) {
            if (!instance.isVerifiedPhoneNumber) {
                this@TikoCardActivity.startActivityForResult(Intent(this@TikoCardActivity, ValidateNumberActivity::class.java), 96)
            } else {
                logEventInFirebase("get_card_details_api")
                mProgressHUD = loadingSpinner(this@TikoCardActivity, this@TikoCardActivity.getString(R.string.pleaseWait), true)
                mProgressHUD!!.show()
                PersonWebClient().personDetails(cardResponse, constants, instance.sessionId!!, findViewById<PinEntryView>(R.id.cardId).text.toString())
            }
        } else {
            OfflineSmsDialog(this, message = getString(R.string.offlineTikoCardWarning), withSmsButton = false, cancelable = false).show()
        }
    }

    /**
     * Any state other than reported, banned or active falls through with no action. For example, a
     * "banned" person gets a failure dialog showing that state.
     */
    private fun processTikoCard() {
        when {
            person!!.state == PersonState.reported.toString() || person!!.state == PersonState.banned.toString() -> {
                mResultDialog?.showDialog(ResultDialogType.INSUCCESS, String.format(getString(R.string.state, this@TikoCardActivity.person!!.state)), false)
            }
            person!!.state == PersonState.active.toString() -> {
                // Photo verification runs only when all four hold: the feature is on, the person
                // is not a minor under adultAge, a parentActivity was given and the device is
                // online; otherwise the details open directly.
                if (constants.hasPhotoVerification && !isMinor(person!!.yearOfBirth, instance.adultAge)
                        && intent.hasExtra("parentActivity") && isOnline(this@TikoCardActivity)) {
                    showWarnings(this@TikoCardActivity)
                } else {
                    this@TikoCardActivity.showCardDetails()
                }
            }
        }
    }

    private fun showCardDetails() {
        // Request 98; hasPreviousActivity tells the details screen whether a caller is waiting for
        // a result.
        this@TikoCardActivity.startActivityForResult(Intent(this@TikoCardActivity, TikoCardDetailsActivity::class.java)
                .putExtra("person", this@TikoCardActivity.person)
                .putExtra("hasPreviousActivity", intent.hasExtra("parentActivity")), 98)
    }

    /**
     * The intent parameter hides the activity's own intent, so in case 98 the hasExtra checks read
     * the details screen's result data.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        when (requestCode) {
            95 ->
                if (resultCode == Activity.RESULT_OK) {
                    // IntentIntegrator.REQUEST_CODE is passed instead of 95 so the parser accepts
                    // the result; the request code was already matched by the when.
                    val scanningResult = IntentIntegrator.parseActivityResult(IntentIntegrator.REQUEST_CODE, resultCode, intent)
                    // The scanned text must have exactly cardMemberIdLength characters; if that
                    // length is 8, "ab12cd34" is accepted and shown as "AB12CD34".
                    if (scanningResult.contents.length == constants.cardMemberIdLength) {
                        findViewById<PinEntryView>(R.id.cardId).setText(scanningResult.contents.toUpperCase())
                    } else {
                        mResultDialog!!.showDialog(ResultDialogType.INSUCCESS, this@TikoCardActivity.getString(R.string.invalidQRCode))
                    }
                }
            92 -> {
                if (resultCode == Activity.RESULT_OK) {
                    challengePicturePath = takePicture(this)
                }
            }
            94 -> {
                if (resultCode == Activity.RESULT_OK) {
                    mProgressHUD = loadingSpinner(this@TikoCardActivity, this@TikoCardActivity.getString(R.string.cardMatchingLbl), false)
                    mProgressHUD!!.show()
                    // The compressed copy is uploaded together with latestLocation from
                    // GPSLocationActivity.
                    val picture = compressImage(File(challengePicturePath!!))
                    CardWebClient().faceMatchTikoCard(faceMatchResponse, constants, instance.sessionId!!, findViewById<PinEntryView>(R.id.cardId).text.toString(), picture.absolutePath, latestLocation)
                }
            }
            // Runs on every result of request 93, whatever the result code.
            93 -> showWarnings(this)
            98 -> {
                // If the details screen returns no data, nothing is done and this screen stays
                // open.
                intent?.let {
                    when {
                        // Passes the cancel up with the same shouldClose flag, so the caller sees
                        // it too.
                        intent.hasExtra("shouldClose") -> {
                            this.setResult(Activity.RESULT_CANCELED, Intent().putExtra("shouldClose", true))
                            this.finish()
                        }
                        // Reruns the state check with the same person, which restarts photo
                        // verification.
                        intent.hasExtra("retakePhoto") -> processTikoCard()
                        else -> returnCard()
                    }
                }
            }

        }

    }

    /**
     * Returns RESULT_CANCELED with no data, unlike btnBack, which attaches an empty Intent.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        this@TikoCardActivity.setResult(Activity.RESULT_CANCELED)
        finish()
    }

    /**
     * The keyboard is hidden whenever the activity leaves the foreground, including when a child
     * screen opens.
     */
    override fun onPause() {
        this@TikoCardActivity.hideKeyboard()
        super.onPause()
    }

    /**
     * SHOW_FORCED keeps the keyboard open until it is hidden explicitly, which hideKeyboard does
     * in onPause.
     */
    private fun showKeyboard() {
        (this@TikoCardActivity
                .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
                .toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY)
    }

    /**
     * Uses the entry field's window token to close the keyboard.
     */
    private fun hideKeyboard() {
        (this@TikoCardActivity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
                .hideSoftInputFromWindow(findViewById<PinEntryView>(R.id.cardId).windowToken, 0)
    }

}
