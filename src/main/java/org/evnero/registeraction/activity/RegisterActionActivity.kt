/*
 * Lets the user pick an action from a role-specific list and register it with a card, with a typed
 * token, or by asking the server for a code, falling back to an SMS dialog when offline. onCreate
 * resolves the role's RegisterActionInfo, fills the labels and the spinner, and wires the action
 * button, which routes to the token dialog or straight to registerVisit. registerVisit turns the
 * chosen label into a keyword and picks one of three web calls. Each call's callback object shows
 * the outcome and dismisses the spinner. The card path takes two steps: request success opens a
 * 4-digit PIN dialog through pinCodeGetter, and pinConfirmationAction sends the confirm call.
 * tikoCard and tokenCode, set by onActivityResult and confirmAction, decide which branch every
 * later call takes.
 */
package org.evnero.registeraction.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.content.res.AppCompatResources
import android.view.View
import android.widget.ArrayAdapter
import android.widget.ImageButton
import android.widget.TextView
import android.widget.Toast

import com.kaopiz.kprogresshud.KProgressHUD

import kotlinx.android.synthetic.main.activity_register_action.*

import org.evnero.pro.activity.base.GPSLocationActivity
import org.evnero.base.activity.ValidateNumberActivity
import org.evnero.base.utils.dismissProgressHUD
import org.evnero.base.utils.isOnline
import org.evnero.base.utils.loadingSpinner
import org.evnero.base.view.InputDialog
import org.evnero.base.view.OfflineSmsDialog
import org.evnero.base.view.ResultDialog
import org.evnero.data.ResultDialogType
import org.evnero.data.api.CallbackResponse
import org.evnero.data.api.model.ApiErrorV1
import org.evnero.data.api.model.ApiResponseCode
import org.evnero.data.api.model.ApiResponseValidation
import org.evnero.data.api.model.CardProductConfirmStatusTypes
import org.evnero.data.api.model.CardProductRequestStatusTypes
import org.evnero.data.api.webclient.CardWebClient
import org.evnero.data.api.webclient.CodeWebClient
import org.evnero.domain.constants.RegisterActionInfo
import org.evnero.registeraction.R
import org.evnero.tikocard.activity.TikoCardActivity

class RegisterActionActivity : GPSLocationActivity() {

    /**
     * Set only in onActivityResult on RESULT_OK. When non-null, the card keyword list and the card
     * API or SMS branch are used.
     */
    private var tikoCard: String? = null
    /**
     * Labels for the role's actions. Their indices line up with both keyword arrays in
     * RegisterActionInfo, so an index found here selects the keyword.
     */
    private var actionsArray: Array<String>? = null
    /**
     * Set only by confirmAction with non-empty input and never cleared. Once set, every later
     * registerVisit without a card takes the validate branch.
     */
    private var tokenCode: String? = null
    private lateinit var registerActionInfo: RegisterActionInfo
    /**
     * Sent with the card validation request. It stays null, or keeps its old value, when a card
     * result carries no faceMatchId extra.
     */
    private var faceMatchId: Long? = null
    /**
     * Message shown in the PIN dialog. It is overwritten by the request success message or by a
     * wrong-PIN error before pinCodeGetter runs.
     */
    var pinCodeLabel: String? = ""

