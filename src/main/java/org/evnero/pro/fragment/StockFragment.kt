/*
 * Shows a stock screen whose content depends on the user's roles. Stockists get a code field,
 * filled by hand or by QR scan, that is sent for validation. Agent roles instead get a product
 * list loaded through GetProductsTask, narrowed first by category and then by search text, with
 * chosen quantities kept in a cart map that is passed to and returned from CheckoutActivity.
 * Product data flows from productList to categoryFilterProductList to searchFilterProductList, and
 * showProducts always renders the last one with the cart quantities laid over it. onCreateView
 * must run before the menu and callbacks, because they use the lateinit views it assigns.
 */
package org.evnero.pro.fragment

import android.app.Activity.RESULT_FIRST_USER
import android.content.Intent
import android.os.AsyncTask
import android.os.Bundle
import android.os.Handler
import android.support.design.widget.FloatingActionButton
import android.support.v7.widget.AppCompatButton
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import com.google.zxing.integration.android.IntentIntegrator
import com.kaopiz.kprogresshud.KProgressHUD
import com.miguelcatalan.materialsearchview.MaterialSearchView

import java.util.Locale
import java.util.TreeMap

import org.evnero.base.utils.dismissProgressHUD
import org.evnero.base.utils.isOnline
import org.evnero.base.utils.loadingSpinner
import org.evnero.base.utils.startQRCodeScanning
import org.evnero.base.view.OfflineSmsDialog
import org.evnero.base.view.ResultDialog
import org.evnero.data.ResultDialogType
import org.evnero.data.api.CallbackResponse
import org.evnero.data.api.GetProductsTask
import org.evnero.data.api.model.ApiErrorV1
import org.evnero.data.api.model.ApiResponseCode
import org.evnero.data.api.model.ValidateCodeStatusTypes
import org.evnero.data.api.webclient.CodeWebClient
import org.evnero.data.api.webclient.ProjectWebClient
import org.evnero.domain.Product
import org.evnero.domain.ProductCategory
import org.evnero.domain.Project
import org.evnero.domain.Role
import org.evnero.domain.datamodel.ProductModel
import org.evnero.domain.datamodel.ProjectModel
import org.evnero.pro.R
import org.evnero.pro.activity.CheckoutActivity
import org.evnero.pro.adapter.ProductAdapter
import org.evnero.pro.fragment.base.GPSLocationFragment
import org.evnero.pro.utils.constants.constants as proConstants
import org.evnero.pro.view.multiSpinnerFilter.MultiSpinner

class StockFragment : GPSLocationFragment() {
    /**
     * Chosen in onCreateView and used for both the product fetch and the stored project lookup in
     * GetStockProjectInfo.
     */
    private var stockProjId = 0
    /**
     * Set from the stored project's useTransaction and handed to every new ProductAdapter; it
     * stays false while no project is stored.
     */
    private var showPrice: Boolean = false
    /**
     * Keys are category names in sorted order, all mapped to false by getCategoriesFilter; an
     * empty map makes the filter menu item show a toast instead of opening the spinner.
     */
    private var categoryList = TreeMap<String, Boolean>()
    private var categoryFilterProductList = emptyList<Product>()
    private var searchFilterProductList = emptyList<Product>()
    /**
     * The full stored list; the two lists above are subsets of it, and the adapter shows only
     * searchFilterProductList.
     */
    private var productList = emptyList<Product>()
    /**
     * Cart keyed by product identifier; addOrUpdateItem keeps only positive quantities, and
     * showProducts reapplies them so they survive every re-filter.
     */
    private var checkOutProductHashMap = hashMapOf<String, Long>()
    private lateinit var mProgressHUD: KProgressHUD
    private lateinit var fragView: View
    private lateinit var filterItem: MenuItem
    private lateinit var scanItem: MenuItem
    private lateinit var recyclerView: RecyclerView
    private lateinit var validateCode: EditText
    private lateinit var mResultDialog: ResultDialog
    private lateinit var mainLayout: RelativeLayout
    private lateinit var locationLayout: RelativeLayout
    private lateinit var searchItem: MenuItem
    private lateinit var categoriesFilter: MultiSpinner

    private val listener = object : GetProductsTask.TaskListener {
        override fun onFinished() {
            val pm = ProductModel()
            // Products are read back from the local ProductModel for this instance, not taken from
            // the task itself.
            productList = pm.list(instance.id!!)

            // An empty list shows the location warning layout in place of the product layout.
            if (productList.isNotEmpty()) {
                locationLayout.visibility = GONE
                mainLayout.visibility = VISIBLE
            } else {
                locationLayout.visibility = VISIBLE
                mainLayout.visibility = GONE
            }

            // Each load resets filtering: categories are rebuilt unselected, the default empty
            // selection keeps every product, and the empty query keeps them all again, so the full
            // list shows.
            categoryList = getCategoriesFilter(productList)
            setCategoriesFilter()
            categoryFilterProductList = filterProductsByCategories(productList)
            searchFilterProductList = filterProductsBySearch("", categoryFilterProductList)
            showProducts()
            dismissProgressHUD(mProgressHUD)
        }
    }

