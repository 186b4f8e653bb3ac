/*
 * Runs the checkout screen: it takes a map of product code to quantity from the launching intent,
 * lists those products with editable quantities, optionally shows a price total, and places the
 * order. Online, PROAGENT and AGENT users request an order code through CodeWebClient with
 * orderCallback, while other users enter a code in a ValidateDialog that is checked through
 * validateOrderCallback. Offline, both paths build a text command and hand it to an
 * OfflineSmsDialog instead. checkOutProductHashMap is the shared state that the adapter edits, the
 * total reads and every send path filters. Leaving the screen returns the map without its zero
 * entries.
 */
package org.evnero.pro.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.design.widget.FloatingActionButton
import android.support.v7.content.res.AppCompatResources
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import android.widget.Toast
import com.google.zxing.integration.android.IntentIntegrator
import com.google.zxing.integration.android.IntentResult
import com.kaopiz.kprogresshud.KProgressHUD
import java.util.Locale
import org.evnero.base.utils.dismissProgressHUD
import org.evnero.base.utils.isOnline
import org.evnero.base.utils.loadingSpinner
import org.evnero.base.view.OfflineSmsDialog
import org.evnero.base.view.ResultDialog
import org.evnero.base.view.ValidateDialog
import org.evnero.data.ResultDialogType
import org.evnero.data.api.CallbackResponse
import org.evnero.data.api.model.ApiErrorV1
import org.evnero.data.api.model.ApiResponseCode
import org.evnero.data.api.model.RequestCodeStatusTypes
import org.evnero.data.api.webclient.CodeWebClient
import org.evnero.domain.Role
import org.evnero.domain.datamodel.ProductModel
import org.evnero.domain.datamodel.ProjectModel
import org.evnero.pro.R
import org.evnero.pro.activity.base.GPSLocationActivity
import org.evnero.pro.adapter.CheckOutAdapter
import org.evnero.pro.utils.constants.constants as appConstants

class CheckoutActivity : GPSLocationActivity() {