    /**
     * Each request replaces this with a freshly shown spinner, and the callbacks dismiss whichever
     * one is current. The instance built in onCreate is never shown.
     */
    var mProgressHUD: KProgressHUD? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_register_action)
        logEventInFirebase("enter_register_visit")

        // The "role" extra must be a key of the dictionary. A missing dictionary, a missing extra
        // or an unknown role throws here before any view is filled.
        registerActionInfo = constants.registerActionInfoDictionary!![intent.getStringExtra("role")]!!
        val registerActionTypes = resources.getStringArray(R.array.actionTypes)
        // The array is looked up by name at runtime. An unknown name gives id 0, and
        // getStringArray then throws.
        actionsArray = resources.getStringArray(resources.getIdentifier(registerActionInfo.registerActionTypesArrayName, "array", packageName))

        // The ordinal of registerActionLabelIndex picks one entry of actionTypes. That same entry
        // is formatted into the header, the label, the button and the result dialog title.
        findViewById<TextView>(org.evnero.base.R.id.tvHeader).text = String.format(getString(R.string.registerActionLbl), registerActionTypes[registerActionInfo.registerActionLabelIndex.ordinal])
        actionTypeLbl.text = String.format(getString(R.string.actionTypeLbl), registerActionTypes[registerActionInfo.registerActionLabelIndex.ordinal])
        actionBtn.text = String.format(getString(R.string.registerActionLbl), registerActionTypes[registerActionInfo.registerActionLabelIndex.ordinal])

        useTikoCard.text = String.format(getString(R.string.useTikoCard), constants.cardName)

        // With no card keywords the card input is hidden, so tikoCard cannot be set for this role.
        if (registerActionInfo.registerActionWithCardKeywords == null) {
            tikoCardCrd.visibility = View.GONE
        }

        mProgressHUD = loadingSpinner(this, getString(R.string.pleaseWait), true)

        mResultDialog = ResultDialog(this, String.format(getString(R.string.registerActionLbl), registerActionTypes[registerActionInfo.registerActionLabelIndex.ordinal]))

        // Select of action which can be performed
        val adapter = ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, mutableListOf(getString(R.string.pleaseSelectOption)).apply { addAll(actionsArray!!) })
        // The placeholder sits at position 0, so real actions are shifted by one. With
        // actionsArray ["A","B"] the items are [placeholder,"A","B"], and picking "B" gives
        // position 2 while indexOf in actionsArray gives 1.
        actionTypeSp.adapter = adapter

        mRequestingLocationUpdates = true

        // tikoCard input configuration
        cardId.setNumDigits(constants.cardMemberIdLength)
        // Opens the card screen with request code 99 and passes any card already chosen.
        // onActivityResult does not check the request code.
        cardId.setOnClickListener {
            val intent = Intent(this, TikoCardActivity::class.java)
            intent.putExtra("parentActivity", "RegisterActionActivity")
            tikoCard?.also { intent.putExtra("tikoCard", it) }
            startActivityForResult(intent, 99)
        }

        actionBtn.setOnClickListener {
            // Branch order matters. An unselected action is rejected first, then a missing card
            // when the role has no without-card keywords, then the token dialog when validation is
            // required and no card is set. For example, with without-card keywords, validation on
            // and no card, the token dialog opens even if tokenCode was set earlier.
            when {
                actionTypeSp.selectedItemPosition == 0 -> mResultDialog?.showDialog(ResultDialogType.INSUCCESS, String.format(getString(R.string.actionTypeNeeded), registerActionTypes[registerActionInfo.registerActionLabelIndex.ordinal]), false)
                (registerActionInfo.registerActionWithoutCardKeywords == null) && (tikoCard == null) -> mResultDialog?.showDialog(ResultDialogType.INSUCCESS, String.format(getString(R.string.missingTikoCardMsg), constants.cardName), false)
                registerActionInfo.isRegisterActionWithoutCardValidation && tikoCard == null -> showTokenInput()
                else -> registerVisit()
            }
        }

        findViewById<ImageButton>(org.evnero.base.R.id.btnBack).setOnClickListener {
            finish()
        }
    }

    /**
     * Asks for an alphanumeric token of constants.tokenLength characters and hands the text to
     * confirmAction.
     */
    private fun showTokenInput() {
        val registerActionTypes = resources.getStringArray(R.array.actionTypes)
        InputDialog(
            activity = this,
            dialogTitle = String.format(getString(R.string.registerActionLbl), registerActionTypes[registerActionInfo.registerActionLabelIndex.ordinal]),
            message = getString(R.string.tokenCodeLbl),
            drawable = AppCompatResources.getDrawable(this, R.drawable.ic_notepad_lines),
            numDigits = constants.tokenLength,
            inputAction = ::confirmAction,
            isAlphanumeric = true
        ).show()
    }

    /**
     * Empty input only shows a toast and leaves any earlier tokenCode in place.
     */
    private fun confirmAction(tokenCode: String) {
        if (tokenCode.isNotEmpty()) {
            this.tokenCode = tokenCode
            registerVisit()
        } else {
            Toast.makeText(this@RegisterActionActivity, R.string.tokenCodeIsEmpty, Toast.LENGTH_SHORT).show()
        }
    }

    private fun registerVisit() {
        // The keyword list follows whether a card is set. The button guard keeps the placeholder
        // from being selected, since indexOf would return -1 for it and the array access would
        // throw.
        val keyword = if (tikoCard == null) {
            registerActionInfo.registerActionWithoutCardKeywords!![actionsArray!!.indexOf(actionTypeSp.selectedItem)]
        } else {
            registerActionInfo.registerActionWithCardKeywords!![actionsArray!!.indexOf(actionTypeSp.selectedItem)]
        }

        // With no connection, the same keyword is sent by SMS instead of the API.
        if (isOnline(this)) {
            // An unverified phone number sends the user to number validation without making any
            // request and without waiting for a result.
            if (instance.isVerifiedPhoneNumber) {
                mProgressHUD = loadingSpinner(this, getString(R.string.pleaseWait), true).apply { show() }
                when {
                    tikoCard != null -> {
                        logEventInFirebase("register_visit_tiko_card_api")
                        CardWebClient().validateWithCardRequest(cardValidationRequestResponse, constants, instance.sessionId!!, tikoCard!!, keyword, faceMatchId, latestLocation)
                    }
                    tokenCode != null -> {
                        logEventInFirebase("register_visit_validate_api")
                        CodeWebClient().validateCode(codeValidateResponse, constants, instance.sessionId!!, keyword, tokenCode!!, latestLocation)
                    }
                    else -> {
                        logEventInFirebase("register_visit_api")
                        CodeWebClient().requestCode(codeRequestResponse, constants, instance.sessionId!!, keyword, latestLocation)
                    }
                }
            } else {
                startActivity(Intent(this, ValidateNumberActivity::class.java))
            }
        } else {
            registerVisitBySms(keyword)
        }
    }

    /**
     * Follows the same card, token, plain priority as the online path. The SMS body comes from the
     * role's format templates, and the validate template takes the keyword and then the token.
     */
    private fun registerVisitBySms(keyword: String) {
        when {
            tikoCard != null -> {
                logEventInFirebase("register_visit_tiko_card_sms")
                // withSmsButton = false: the card flow has no SMS form, so offline users only see the
                // warning.
                OfflineSmsDialog(this, message = getString(R.string.offlineTikoCardServiceWarning), withSmsButton = false).show()
            }
            tokenCode != null -> {
                logEventInFirebase("register_visit_sms_validate")
                OfflineSmsDialog(this, smsBody = String.format(registerActionInfo.registerActionWithoutCardValidateSmsRequest, keyword, tokenCode), number = constants.instanceNumber).show()
            }
            else -> {
                logEventInFirebase("register_visit_sms")
                OfflineSmsDialog(this, smsBody = String.format(registerActionInfo.registerActionWithoutCardSmsRequest, keyword), number = constants.instanceNumber).show()
            }
        }
    }

    /**
     * Null data is ignored. A new RESULT_OK replaces the card, even with null when the extra is
     * absent. RESULT_CANCELED with shouldClose closes this screen, whichever activity returned it.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        data?.also {
            when (resultCode) {
                Activity.RESULT_OK -> {
                    tikoCard = it.getStringExtra("tikoCard")
                    cardId.setText(tikoCard ?: "")

                    if (it.hasExtra("faceMatchId")) {
                        faceMatchId = it.getLongExtra("faceMatchId", 0)
                    }
                }

                Activity.RESULT_CANCELED -> if (it.hasExtra("shouldClose")) finish()
            }
        }
    }

    /**
     * First card step. Success stores the server message as the PIN prompt, opens the PIN dialog
     * and dismisses the spinner.
     */
    private val cardValidationRequestResponse = object : CallbackResponse<ApiResponseValidation, ApiErrorV1> {
        override fun success(response: ApiResponseValidation?) {
            pinCodeLabel = response!!.data.message()
            pinCodeGetter(this@RegisterActionActivity).run()
            dismissProgressHUD(mProgressHUD)
        }

        override fun error(response: ApiErrorV1) {
            if (response.errors.isNotEmpty()) {
                // If any error reports an invalid session, number validation is started with code
                // 96. Otherwise only the first error's message is shown, and not while the
                // activity is finishing.
                if (response.errors.any { it.status == CardProductRequestStatusTypes.InvalidSessionId.name }) {
                    startActivityForResult(Intent(this@RegisterActionActivity, ValidateNumberActivity::class.java), 96)
                } else {
                    if (!isFinishing) mResultDialog?.showDialog(ResultDialogType.INSUCCESS, response.errors.first().message())
                }
            } else {
                if (!isFinishing) mResultDialog?.showDialog(ResultDialogType.INSUCCESS, getString(R.string.apiNoMessage))
            }
            dismissProgressHUD(mProgressHUD)
        }
    }

    /**
     * Second card step, after the PIN is sent. Success shows the server message, and dismissing it
     * closes the screen.
     */
    private val cardValidationConfirmResponse = object : CallbackResponse<ApiResponseValidation, ApiErrorV1> {
        override fun success(response: ApiResponseValidation?) {
            val dismissButtonAction = Runnable {
                finish()
            }
            val registerActionTypes = resources.getStringArray(R.array.actionTypes)
            mResultDialog?.setDialogTitle(String.format(getString(R.string.registerActionLbl), registerActionTypes[registerActionInfo.registerActionLabelIndex.ordinal]))
            mResultDialog?.showDialog(ResultDialogType.SUCCESS, response!!.data.message(), dismissButtonAction)
            dismissProgressHUD(mProgressHUD)
        }

        override fun error(response: ApiErrorV1) {
            if (response.errors.isNotEmpty()) {
                // A wrong or unparsable PIN reopens the PIN dialog with that error's message so
                // the user can retry. The found error is non-null, so the run block is skipped.
                // Other errors fall through to the session check.
                response.errors.firstOrNull { it.status in listOf(CardProductConfirmStatusTypes.WrongPincode.name, CardProductConfirmStatusTypes.ErrorParsingPincode.name) }?.also {
                    pinCodeLabel = it.message()
                    pinCodeGetter(this@RegisterActionActivity).run()
                } ?: run {
                    if (response.errors.any { it.status == CardProductRequestStatusTypes.InvalidSessionId.name }) {
                        startActivityForResult(Intent(this@RegisterActionActivity, ValidateNumberActivity::class.java), 96)
                    } else {
                        if (!isFinishing) mResultDialog?.showDialog(ResultDialogType.INSUCCESS, response.errors.first().message(), false)
                    }
                }
            } else {
                if (!isFinishing) mResultDialog?.showDialog(ResultDialogType.INSUCCESS, getString(R.string.apiNoMessage))
            }
            dismissProgressHUD(mProgressHUD)
        }
    }

    /**
     * Reports on a typed token. Success shows the message and closes the screen when the dialog is
     * dismissed, and errors are handled as in the card request.
     */
    private val codeValidateResponse = object : CallbackResponse<ApiResponseCode, ApiErrorV1> {
        override fun success(response: ApiResponseCode?) {
            val dismissButtonAction = Runnable {
                finish()
            }
            val registerActionTypes = resources.getStringArray(R.array.actionTypes)
            mResultDialog?.setDialogTitle(String.format(getString(R.string.registerActionLbl), registerActionTypes[registerActionInfo.registerActionLabelIndex.ordinal]))
            mResultDialog?.showDialog(ResultDialogType.SUCCESS, response!!.data.message(), dismissButtonAction)
            dismissProgressHUD(mProgressHUD)
        }

        override fun error(response: ApiErrorV1) {
            if (response.errors.isNotEmpty()) {
                if (response.errors.any { it.status == CardProductRequestStatusTypes.InvalidSessionId.name }) {
                    startActivityForResult(Intent(this@RegisterActionActivity, ValidateNumberActivity::class.java), 96)
                } else {
                    if (!isFinishing) mResultDialog?.showDialog(ResultDialogType.INSUCCESS, response.errors.first().message())
                }
            } else {
                if (!isFinishing) mResultDialog?.showDialog(ResultDialogType.INSUCCESS, getString(R.string.apiNoMessage))
            }
            dismissProgressHUD(mProgressHUD)
        }
    }

    /**
     * Reports on a code request. Success shows the returned code value in the CODE dialog type,
     * and dismissing it closes the screen.
     */
    private val codeRequestResponse = object : CallbackResponse<ApiResponseCode, ApiErrorV1> {
        override fun success(response: ApiResponseCode?) {
            val dismissButtonAction = Runnable {
                finish()
            }
            val registerActionTypes = resources.getStringArray(R.array.actionTypes)
            mResultDialog?.setDialogTitle(String.format(getString(R.string.registerActionLbl), registerActionTypes[registerActionInfo.registerActionLabelIndex.ordinal]))
            mResultDialog?.showDialog(ResultDialogType.CODE, response!!.data.code.attributes.value, dismissButtonAction)
            dismissProgressHUD(mProgressHUD)
        }

        override fun error(response: ApiErrorV1) {
            if (response.errors.isNotEmpty()) {
                if (response.errors.any { it.status == CardProductRequestStatusTypes.InvalidSessionId.name }) {
                    startActivityForResult(Intent(this@RegisterActionActivity, ValidateNumberActivity::class.java), 96)
                } else {
                    if (!isFinishing) mResultDialog?.showDialog(ResultDialogType.INSUCCESS, response.errors.first().message())
                }
            } else {
                if (!isFinishing) mResultDialog?.showDialog(ResultDialogType.INSUCCESS, getString(R.string.apiNoMessage))
            }
            dismissProgressHUD(mProgressHUD)
        }
    }

    /**
     * Returns a Runnable that the callbacks run at once. It shows nothing once the activity is
     * finishing, and it sends the 4-digit entry to pinConfirmationAction.
     */
    fun pinCodeGetter(context: GPSLocationActivity) = Runnable {
        if (!this@RegisterActionActivity.isFinishing) {
            InputDialog(
                activity = context, dialogTitle = String.format(getString(R.string.validateCardLbl), constants.cardName),
                message = pinCodeLabel,
                drawable = AppCompatResources.getDrawable(context, R.drawable.ic_id_card_lines),
                inputAction = ::pinConfirmationAction,
                numDigits = 4
            ).show()
        }
    }

    /**
     * Online, sends the PIN with the current session id for confirmation. Offline, offers an SMS
     * whose body is only the PIN, addressed to constants.instanceNumber.
     */
    fun pinConfirmationAction(code: String) {
        if (code.isNotEmpty()) {
            if (isOnline(this)) {
                mProgressHUD = loadingSpinner(this, getString(R.string.pleaseWait), true).apply { show() }
                CardWebClient().validateWithCardConfirm(cardValidationConfirmResponse, constants, instance.sessionId!!, code, latestLocation)
            } else {
                // Clears any spinner still showing before the offline dialog opens, since no
                // request will dismiss it.
                dismissProgressHUD(mProgressHUD)
                OfflineSmsDialog(
                    context = this@RegisterActionActivity,
                    smsBody = code,
                    number = constants.instanceNumber
                ).show()
            }
        } else {
            // An empty PIN only shows a toast, and the PIN dialog is not reopened.
            Toast.makeText(this@RegisterActionActivity, R.string.pinCodeIsEmpty, Toast.LENGTH_SHORT).show()
        }
    }
}