    private val validateOrderCallback = object : CallbackResponse<ApiResponseCode, ApiErrorV1> {
        override fun success(response: ApiResponseCode?) {
            dismissProgressHUD(mProgressHUD)
            mResultDialog.showDialog(ResultDialogType.SUCCESS, response!!.data.message())
        }

        override fun error(response: ApiErrorV1) {
            // A screen left before the answer shows nothing.
            if (activity == null) return dismissProgressHUD(mProgressHUD)
            // With no error entries only a generic message can be shown, and only while the
            // activity is not finishing.
            if (response.errors.isEmpty()) {
                if (!activity!!.isFinishing)
                    mResultDialog.showDialog(ResultDialogType.INSUCCESS, getString(R.string.apiNoMessage))
            } else {
                // If any error reports InvalidSessionId, the user is sent to phone verification
                // with no dialog; otherwise only the first error's message is shown.
                val isExpiredSession = response.errors.any { it.status == ValidateCodeStatusTypes.InvalidSessionId.name }
                if (isExpiredSession) {
                    startPhoneNumberVerification(activity!!)
                } else {
                    if (!activity!!.isFinishing)
                        mResultDialog.showDialog(ResultDialogType.INSUCCESS, response.errors.first().message())
                }
            }
            // The spinner is dismissed on every error path, after any dialog has been shown.
            dismissProgressHUD(mProgressHUD)
        }
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        fragView = inflater.inflate(R.layout.fragment_stock, container, false)
        setHasOptionsMenu(true)
        locationLayout = fragView.findViewById(R.id.stock_location_layout)
        mainLayout = fragView.findViewById(R.id.stock_main_layout)
        val containerProduct = fragView.findViewById<RelativeLayout>(R.id.container)
        val containerStockist = fragView.findViewById<RelativeLayout>(R.id.container_stockist)
        recyclerView = fragView.findViewById(R.id.recycler_view)
        recyclerView.setHasFixedSize(true)
        recyclerView.layoutManager = LinearLayoutManager(context)
        // Sales agents use registerActivitySanitationProviderProjectId when it is non-null and
        // fall back to orderProjectId; every other role uses orderProjectId.
        stockProjId = if (instance.roles.contains(Role.SALESAGENT.value))
            proConstants!!.registerActivitySanitationProviderProjectId
                    ?: constants.orderProjectId!!
        else
            constants.orderProjectId!!
        // STOCKIST is checked first, so a user who also holds an agent role gets only the stockist
        // UI, and categoriesFilter is never assigned in that branch.
        if (instance.roles.contains(Role.STOCKIST.value)) {
            val warningText = fragView.findViewById<TextView>(R.id.warningText)
            warningText.setText(R.string.stock_warning_location_stockist)
            containerProduct.visibility = GONE
            containerStockist.visibility = VISIBLE
            validateCode = fragView.findViewById(R.id.stock_validate_code)
            // The send button validates whatever text is in the code field at the moment it is
            // pressed.
            fragView.findViewById<AppCompatButton>(R.id.btnSend).setOnClickListener { doCodeValidation(validateCode.text.toString()) }
        } else if (instance.roles.contains(Role.PROAGENT.value)
                || instance.roles.contains(Role.AGENT.value)
                || instance.roles.contains(Role.SALESAGENT.value)) {
            containerProduct.visibility = VISIBLE
            containerStockist.visibility = GONE
            fragView.findViewById<FloatingActionButton>(R.id.fab_checkout).setOnClickListener { onClickCheckOut() }
            // One spinner covers both tasks below; only the products listener dismisses it.
            mProgressHUD = loadingSpinner(context!!, getString(R.string.pleaseWait), true)
            mProgressHUD.show()
            GetStockProjectInfo().execute()

            GetProductsTask(constants, instance.id!!, instance.sessionId!!, stockProjId,
                    instance.location?.id, listener).execute()
            categoriesFilter = fragView.findViewById(R.id.categoriesFilter)
        }
        // Created for every role, since validateOrderCallback shows its results through it.
        mResultDialog = ResultDialog(activity!!, getString(R.string.validate_order_option))
        logEventInFirebase("enter_stock")
        return fragView
    }

