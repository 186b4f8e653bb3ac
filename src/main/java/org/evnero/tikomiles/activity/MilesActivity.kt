/*
 * Shows the balance and transaction history of a personal or business miles account and lets the
 * user transfer, pay, change or receive miles. Action buttons open an input dialog whose confirm
 * callback calls doAction, which either calls a web client when the device is online and the phone
 * number is verified, or shows an SMS dialog when offline. Web callbacks update the visible card
 * layout and count down the shared requestsCount, which controls one progress spinner.
 * currentLayout and currentAccountType are set in onResume and changed by flipCard, and doAction
 * and the callbacks read them. Receiving from a card runs through TikoCardActivity, then a card
 * request, then a PIN dialog and a confirmation call.
 */
package org.evnero.tikomiles.activity

import android.animation.Animator
import android.animation.AnimatorInflater
import android.animation.AnimatorSet
import android.app.Activity
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.support.graphics.drawable.VectorDrawableCompat
import android.support.v4.content.ContextCompat
import android.support.v7.content.res.AppCompatResources
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.widget.ImageButton
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import com.google.zxing.integration.android.IntentIntegrator
import com.kaopiz.kprogresshud.KProgressHUD
import java.util.Locale
import kotlinx.android.synthetic.main.activity_miles.*
import kotlinx.android.synthetic.main.activity_miles.view.*
import org.evnero.base.R as BaseR
import org.evnero.pro.activity.base.GPSLocationActivity
import org.evnero.base.activity.ValidateNumberActivity
import org.evnero.base.utils.dismissProgressHUD
import org.evnero.base.utils.isOnline
import org.evnero.base.utils.loadingSpinner
import org.evnero.base.view.InputDialog
import org.evnero.base.view.OfflineSmsDialog
import org.evnero.base.view.ResultDialog
import org.evnero.base.view.ValidateDialog
import org.evnero.data.ResultDialogType
import org.evnero.data.api.CallbackResponse
import org.evnero.data.api.model.AccountStatusTypes
import org.evnero.data.api.model.ApiErrorV1
import org.evnero.data.api.model.ApiResponseAccount
import org.evnero.data.api.model.ApiResponseCardRequest
import org.evnero.data.api.model.ApiResponseValidation
import org.evnero.data.api.model.ApiResponseCode
import org.evnero.data.api.model.ApiResponseTransactions
import org.evnero.data.api.model.CardPaymentRequestStatusTypes
import org.evnero.data.api.model.RequestCodeStatusTypes
import org.evnero.data.api.webclient.CardWebClient
import org.evnero.data.api.webclient.CodeWebClient
import org.evnero.data.api.webclient.PersonWebClient
import org.evnero.domain.AccountType
import org.evnero.domain.Transaction
import org.evnero.domain.constants.MilesActionInfo
import org.evnero.domain.datamodel.InstanceModel
import org.evnero.tikocard.activity.TikoCardActivity
import org.evnero.tikomiles.R
import org.evnero.tikomiles.adapter.TransactionAdapter

/*
 * Screen that allows the user to view the account and make transfers
 * or payments between it and other miles accounts.
 */
class MilesActivity : GPSLocationActivity() {

  /**
   * Enum class to manage the miles request asked by the user.
   */
  enum class MilesRequestType {
    /**
     * doAction branches on these values, and any value without a branch there falls to its empty
     * else and does nothing.
     */
    TRANSFER, TRANSFERTOCARD, PAY, RECEIVE, RECEIVEFROMCARD, CHANGE, BALANCE, TRANSACTIONS
  }