    /**
     * Keys are product identifiers and values are quantities; zero entries stay in the map but are
     * dropped by the positive-value filters before sending or returning.
     */
    private lateinit var checkOutProductHashMap: HashMap<String, Long>
    /**
     * Assigned right before each web request; both callbacks dismiss it, so they rely on it having
     * been created by doCheckout or validateActionApi.
     */
    private lateinit var mProgressHUD: KProgressHUD
    /**
     * Created only in the non-agent branches of doCheckout, and onActivityResult writes scanned
     * codes into it.
     */
    private lateinit var mValidateDialog: ValidateDialog
    /**
     * Read from the order project; when false, prices and the total are hidden.
     */
    private var useTransactions: Boolean = false

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.supportActionBar?.setDisplayHomeAsUpEnabled(true)
        this.supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_action_left_arrow)

        this.setContentView(R.layout.activity_checkout)

        this.findViewById<FloatingActionButton>(R.id.checkout_confirm_button).setOnClickListener{
            doCheckout()
        }

        val recyclerView = this.findViewById<RecyclerView>(R.id.order_checkout_recycler_view)
        recyclerView.setHasFixedSize(true)
        val layoutManager = LinearLayoutManager(this.applicationContext)
        this.findViewById<RecyclerView>(R.id.order_checkout_recycler_view).layoutManager = layoutManager

        this.mResultDialog = ResultDialog(this,
                this.getString(R.string.activity_title_checkout),
                AppCompatResources.getDrawable(this, R.drawable.shopping_cart)!!)

        // Sales agents order against the project id from the app constants, everyone else against
        // the instance constants' orderProjectId.
        val isSalesAgent = instance.roles.contains(Role.SALESAGENT.value)
        val orderProjectId = if (isSalesAgent) appConstants!!.registerActivitySanitationProviderProjectId else this.constants.orderProjectId

        // A missing project or a null useTransaction flag both fall back to false.
        this.useTransactions = ProjectModel().get(instance.id!!, orderProjectId!!)?.useTransaction ?: false

        // This extra key is the same one onBackPressed uses to hand the edited map back.
        this.checkOutProductHashMap = intent.getSerializableExtra("CheckOut_Data_Map") as HashMap<String, Long>
        // The total can be computed before the adapter exists because it reads only the map.
        this.updateGrandTotal()

        val codes = this.checkOutProductHashMap.keys.toTypedArray()
        var products = ProductModel().filter(instance.id!!, codes)

        // Declared lateinit first so the click lambda can call refresh on the adapter it is being
        // passed to.
        lateinit var checkOutAdapter: CheckOutAdapter
        checkOutAdapter = CheckOutAdapter(this, products, this.checkOutProductHashMap, clickItemListener = { position, quantity ->
            val productCode = products[position].identifier
            if (quantity >= 0) {
                // Negative quantities are ignored, while zero is stored, so the product stays
                // listed but is left out of any order.
                checkOutProductHashMap[productCode!!] = quantity
            }
            updateGrandTotal()
            checkOutAdapter.refresh(ProductModel().filter(instance.id!!, this.checkOutProductHashMap.keys.toTypedArray()))
        }, showPrice = this.useTransactions)

        this.findViewById<RecyclerView>(R.id.order_checkout_recycler_view).adapter = checkOutAdapter

        checkOutAdapter.notifyDataSetChanged()
        logEventInFirebase("enter_checkout")
    }

    private fun doCheckout() {
        // At least one positive quantity is needed; for example, {A:0, B:0} only shows a toast.
        if(!hasProducts()) {
            Toast.makeText(this, R.string.stock_fragment_empty_checkout, Toast.LENGTH_SHORT).show()
            return
        }

        if (isOnline(this)) {
            // An unverified phone number starts verification and aborts, so the user has to press
            // confirm again afterwards.
            if (!this.instance.isVerifiedPhoneNumber) {
                this.startPhoneNumberVerification(this)
                return
            }
            logEventInFirebase("place_order_api")
            if (instance.roles.contains(Role.PROAGENT.value) || instance.roles.contains(Role.AGENT.value)) {
                val codes = arrayListOf<String>()
                val quantities = arrayListOf<String>()
                // The two lists stay parallel because both are filled in one pass; {A:2, B:0, C:5}
                // gives codes [A, C] and quantities ["2", "5"].
                for (entry in this.checkOutProductHashMap.filterValues { it > 0}) {
                    codes.add(entry.key)
                    quantities.add(entry.value.toString())
                }
                mProgressHUD = loadingSpinner(this, getString(R.string.pleaseWait), true)
                mProgressHUD.show()
                CodeWebClient().requestOrderCode(orderCallback,
                        this.constants,
                        instance.sessionId!!,
                        this.constants.orderKeyword!!,
                        codes.toTypedArray(),
                        quantities.toTypedArray(),
                        this.latestLocation)
            }
            else {
                // Non-agents must enter a signed code of tokenLength digits, which is then sent
                // together with the order by validateActionApi.
                mValidateDialog = ValidateDialog(this, validateAction = {code ->
                    validateActionApi(code)
                }, numDigits = this.constants.tokenLength, signed = true)
                mValidateDialog.show()
            }
        } else {
            logEventInFirebase("place_order_sms")
            if (instance.roles.contains(Role.PROAGENT.value) || instance.roles.contains(Role.AGENT.value)) {
                // The command is the order keyword followed by " quantity code" pairs; keyword K
                // with {A:2, C:5} yields "K 2 A 5 C".
                var command = constants.orderKeyword
                for ((productId, quantity) in this.checkOutProductHashMap.filterValues { it > 0}) {
                    command += " $quantity $productId" //" <qty> <code>"
                }
                OfflineSmsDialog(this, command!!, constants.instanceNumber, null).show()
            }
            else {
                mValidateDialog = ValidateDialog(this, validateAction = {code ->
                    validateActionSms(code)
                }, numDigits = this.constants.tokenLength, signed = true)
                mValidateDialog.show()
            }
        }
    }

    /**
     * Handles the reply to the agent order-code request.
     */
    private val orderCallback = object: CallbackResponse<ApiResponseCode, ApiErrorV1> {

        override fun success(response: ApiResponseCode?) {
            dismissProgressHUD(mProgressHUD)
            // A reused code gets its own dialog type; any other status is shown as a normal code.
            val resultType = if (response!!.data.status == RequestCodeStatusTypes.CodeReused.name) ResultDialogType.CODE_REUSED else ResultDialogType.CODE
            mResultDialog?.showDialog(resultType, response.data.code.attributes.value, true)
            // Result code 1 marks that an order was placed, but a later back press replaces it
            // with 2 through onBackPressed.
            setResult(1)
        }

        override fun error(response: ApiErrorV1) {
            // Errors are handled in order: no error entries shows a generic message, any
            // invalid-session error restarts phone verification, and otherwise the first error's
            // message is shown. Dialogs are skipped while the activity is finishing, and the
            // spinner is dismissed in every branch.
            if (response.errors.isEmpty()) {
                if (!isFinishing) {
                    mResultDialog?.showDialog(ResultDialogType.INSUCCESS, getString(R.string.apiNoMessage))
                }
            } else if (response.errors.any { err -> err.status == RequestCodeStatusTypes.InvalidSessionId.name }) {
                startPhoneNumberVerification(this@CheckoutActivity)
            }
            else if(!isFinishing) {
                mResultDialog?.showDialog(ResultDialogType.INSUCCESS, response.errors.first().message())
            }
            dismissProgressHUD(mProgressHUD)
        }
    }

    private fun validateActionApi(codeToValidate: String) {
        mProgressHUD = loadingSpinner(this, getString(R.string.pleaseWait), true)
        mProgressHUD.show()
        val codes = arrayListOf<String>()
        val quantities = arrayListOf<String>()
        for ((productCode, quantity) in this.checkOutProductHashMap.filterValues { it > 0}) {
            codes.add(productCode)
            quantities.add(quantity.toString())
        }
        // Validation sends the app constants' sanitation provider keyword rather than
        // orderKeyword, together with the entered code and the positive quantities.
        CodeWebClient().validateOrderCode(validateOrderCallback,
                this.constants,
                instance.sessionId!!,
                appConstants!!.registerActivitySanitationProviderKeyword,
                codeToValidate,
                codes.toTypedArray(),
                quantities.toTypedArray(),
                this.latestLocation)
    }

    /**
     * Handles the reply to code validation; its error handling matches orderCallback, and on
     * success it shows the message from the server.
     */
    private val validateOrderCallback = object: CallbackResponse<ApiResponseCode, ApiErrorV1> {

        override fun success(response: ApiResponseCode?) {
            dismissProgressHUD(mProgressHUD)
            mResultDialog?.showDialog(ResultDialogType.SUCCESS, response!!.data.message())
        }

        override fun error(response: ApiErrorV1) {
            if (response.errors.isEmpty()) {
                if (!isFinishing){
                    mResultDialog?.showDialog(ResultDialogType.INSUCCESS, getString(R.string.apiNoMessage))
                }
            }
            else if (response.errors.any { err -> err.status == RequestCodeStatusTypes.InvalidSessionId.name }) {
                startPhoneNumberVerification(this@CheckoutActivity)
            }
            else if(!isFinishing) {
                mResultDialog?.showDialog(ResultDialogType.INSUCCESS, response.errors.first().message())
            }
            dismissProgressHUD(mProgressHUD)
        }
    }

    private fun validateActionSms(codeToValidate: String) {
        // Format is keyword, then the code, then the pairs; keyword K, code X1 and {A:2} give "K
        // X1 2 A".
        var command = constants.orderKeyword
        command += " $codeToValidate" //orderKeyword <validationCode>
        for ((productCode, quantity) in this.checkOutProductHashMap.filterValues { it > 0}) {
            command += " $quantity $productCode" //" <qty> <code>"
        }
        OfflineSmsDialog(this, command, constants.instanceNumber, null).show()
    }

    private fun hasProducts(): Boolean {
        // An empty map, or one holding only zeros, counts as having no products.
        return this.checkOutProductHashMap.values.any { it > 0}
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The toolbar arrow goes through onBackPressed so the edited quantities are still
            // returned.
            android.R.id.home -> {
                onBackPressed()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onBackPressed() {
        // Only positive quantities are copied, so removed products do not come back to the caller.
        val returnData = HashMap<String,Long>()
        for ( productCode in this.checkOutProductHashMap.keys) {
            val quantity = this.checkOutProductHashMap[productCode]!!
            if(quantity > 0) {
                returnData[productCode] = quantity
            }
        }
        val returnIntent = Intent()
        returnIntent.putExtra("CheckOut_Data_Map", returnData)
        // Result code 2 tells the caller that the intent carries the edited map.
        this.setResult(2, returnIntent)
        super.onBackPressed()
    }

    private fun updateGrandTotal() {
        if(useTransactions) {
            var grandTotal = 0.0
            // Each entry's product is looked up by its code; zero quantities add nothing. Prices
            // 1.5 × 3 and 2.0 × 1 give 6.50, with the decimal separator taken from the default
            // locale.
            for (entry in checkOutProductHashMap) {
                val qty = entry.value.toDouble()
                val product = ProductModel().get(instance.id!!, entry.key)!!
                grandTotal += (product.proPrice * qty)
            }

            this.findViewById<TextView>(R.id.order_checkout_total).text = String.format(Locale.getDefault(), "%.2f", grandTotal)
        } else {
            // INVISIBLE hides the total and its label but keeps their layout space.
            this.findViewById<TextView>(R.id.order_checkout_total_label).visibility = View.INVISIBLE
            this.findViewById<TextView>(R.id.order_checkout_total).visibility = View.INVISIBLE
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only request code 95 with RESULT_OK is handled; the data is parsed with the library's
        // own request code so IntentIntegrator accepts it.
        if (requestCode == 95 && resultCode == Activity.RESULT_OK) {
            val scanResult: IntentResult = IntentIntegrator.parseActivityResult(IntentIntegrator.REQUEST_CODE, resultCode, data)
            // A scan counts only if its length equals tokenLength; it is then upper-cased and put
            // into the open validation dialog.
            if(scanResult.contents.length == this.constants.tokenLength) {
                mValidateDialog.setCode(scanResult.contents.toUpperCase())
            }
            else {
                // This replaces the checkout result dialog with one titled for code validation,
                // and later results are shown in that new dialog.
                mResultDialog = ResultDialog(this, this.getString(R.string.validate_code_title))
                mResultDialog?.showDialog(ResultDialogType.INSUCCESS, this.getString(R.string.invalidQRCode))
            }
        }
    }
}