    override fun onCreateOptionsMenu(menu: Menu?, inflater: MenuInflater?) {
        // Inflate the menu; this adds items to the action bar if it is present.
        inflater!!.inflate(R.menu.stock, menu)
        searchItem = menu!!.findItem(R.id.action_search)
        // Search and filter are hidden for stockists, while the scan item below is shown only for
        // them, matching the two layouts set in onCreateView.
        searchItem.isVisible = !instance.roles.contains(Role.STOCKIST.value)
        filterItem = menu.findItem(R.id.action_filter)
        filterItem.isVisible = !instance.roles.contains(Role.STOCKIST.value)
        filterItem.setOnMenuItemClickListener {
            if (categoryList.size > 0) {
                categoriesFilter.performClick()
            } else {
                Toast.makeText(activity, getString(R.string.multispinnet_empty_list), Toast.LENGTH_SHORT).show()
            }
            // Returning false leaves the click unconsumed, so normal menu item handling still
            // runs.
            false
        }
        scanItem = menu.findItem(R.id.action_scan)
        scanItem.isVisible = instance.roles.contains(Role.STOCKIST.value)
        scanItem.setOnMenuItemClickListener {
            startQRCodeScanning(this@StockFragment)
            false
        }
        // The search view belongs to the hosting activity's layout, not to this fragment's view.
        val searchView = activity!!.findViewById<MaterialSearchView>(R.id.search_view)
        val searchViewEditText: EditText = searchView.findViewById(R.id.searchTextView)
        searchView.setMenuItem(searchItem)
        searchView.setOnQueryTextListener(object : MaterialSearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String): Boolean {
                searchViewEditText.clearFocus()
                searchView.hideKeyboard(fragView)
                return true
            }

            override fun onQueryTextChange(newText: String): Boolean {
                // Search text is applied to the category-filtered list, so typing narrows only
                // within the selected categories; each keystroke builds a new adapter.
                searchFilterProductList = filterProductsBySearch(newText, categoryFilterProductList)
                showProducts()
                return false
            }
        })

        searchView.setOnSearchViewListener(object : MaterialSearchView.SearchViewListener {
            override fun onSearchViewShown() {

            }

            override fun onSearchViewClosed() {

            }
        })

        searchViewEditText.setOnFocusChangeListener { view, focus ->
            if (focus) {
                searchView.showKeyboard(view)
                searchView.showSuggestions()
            }
        }
    }

    private fun onClickCheckOut() {
        // A zero delay still posts the check to the main thread's queue, so it runs after the
        // current click handling has returned.
        Handler().postDelayed({

            if (hasProducts()) {
                val intent = Intent(context, CheckoutActivity::class.java)
                // The same extra key is read back in onActivityResult when the checkout returns an
                // updated cart.
                intent.putExtra("CheckOut_Data_Map", checkOutProductHashMap)
                startActivityForResult(intent, 0)
            } else {
                Toast.makeText(activity, R.string.stock_fragment_empty_checkout, Toast.LENGTH_SHORT).show()
            }

        }, 0)
    }

    private fun showProducts() {
        // The click lambda turns an adapter position into a product through
        // searchFilterProductList, so that list must not be reassigned without calling
        // showProducts again, or positions would point at other products.
        val adapter = ProductAdapter(
                context!!, searchFilterProductList, { pos, qty -> addOrUpdateItem(searchFilterProductList[pos], qty) }, showPrice)
        recyclerView.adapter = adapter

        // Every cart entry is pushed into the new adapter, so quantities reappear after filtering
        // or searching.
        for (productID in checkOutProductHashMap.keys) {
            adapter.setQuantity(productID, checkOutProductHashMap[productID]!!)
        }

        adapter.notifyDataSetChanged()

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The scan result is parsed for every returned result, whatever request started it.
        val result = IntentIntegrator.parseActivityResult(IntentIntegrator.REQUEST_CODE, resultCode, data)

        when (resultCode) {
            // This result code empties the whole cart and redraws the list.
            RESULT_FIRST_USER -> {
                checkOutProductHashMap.clear()
                showProducts()
            }

            // Checkout returned an updated cart
            2 -> if (data!!.hasExtra("CheckOut_Data_Map")) {
                // The returned map replaces the cart wholesale, not merged with it.
                checkOutProductHashMap = data.getSerializableExtra("CheckOut_Data_Map") as HashMap<String, Long>
                showProducts()
            }

            else -> if (result != null && result.contents != null) {
                // A scanned code only fills the field; validation still waits for the send button.
                validateCode.setText(result.contents)
            } else {
                super.onActivityResult(requestCode, resultCode, data)
            }
        }
    }

    private fun setCategoriesFilter() {
        // The callback receives the selected category names; search is reset to an empty query
        // even if text is still in the search view.
        categoriesFilter.setItems(categoryList) { items ->
            categoryFilterProductList = filterProductsByCategories(productList, items)
            searchFilterProductList = filterProductsBySearch("", categoryFilterProductList)
            showProducts()
        }
    }

    private fun addOrUpdateItem(product: Product, quantity: Long) {
        // Zero or a negative quantity removes the product; for example setting "A1" to 3 stores 3,
        // and then setting it to 0 deletes the "A1" key.
        if (quantity <= 0) {
            checkOutProductHashMap.remove(product.identifier)
        } else {
            checkOutProductHashMap[product.identifier!!] = quantity
        }
    }

    private fun hasProducts(): Boolean {
        // True when at least one cart quantity is positive; an empty cart gives false.
        return checkOutProductHashMap.values.any { it > 0 }
    }

    private fun doCodeValidation(code: String) {
        // Offline, the code goes to an SMS dialog with the instance number; online but unverified
        // sends the user to phone verification; only online and verified calls the web client with
        // the latest location.
        if (isOnline(context!!)) {
            if (instance.isVerifiedPhoneNumber) {

                mProgressHUD = loadingSpinner(context!!, getString(R.string.pleaseWait), true)
                mProgressHUD.show()

                val codeWebClient = CodeWebClient()
                codeWebClient.validateCode(validateOrderCallback,
                        constants,
                        instance.sessionId!!,
                        null,
                        code,
                        latestLocation())
            } else {
                startPhoneNumberVerification(activity!!)
            }
        } else {
            OfflineSmsDialog(context!!, code, constants.instanceNumber).show()
        }
    }

    private inner class GetStockProjectInfo : AsyncTask<Any, Any, Void>() {
        override fun doInBackground(vararg params: Any?): Void? {

            // Reads the fragment's instance so the background work uses the same user id and
            // session as the UI.
            val instance = this@StockFragment.instance
            val projectModel = ProjectModel()
            val storedProject = projectModel.get(instance.id!!, stockProjId)

            // Fetch the project only when it is not stored yet
            if (isOnline(context!!) && storedProject == null) {
                val projectWebClient = ProjectWebClient()

                val useTransactions = projectWebClient.getProjectUseTransactions(
                        constants, instance.sessionId!!, stockProjId)

                projectModel.add(instance.id!!, Project(stockProjId, useTransactions))

            }

            // The project is read again so a freshly fetched one also sets showPrice; adapters
            // built before this point keep the old value.
            projectModel.get(instance.id!!, stockProjId)?.let { showPrice = it.useTransaction }

            return null
        }
    }

    companion object {

        /**
         * Lower-cases the query and matches it as a substring of each product's lower-cased
         * description or identifier; for example "Soap" becomes "soap" and keeps a product
         * described "Liquid soap 1L" or identified "SOAP-01". An empty query returns the same list
         * unchanged, and every product needs a non-null description and identifier.
         */
        fun filterProductsBySearch(charText: String, productList: List<Product>): List<Product> {
            var charText = charText
            charText = charText.toLowerCase(Locale.getDefault())

            if (charText.isEmpty()) {
                //No need to filter
                return productList
            } else {
                //Do filtering
                val filteredList = ArrayList<Product>()
                for (product in productList) {
                    val description = product.description!!.toLowerCase()
                    if (description.contains(charText) || product.identifier!!.toLowerCase().contains(charText)) {
                        filteredList.add(product)
                    }
                }
                return filteredList
            }
        }

        /**
         * Keeps a product when any of its categories is named in the selection, so a selection of
         * ["Water"] keeps a product in both Water and Hygiene; an empty selection returns the
         * input list itself.
         */
        fun filterProductsByCategories(productList: List<Product>, selectedCategories: List<String> = ArrayList()): List<Product> {
            //Checking if there's any OR on filter
            return if (selectedCategories.isEmpty()) {
                productList
            } else {
                //Trying to find some matched products
                val tempList = mutableListOf<Product>()
                productList.forEach {
                    if (it.categories.any { selectedCategories.contains(it.name) })
                        tempList.add(it)
                }
                tempList
            }
        }

        fun getCategoriesFilter(products: List<Product>): TreeMap<String, Boolean> {
            // Collects every product's categories, drops duplicates, then keys them by name, so
            // two categories that share a name end up as one key; for example [Water, Hygiene] and
            // [Water] give {Hygiene=false, Water=false}, with the TreeMap sorting the names.
            val list = products.fold(mutableListOf<ProductCategory>()) { categories, product -> categories.apply { addAll(product.categories) } }.distinct().associateBy({ it.name!! }, { false })
            return TreeMap(list)
        }
    }
}
