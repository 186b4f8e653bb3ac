/*
 * Exercises the card-activation screen: filling in the card number, year of birth and gender,
 * taking photos through the walkthrough and camera screens, and either activating on a test server
 * or being refused. open sets the instance's adult age to 18 before the activity is built. That
 * age decides whether a birth year makes the holder a minor, in which case the photo button is
 * refused, or an adult, who has photos taken. Online tests create their TestServer and store it in
 * server before calling open, because open verifies the contact against that field. takePhoto and
 * walkthroughDone answer the activities the screen starts for a result.
 */
package org.evnero.tikocard

import android.app.Activity
import android.content.DialogInterface
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.provider.MediaStore
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView
import org.evnero.base.activity.FaceTrackerActivity
import org.evnero.data.api.TestServer
import org.evnero.data.api.waitUntil
import org.evnero.domain.datamodel.InstanceModel
import org.evnero.domain.datamodel.SettingModel
import org.evnero.pinentryview.PinEntryView
import org.evnero.pro.activity.MainActivity
import org.evnero.pro.alertDialog
import org.evnero.pro.resultInfo
import org.evnero.pro.dismissResult
import org.evnero.pro.chooseInstance
import org.evnero.pro.idle
import org.evnero.pro.next
import org.evnero.pro.setOnline
import org.evnero.pro.type
import org.evnero.pro.assertOnlyWarns
import org.evnero.pro.verify
import org.evnero.tikocard.activity.ActivateTikoCardActivity
import org.evnero.walkthrough.activity.WalkthroughActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.ByteArrayOutputStream

@RunWith(RobolectricTestRunner::class)
class ActivationTest {
    /**
     * Only the online tests create a server, so stop skips it otherwise.
     */
    private var server: TestServer? = null
    private lateinit var screen: ActivateTikoCardActivity

    @After
    fun stop() {
        server?.stop()
    }

    /**
     * Passing a contact requires server to be set beforehand, or the non-null assertion fails. The
     * adult age must be stored before the activity starts reading it.
     */
    private fun open(instance: String, online: Boolean = true, contact: String? = null) {
        chooseInstance(instance)
        InstanceModel().setAdultAge(instance, 18)
        contact?.let { verify(server!!, instance, it) }
        setOnline(online)
        screen = Robolectric.buildActivity(ActivateTikoCardActivity::class.java).setup().get()
    }

    private fun fill(card: String, yob: String, female: Boolean?) {
        type(screen.findViewById<PinEntryView>(R.id.cardId), card)
        screen.findViewById<EditText>(R.id.yearOfBirth).setText(yob)
        // A null gender leaves both radio buttons unchecked, which the missing-fields test relies
        // on.
        female?.let { screen.findViewById<RadioButton>(if (it) R.id.rbFemale else R.id.rbMale).isChecked = true }
    }

    private fun activate() = screen.findViewById<Button>(R.id.activationBtn).performClick()