  /**
   * The card layout (personal or business) that is shown now. Balance text, transaction lists and
   * warnings are written into it. It is lateinit and first set in onResume, so callbacks must not
   * run before the first onResume.
   */
  private lateinit var currentLayout: View
  /**
   * Account type that matches currentLayout. Confirm actions use it to pick the keyword from
   * constants.milesActionsDictionary, so the keyword comes from the card shown when the user
   * confirms, not from the card whose button was pressed.
   */
  private lateinit var currentAccountType: AccountType
  /**
   * Single spinner shared by all pending requests. It is created when requestsCount rises from
   * zero and dismissed when it falls back to zero.
   */
  private var mProgressHUD: KProgressHUD? = null
  /**
   * Kept so that a scanned QR result in onActivityResult can fill the code into the open receive
   * dialog.
   */
  private var mValidateDialog: ValidateDialog? = null
  /**
   * Number of web requests still waiting for a callback. It is raised only by
   * showLoadingIfIsFirstRequest and lowered only by dismissLoadingIfIsLastRequest, so every
   * started request must reach exactly one decrement for the spinner to close.
   */
  private var requestsCount = 0
  /**
   * Holds the message returned by the card payment request, and pinCodeGetter uses it as the PIN
   * dialog's text.
   */
  var pinCodeLabel: String? = ""

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_miles)
    setToolbarColors(ContextCompat.getColor(this, R.color.milesBlue),
                     ContextCompat.getColor(this, R.color.tikoBlue))
    // The action bar layout from the base module gets the same miles color as the toolbar, so both
    // bars match.
    findViewById<RelativeLayout>(BaseR.id.actionBarLayout).setBackgroundColor(ContextCompat.getColor(this, R.color.milesBlue))

    // The error handlers in the callbacks below reuse this dialog, and chequeCodeResponse replaces
    // it with a new one.
    mResultDialog = ResultDialog(this, getString(R.string.tiko_transaction))

    // Each card layout has its own icon, and tapping it flips to the other card.
    tiko_person_layout.account_type_icon.setImageResource(R.drawable.ic_person)
    tiko_business_layout.account_type_icon.setImageResource(R.drawable.ic_business)

    tiko_person_layout.account_type_icon.setOnClickListener {
      // The person card flips out and the business card flips in. The order of arguments is out
      // view first, then in view.
      flipCard(tiko_person_layout, tiko_business_layout)
    }

    tiko_business_layout.account_type_icon.setOnClickListener {
      flipCard(tiko_business_layout, tiko_person_layout)
    }

    // UI events.
    findViewById<ImageButton>(BaseR.id.btnBack).setOnClickListener { finish() }
    findViewById<ImageButton>(BaseR.id.btnRefresh).visibility = View.VISIBLE
    // The refresh button fetches the balance and the transactions again through refreshTikoInfo.
    findViewById<ImageButton>(BaseR.id.btnRefresh).setOnClickListener { refreshTikoInfo() }
    // Click listeners are set once here, while the layouts are set up again in each onResume.
    setActions()
  }

  // Colors the action bar and the status bar.
  private fun setToolbarColors(toolbarColor: Int, statusBarColor: Int) {
    // The action bar may be absent for some themes, so it is colored only when present.
    if (supportActionBar != null) {
      supportActionBar!!.setBackgroundDrawable(ColorDrawable(toolbarColor))
    }
    setStatusBarColor(statusBarColor)
  }

  private fun setStatusBarColor(color: Int) {
    // Window.statusBarColor exists only from API 21, so older devices keep their default status
    // bar.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      window.statusBarColor = color
    }
  }

  override fun onResume() {
    super.onResume()

    // When there is no business name, the business view is turned off in storage and the person
    // card's flip icon is hidden, so the user cannot reach an empty business card.
    if (instance.businessName.isNullOrEmpty()) {
      InstanceModel().setShowBusinessInfo(instance.id!!, false)
      tiko_person_layout.account_type_icon.visibility = View.GONE
    } else {
      tiko_business_layout.tiko_type_name.text = instance.businessName
    }

    // toUpperCase without arguments uses the default locale.
    tiko_person_layout.tiko_type_name.text = getString(R.string.tiko_personal_type).toUpperCase()

    // The stored showBusinessInfo flag picks the starting card, so the last card chosen by
    // flipping is kept across resumes.
    currentAccountType = if (instance.showBusinessInfo) AccountType.BUSINESS else AccountType.PERSONAL
    currentLayout = if (instance.showBusinessInfo) tiko_business_layout else tiko_person_layout

    // This is called on every resume, so cached transactions are shown first and a fresh fetch
    // follows when online.
    showTikoInfo()
  }

  // Sets the click actions for Miles accounts based on their account type.
  private fun setActions() {
    // The same button wiring runs for both account types. Each type's entry in
    // milesActionsDictionary decides which of its buttons stay visible.
    val accountTypes = listOf(AccountType.PERSONAL, AccountType.BUSINESS)
    accountTypes.forEach {
      val view = if (it == AccountType.PERSONAL) tiko_person_layout else tiko_business_layout
      // An account type with no dictionary entry gets all its action buttons hidden in the else
      // branch below.
      if (constants.milesActionsDictionary[it] != null) {
        // Transfer action
        if (constants.milesActionsDictionary[it]!!.transferKeyword != null) {
          // The dialog passes the typed amount to transferConfirmAction. The keyword is looked up
          // again at confirm time from currentAccountType.
          view.tiko_transfer.setOnClickListener {
            InputDialog(this,
                        getString(R.string.tiko_transfer_button),
                        getString(R.string.tiko_insert_amount),
                        AppCompatResources.getDrawable(this, R.drawable.ic_money)!!,
                        this.getString(R.string.tiko_transfer_button),
                        ::transferConfirmAction,
                        null,
                        true).show()
          }
        } else {
          // With no transfer keyword the button is hidden instead of left without a listener.
          view.tiko_transfer.visibility = View.GONE
        }

        // Payment action
        if (constants.milesActionsDictionary[it]!!.payKeyword != null) {
          // The typed amount goes to payConfirmAction, which sends a request online or opens an
          // SMS dialog offline through doAction.
          view.tiko_pay.setOnClickListener {
            InputDialog(this,
                        getString(R.string.tiko_pay_button),
                        getString(R.string.tiko_insert_amount),
                        AppCompatResources.getDrawable(this, R.drawable.ic_credit_card)!!,
                        this.getString(R.string.tiko_pay_button),
                        ::payConfirmAction,
                        null,
                        true).show()
          }
        } else {
          view.tiko_pay.visibility = View.GONE
        }

        // Change action
        if (constants.milesActionsDictionary[it]!!.changeKeyword != null) {
          // The amount goes to changeConfirmAction, which builds a change request in the same way
          // as transfer and pay.
          view.tiko_change.setOnClickListener {
            InputDialog(this,
                        getString(R.string.tiko_change_button),
                        getString(R.string.tiko_insert_amount),
                        AppCompatResources.getDrawable(this, R.drawable.ic_money)!!,
                        this.getString(R.string.tiko_change_button),
                        ::changeConfirmAction,
                        null,
                        true).show()
          }
        } else {
          view.tiko_change.visibility = View.GONE
        }

        // Receive action
        view.tiko_receive.setOnClickListener {
          // Receive needs no keyword, so it is wired whenever the account type has a dictionary
          // entry. The entered code must have constants.tokenLength characters and goes to
          // validateAction.
          mValidateDialog = ValidateDialog(this@MilesActivity,
                                           getString(R.string.validate_code_title),
                                           null,
                                           ::validateAction,
                                           constants.tokenLength,
                                           true)
          // The dialog is stored in mValidateDialog before it is shown, so a QR result can later
          // fill in its code.
          mValidateDialog!!.show()
        }

        // Transfer to card action
        if (constants.milesActionsDictionary[it]!!.transferToCardKeyword != null) {
          view.tiko_transfer_card.setOnClickListener { }
        } else {
          view.tiko_transfer_card.visibility = View.GONE
        }

        // Receive from card action
        if (constants.milesActionsDictionary[it]!!.receiveFromCardKeyword != null) {
          // The amount typed here is not sent at once. receiveFromCardConfirmAction first opens
          // TikoCardActivity to get the card.
          view.tiko_receive_card.setOnClickListener {
            InputDialog(this,
                        getString(R.string.tiko_receive_card),
                        getString(R.string.tiko_insert_amount),
                        AppCompatResources.getDrawable(this, R.drawable.ic_id_card_lines)!!,
                        this.getString(R.string.tiko_receive_card),
                        ::receiveFromCardConfirmAction,
                        null,
                        true).show()
          }
        } else {
          // With no receive-from-card keyword the card button is hidden.
          view.tiko_receive_card.visibility = View.GONE
        }
      } else {
        view.tiko_transfer.visibility = View.GONE
        view.tiko_pay.visibility = View.GONE
        view.tiko_change.visibility = View.GONE
        view.tiko_receive.visibility = View.GONE
        view.tiko_transfer_card.visibility = View.GONE
        view.tiko_receive_card.visibility = View.GONE
      }
    }
  }

  // Request the miles to transfer them to the account.
  fun validateAction(code: String) {
    // An empty code shows a toast and sends nothing, so no spinner is started.
    if (code.isNotEmpty()) {
      doAction(MilesRequestType.RECEIVE, value = code)
    } else {
      Toast.makeText(this, R.string.code_empty_warning, Toast.LENGTH_SHORT).show()
    }
  }

  // Request the transfer of miles with a specific amount
  fun transferConfirmAction(amount: String) {
    // The amount is passed as text. In the online path doAction later parses it with toInt, so it
    // must be a whole number that fits in an Int.
    if (amount.isNotEmpty()) {
      doAction(MilesRequestType.TRANSFER,
               constants.milesActionsDictionary[currentAccountType]?.transferKeyword,
               amount)
    } else {
      Toast.makeText(this, R.string.tiko_payment_amount_empty, Toast.LENGTH_SHORT).show()
    }
  }

  // Request the payment of miles.
  // If there is not internet, the payment is done via SMS
  fun payConfirmAction(amount: String) {
    // When offline, doAction fills the paySms format with the keyword and the amount and shows it
    // in an SMS dialog.
    if (amount.isNotEmpty()) {
      doAction(MilesRequestType.PAY,
               constants.milesActionsDictionary[currentAccountType]?.payKeyword,
               amount)
    } else {
      Toast.makeText(this, R.string.tiko_payment_amount_empty, Toast.LENGTH_SHORT).show()
    }
  }

  // Request the change of miles with a specific amount
  fun changeConfirmAction(amount: String) {
    // Same checks and flow as transfer, but using changeKeyword and, when offline, changeSms.
    if (amount.isNotEmpty()) {
      doAction(MilesRequestType.CHANGE,
               constants.milesActionsDictionary[currentAccountType]?.changeKeyword,
               amount)
    } else {
      Toast.makeText(this, R.string.tiko_payment_amount_empty, Toast.LENGTH_SHORT).show()
    }
  }

  // Opens the card screen to receive the amount from a card.
  fun receiveFromCardConfirmAction(amount: String) {
    if (amount.isNotEmpty()) {
      // A null dictionary entry gives a null keyword extra. The keyword, amount and card come back
      // in the result with request code 99, which onActivityResult handles.
      val miles = constants.milesActionsDictionary[currentAccountType]
      val intent = Intent(this, TikoCardActivity::class.java)
      intent.putExtra("parentActivity", "MilesActivity")
      intent.putExtra("amount", amount)
      intent.putExtra("keyword", miles?.receiveFromCardKeyword)
      intent.putExtra("shouldShowCardDetailsFlow", false)
      // Request code 99 matches the branch in onActivityResult that continues the flow with
      // RECEIVEFROMCARD.
      startActivityForResult(intent, 99)
    } else {
      Toast.makeText(this, R.string.tiko_payment_amount_empty, Toast.LENGTH_SHORT).show()
    }
  }

  /**
   * Shows the card for the stored preference and fills it with cached offline transactions right
   * away. The offline warning stays until an online fetch replaces the list.
   */
  private fun showTikoInfo() {
    val headerTitle: String
    if (instance.showBusinessInfo) {
      tiko_business_layout.visibility = View.VISIBLE
      tiko_person_layout.visibility = View.GONE
      headerTitle = getString(R.string.tiko_my_business)
      showOfflineTransactions(instance.businessTransactions)
    } else {
      tiko_person_layout.visibility = View.VISIBLE
      tiko_business_layout.visibility = View.GONE
      headerTitle = getString(R.string.myTikoMilesLbl)
      showOfflineTransactions(instance.transactions)
    }

    // The header reads "my business" or "my miles" to match the card that is shown.
    findViewById<TextView>(BaseR.id.tvHeader).text = headerTitle

    // Only get the latest values if it has internet connection.
    if (isOnline(this)) { refreshTikoInfo() }
  }

  /**
   * Makes a new fetch to the Miles Api to get the latest balance
   * and transactions.
   */
  fun refreshTikoInfo() {
    // Both calls start online requests, so requestsCount goes 0 to 1 (spinner shown) and then 1 to
    // 2. The spinner closes only after both the balance and the transactions callbacks have
    // counted down.
    doAction(MilesRequestType.BALANCE, constants.milesActionsDictionary[currentAccountType]?.balanceKeyword)
    // No keyword is needed for transactions. Offline, the TRANSACTIONS branch does nothing, so the
    // cached list stays.
    doAction(MilesRequestType.TRANSACTIONS)
  }

  // Universal function to handle all the requests related to the Miles.
  private fun doAction(type: MilesRequestType,
                       keyword: String? = null,
                       value: String? = null,
                       tikoCard: String? = null) {
    // There are three outcomes. Online with a verified phone sends a web request and counts it for
    // the spinner. Online without a verified phone opens ValidateNumberActivity and counts
    // nothing. Offline shows an SMS dialog and counts nothing.
    when {
      isOnline(this) -> {
        if (instance.isVerifiedPhoneNumber) {
          // This must run before the request starts, so the count is raised before any callback
          // can lower it.
          showLoadingIfIsFirstRequest()
          when (type) {
            MilesRequestType.BALANCE -> {
              if (currentAccountType == AccountType.PERSONAL) {
                PersonWebClient().balance(balanceResponse, constants, instance.sessionId!!)
              } else {
                PersonWebClient().businessBalance(balanceResponse, constants, instance.sessionId!!)
              }
            }
            MilesRequestType.TRANSACTIONS -> {
              // The loading indicator on the card replaces the offline warning while the fresh
              // list loads.
              currentLayout.tiko_transactions_offline_warning.visibility = View.GONE
              currentLayout.tiko_transactions_loading.visibility = View.VISIBLE
              if (currentAccountType == AccountType.PERSONAL) {
                // Personal and business accounts use separate endpoints and separate callbacks,
                // because the business callback matches names against businessName.
                PersonWebClient().transactions(transactionsResponse, constants, instance.sessionId!!)
              } else {
                PersonWebClient().businessTransactions(businessTransactionsResponse, constants, instance.sessionId!!)
              }
            }
            // Transfer, pay and change all ask for a cheque code with their own keyword. value
            // must parse as an Int, and the code comes back in chequeCodeResponse.
            MilesRequestType.TRANSFER, MilesRequestType.PAY, MilesRequestType.CHANGE ->
                CodeWebClient().requestChequeCode(chequeCodeResponse,
                                                  constants,
                                                  instance.sessionId!!,
                                                  keyword!!,
                                                  value!!.toInt(),
                                                  latestLocation)
            // The entered code is validated together with the last known location, and the result
            // goes to a ValidateCodeResponseCallback built for this activity.
            MilesRequestType.RECEIVE ->
                CodeWebClient().validateCode(ValidateCodeResponseCallback(this),
                                             constants,
                                             instance.sessionId!!,
                                             null,
                                             value!!,
                                             latestLocation)
            // The card number comes from the TikoCardActivity result. Here the amount is parsed
            // with toLong, not toInt.
            MilesRequestType.RECEIVEFROMCARD ->
                CardWebClient().paymentWithCardRequest(receiveFromCardRequestResponse,
                                                       constants,
                                                       instance.sessionId!!,
                                                       tikoCard!!,
                                                       keyword!!,
                                                       value!!.toLong(),
                                                       latestLocation)
            else -> {
            }
          }
        } else startActivity(Intent(this, ValidateNumberActivity::class.java))
      }
      else -> {
        when (type) {
          // Offline, the balance keyword alone is the SMS text, sent to constants.instanceNumber.
          // keyword must not be null here.
          MilesRequestType.BALANCE -> OfflineSmsDialog(this, keyword!!, constants.instanceNumber).show()
          // Offline no transactions request runs, so no spinner is counted down.
          MilesRequestType.TRANSACTIONS -> Unit
          // The transferSms format is filled with keyword then amount. For example, with a format
          // "%s %s", a keyword K and an amount 50, the text is "K 50".
          MilesRequestType.TRANSFER ->
            OfflineSmsDialog(this,
                             String.format(
                             constants.milesActionsDictionary[currentAccountType]!!.transferSms,
                             keyword,
                             value), constants.instanceNumber).show()
          MilesRequestType.PAY ->
            OfflineSmsDialog(this,
                             String.format(
                             constants.milesActionsDictionary[currentAccountType]!!.paySms,
                             keyword,
                             value), constants.instanceNumber).show()
          MilesRequestType.CHANGE ->
            OfflineSmsDialog(this,
                             String.format(
                             constants.milesActionsDictionary[currentAccountType]!!.changeSms,
                             keyword,
                             value), constants.instanceNumber).show()
          // The receive code itself is the SMS text, with no format.
          MilesRequestType.RECEIVE ->
              OfflineSmsDialog(this, value!!, constants.instanceNumber).show()
          // This format gets three arguments in order: keyword, card, amount.
          MilesRequestType.RECEIVEFROMCARD ->
              OfflineSmsDialog(this,
                               String.format(
                               constants.milesActionsDictionary[currentAccountType]!!.receiveFromCardSms,
                               keyword,
                               tikoCard,
                               value), constants.instanceNumber).show()
          else -> {
          }
        }
      }
    }
  }

  /**
   * Callback to handle the processing of the account's balance. It also
   * dismiss the loading screen and show the result in case of error or fail.
   */
  private val balanceResponse = object : CallbackResponse<ApiResponseAccount, ApiErrorV1> {
    // The count goes down before the text is written, so the spinner may close a moment before the
    // balance appears.
    override fun success(account: ApiResponseAccount?) {
      dismissLoadingIfIsLastRequest()
      // With the default locale, 12.5 may format as "12,50". Replacing the comma gives "12.50", so
      // the balance always shows a dot. %.2f adds no grouping separators, so only the decimal
      // comma is changed.
      val balance = String.format(Locale.getDefault(),
                                  "%.2f",
                                  account!!.data.meta.balance).replace(",", ".")
      currentLayout.tiko_balance.text = balance
    }

    // The error handling is the same in each callback: with no errors a generic message, with any
    // InvalidSessionId a new phone validation (request code 96), otherwise the first error's
    // message. The count goes down in every case.
    override fun error(response: ApiErrorV1) {
      when {
        // Dialogs are shown only while the activity is not finishing, so none is attached to a
        // closing window.
        response.errors.isEmpty() -> if (!this@MilesActivity.isFinishing) {
          mResultDialog?.showDialog(ResultDialogType.INSUCCESS,
                                    getString(R.string.apiNoMessage),
                                    true)
        }
        response.errors.any { it.status == AccountStatusTypes.InvalidSessionId.name } ->
          startActivityForResult(Intent(this@MilesActivity, ValidateNumberActivity::class.java),
                                 96)
        else -> if (!this@MilesActivity.isFinishing) {
          mResultDialog?.showDialog(ResultDialogType.INSUCCESS,
                                    response.errors.first().message(),
                                    false)
        }
      }
      // This runs after every branch, including the one that starts validation, so the count never
      // stays raised.
      dismissLoadingIfIsLastRequest()
    }
  }

  /**
   * Callback that handles the transaction response from the server. On success it
   * shows the transactions and stores them offline, on error it dismisses the
   * loading screen and shows the alert message.
   */
  private val transactionsResponse = object : CallbackResponse<ApiResponseTransactions, ApiErrorV1> {
    override fun success(transactions: ApiResponseTransactions?) {
      // Counterparty names equal to the personal account name are cleared in wrapTransactions, and
      // the list is stored as personal (isBusiness false).
      wrapTransactions(transactions!!, instance.name, false)
    }

    override fun error(response: ApiErrorV1) = processTransactionErrors(response)
  }

  private val businessTransactionsResponse = object : CallbackResponse<ApiResponseTransactions, ApiErrorV1> {
    override fun success(transactions: ApiResponseTransactions?) {
      // The business name is used for matching, and the list is stored under the business flag.
      wrapTransactions(transactions!!, instance.businessName, true)
    }

    override fun error(response: ApiErrorV1) = processTransactionErrors(response)
  }

  private val chequeCodeResponse = object : CallbackResponse<ApiResponseCode, ApiErrorV1> {
    override fun success(code: ApiResponseCode?) {
      // A new dialog is created for each code, so the shown code does not depend on the state of
      // the shared error dialog.
      mResultDialog = ResultDialog(this@MilesActivity, getString(R.string.tiko_transaction))
      // The cheque code value from the response is shown as a CODE result.
      mResultDialog?.showDialog(ResultDialogType.CODE,
                                code!!.data.code.attributes.value,
                                false)
      dismissLoadingIfIsLastRequest()
    }

    override fun error(response: ApiErrorV1) {
      when {
        response.errors.isEmpty() -> if (!this@MilesActivity.isFinishing) {
          mResultDialog?.showDialog(ResultDialogType.INSUCCESS,
                                    getString(R.string.apiNoMessage),
                                    true)
        }
        response.errors.any { it.status == RequestCodeStatusTypes.InvalidSessionId.name } ->
          startActivityForResult(Intent(this@MilesActivity, ValidateNumberActivity::class.java),
                                 96)
        else -> if (!this@MilesActivity.isFinishing) {
          mResultDialog?.showDialog(ResultDialogType.INSUCCESS,
                                    response.errors.first().message(),
                                    false)
        }
      }
      dismissLoadingIfIsLastRequest()
    }
  }

  // Callback for the validation of a received code.
  private val validateCodeResponse = object : CallbackResponse<ApiResponseCode, ApiErrorV1> {
    override fun success(code: ApiResponseCode?) {
      dismissLoadingIfIsLastRequest()
      refreshTikoInfo()
    }

    override fun error(response: ApiErrorV1) {
      when {
        response.errors.isEmpty() -> if (!this@MilesActivity.isFinishing) {
          mResultDialog?.showDialog(ResultDialogType.INSUCCESS,
                                    getString(R.string.apiNoMessage),
                                    true)
        }
        response.errors.any { it.status == RequestCodeStatusTypes.InvalidSessionId.name } ->
          startActivityForResult(Intent(this@MilesActivity, ValidateNumberActivity::class.java),
                                 96)
        else -> if (!this@MilesActivity.isFinishing) {
          mResultDialog?.showDialog(ResultDialogType.INSUCCESS,
                                    response.errors.first().message(),
                                    false)
        }
      }
      dismissLoadingIfIsLastRequest()
    }
  }

  private val receiveFromCardRequestResponse = object : CallbackResponse<ApiResponseCardRequest, ApiErrorV1> {
    override fun success(request: ApiResponseCardRequest?) {
      // The server's message for the card request becomes the PIN dialog's text and must be set
      // before pinCodeGetter runs.
      pinCodeLabel = request!!.data.message()
      // run() is called directly, so the PIN dialog opens at once on the callback's thread instead
      // of being posted.
      pinCodeGetter(this@MilesActivity).run()
      dismissLoadingIfIsLastRequest()
    }

    override fun error(response: ApiErrorV1) {
      when {
        response.errors.isEmpty() -> if (!this@MilesActivity.isFinishing) {
          mResultDialog?.showDialog(ResultDialogType.INSUCCESS,
                                    getString(R.string.apiNoMessage),
                                    true)
        }
        response.errors.any { it.status == CardPaymentRequestStatusTypes.InvalidSessionId.name } ->
          startActivityForResult(Intent(this@MilesActivity, ValidateNumberActivity::class.java),
                                 96)
        else -> if (!this@MilesActivity.isFinishing) {
          mResultDialog?.showDialog(ResultDialogType.INSUCCESS,
                                    response.errors.first().message(),
                                    false)
        }
      }
      dismissLoadingIfIsLastRequest()
    }
  }

  // Callback for the confirmation of a payment with a card.
  private val receiveFromCardConfirmResponse = object : CallbackResponse<ApiResponseValidation, ApiErrorV1> {
    override fun success(request: ApiResponseValidation?) {
      dismissLoadingIfIsLastRequest()
      refreshTikoInfo()
    }

    override fun error(response: ApiErrorV1) {
      when {
        response.errors.isEmpty() -> if (!this@MilesActivity.isFinishing) {
          mResultDialog?.showDialog(ResultDialogType.INSUCCESS,
                                    getString(R.string.apiNoMessage),
                                    true)
        }
        response.errors.any { it.status == CardPaymentRequestStatusTypes.InvalidSessionId.name } ->
          startActivityForResult(Intent(this@MilesActivity, ValidateNumberActivity::class.java),
                                 96)
        else -> if (!this@MilesActivity.isFinishing) {
          mResultDialog?.showDialog(ResultDialogType.INSUCCESS,
                                    response.errors.first().message(),
                                    false)
        }
      }
      dismissLoadingIfIsLastRequest()
    }
  }

  // Building up transaction objects from the ApiResponse objects.
  private fun wrapTransactions(transactions: ApiResponseTransactions, instanceName: String?, isBusiness: Boolean) {
    // This is called from both transaction callbacks and is the only count-down on their success
    // path.
    dismissLoadingIfIsLastRequest()
    // A missing destination owner is shown as a withdrawal and a missing origin owner as a
    // deposit. Afterwards any from or to equal to the account's own name is set to null, so only
    // the other party is named.
    val list = transactions.transactions.map { Transaction(if (it.relationships?.destination?.data?.meta?.ownerName != null)
                                                             it.relationships?.destination?.data?.meta?.ownerName
                                                           else getString(R.string.withdrawal),

                                                           if (it.relationships?.origin?.data?.meta?.ownerName != null)
                                                             it.relationships?.origin?.data?.meta?.ownerName
                                                           else getString(R.string.deposit),
                                                           it.attributes.amount,
                                                           it.attributes.createdAt,
                                                           it.attributes.type,
                                                           it.attributes.reason) }.map { if (it.from == instanceName) it.from = null; it }.map { if (it.to == instanceName) it.to = null; it }

    // The offline warning is hidden because this list is fresh from the server.
    showOnlineTransactions(list)

    // Store the recent transactions data offline
    InstanceModel().storeOfflineTransactions(instance.id!!, list, isBusiness)
  }

  /**
   * Same handling as the other callbacks, except that a normal error shows the "unable to fetch"
   * state in the list instead of a dialog.
   */
  private fun processTransactionErrors(response: ApiErrorV1) {
    when {
      response.errors.isEmpty() -> if (!this@MilesActivity.isFinishing) {
        mResultDialog?.showDialog(ResultDialogType.INSUCCESS,
                                  getString(R.string.apiNoMessage),
                                  true)
      }
      response.errors.any { it.status == AccountStatusTypes.InvalidSessionId.name } ->
        startActivityForResult(Intent(this@MilesActivity, ValidateNumberActivity::class.java),
                               96)
      else -> showTransactionsFetchError()
    }
    dismissLoadingIfIsLastRequest()
  }

  // Hides the loading spinner once all pending requests have finished.
  fun dismissLoadingIfIsLastRequest() {
    // Each callback calls this once. The spinner closes only when the last pending request has
    // counted down, so two requests need two calls.
    requestsCount--
    if (requestsCount == 0 && !this@MilesActivity.isFinishing) {
      // The isFinishing check keeps the spinner from being dismissed on a closing activity.
      dismissProgressHUD(mProgressHUD)
    }
  }

  // Shows the loading spinner when the first pending request starts.
  private fun showLoadingIfIsFirstRequest() {
    // Only the request that starts from an idle count (zero) creates the spinner. Later ones just
    // raise the count, so overlapping requests share one spinner.
    if (requestsCount == 0) {
      mProgressHUD = loadingSpinner(this, getString(R.string.pleaseWait), true)
      mProgressHUD!!.show()
    }
    requestsCount++
  }

  private fun showTransactions(list: List<Transaction>?) {
    // A null list means the fetch failed and shows "unable to fetch". An empty list shows "no
    // transactions". Both hide the list and the offline warning.
    if (list.isNullOrEmpty()) {
      val message =
        if (list != null) getString(R.string.tiko_transaction_empty)
        else getString(R.string.tiko_transaction_unable_fetch)
      currentLayout.tiko_transactions.visibility = View.GONE
      currentLayout.tiko_transactions_warning.visibility = View.VISIBLE
      currentLayout.tiko_transactions_warning_text.text = message
      currentLayout.tiko_transactions_offline_warning.visibility = View.GONE
    } else {
      currentLayout.tiko_transactions.visibility = View.VISIBLE
      currentLayout.tiko_transactions_warning.visibility = View.GONE
      // A new adapter and layout manager are set on every call, so the list always shows exactly
      // the given transactions.
      currentLayout.tiko_transactions.layoutManager = LinearLayoutManager(this,
                                                                          LinearLayoutManager.VERTICAL,
                                                                          false)
      currentLayout.tiko_transactions.adapter =
          TransactionAdapter(this, list)
      (currentLayout.tiko_transactions.adapter as TransactionAdapter).notifyDataSetChanged()
    }
    // The loading indicator from the TRANSACTIONS request is hidden in every case.
    currentLayout.tiko_transactions_loading.visibility = View.GONE
  }

  /**
   * Passing null selects the "unable to fetch" message in showTransactions.
   */
  private fun showTransactionsFetchError() = showTransactions(null)

  private fun showOnlineTransactions(list: List<Transaction>?) {
    // This is set before showTransactions, which may hide the warning again when the list is empty
    // or null.
    currentLayout.tiko_transactions_offline_warning.visibility = View.GONE
    showTransactions(list)
  }

  private fun showOfflineTransactions(list: List<Transaction>?) {
    // The warning marks the list as cached data and stays visible when the cached list has items.
    currentLayout.tiko_transactions_offline_warning.visibility = View.VISIBLE
    showTransactions(list)
  }

  // Handles the card flip animation and visualization.
  private fun flipCard(outView: View, inView: View) {
    // Both animators are inflated for each flip, so each flip gets its own listener and targets.
    val outAnimator = AnimatorInflater.loadAnimator(this, R.animator.out_flip) as AnimatorSet
    val inAnimator = AnimatorInflater.loadAnimator(this, R.animator.in_flip) as AnimatorSet

    // Set the starting alpha on the incoming view
    inView.alpha = 0F
    // The incoming view must be visible before its animation starts, and alpha 0 keeps it from
    // showing until the in-flip reveals it.
    inView.visibility = View.VISIBLE

    // Set the targets for the animations
    outAnimator.setTarget(outView)
    inAnimator.setTarget(inView)

    outAnimator.addListener(object : Animator.AnimatorListener {
      override fun onAnimationRepeat(animation: Animator?) = Unit
      // State switches only when the out animation ends, so button taps during the flip still use
      // the old account type.
      override fun onAnimationEnd(animation: Animator) {
        outView.visibility = View.GONE
        currentLayout = inView
        currentAccountType = if (inView == tiko_person_layout) AccountType.PERSONAL else AccountType.BUSINESS
        // The choice is stored so that onResume opens on the same card next time.
        InstanceModel().setShowBusinessInfo(instance.id!!, inView == tiko_business_layout)
        // This reloads the header, the cached list and, when online, fresh data for the new card.
        showTikoInfo()
      }
      override fun onAnimationCancel(animation: Animator?) = Unit
      override fun onAnimationStart(animation: Animator?) = Unit
    })
    outAnimator.start()
    inAnimator.start()
  }

  // Asks the user for the card's PIN code
  fun pinCodeGetter(context: GPSLocationActivity) = Runnable {
    // The title is filled with constants.cardName, and the text comes from pinCodeLabel. The
    // confirmed PIN goes to pinConfirmationAction.
    val input =
        InputDialog(context,
                    String.format(getString(R.string.validateCardLbl), constants.cardName),
                    pinCodeLabel,
                    VectorDrawableCompat.create(resources, R.drawable.ic_id_card_lines, null)!!,
                    getString(R.string.ok),
                    ::pinConfirmationAction,
                    null,
                    false,
                    4)

    input.show()
  }

  fun pinConfirmationAction(pin: String) {
    // An empty PIN shows a toast and starts no request.
    if (pin.isNotEmpty()) {
      if (isOnline(this)) {
        // This raises the shared count before the card confirmation request. Its result goes to a
        // ReceiveFromCardConfirmResponseCallback built for this activity.
        showLoadingIfIsFirstRequest()
        CardWebClient().paymentWithCardConfirm(ReceiveFromCardConfirmResponseCallback(this), constants, instance.sessionId!!, pin, latestLocation)
      } else {
       // Offline, the PIN itself is the SMS text sent to the instance number.
       OfflineSmsDialog(this, pin, constants.instanceNumber).show()
      }
    } else {
      Toast.makeText(this, R.string.pinCodeIsEmpty, Toast.LENGTH_SHORT).show()
    }
  }

  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    when {
      requestCode == 95 && resultCode == Activity.RESULT_OK -> {
        // The library's own request code is passed, not 95, so IntentIntegrator accepts and parses
        // this result as a scan.
        val result = IntentIntegrator.parseActivityResult(IntentIntegrator.REQUEST_CODE, resultCode, data)
        // A scanned code is used only when its length equals constants.tokenLength and the receive
        // dialog exists. It is uppercased before being filled into the dialog. Any other scan
        // shows an invalid QR code dialog.
        if (result.contents.length == constants.tokenLength && mValidateDialog != null) {
          mValidateDialog!!.setCode(result.contents.toUpperCase())
        } else {
          mResultDialog = ResultDialog(this, getString(R.string.validate_code_title))
          mResultDialog!!.showDialog(ResultDialogType.INSUCCESS, getString(R.string.invalidQRCode))
        }
      }
      // The card screen returns keyword, amount and tikoCard, which are passed on to the
      // RECEIVEFROMCARD branch of doAction.
      requestCode == 99 && data != null && resultCode == Activity.RESULT_OK -> {
        doAction(MilesRequestType.RECEIVEFROMCARD,
                 data.getStringExtra("keyword"),
                 data.getStringExtra("amount"),
                 data.getStringExtra("tikoCard"))
      }
    }
  }
}
