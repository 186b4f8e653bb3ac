/*
 * Checks the stock page that MainActivity opens at nav item 3, against a TestServer. openStock
 * starts the server, verifies the contact, goes online, builds the activity and waits for the
 * instance's roles before loading the page. list lays the RecyclerView out tall enough that every
 * row has a view holder; names and row read rows through it. The tests cover search and category
 * filter, a cart checked out online and by SMS, and a stockist validating an order code.
 */
package org.evnero.pro.fragment

import android.content.DialogInterface
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.miguelcatalan.materialsearchview.MaterialSearchView
import org.evnero.data.api.Answer
import org.evnero.data.api.TestServer
import org.evnero.data.api.model.ApiResponseCode
import org.evnero.data.api.waitUntil
import org.evnero.data.api.webclient.CodeWebClient
import org.evnero.pro.R
import org.evnero.pro.activity.CheckoutActivity
import org.evnero.pro.activity.MainActivity
import org.evnero.pro.alertDialog
import org.evnero.pro.chooseInstance
import org.evnero.pro.idle
import org.evnero.pro.next
import org.evnero.pro.offlineSms
import org.evnero.pro.setOnline
import org.evnero.pro.verify
import org.evnero.pro.view.multiSpinnerFilter.MultiSpinner
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class StockTest {
    private lateinit var server: TestServer
    private lateinit var main: MainActivity

    /**
     * server is lateinit, so this throws if a test fails before openStock has assigned it.
     */
    @After
    fun stop() = server.stop()

    private fun openStock(instance: String, contact: String) {
        server = TestServer(instance)
        chooseInstance(instance)
        verify(server, instance, contact)
        setOnline(true)
        main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Roles arrive from the server after the activity is built; the page is loaded only once
        // the stored instance has them.
        waitUntil { org.evnero.domain.datamodel.InstanceModel().getInstance(instance).roles.isNotEmpty() }
        MainActivity.navItemIndex = 3
        main.loadFragment(null)
        idle()
    }

    private fun list() = main.findViewById<RecyclerView>(R.id.recycler_view).also {
        it.measure(0, 0)
        // 20000 pixels leaves room for all 34 "ke" products, so findViewHolderForAdapterPosition
        // returns a holder for every row.
        it.layout(0, 0, 1080, 20000)
    }

    /**
     * Product names in adapter order, so list comparisons check the order as well as the content.
     */
    private fun names() = list().let { l -> (0 until l.adapter!!.itemCount).map { l.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<TextView>(R.id.txtProductName).text.toString() } }

    /**
     * Returns the first row whose name matches, and throws NoSuchElementException if none does.
     */
    private fun row(name: String) = list().let { l -> (0 until l.adapter!!.itemCount).map { l.findViewHolderForAdapterPosition(it)!!.itemView }.first { it.findViewById<TextView>(R.id.txtProductName).text == name } }

    /**
     * Waits until the adapter holds exactly this many products; a missing adapter counts as 0.
     */
    private fun awaitProducts(count: Int) = waitUntil { (main.findViewById<RecyclerView>(R.id.recycler_view).adapter?.itemCount ?: 0) == count }

    @Test
    fun productsPricedPerLocationAreSearchedAndFiltered() {
        openStock("ke", "+254712000001")
        awaitProducts(34)
        // Under "ke", prices are set per location, and the oral pill shows "11.00".
        assertEquals("11.00", row("Combined oral pill").findViewById<TextView>(R.id.txtProductPrice).text)

        val search = main.findViewById<MaterialSearchView>(R.id.search_view)
        search.showSearch()
        // The search text "pill" leaves three products, in this order.
        search.findViewById<EditText>(R.id.searchTextView).setText("pill")
        assertEquals(listOf("Combined oral pill", "Emergency pill", "Progestin pill"), names())
        search.closeSearch()

        main.findViewById<MultiSpinner>(R.id.categoriesFilter).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        // Ticks entry 3 of the category dialog as if it were clicked, and cancelling the dialog
        // applies the choice, leaving the two tests.
        main.findViewById<MultiSpinner>(R.id.categoriesFilter).onClick(dialog as DialogInterface, 3, true)
        dialog.cancel()
        idle()
        assertEquals(listOf("Malaria test", "Pregnancy test"), names())
    }

    @Test
    fun aCartOfProductsPricedPerProjectBecomesAnOrderCode() {
        openStock("demo", "+447700900001")
        awaitProducts(4)
        main.findViewById<View>(R.id.fab_checkout).performClick()
        idle()
        // Checking out with no quantities gives a toast instead of opening the checkout.
        assertEquals(main.getString(R.string.stock_fragment_empty_checkout), ShadowToast.getTextOfLatestToast())

        row("Male condom").findViewById<EditText>(R.id.product_quantity).setText("5")
        row("Progestin pill").findViewById<EditText>(R.id.product_quantity).setText("2")
        main.findViewById<View>(R.id.fab_checkout).performClick()
        idle()
        val checkout = next(main, CheckoutActivity::class.java)
        assertEquals("Checkout", checkout.supportActionBar!!.title)
        assertEquals("6.50", checkout.findViewById<TextView>(R.id.order_checkout_total).text)
        checkout.findViewById<View>(R.id.checkout_confirm_button).performClick()
        waitUntil { server.server.backend.codes.isNotEmpty() }
        val order = server.server.backend.codes.values.single()
        // Products and quantities are parallel arrays in the order code. Zipping them gives P04 to
        // 5 and P02 to 2, matching the 5 male condoms and 2 progestin pills put in the cart.
        assertEquals(mapOf("P02" to "2", "P04" to "5"), order.products.zip(order.quantities).toMap())
        waitUntil { alertDialog().findViewById<TextView>(org.evnero.base.R.id.alert_result_dialog_code)?.text == order.value }

        setOnline(false)
        checkout.findViewById<View>(R.id.checkout_confirm_button).performClick()
        val (_, sms) = offlineSms(checkout)
        // The offline SMS starts with "STOCK" and then lists quantity and product pairs; the pair
        // order is not fixed, so both orders are accepted.
        assertTrue(sms, sms == "STOCK 5 P04 2 P02" || sms == "STOCK 2 P02 5 P04")
    }

    @Test
    fun aStockistValidatesAnOrderCode() {
        openStock("ke", "+254712000002")
        // Logs in a second number and has it request an order code for 3 of P01 under BUYTIKO.
        // Answer.value() gives the reply, whose code value the stockist then types in.
        val agent = server.login("+254712000001")
        val order = Answer<ApiResponseCode>().also { CodeWebClient().requestOrderCode(it, server.constants, agent, "BUYTIKO", arrayOf("P01"), arrayOf("3"), null) }.value().data.code.attributes.value
        main.findViewById<EditText>(R.id.stock_validate_code).setText(order)
        main.findViewById<View>(R.id.btnSend).performClick()
        // Done once the backend marks the order code as consumed and the dialog shows the
        // validated text.
        waitUntil { server.server.backend.codes.getValue(order).consumedBy != null }
        waitUntil { alertDialog().findViewById<TextView>(org.evnero.base.R.id.alert_result_dialog_info)?.text == "Code $order validated for BUYTIKO" }
    }
}
