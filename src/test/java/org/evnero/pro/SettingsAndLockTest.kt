/*
 * Drives the settings page of MainActivity under Robolectric to check the PIN lock, the PIN entry
 * rules and the language choice. Before each test, openSettings resets DefaultActivity's static
 * visibleActivities counter by reflection. It then sets up instance "ke" with the Agent role and a
 * phone number but no session, goes offline, clears needsPinCheck, builds MainActivity and loads
 * nav item 10. Tests work on that one screen through small helpers: pinDialog answers the newest
 * PIN dialog, save presses the page's button, and lockKey presses LockActivity keys found by
 * walking its view tree.
 */
package org.evnero.pro

import android.app.Activity
import android.content.DialogInterface
import android.support.v7.app.AlertDialog
import android.widget.Button
import android.widget.CheckBox
import android.widget.Spinner
import android.widget.TextView
import org.evnero.domain.datamodel.InstanceModel
import org.evnero.domain.datamodel.SettingModel
import org.evnero.pinentryview.PinEntryView
import org.evnero.pro.activity.AboutActivity
import org.evnero.pro.activity.LockActivity
import org.evnero.pro.activity.MainActivity
import org.evnero.pro.activity.base.DefaultActivity
import org.evnero.tikomiles.activity.MilesActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SettingsAndLockTest {
    /**
     * Kept so a test can move this same MainActivity through pause, stop, start and resume; main
     * reads the activity from it on each use.
     */
    private lateinit var controller: ActivityController<MainActivity>
    private val main get() = controller.get()

    @Before
    fun openSettings() {
        // a new app process: no screen visible yet
        DefaultActivity::class.java.getDeclaredField("visibleActivities").apply { isAccessible = true }.setInt(null, 0)
        chooseInstance("ke")
        InstanceModel().setRoles("ke", listOf("Agent"))
        InstanceModel().setPhoneNumberAndSessionId("ke", "+254712000001", null)
        setOnline(false)
        // Cleared before the activity is built, so opening MainActivity here does not begin with a
        // PIN check.
        DefaultActivity.needsPinCheck = false
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        // navItemIndex is static and is read by loadFragment, so it must be set before that call;
        // 10 opens the page that has the PIN box, the language spinner and the save button.
        MainActivity.navItemIndex = 10
        main.loadFragment(null)
        idle()
    }

    /**
     * Checking the box opens one PIN dialog and a first entry opens a confirmation dialog, which
     * is why tests call this twice. The cast fails if the newest dialog is not a support
     * AlertDialog, and idle lets the press take effect before the next step.
     */
    private fun pinDialog(pin: String) {
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.findViewById<PinEntryView>(R.id.alert_input_dialog_edit_text)!!.setText(pin)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
    }

    private fun save() = main.findViewById<Button>(R.id.button).performClick()

    /**
     * Walks the lock's whole decor view and presses the first Button whose text equals the label,
     * so digits go in one at a time as "2", "5" and so on. If no key matches, first throws
     * NoSuchElementException.
     */
    private fun lockKey(lock: LockActivity, label: String) =
        listOf(lock.window.decorView).flatMap { all(it) }.filterIsInstance<Button>().first { it.text == label }.performClick()

    /**
     * Depth-first, with each parent before its children; a layout holding two buttons gives
     * [layout, button1, button2].
     */
    private fun all(view: android.view.View): List<android.view.View> =
        listOf(view) + if (view is android.view.ViewGroup) (0 until view.childCount).flatMap { all(view.getChildAt(it)) } else emptyList()

    @Test
    fun aPinSetInSettingsLocksTheAppAfterItWasInTheBackground() {
        assertEquals("Agent", main.findViewById<TextView>(R.id.roleTextView).text)
        // The country code field shows the code followed by a space, so "+254 …" is cut to "+254"
        // to match the "+254712000001" set in setup.
        assertEquals("+254", main.findViewById<TextView>(R.id.ccp).text.toString().substringBefore(' '))
        main.findViewById<CheckBox>(R.id.settings_pin_checkbox).isChecked = true
        pinDialog("2580")
        pinDialog("2580")
        save()
        assertEquals("2580", SettingModel().getSetting().pinCode)

        // Pausing and stopping the only visible screen puts the app in the background; start
        // brings it back, and the lock is then expected on top.
        controller.pause().stop()
        controller.start()
        val lock = next(main, LockActivity::class.java)
        // Empties whatever else the lock has started, so the null check below sees only what
        // checkPinLock starts.
        while (shadowOf(lock).nextStartedActivity != null) continue
        // Run from the lock itself, checkPinLock must not start another lock.
        DefaultActivity.checkPinLock(lock)
        assertNull(shadowOf(lock).nextStartedActivity)
        "1111".forEach { lockKey(lock, it.toString()) }
        lockKey(lock, lock.getString(R.string.ok))
        assertEquals(lock.getString(R.string.lock_wrong_pin), lock.findViewById<TextView>(R.id.lock_pin_title).text)
        assertFalse(lock.isFinishing)
        // With a wrong PIN, neither the entry nor the back key may close the lock.
        lock.onBackPressed()
        assertFalse(lock.isFinishing)

        // Lets one second of looper time pass, so anything scheduled after the wrong entry has run
        // before the right PIN goes in.
        idle(Duration.ofSeconds(1))
        "2580".forEach { lockKey(lock, it.toString()) }
        lockKey(lock, lock.getString(R.string.ok))
        assertTrue(lock.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(lock).resultCode)
    }

    @Test
    fun savingWithAStoredPinGoesThroughTheLock() {
        // The PIN is stored directly, and the pause and resume make the page read it again.
        SettingModel().setPinCode("2580")
        // the stored PIN checks the box without asking for a new one, and saving keeps it
        controller.pause().resume()
        assertTrue(main.findViewById<CheckBox>(R.id.settings_pin_checkbox).isChecked)
        assertTrue(ShadowDialog.getShownDialogs().none { it.isShowing })
        // Saving with a stored PIN must not apply the new number at once: the number stays
        // "+254712000001" until the lock returns RESULT_OK.
        main.findViewById<android.widget.EditText>(R.id.txtPhoneNumber).setText("712000004")
        save()
        assertEquals("+254712000001", InstanceModel().getInstance("ke").phoneNumber)
        val asked = shadowOf(main).nextStartedActivityForResult
        assertEquals(LockActivity::class.java.name, asked.intent.component!!.className)

        // Plays the finished lock's part; only then is the typed number stored with its country
        // code, as "+254712000004".
        shadowOf(main).receiveResult(asked.intent, Activity.RESULT_OK, null)
        assertEquals("+254712000004", InstanceModel().getInstance("ke").phoneNumber)
        assertEquals("2580", SettingModel().getSetting().pinCode)
        // The session id was already null from setup, so this shows that saving leaves it without
        // one.
        assertNull(InstanceModel().getInstance("ke").sessionId)
    }

    @Test
    fun mismatchedAndShortPinsAreRefused() {
        val box = main.findViewById<CheckBox>(R.id.settings_pin_checkbox)
        box.isChecked = true
        pinDialog("2580")
        // "2580" then "2581" do not match, which gives the toast and unchecks the box.
        pinDialog("2581")
        assertEquals(main.getString(R.string.settings_pin_confirmation_fail), ShadowToast.getTextOfLatestToast())
        assertFalse(box.isChecked)

        box.isChecked = true
        pinDialog("12")
        pinDialog("12")
        // Unlike the support-library PIN dialogs, this refusal is a framework AlertDialog, hence
        // the other cast.
        val refusal = ShadowDialog.getLatestDialog() as android.app.AlertDialog
        assertEquals(main.getString(R.string.settings_save_failed_pin), shadowOf(refusal).message)
        refusal.getButton(DialogInterface.BUTTON_NEUTRAL).performClick()
        idle()
        assertFalse(box.isChecked)
        save()
        // Neither refused attempt may leave a PIN stored.
        assertNull(SettingModel().getSetting().pinCode)
    }

    @Test
    fun aChosenLanguageShowsOnEveryScreen() {
        var screen = main
        // Each pass picks a spinner position and saves, then checks four titles on new screens;
        // the last pass picks position 0, so the test ends on the English texts.
        for ((position, texts) in listOf(1 to listOf("Accueil", "Paramètres", "À propos", "Mon portefeuille"),
                                         2 to listOf("Início", "Definições", "Sobre", "A minha carteira"),
                                         0 to listOf("Home", "Settings", "About", "My wallet"))) {
            screen.findViewById<Spinner>(R.id.setting_lang_spinner).setSelection(position)
            screen.findViewById<Button>(R.id.button).performClick()
            idle()
            // The screens are built after saving so that they load their texts under the saved
            // language. The home title is read before item 10 replaces it with the settings title.
            screen = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            val home = screen.supportActionBar!!.title
            MainActivity.navItemIndex = 10
            screen.loadFragment(null)
            idle()
            val about = Robolectric.buildActivity(AboutActivity::class.java).setup().get()
            val wallet = Robolectric.buildActivity(MilesActivity::class.java).setup().get()
            assertEquals(texts, listOf(home, screen.supportActionBar!!.title, about.supportActionBar!!.title,
                                       wallet.findViewById<TextView>(R.id.tvHeader).text).map { it.toString() })
        }
    }
}
