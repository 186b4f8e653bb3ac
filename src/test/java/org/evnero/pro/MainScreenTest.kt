/*
 * Robolectric tests of the home screen and the screens around it: the role-based tiles and drawer,
 * the terms dialog, the About screen's hidden picker, the licence text and the what's-new
 * walkthrough. Tests that need actor data start a TestServer for ke through mainScreenOf and keep
 * it in server, so stop() shuts it down afterwards. The verified phone number decides what the
 * server answers, so different numbers give different roles. Server data arrives off the main
 * thread, which is why waitUntil polls before idle() runs the UI work.
 */
package org.evnero.pro

import android.app.Activity
import android.content.DialogInterface
import android.support.v7.app.AlertDialog
import android.support.v7.widget.RecyclerView
import android.widget.ListView
import android.widget.TextView
import org.evnero.base.activity.LicenseAndPrivacyActivity
import org.evnero.data.api.TestServer
import org.evnero.data.api.waitUntil
import org.evnero.domain.datamodel.InstanceModel
import org.evnero.domain.datamodel.SettingModel
import org.evnero.pro.activity.AboutActivity
import org.evnero.pro.activity.CountryActivity
import org.evnero.pro.activity.MainActivity
import org.evnero.registeraction.activity.RegisterActionActivity
import org.evnero.walkthrough.activity.WalkthroughActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class MainScreenTest {
    /**
     * Null in tests that start no server; only the server from the last mainScreenOf call is held
     * here.
     */
    private var server: TestServer? = null

    @After
    fun stop() {
        server?.stop()
    }

    /**
     * The instance is chosen before verify stores the session under it, and the device goes online
     * before MainActivity is built. The wait ends once roles are stored, then idle() lets the
     * screen apply them.
     */
    private fun mainScreenOf(contact: String): MainActivity {
        val ke = TestServer("ke").also { server = it }
        chooseInstance("ke")
        verify(ke, "ke", contact)
        setOnline(true)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        waitUntil { InstanceModel().getInstance("ke").roles.isNotEmpty() }
        idle()
        return main
    }

    private fun tiles(main: MainActivity): RecyclerView =
        main.findViewById<RecyclerView>(R.id.actor_action_recycler_view).also {
            it.measure(0, 0)
            it.layout(0, 0, 1080, 4000)
        }

    private fun tileNames(main: MainActivity) = tiles(main).let { list ->
        (0 until list.adapter!!.itemCount).map { list.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<TextView>(R.id.action_name).text.toString() }
    }

    @Test
    fun actorInfoFromTheServerIsStoredAndShapesTheHomeTiles() {
        val main = mainScreenOf("+254712000001")
        val instance = InstanceModel().getInstance("ke")
        // Number ...0001 is answered as ClinicProvider and Agent, and the tiles follow those
        // roles.
        assertEquals(listOf("ClinicProvider", "Agent"), instance.roles)
        assertEquals(listOf("Jane Wanjiru", "Wanjiru Clinic", "Kibera"), listOf(instance.name, instance.businessName, instance.location!!.name))
        // Adult age and projects may arrive after the roles, so they are waited for separately.
        waitUntil { instance.adultAge != null && instance.projects.isNotEmpty() }
        assertEquals(18, instance.adultAge)
        assertEquals(listOf("My wallet", "Stock", "Register visit", "Settings"), tileNames(main))

        // Tile 2 is Register visit; it opens RegisterActionActivity with ClinicProvider, the first
        // stored role, as the role extra.
        tiles(main).findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(RegisterActionActivity::class.java.name, intent.component!!.className)
        assertEquals("ClinicProvider", intent.getStringExtra("role"))
    }

    @Test
    fun stockistTilesUseTheStockistTitles() {
        val main = mainScreenOf("+254712000002")
        // A stockist gets Validate orders and neither a Stock nor a Register visit tile.
        assertEquals(listOf("My wallet", "Validate orders", "Settings"), tileNames(main))
    }

    private fun drawerNames(main: MainActivity) =
        main.findViewById<ListView>(R.id.nav_view).adapter.let { rows -> (0 until rows.count).map { rows.getItem(it).toString() } }

    @Test
    fun theDrawerHidesWhatTheHomeGridHidesAndTitlesScreensByRole() {
        val proAgent = mainScreenOf("+254712000004")
        assertEquals(listOf("Home", "My wallet", "My contacts", "Stock", "Register activity", "Health card", "Validate pro agent",
            "Training", "Generate code", "Settings", "About", "Licence and privacy"), drawerNames(proAgent))
        // Each mainScreenOf call makes a new server and overwrites server, so the old one is
        // stopped here, or the @After step would never stop it.
        server!!.stop()
        // The drawer of ...0001 leaves Register activity out, although ...0004's drawer has it.
        assertFalse("Register activity" in drawerNames(mainScreenOf("+254712000001")))
        server!!.stop()
        val stockist = mainScreenOf("+254712000002")
        // Finding the row by its text shows the stockist's drawer titles it Validate orders, and
        // picking it puts the same title on the action bar.
        stockist.findViewById<ListView>(R.id.nav_view).performItemClick(null, drawerNames(stockist).indexOf("Validate orders"), 0)
        idle()
        assertEquals("Validate orders", stockist.supportActionBar!!.title)
    }

    @Test
    fun termsAreAskedUntilAccepted() {
        chooseInstance("ke", acceptTerms = false)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(dialog.isShowing)
        // The neutral button only opens the licence; the terms stay unaccepted.
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick()
        idle()
        assertEquals(LicenseAndPrivacyActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        assertFalse(SettingModel().hasAcceptedTerms())

        // A new MainActivity asks again, and its positive button accepts.
        Robolectric.buildActivity(MainActivity::class.java).setup()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertTrue(SettingModel().hasAcceptedTerms())
        // Once the terms are accepted, a third MainActivity shows no new dialog, so the latest
        // shown dialog is still the same object.
        val accepted = ShadowDialog.getLatestDialog()
        Robolectric.buildActivity(MainActivity::class.java).setup()
        assertTrue(accepted === ShadowDialog.getLatestDialog())
    }

    @Test
    fun aboutOpensThePickerOnTheFifthTap() {
        chooseInstance("ke")
        val about = Robolectric.buildActivity(AboutActivity::class.java).setup().get()
        // Only the label before the colon is compared, so the programme number itself may differ.
        assertEquals("Programme number: +254700000000".substringBefore(':'), about.findViewById<TextView>(R.id.properties).text.toString().substringBefore(':'))
        val version = about.findViewById<TextView>(R.id.version)
        // Four taps keep About open; the fifth finishes it and starts CountryActivity.
        repeat(4) { version.performClick() }
        assertFalse(about.isFinishing)
        version.performClick()
        val picker = next(about, CountryActivity::class.java)
        assertTrue(about.isFinishing)
        // With true as the default, this passes only if appOpening is sent as false.
        assertFalse(picker.intent.getBooleanExtra("appOpening", true))
    }

    @Test
    fun licenceTextIsRenderedFromMarkdown() {
        chooseInstance("ke")
        val licence = Robolectric.buildActivity(LicenseAndPrivacyActivity::class.java).setup().get()
        val text = licence.findViewById<TextView>(R.id.licenseText).text.toString()
        assertTrue(text.startsWith("Licence and privacy"))
        // No # left in the text means the markdown headings were rendered, not shown raw.
        assertFalse(text.contains("#"))
    }

    @Test
    fun whatsNewDoneHidesItAndShowLaterDoesNot() {
        // hideWhatsNew false makes MainActivity start the walkthrough on setup.
        chooseInstance("ke", hideWhatsNew = false)
        setOnline(false)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val walkthrough = next(main, WalkthroughActivity::class.java)
        walkthrough.findViewById<TextView>(org.evnero.walkthrough.R.id.btn_show_later).performClick()
        val later = shadowOf(walkthrough)
        // The walkthrough's result is handed back to main by hand, using the walkthrough's own
        // intent when no for-result request is pending. Show later leaves hideWhatsNew false.
        shadowOf(main).receiveResult(shadowOf(main).peekNextStartedActivityForResult()?.intent ?: walkthrough.intent, later.resultCode, later.resultIntent)
        assertFalse(SettingModel().getSetting().hideWhatsNew)

        val done = Robolectric.buildActivity(WalkthroughActivity::class.java, walkthrough.intent).setup().get()
        // Three Next taps finish the walkthrough with RESULT_OK, and handing that result to main
        // sets hideWhatsNew.
        repeat(3) { done.findViewById<TextView>(org.evnero.walkthrough.R.id.btn_next).performClick() }
        assertEquals(Activity.RESULT_OK, shadowOf(done).resultCode)
        shadowOf(main).receiveResult(walkthrough.intent, shadowOf(done).resultCode, shadowOf(done).resultIntent)
        assertTrue(SettingModel().getSetting().hideWhatsNew)
    }
}
