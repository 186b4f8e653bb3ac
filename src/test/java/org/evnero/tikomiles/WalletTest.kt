/*
 * Checks the wallet screen reached from the main screen: balances and transactions of the personal
 * and business accounts, transfers that create cheque codes, receiving codes and card payments,
 * and handing actions to the SMS app when offline. The Before hook starts a server for the "ke"
 * instance, verifies a contact, stores a name and a business name and goes online. Each test then
 * calls open, which points the main screen's navigation at the wallet and builds MilesActivity.
 * account picks the personal or business layout, and the helpers read its balance or press its
 * buttons. One test replaces ke with an "in" server, and the After hook stops whichever server is
 * current.
 */
package org.evnero.tikomiles

import android.app.Activity
import android.view.View
import android.widget.TextView
import org.evnero.data.api.Answer
import org.evnero.data.api.TestServer
import org.evnero.data.api.model.ApiResponseCode
import org.evnero.data.api.waitUntil
import org.evnero.data.api.webclient.CodeWebClient
import org.evnero.domain.Transaction
import org.evnero.domain.datamodel.InstanceModel
import org.evnero.pro.activity.MainActivity
import org.evnero.pro.alertDialog
import org.evnero.pro.resultInfo
import org.evnero.pro.dismissResult
import org.evnero.pro.answerDialog
import org.evnero.pro.chooseInstance
import org.evnero.pro.idle
import org.evnero.pro.next
import org.evnero.pro.offlineSms
import org.evnero.pro.setOnline
import org.evnero.pro.verify
import org.evnero.tikocard.activity.TikoCardActivity
import org.evnero.tikomiles.activity.MilesActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class WalletTest {
    /** the stand-in server of the country tried, Kenya unless a test says otherwise */
    private lateinit var ke: TestServer
    /**
     * Reassigned by each open, so after a second open the helpers act on the new screen.
     */
    private lateinit var wallet: MilesActivity

    @Before
    fun openTheWallet() {
        ke = TestServer("ke")
        chooseInstance("ke")
        verify(ke, "ke", "+254712000001")
        InstanceModel().setName("ke", "Jane Wanjiru")
        InstanceModel().setBusinessName("ke", "Wanjiru Clinic")
        setOnline(true)
    }

    @After
    fun stop() = ke.stop()

    private fun open() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The navigation index is set before loadFragment, which then launches the wallet activity
        // that next picks up.
        MainActivity.navItemIndex = 1
        main.loadFragment(null)
        wallet = next(main, MilesActivity::class.java)
    }

    /**
     * Both accounts are layouts in the same activity. The business flag chooses which one is read
     * or clicked.
     */
    private fun account(business: Boolean): View =
        wallet.findViewById<View>(if (business) R.id.tiko_business_layout else R.id.tiko_person_layout)

    private fun balance(business: Boolean = false) = account(business).findViewById<TextView>(R.id.tiko_balance).text.toString()

    /** Asks the card for the amount on the account showing; the card screen hands the card back. */
    private fun receiveFromCard(business: Boolean, amount: String, card: String) {
        // Enters the amount, then answers the card picker with the card id as result data. The
        // method returns only once the PIN input dialog has appeared.
        account(business).findViewById<View>(R.id.tiko_receive_card).performClick()
        answerDialog(amount, org.evnero.base.R.id.normal_edit_text)
        val cardScreen = shadowOf(wallet).nextStartedActivityForResult
        assertEquals(TikoCardActivity::class.java.name, cardScreen.intent.component!!.className)
        shadowOf(wallet).receiveResult(cardScreen.intent, Activity.RESULT_OK, cardScreen.intent.putExtra("tikoCard", card))
        waitUntil { ShadowDialog.getLatestDialog()?.findViewById<View>(org.evnero.base.R.id.alert_input_dialog_edit_text) != null }
    }

    private fun flipToBusiness() {
        account(false).findViewById<View>(R.id.account_type_icon).performClick()
        // idle with one second lets the flip run before the business balance is polled.
        idle(Duration.ofSeconds(1))
        waitUntil { balance(true).isNotEmpty() }
    }

    @Test
    fun balancesAndTransactionsOfBothAccounts() {
        open()
        waitUntil { balance().isNotEmpty() }
        // The balance is shown with two decimals.
        assertEquals("500.00", balance())
        val personal = account(false).findViewById<android.support.v7.widget.RecyclerView>(R.id.tiko_transactions)
        waitUntil { personal.adapter?.itemCount == 1 }
        // The fetched transaction is also stored on the instance.
        assertEquals(1, InstanceModel().getInstance("ke").transactions.size)
        assertEquals(View.GONE, account(false).findViewById<View>(R.id.tiko_transactions_offline_warning).visibility)

        flipToBusiness()
        assertEquals(View.GONE, account(false).visibility)
        assertEquals("1200.00", balance(true))
        // The flip is stored on the instance as showBusinessInfo.
        assertTrue(InstanceModel().getInstance("ke").showBusinessInfo)
        waitUntil { InstanceModel().getInstance("ke").businessTransactions.size == 1 }
    }

    @Test
    fun withoutABusinessTheFlipIsHidden() {
        // Verifying a second contact replaces the account. The first open fetches that profile,
        // and the second builds the screen with it stored, which hides the account switch.
        verify(ke, "ke", "+254712000002")
        open()
        waitUntil { InstanceModel().getInstance("ke").name == "Peter Otieno" }
        open()
        assertEquals(View.GONE, account(false).findViewById<View>(R.id.account_type_icon).visibility)
    }

    @Test
    fun aTransferGivesAChequeCodeThatAnotherPersonReceives() {
        open()
        waitUntil { balance().isNotEmpty() }
        account(false).findViewById<View>(R.id.tiko_receive).performClick()
        answerDialog("99999", org.evnero.base.R.id.alert_input_dialog_edit_text)
        // An unknown code is reported together with the code typed.
        assertEquals("Code 99999 not found", resultInfo())
        dismissResult()

        account(false).findViewById<View>(R.id.tiko_transfer).performClick()
        answerDialog("", org.evnero.base.R.id.normal_edit_text)
        // An empty amount only gives a toast, and no code is created.
        assertEquals(wallet.getString(R.string.tiko_payment_amount_empty), ShadowToast.getTextOfLatestToast())

        account(false).findViewById<View>(R.id.tiko_transfer).performClick()
        answerDialog("120", org.evnero.base.R.id.normal_edit_text)
        waitUntil { ke.server.backend.codes.isNotEmpty() }
        val code = ke.server.backend.codes.values.single()
        // A transfer of 120 creates exactly one PAY cheque code carrying that amount.
        assertEquals(listOf("PAY", 120), listOf(code.keyword, code.amount))
        waitUntil { ShadowDialog.getLatestDialog()?.findViewById<TextView>(org.evnero.base.R.id.alert_result_dialog_code)?.text == code.value }
        dismissResult()

        val peter = ke.login("+254712000002")
        // A second person requests a PAY cheque of 30. Receiving it brings the balance to 530.00,
        // the first reading of 500.00 plus 30.
        Answer<ApiResponseCode>().also { CodeWebClient().requestChequeCode(it, ke.constants, peter, "PAY", 30, null) }.value()
        val received = ke.server.backend.codes.values.last().value
        account(false).findViewById<View>(R.id.tiko_receive).performClick()
        answerDialog(received, org.evnero.base.R.id.alert_input_dialog_edit_text)
        assertEquals("Code $received validated for PAY", resultInfo())
        dismissResult()
        waitUntil { balance() == "530.00" }
    }

    @Test
    fun receiveFromACardIsConfirmedByTheHoldersPin() {
        open()
        flipToBusiness()
        receiveFromCard(true, "100", "KE001")
        answerDialog("1111", org.evnero.base.R.id.alert_input_dialog_edit_text)
        waitUntil { alertDialog().findViewById<TextView>(android.R.id.message)?.text == "Wrong PIN" }
        // A wrong PIN leaves the business balance on the server at 1200.
        assertEquals(1200.0, ke.server.backend.persons.getValue("+254712000001").businessAccount!!.balance, 0.0)

        answerDialog("2468", org.evnero.base.R.id.alert_input_dialog_edit_text)
        assertEquals("100 received from card KE001", resultInfo())
        dismissResult()
        waitUntil { balance(true) == "1300.00" }
        // The right PIN moves 100 from the card holder's account into the business account, taking
        // it from 1200 to 1300 and leaving the holder's account at 200.
        assertEquals(200.0, ke.server.backend.persons.getValue("+254712000003").account.balance, 0.0)
    }

    @Test
    fun inIndiaEachKeywordMovesTheAccountItNames() {
        // The "ke" server is stopped and ke reassigned, so the After hook stops the "in" server.
        ke.stop()
        ke = TestServer("in")
        chooseInstance("in")
        verify(ke, "in", "+919812300001")
        InstanceModel().setBusinessName("in", "Asha Medical Store")
        val asha = ke.server.backend.persons.getValue("+919812300001")
        open()
        receiveFromCard(false, "50", "IN001")
        answerDialog("2580", org.evnero.base.R.id.alert_input_dialog_edit_text)
        dismissResult()
        // Receiving 50 from the card into the personal account leaves it at 250.
        waitUntil { balance() == "250.00" }

        flipToBusiness()
        account(true).findViewById<View>(R.id.tiko_change).performClick()
        answerDialog("30", org.evnero.base.R.id.normal_edit_text)
        waitUntil { ke.server.backend.codes.isNotEmpty() }
        // Another person validates the code of 30 made by the change button. The balances end at
        // 250 personal, 470 business and 280 for the other person.
        Answer<Any>().also { CodeWebClient().validateCode(it, ke.constants, ke.login("+919812300002"), null, ke.server.backend.codes.values.single().value, null) }.value()
        assertEquals(listOf(250.0, 470.0, 280.0), listOf(asha.account.balance, asha.businessAccount!!.balance, ke.server.backend.persons.getValue("+919812300002").account.balance))
    }

    @Test
    fun offlineActionsAreHandedToTheSmsApp() {
        setOnline(false)
        // One stored offline transaction is shown from local storage, with the offline warning
        // visible.
        InstanceModel().storeOfflineTransactions("ke", listOf(Transaction("Shop", null, 20.0, 1L, "Transfer", "PAY")), false)
        open()
        wallet.findViewById<View>(org.evnero.base.R.id.btnRefresh).performClick()
        // Offline, refresh hands BALANCE to the SMS app.
        assertEquals(Pair(ke.constants.instanceNumber, "BALANCE"), offlineSms(wallet))
        assertEquals(View.VISIBLE, account(false).findViewById<View>(R.id.tiko_transactions_offline_warning).visibility)
        assertEquals(1, account(false).findViewById<android.support.v7.widget.RecyclerView>(R.id.tiko_transactions).adapter!!.itemCount)

        // Stored locally before reopening, so the business account shows offline without a flip.
        InstanceModel().setShowBusinessInfo("ke", true)
        open()
        account(true).findViewById<View>(R.id.tiko_pay).performClick()
        answerDialog("50", org.evnero.base.R.id.normal_edit_text)
        // Paying offline sends STOCK followed by the amount.
        assertEquals(Pair(ke.constants.instanceNumber, "STOCK 50"), offlineSms(wallet))
    }
}
