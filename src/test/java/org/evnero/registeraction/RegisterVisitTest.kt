/*
 * Drives the visit-registration screen under Robolectric and checks four paths: the code a clinic
 * visit gets from the server, a pharmacy provider validating a client's token, a visit with a card
 * confirmed by its PIN, and the SMS sent instead of a request when offline. Every test calls open
 * first, which selects the instance, starts and verifies a TestServer when a contact is given,
 * sets connectivity and builds the activity with a role extra. choose and register then act on the
 * visit-type spinner and the action button of that screen.
 */
package org.evnero.registeraction

import android.app.Activity
import android.content.Intent
import android.widget.Button
import android.widget.Spinner
import android.widget.TextView
import org.evnero.data.api.Answer
import org.evnero.data.api.TestServer
import org.evnero.data.api.model.ApiResponseCode
import org.evnero.data.api.waitUntil
import org.evnero.data.api.webclient.CodeWebClient
import org.evnero.pro.alertDialog
import org.evnero.pro.resultInfo
import org.evnero.pro.dismissResult
import org.evnero.pro.answerDialog
import org.evnero.pro.chooseInstance
import org.evnero.pro.offlineSms
import org.evnero.pro.setOnline
import org.evnero.pro.verify
import org.evnero.registeraction.activity.RegisterActionActivity
import org.evnero.tikocard.activity.TikoCardActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class RegisterVisitTest {
    /**
     * Set only when open receives a contact. It stays null in the offline test, which is why stop
     * uses a safe call.
     */
    private var server: TestServer? = null
    /**
     * Assigned by every open call, so open must run before choose or register.
     */
    private lateinit var screen: RegisterActionActivity

    @After
    fun stop() {
        server?.stop()
    }

    /**
     * The order matters. The instance is chosen before the server is built and verified against
     * it, and connectivity is set before the activity is created, so the screen starts in the
     * intended mode. A null contact skips the server.
     */
    private fun open(instance: String, role: String, contact: String?, online: Boolean = true) {
        chooseInstance(instance)
        if (contact != null) server = TestServer(instance).also { verify(it, instance, contact) }
        setOnline(online)
        screen = Robolectric.buildActivity(RegisterActionActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), RegisterActionActivity::class.java).putExtra("role", role)).setup().get()
    }

    /**
     * The spinner position selects the visit type. With no choice made, registering shows the
     * prompt to choose a type, as the first test shows.
     */
    private fun choose(position: Int) = screen.findViewById<Spinner>(R.id.actionTypeSp).setSelection(position)

    private fun register() = screen.findViewById<Button>(R.id.actionBtn).performClick()

    @Test
    fun aClinicVisitWithoutCardGivesTheServersCode() {
        open("ke", "ClinicProvider", "+254712000001")
        assertEquals("Register visit", screen.findViewById<TextView>(org.evnero.base.R.id.tvHeader).text)
        // A clinic provider in this instance is offered 27 entries, so changing the visit-type
        // list means changing this count.
        assertEquals(27, screen.findViewById<Spinner>(R.id.actionTypeSp).adapter.count)
        register()
        assertEquals("Please choose the type of visit.", resultInfo())
        dismissResult()

        choose(1)
        register()
        // The code appears on the server asynchronously, so the backend map is polled before it is
        // read. single() fails if the click produced more than one code.
        waitUntil { server!!.server.backend.codes.isNotEmpty() }
        val code = server!!.server.backend.codes.values.single()
        assertEquals("IUD", code.keyword)
        waitUntil { alertDialog().findViewById<TextView>(org.evnero.base.R.id.alert_result_dialog_code)!!.text == code.value }
    }

    @Test
    fun aPharmacyVisitIsValidatedWithTheClientsToken() {
        open("in", "PharmacyProvider", "+919812300001")
        // A second account logs in directly on the server and requests a COND code through the web
        // client. The value in that response is the token the provider types in.
        val client = server!!.login("+919812300002")
        val token = Answer<ApiResponseCode>().also { CodeWebClient().requestCode(it, server!!.constants, client, "COND", null) }.value().data.code.attributes.value
        choose(1)
        register()
        answerDialog(token, org.evnero.base.R.id.alert_input_dialog_edit_text)
        // Validation marks the stored code as consumed. Polling for consumedBy waits for that
        // before the result text is checked.
        waitUntil { server!!.server.backend.codes.getValue(token).consumedBy != null }
        assertEquals("Code $token validated for COND", resultInfo())
    }

    @Test
    fun aVisitWithACardIsConfirmedByThePin() {
        open("ke", "ClinicProvider", "+254712000001")
        // Tapping the card field opens TikoCardActivity for a result, tagged with this screen as
        // its parent. The test then hands back KE001 as though the picker had returned it.
        screen.findViewById<android.view.View>(R.id.cardId).performClick()
        val picker = shadowOf(screen).nextStartedActivityForResult
        assertEquals(TikoCardActivity::class.java.name, picker.intent.component!!.className)
        assertEquals("RegisterActionActivity", picker.intent.getStringExtra("parentActivity"))
        shadowOf(screen).receiveResult(picker.intent, Activity.RESULT_OK, Intent(picker.intent).putExtra("tikoCard", "KE001"))
        choose(2)
        register()
        waitUntil { alertDialog().findViewById<TextView>(android.R.id.message)?.text == "Enter the PIN of card KE001" }
        answerDialog("1357", org.evnero.base.R.id.alert_input_dialog_edit_text)
        // A wrong PIN brings the dialog back with "Wrong PIN" so a second attempt can be typed.
        // The next PIN ends with the registered message.
        waitUntil { alertDialog().findViewById<TextView>(android.R.id.message)?.text == "Wrong PIN" }
        answerDialog("2468", org.evnero.base.R.id.alert_input_dialog_edit_text)
        waitUntil { alertDialog().findViewById<TextView>(org.evnero.base.R.id.alert_result_dialog_info)?.text == "TKIMP3 registered for card KE001" }

        // a PIN entered offline goes by SMS, with no spinner left over the screen
        register()
        waitUntil { alertDialog().findViewById<TextView>(android.R.id.message)?.text == "Enter the PIN of card KE001" }
        // Connectivity drops while the PIN dialog is open, so the PIN answer itself takes the
        // offline path. No progress overlay may remain, and the SMS carries the PIN to the
        // instance number.
        setOnline(false)
        answerDialog("2468", org.evnero.base.R.id.alert_input_dialog_edit_text)
        assertFalse(screen.mProgressHUD!!.isShowing)
        assertEquals(Pair(server!!.constants.instanceNumber, "2468"), offlineSms(screen))
    }

    @Test
    fun offlineTheVisitGoesBySms() {
        // With no contact, no server is started, so the SMS target comes from the instance
        // constants.
        open("ke", "ClinicProvider", null, online = false)
        // Offline, each registration becomes an SMS whose body is the keyword of the chosen type.
        // Position 4 sends INJ and position 6 sends HIVST.
        choose(4)
        register()
        assertEquals(Pair(org.evnero.data.getConstants("ke").instanceNumber, "INJ"), offlineSms(screen))
        choose(6)
        register()
        assertEquals(Pair(org.evnero.data.getConstants("ke").instanceNumber, "HIVST"), offlineSms(screen))
    }
}
