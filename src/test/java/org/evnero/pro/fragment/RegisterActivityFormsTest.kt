/*
 * Checks the activity registration forms: the one MainActivity opens at nav item 4 for an instance
 * and role, or a given fragment placed straight into the frame. Tests fill the fields, press save
 * or register, and read what the server recorded through usedCode(token).properties or the
 * backend's codes. The answer shown is read with answer. Offline, the visit goes out as an SMS
 * instead. Each test's last server is stopped afterwards.
 */
package org.evnero.pro.fragment

import android.app.Activity
import android.content.Intent
import android.support.v4.app.Fragment
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.RadioButton
import android.widget.Spinner
import android.widget.TextView
import org.evnero.data.api.TestServer
import org.evnero.data.api.waitUntil
import org.evnero.domain.datamodel.InstanceModel
import org.evnero.pro.R
import org.evnero.pro.activity.MainActivity
import org.evnero.pro.alertDialog
import org.evnero.pro.chooseInstance
import org.evnero.pro.fragment.registerActivity.RegisterCompanionFragment
import org.evnero.pro.fragment.registerActivity.RegisterEnrollFragment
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
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class RegisterActivityFormsTest {
    private var server: TestServer? = null
    private lateinit var main: MainActivity

    @After
    fun stop() {
        server?.stop()
    }

    /** The form that the main screen's item 4 opens for this person. */
    private fun form(instance: String, contact: String, roles: List<String>, online: Boolean = true, hosted: Fragment? = null): View {
        // The steps run in the same order as in CodeScreensTest.screen: instance, then an optional
        // server with verification, then roles, connectivity and the activity. When online is
        // false, the server field is left as it was.
        chooseInstance(instance)
        if (online) server = TestServer(instance).also { verify(it, instance, contact) }
        InstanceModel().setRoles(instance, roles)
        setOnline(online)
        main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // A hosted fragment takes the frame through commitNow, and navItemIndex is left alone;
        // otherwise item 4 decides which form appears.
        if (hosted != null) main.supportFragmentManager.beginTransaction().replace(R.id.frame, hosted).commitNow()
        else {
            MainActivity.navItemIndex = 4
            main.loadFragment(null)
        }
        idle()
        return main.findViewById(R.id.frame)
    }

    /**
     * Prefers the dialog's code line, but only while it is shown; otherwise the info line is read,
     * and it must exist or !! throws.
     */
    private fun answer() = alertDialog().let {
        it.findViewById<TextView>(org.evnero.base.R.id.alert_result_dialog_code)?.takeIf { code -> code.isShown }?.text
            ?: it.findViewById<TextView>(org.evnero.base.R.id.alert_result_dialog_info)!!.text
    }.toString()

    @Test
    fun exploreEnrolAndMalawiEnrolRequestTheirKeywordsCode() {
        // Each instance gets its own form and server. The server is stopped at the end of each
        // pass, because form starts a new one on the next.
        for ((instance, contact, keyword) in listOf(Triple("ke", "+254712000004", "APPAFYA"), Triple("mw", "+265991000001", "TUNZA"))) {
            val view = form(instance, contact, listOf("ProAgent"))
            view.findViewById<Button>(R.id.register_activity_button).performClick()
            waitUntil { server!!.server.backend.codes.isNotEmpty() }
            val code = server!!.server.backend.codes.values.single()
            assertEquals(keyword, code.keyword)
            waitUntil { answer() == code.value }
            server!!.stop()
        }
    }

    @Test
    fun aPregnancyVisitSendsTheMonth() {
        val view = form("in", "+919812300003", listOf("ProAgent"))
        val token = server!!.codeFor("APPP", "+919812300002")
        // Checking the box reveals the month layout. Spinner position 2 is sent as "M" to "3", one
        // more than the zero-based position.
        view.findViewById<CheckBox>(R.id.register_activity_pregnant_checkbox).isChecked = true
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.register_activity_month_layout).visibility)
        view.findViewById<Spinner>(R.id.register_activity_pregnant_spinner).setSelection(2)
        view.findViewById<EditText>(R.id.register_activity_code).setText(token)
        view.findViewById<Button>(R.id.token_save).performClick()
        assertEquals(mapOf("M" to "3"), server!!.usedCode(token).properties)
        waitUntil { answer() == "Code $token validated for APPP" }
    }

    @Test
    fun anEnrolmentSendsGenderAndYearAfterTheRequiredFields() {
        val view = form("et", "+251911000001", listOf("ProAgent"))
        view.findViewById<Button>(R.id.register_activity_button).performClick()
        // With every required field empty, the toast names all three in form order, and nothing is
        // sent.
        assertEquals("Please fill in: Token code, Year of birth, Gender", ShadowToast.getTextOfLatestToast())

        val token = server!!.codeFor("APPENROLRAFIKIINFO", "+251911000009")
        view.findViewById<EditText>(R.id.register_activity_code).setText(token)
        view.findViewById<EditText>(R.id.txtYearOfBirth).setText("1995")
        view.findViewById<RadioButton>(R.id.rbFemale).isChecked = true
        view.findViewById<Button>(R.id.register_activity_button).performClick()
        // rbFemale is sent as "F" and the typed year as "YOB", beside the token.
        assertEquals(mapOf("GENDER" to "F", "YOB" to "1995"), server!!.usedCode(token).properties)
        // The code field is cleared after a successful send.
        waitUntil { view.findViewById<EditText>(R.id.register_activity_code).text.isEmpty() }
    }

    @Test
    fun aSanitationVisitSendsTheHomesOptions() {
        val view = form("et", "+251911000002", listOf("SalesAgent"))
        val token = server!!.codeFor("APPETISOPER", "+251911000009")
        view.findViewById<RadioButton>(R.id.rbMale).isChecked = true
        view.findViewById<CheckBox>(R.id.checkbox_cementWalls).isChecked = true
        view.findViewById<EditText>(R.id.register_activity_code).setText(token)
        view.findViewById<Button>(R.id.register_activity_button).performClick()
        val properties = server!!.usedCode(token).properties
        // A SalesAgent's form sends the home options and the gender as single-letter properties;
        // four of them are read here by key.
        assertEquals(listOf("Y", "Y", "N", "M"), listOf(properties["noslab"], properties["cws"], properties["mslab"], properties["Gender"]))
    }

    @Test
    fun aHostedCompanionFormSendsItsKeyword() {
        val view = form("in", "+919812300003", listOf("ProAgent"), hosted = RegisterCompanionFragment())
        val token = server!!.codeFor("APPV", "+919812300002")
        view.findViewById<EditText>(R.id.register_activity_code).setText(token)
        view.findViewById<Button>(R.id.register_activity_button).performClick()
        server!!.usedCode(token)
        waitUntil { !loading() }

        // a form left before its request fails shows nothing
        InstanceModel().setPhoneNumberAndSessionId("in", "+919812300003", "expired")
        // The same token is entered again and the form is replaced while the request is loading,
        // so only the end of loading is checked.
        view.findViewById<EditText>(R.id.register_activity_code).setText(token)
        view.findViewById<Button>(R.id.register_activity_button).performClick()
        assertTrue(loading())
        main.supportFragmentManager.beginTransaction().replace(R.id.frame, Fragment()).commitNow()
        waitUntil { !loading() }
    }

    @Test
    fun offlineTheVisitGoesBySmsAndAScanFillsTheToken() {
        val view = form("in", "+919812300003", listOf("ProAgent"), online = false)
        view.findViewById<EditText>(R.id.register_activity_code).setText("48213")
        view.findViewById<Button>(R.id.token_save).performClick()
        // Offline, the visit becomes an SMS "APPV 48213": keyword, a space, then the typed code,
        // sent to the instance's number.
        assertEquals(Pair(org.evnero.data.getConstants("in").instanceNumber, "APPV 48213"), offlineSms(main))

        // A second form call builds a new MainActivity, so main now points to the one whose item 4
        // shows RegisterEnrollFragment for instance "et".
        val enrol = form("et", "+251911000001", listOf("ProAgent"), online = false)
        val fragment = main.supportFragmentManager.findFragmentById(R.id.frame) as RegisterEnrollFragment
        // Request code 95 with a SCAN_RESULT extra fills the token field, offline as well as
        // online.
        fragment.onActivityResult(95, Activity.RESULT_OK, Intent().putExtra("SCAN_RESULT", "7731"))
        assertEquals("7731", enrol.findViewById<EditText>(R.id.register_activity_code).text.toString())
    }
}
