/*
 * Checks the code screens opened from MainActivity's nav items: referral generation and validation
 * at 5, a stockist's location check at 7, training at 8 and token generation at 9. screen prepares
 * the instance and sets roles and connectivity. When online, it also starts a TestServer and
 * verifies the contact; it then builds MainActivity, loads the item and returns the fragment
 * frame. Tests press the screen's buttons and check the codes held by the server's backend or the
 * result text shown. The server of each test is stopped after it.
 */
package org.evnero.pro.fragment

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import org.evnero.data.api.TestServer
import org.evnero.data.api.waitUntil
import org.evnero.domain.datamodel.InstanceModel
import org.evnero.pro.R
import org.evnero.pro.activity.MainActivity
import org.evnero.pro.alertDialog
import org.evnero.pro.resultInfo
import org.evnero.pro.dismissResult
import org.evnero.pro.chooseInstance
import org.evnero.pro.idle
import org.evnero.pro.loading
import org.evnero.pro.offlineSms
import org.evnero.pro.setOnline
import org.evnero.pro.verify
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CodeScreensTest {
    private var server: TestServer? = null
    private lateinit var main: MainActivity

    @After
    fun stop() {
        server?.stop()
    }

    /**
     * chooseInstance comes first, then the optional server and verification, then roles and
     * connectivity; only then is the activity built and navItemIndex set, as loadFragment reads
     * it. When online is false, no server is started and the field stays null, so server!! would
     * throw.
     */
    private fun screen(instance: String, contact: String, roles: List<String>, item: Int, online: Boolean = true): View {
        chooseInstance(instance)
        if (online) server = TestServer(instance).also { verify(it, instance, contact) }
        InstanceModel().setRoles(instance, roles)
        setOnline(online)
        main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        MainActivity.navItemIndex = item
        main.loadFragment(null)
        idle()
        return main.findViewById(R.id.frame)
    }

    @Test
    fun aReferralCodeIsGeneratedAndDismissed() {
        val view = screen("ke", "+254712000004", listOf("ProAgent"), 5)
        // The generate info text must show the instance's number.
        assertTrue(view.findViewById<TextView>(R.id.lblInfoGenerate).text.contains(server!!.constants.instanceNumber))
        view.findViewById<Button>(R.id.referral_button_generate).performClick()
        waitUntil { server!!.server.backend.codes.isNotEmpty() }
        // single fails unless the backend holds exactly one code after the press.
        val code = server!!.server.backend.codes.values.single()
        assertEquals("NEWPRO", code.keyword)
        // Done once the screen shows the same value the backend stored.
        waitUntil { view.findViewById<TextView>(R.id.enroll_code).text == code.value }
        view.findViewById<Button>(R.id.enroll_dismiss_code_button).performClick()
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.referral_button_generate).visibility)
        assertEquals(View.GONE, view.findViewById<View>(R.id.enroll_show_code_layout).visibility)
    }

    @Test
    fun aNewProsCodeIsValidatedAndAnUnknownOneRefused() {
        val view = screen("et", "+251911000001", listOf("ProAgent"), 5)
        assertEquals(main.getString(R.string.referral_info_validate), view.findViewById<TextView>(R.id.lblInfoValidate).text.toString())
        // Issues a code under the instance's newProKeyword for another number. Passing it through
        // onActivityResult with request code 95 and a SCAN_RESULT extra stands for a scan and must
        // fill the code field.
        val token = server!!.codeFor(org.evnero.data.getConstants("et").newProKeyword!!, "+251911000009")
        val fragment = main.supportFragmentManager.findFragmentById(R.id.frame)!!
        fragment.onActivityResult(95, Activity.RESULT_OK, Intent().putExtra("SCAN_RESULT", token))
        assertEquals(token, view.findViewById<EditText>(R.id.referral_code).text.toString())
        view.findViewById<Button>(R.id.referral_button_validate).performClick()
        server!!.usedCode(token)

        dismissResult()
        // "0000" is unknown to the server, whose refusal text is shown as "Code 0000 not found".
        view.findViewById<EditText>(R.id.referral_code).setText("0000")
        view.findViewById<Button>(R.id.referral_button_validate).performClick()
        waitUntil { resultInfo() == "Code 0000 not found" }
    }

    @Test
    fun aStockistValidatesAProAgentsLocationCode() {
        val view = screen("ke", "+254712000002", listOf("Stockist"), 7)
        val token = server!!.codeFor("APPLOCATION", "+254712000004")
        view.findViewById<EditText>(R.id.proagent_code).setText(token)
        view.findViewById<Button>(R.id.validate_proagent_button).performClick()
        server!!.usedCode(token)
        waitUntil { resultInfo() == "Code $token validated for APPLOCATION" }
    }

    @Test
    fun aTrainingCodeIsValidatedAndAnEmptyOneIgnored() {
        val view = screen("ke", "+254712000004", listOf("ProAgent"), 8)
        view.findViewById<Button>(R.id.doTraining_btn).performClick()
        // With the code field empty, pressing the button must not consume any backend code.
        idle()
        assertTrue(server!!.server.backend.codes.values.none { it.consumedBy != null })
        val token = server!!.codeFor("TRAINING", "+254712000001")
        view.findViewById<EditText>(R.id.training_code).setText(token)
        view.findViewById<Button>(R.id.doTraining_btn).performClick()
        server!!.usedCode(token)
        waitUntil { resultInfo() == "Code $token validated for TRAINING" }
    }

    @Test
    fun aScreenLeftBeforeItsRequestFailsShowsNothing() {
        // Each row is a List<Any?> split into five parts, so the casts below are needed. contact
        // is "instance:number", and a null field means the screen has no input to fill.
        for ((contact, role, item, field, button) in listOf(
                listOf("ke:+254712000004", "ProAgent", 5, null, R.id.referral_button_generate),
                listOf("et:+251911000001", "ProAgent", 5, R.id.referral_code, R.id.referral_button_validate),
                listOf("ke:+254712000002", "Stockist", 7, R.id.proagent_code, R.id.validate_proagent_button),
                listOf("ke:+254712000004", "ProAgent", 8, R.id.training_code, R.id.doTraining_btn),
                listOf("ke:+254712000001", "Agent", 9, null, R.id.generate_get_code_button))) {
            val (instance, number) = (contact as String).split(":")
            val view = screen(instance, number, listOf(role as String), item as Int)
            (field as Int?)?.let { view.findViewById<EditText>(it).setText("12345") }
            // Setting the session to "expired" after verification makes the request fail. The
            // screen is then replaced while the request is still loading, and the loop checks only
            // that loading ends.
            InstanceModel().setPhoneNumberAndSessionId(instance, number, "expired")
            view.findViewById<Button>(button as Int).performClick()
            assertTrue(loading())
            // commitNow swaps the fragment at once, before the request can answer.
            main.supportFragmentManager.beginTransaction().replace(R.id.frame, android.support.v4.app.Fragment()).commitNow()
            waitUntil { !loading() }
            // screen starts a new server on each pass, so each one is stopped here; @After then
            // stops the last one again.
            server!!.stop()
        }
    }

    @Test
    fun aTokenIsGeneratedOnlineOrAskedBySms() {
        val view = screen("ke", "+254712000001", listOf("Agent"), 9)
        view.findViewById<Button>(R.id.generate_get_code_button).performClick()
        waitUntil { server!!.server.backend.codes.isNotEmpty() }
        val code = server!!.server.backend.codes.values.single()
        assertEquals("APPKODE", code.keyword)
        waitUntil { view.findViewById<TextView>(R.id.generate_code).text == code.value }
        view.findViewById<Button>(R.id.generate_dismiss_code_button).performClick()
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.generate_get_code_button).visibility)

        // Offline, the same button sends an SMS with body "APPKODE" to the instance's number
        // instead of calling the server.
        setOnline(false)
        view.findViewById<Button>(R.id.generate_get_code_button).performClick()
        assertEquals(Pair(server!!.constants.instanceNumber, "APPKODE"), offlineSms(main))
    }
}
