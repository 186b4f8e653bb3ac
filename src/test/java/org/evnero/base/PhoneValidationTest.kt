/*
 * Robolectric tests of the number validation screen, reached from MainActivity, against a
 * TestServer for the ke instance. They type a national number, ask for a code, enter the code on
 * the on-screen pad or receive it through an SMS broadcast, and check what is stored and shown.
 * Every test gets a fresh server and screen from openFromTheMainScreen, and stop ends the server
 * afterwards. The helpers find views by id and press pad keys by their labels. waitUntil runs the
 * main looper until server answers have been handled.
 */
package org.evnero.base

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status
import org.evnero.base.activity.ValidateNumberActivity
import org.evnero.data.api.TestServer
import org.evnero.data.api.waitUntil
import org.evnero.domain.datamodel.InstanceModel
import org.evnero.pro.activity.MainActivity
import org.evnero.pro.chooseInstance
import org.evnero.pro.idle
import org.evnero.pro.next
import org.evnero.pro.setOnline
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class PhoneValidationTest {
    private lateinit var ke: TestServer
    private lateinit var screen: ValidateNumberActivity

    @Before
    fun openFromTheMainScreen() {
        // The server is created before the activity because TestServer points the app at its URL
        // through a system property.
        ke = TestServer("ke")
        chooseInstance("ke")
        setOnline(true)
        // setup() takes the main screen to resumed. Every test relies on it leading straight to
        // ValidateNumberActivity.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        screen = next(main, ValidateNumberActivity::class.java)
    }

    @After
    fun stop() = ke.stop()

    private fun view(id: Int) = screen.findViewById<View>(id)

    private fun askCode(nationalNumber: String) {
        screen.findViewById<EditText>(R.id.txtPhoneNumber).setText(nationalNumber)
        view(R.id.btnGetCode).performClick()
    }

    /**
     * The search walks the pad's view tree depth first and returns the first Button whose text
     * equals the label. The !! fails the test when no key carries that label.
     */
    private fun key(label: String) = (view(R.id.validate_second_layout) as android.view.ViewGroup).let { pad ->
        fun find(group: android.view.ViewGroup): Button? = (0 until group.childCount).map { group.getChildAt(it) }.firstNotNullOfOrNull {
            if (it is Button && it.text == label) it else if (it is android.view.ViewGroup) find(it) else null
        }
        find(pad)!!
    }

    /**
     * One key is pressed per character, so the code may only hold characters that have keys on the
     * pad.
     */
    private fun type(code: String) = code.forEach { key(it.toString()).performClick() }

    private fun codeShown() = screen.findViewById<TextView>(R.id.validate_number_container).text.toString()

    @Test
    fun aTypedCodeFromTheSmsVerifiesTheNumber() {
        askCode("712000001")
        // The pad's layout appears only after the server's answer has been handled on the main
        // looper.
        waitUntil { view(R.id.validate_second_layout).visibility == View.VISIBLE }
        // The national number is shown with the instance's country prefix. That is the same form
        // under which the server records the SMS.
        assertEquals("Enter the code we sent by SMS to +254712000001", screen.findViewById<TextView>(R.id.validate_validation_description).text)
        type(ke.codeInSms("+254712000001"))
        key(screen.getString(R.string.ok)).performClick()
        waitUntil { screen.isFinishing }
        // OK with the right code closes the screen with RESULT_OK and stores the number as
        // verified.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        val instance = InstanceModel().getInstance("ke")
        assertEquals("+254712000001", instance.phoneNumber)
        assertTrue(instance.isVerifiedPhoneNumber)
    }

    /**
     * This counts the receivers registered for the SMS Retriever action. It shows that the screen
     * registers exactly one and removes it on destroy.
     */
    private fun smsReceivers() = shadowOf(RuntimeEnvironment.getApplication()).registeredReceivers.count { it.intentFilter.hasAction(SmsRetriever.SMS_RETRIEVED_ACTION) }

    @Test
    fun theSmsBroadcastFillsTheCode() {
        askCode("712000002")
        waitUntil { view(R.id.validate_second_layout).visibility == View.VISIBLE }
        // timeSeconds is set to -1 before resend is pressed. The wait below expects a second SMS
        // to reach the server for this number.
        screen.timeSeconds = -1
        view(R.id.validate_number_resend_layout).performClick()
        waitUntil { ke.server.backend.sentSms.getValue("+254712000002").size == 2 }
        assertEquals(1, smsReceivers())
        val sms = ke.server.backend.sentSms.getValue("+254712000002").last()
        // The broadcast carries a SUCCESS status and the full text of the last SMS, in the extras
        // the SMS Retriever uses.
        RuntimeEnvironment.getApplication().sendBroadcast(Intent(SmsRetriever.SMS_RETRIEVED_ACTION).putExtras(Bundle().apply {
            putParcelable(SmsRetriever.EXTRA_STATUS, Status(CommonStatusCodes.SUCCESS))
            putString(SmsRetriever.EXTRA_SMS_MESSAGE, sms)
        }))
        // Idling lets the receiver run before the shown code is read.
        idle()
        assertEquals(ke.codeInSms("+254712000002"), codeShown())
        key(screen.getString(R.string.ok)).performClick()
        waitUntil { screen.isFinishing }
        assertEquals("+254712000002", InstanceModel().getInstance("ke").phoneNumber)
        // Destroying the screen must unregister its SMS receiver, so the count drops back to 0.
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(screen)
        assertEquals(0, smsReceivers())
    }

    @Test
    fun anInvalidNumberIsRefusedBeforeAnyRequest() {
        // A two-digit number is refused on the device. The first layout stays, no SMS is recorded
        // for the number, and the dialog asks for a phone number.
        askCode("12")
        idle()
        assertTrue(view(R.id.validate_first_layout).visibility == View.VISIBLE)
        assertNull(ke.server.backend.sentSms["+25412"])
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals(screen.getString(R.string.enterPhoneNumberLbl), dialog.findViewById<TextView>(R.id.alert_result_dialog_info).text)
    }

    @Test
    fun shortAndWrongCodesAreRefused() {
        askCode("712000001")
        waitUntil { view(R.id.validate_second_layout).visibility == View.VISIBLE }
        type("123")
        key(screen.getString(R.string.ok)).performClick()
        // A three-digit code is refused on the device with the enterValidationCodeLbl toast.
        assertEquals(screen.getString(R.string.enterValidationCodeLbl), ShadowToast.getTextOfLatestToast())

        idle(java.time.Duration.ofSeconds(1))
        // After a second of idle time, the backspace key removes the last typed digit, leaving 12.
        key("⌫").performClick()
        assertEquals("12", codeShown())
        val right = ke.codeInSms("+254712000001")
        // Three more digits make a full entry that the test expects the server to refuse. The
        // screen stays open and no session is stored.
        type(if (right.startsWith("9")) "000" else "999")
        key(screen.getString(R.string.ok)).performClick()
        waitUntil { ShadowToast.getTextOfLatestToast().startsWith("Enter the code we sent") }
        assertTrue(!screen.isFinishing)
        assertNull(InstanceModel().getInstance("ke").sessionId)

        // Back from the code step returns to the number step.
        screen.onBackPressed()
        assertEquals(View.VISIBLE, view(R.id.validate_first_layout).visibility)
    }

    @Test
    fun aBannedPersonIsTold() {
        // The server answers this number as banned, as WebClientsTest shows. Once the get-code
        // button is enabled again, the dialog shows the banned text and title.
        askCode("712000009")
        waitUntil { view(R.id.btnGetCode).isEnabled }
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals(screen.getString(R.string.bannedPersonLbl), dialog.findViewById<TextView>(R.id.alert_result_dialog_info).text)
        assertEquals(screen.getString(R.string.reportedAccountLbl), dialog.findViewById<TextView>(R.id.alert_result_dialog_title).text)
    }
}