    /** The camera screen's photo, written where the activity asked for it. */
    private fun takePhoto(shade: Int) {
        // Drains every queued launch and keeps the last one, so activities started earlier are not
        // mistaken for the camera.
        val camera = generateSequence { shadowOf(screen).nextStartedActivityForResult }.last()
        assertEquals(FaceTrackerActivity::class.java.name, camera.intent.component!!.className)
        // A 60x80 bitmap filled with one shade is compressed to JPEG and written to the
        // EXTRA_OUTPUT uri the activity supplied. The OK result then carries no data, because the
        // screen reads the photo from that uri.
        val jpeg = ByteArrayOutputStream().also { Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888).apply { Canvas(this).drawColor(shade) }.compress(Bitmap.CompressFormat.JPEG, 90, it) }
        RuntimeEnvironment.getApplication().contentResolver.openOutputStream(camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)!!)!!.use { it.write(jpeg.toByteArray()) }
        shadowOf(screen).receiveResult(camera.intent, Activity.RESULT_OK, null)
    }

    private fun walkthroughDone() {
        // Drains the queue the same way as takePhoto. The walkthrough returns OK with no data.
        val walkthrough = generateSequence { shadowOf(screen).nextStartedActivityForResult }.last()
        assertEquals(WalkthroughActivity::class.java.name, walkthrough.intent.component!!.className)
        shadowOf(screen).receiveResult(walkthrough.intent, Activity.RESULT_OK, null)
    }

    @Test
    fun anAdultWithTwoPhotosIsActivatedOnTheServer() {
        val ke = TestServer("ke").also { server = it }
        open("ke", contact = "+254712000001")
        fill("ke003", "1990", female = true)
        screen.findViewById<View>(R.id.photoBtn).performClick()
        // Confirms the dialog the photo button shows. idle lets the walkthrough launch run before
        // it is answered.
        alertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        walkthroughDone()
        // The first pass through the walkthrough is counted once in the settings.
        assertEquals(1, SettingModel().getSetting().photoWalkthroughHits)
        takePhoto(Color.DKGRAY)
        // A walkthrough is started again before the second photo.
        walkthroughDone()
        takePhoto(Color.GRAY)
        assertEquals(2, screen.findViewById<android.support.v7.widget.RecyclerView>(R.id.profilePicturesRecyclerView).adapter!!.itemCount)

        activate()
        assertEquals(screen.getString(R.string.successfulActivation), resultInfo())
        // The typed "ke003" is stored on the server as KE003. The server record must be active,
        // female, born 1990 and hold both pictures.
        val card = ke.server.backend.cards.getValue("KE003")
        assertEquals(listOf("active", "F", 1990, 2), listOf(card.state, card.gender, card.yob, card.pictures.size))
        // After success the form resets, leaving an empty card field and no pictures.
        assertEquals("", screen.findViewById<PinEntryView>(R.id.cardId).text.toString())
        assertEquals(0, screen.findViewById<android.support.v7.widget.RecyclerView>(R.id.profilePicturesRecyclerView).adapter!!.itemCount)
    }

    @Test
    fun aMinorIsActivatedWithoutPhotos() {
        val ke = TestServer("ke").also { server = it }
        open("ke", contact = "+254712000001")
        fill("KE004", "2015", female = false)
        screen.findViewById<View>(R.id.photoBtn).performClick()
        // With the adult age at 18, a 2015 birth year makes the holder a minor. The photo button
        // then only shows the isMinor message, and activation goes ahead with no pictures.
        assertEquals(screen.getString(R.string.isMinor), resultInfo())
        dismissResult()
        activate()
        waitUntil { ke.server.backend.cards.getValue("KE004").state == "active" }
        assertTrue(ke.server.backend.cards.getValue("KE004").pictures.isEmpty())
    }

    @Test
    fun missingFieldsAndInvalidYearsAreRefused() {
        open("ke", online = false)
        activate()
        // Offline and empty, validation runs before any network check and names every missing
        // field in this order.
        assertEquals("Please fill in: Card number, Year of birth, Gender, Photo", resultInfo())
        dismissResult()
        fill("KE004", "2099", female = true)
        activate()
        // A birth year in the future is rejected, and the button stays enabled for a retry.
        assertEquals(screen.getString(R.string.please_valid_yob), resultInfo())
        assertTrue(screen.findViewById<Button>(R.id.activationBtn).isEnabled)
    }

    @Test
    fun offlineTheActivationIsRefusedWithItsWarning() {
        open("ke", online = false)
        fill("KE004", "2015", female = true)
        activate()
        assertOnlyWarns(screen.getString(R.string.offlineTikoCardActivationWarning))
    }

    @Test
    fun phoneLinkingAsksForAToken() {
        // The "in" instance asks for a token before activating, even offline. Confirming with the
        // field empty gives the token_empty toast instead of going on.
        open("in", online = false)
        fill("IN001", "2015", female = true)
        activate()
        val tokenDialog = alertDialog()
        assertEquals(screen.getString(R.string.insert_token_code), tokenDialog.findViewById<TextView>(android.R.id.message)!!.text)
        tokenDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals(screen.getString(R.string.token_empty), ShadowToast.getTextOfLatestToast())
    }
}
