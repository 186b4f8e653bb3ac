/*
 * Covers card lookup by typing or scanning, the holder's details screen, face matching of a fresh
 * photo against the activation pictures, card reports sent online or by SMS, and the face-capture
 * camera screen. Most tests call start so a verified TestServer is running before any screen is
 * built. picture draws synthetic JPEG portraits that give the matcher and the capture screen
 * something to judge. activatedWithFace puts DM002 on the server with one face picture. checkFace
 * then walks a lookup through its two confirm dialogs, the walkthrough and the camera, and ends on
 * the details screen. The camera.image system property is set before each capture screen is built
 * and cleared after every test.
 */
package org.evnero.tikocard

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.provider.MediaStore
import android.support.v4.content.FileProvider
import android.support.v7.app.AlertDialog
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import org.evnero.base.activity.FaceTrackerActivity
import org.evnero.data.api.Answer
import org.evnero.data.api.TestServer
import org.evnero.data.api.model.ApiResponse
import org.evnero.data.api.waitUntil
import org.evnero.data.api.webclient.CardWebClient
import org.evnero.domain.FaceMatchInfo
import org.evnero.domain.PersonInfo
import org.evnero.domain.datamodel.InstanceModel
import org.evnero.domain.ProfilePicture
import org.evnero.pinentryview.PinEntryView
import org.evnero.domain.Role
import org.evnero.pro.alertDialog
import org.evnero.pro.resultInfo
import org.evnero.pro.dismissResult
import org.evnero.pro.answerDialog
import org.evnero.pro.assertOnlyWarns
import org.evnero.pro.chooseInstance
import org.evnero.pro.idle
import org.evnero.pro.next
import org.evnero.pro.offlineSms
import org.evnero.pro.setOnline
import org.evnero.pro.type
import org.evnero.registeraction.activity.RegisterActionActivity
import org.evnero.pro.verify
import org.evnero.tikocard.activity.ReportCardActivity
import org.evnero.tikocard.activity.TikoCardActivity
import org.evnero.tikocard.activity.TikoCardDetailsActivity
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
import org.robolectric.shadows.ShadowDialog
import java.io.File

@RunWith(RobolectricTestRunner::class)
class CardTest {
    private var server: TestServer? = null
    /**
     * A getter, so each access reads the current application instead of one captured when the test
     * class was created.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @After
    fun stop() {
        server?.stop()
        // Set by the face-capture test and cleared here so it does not leak into later tests.
        System.clearProperty("camera.image")
    }

    /**
     * The server is stored in the field before verification, so stop can shut it down even if
     * verify throws.
     */
    private fun start(instance: String, contact: String): TestServer =
        TestServer(instance).also {
            server = it
            chooseInstance(instance)
            verify(it, instance, contact)
            setOnline(true)
        }

    /** A portrait picture: a plain background with an oval "face" in the middle. */
    private fun picture(name: String, face: Int?, background: Int = Color.LTGRAY): File {
        // 480x640 is taller than wide, which makes it a portrait. The oval spans 90..390 by
        // 120..520, so it is centred at (240, 320), the middle of the image. A null face leaves
        // only the background.
        val bitmap = Bitmap.createBitmap(480, 640, Bitmap.Config.ARGB_8888)
        Canvas(bitmap).apply {
            drawColor(background)
            if (face != null) drawOval(90f, 120f, 390f, 520f, Paint().apply { color = face })
        }
        // Written to the cache directory under the given name, so reusing a name overwrites the
        // earlier file.
        return File(app.cacheDir, name).also { file -> file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 95, it) } }
    }

    /**
     * The default intent has no parentActivity extra. checkFace passes intents that carry one.
     */
    private fun lookUp(card: String, intent: Intent = Intent(app, TikoCardActivity::class.java)): TikoCardActivity {
        val screen = Robolectric.buildActivity(TikoCardActivity::class.java, intent).setup().get()
        type(screen.findViewById<PinEntryView>(R.id.cardId), card)
        return screen
    }

    @Test
    fun aTypedCardShowsItsHoldersDetails() {
        start("ke", "+254712000001")
        val screen = lookUp("ke001")
        // The lookup launches the details screen asynchronously, so the test waits for a queued
        // launch and then builds it through next.
        val details = waitUntil { shadowOf(screen).peekNextStartedActivity() != null }.let { next(screen, TikoCardDetailsActivity::class.java) }
        // The typed "ke001" arrives upper-cased in the PersonInfo passed to the details screen.
        assertEquals(listOf("KE001", "F", 1992, "active"), (details.intent.getSerializableExtra("person") as PersonInfo).let { listOf(it.cardId, it.gender, it.yearOfBirth, it.state) })
        assertEquals(details.getString(R.string.female), details.findViewById<TextView>(R.id.cardGender).text)
        assertEquals(View.GONE, details.findViewById<View>(R.id.minorLabel).visibility)
    }

    @Test
    fun wrongScansAndReportedCardsAreRefused() {
        start("ke", "+254712000001")
        val screen = lookUp("")
        screen.findViewById<View>(R.id.scanBtn).performClick()
        // The scan button starts the QR capture activity for a result. Building that activity
        // separately checks that its scanner view is shown.
        val scan = shadowOf(screen).nextStartedActivityForResult
        assertEquals(org.evnero.base.activity.QrCodeCaptureActivity::class.java.name, scan.intent.component!!.className)
        val scanner = Robolectric.buildActivity(org.evnero.base.activity.QrCodeCaptureActivity::class.java, scan.intent).setup().get()
        assertTrue(scanner.findViewById<View>(com.google.zxing.client.android.R.id.zxing_barcode_scanner).isShown)
        // A short id such as KE1 is refused as an invalid QR code. The field then holds no usable
        // id, so pressing the details button only toasts a warning.
        shadowOf(screen).receiveResult(scan.intent, Activity.RESULT_OK, Intent().putExtra("SCAN_RESULT", "KE1"))
        assertEquals(screen.getString(R.string.invalidQRCode), resultInfo())
        dismissResult()
        screen.findViewById<Button>(R.id.getDetailsBtn).performClick()
        assertEquals(screen.getString(R.string.cardIdentifierWarning), org.robolectric.shadows.ShadowToast.getTextOfLatestToast())

        // a full id submits itself
        shadowOf(screen).receiveResult(scan.intent, Activity.RESULT_OK, Intent().putExtra("SCAN_RESULT", "ke002"))
        // The scanned id is upper-cased into the field, and the lookup runs without the button.
        // This card ends on the reported message.
        assertEquals("KE002", screen.findViewById<PinEntryView>(R.id.cardId).text.toString())
        assertEquals("This card is reported.", resultInfo())
    }

    @Test
    fun aFaceMatchComparesThePhotoWithTheActivationPictures() {
        start("demo", "+447700900001")
        val face = activatedWithFace()
        // Each pass does a fresh lookup. The activation face itself must match, while a dark
        // picture with no face must not.
        for ((photo, expected) in listOf(face to R.string.resultMatch, picture("other.jpg", null, Color.DKGRAY) to R.string.resultNoMatch)) {
            // With parentActivity naming the visit screen, the lookup goes through the photo check
            // before the details.
            val (_, details) = checkFace(photo, Intent(app, TikoCardActivity::class.java).putExtra("parentActivity", "RegisterActionActivity"))
            assertEquals(details!!.getString(expected), details.findViewById<TextView>(R.id.faceMatchResult).text)
        }
        // a match request that gets no answer is told
        val (screen, _) = checkFace(face, Intent(app, TikoCardActivity::class.java).putExtra("parentActivity", "RegisterActionActivity"), serverDown = true)
        waitUntil { resultInfo() == screen.getString(R.string.apiNoMessage) }
    }

    @Test
    fun aMinorsDetailsAskForAManualCheckAndNoPersonClosesTheScreen() {
        chooseInstance("demo")
        InstanceModel().setAdultAge("demo", 18)
        // The birth year is ten years before the current one, so the holder is under the adult age
        // of 18 set just above. This NotMatch info is shown as an uncertain match, with confirm
        // and report visible and retake hidden.
        val minor = PersonInfo("DM002", "F", java.util.Calendar.getInstance().get(java.util.Calendar.YEAR) - 10, "active", null,
            FaceMatchInfo(FaceMatchInfo.FaceMatchStatus.NotMatch, 1))
        val details = Robolectric.buildActivity(TikoCardDetailsActivity::class.java,
            Intent(app, TikoCardDetailsActivity::class.java).putExtra("person", minor).putExtra("hasPreviousActivity", true)).setup().get()
        assertEquals(details.getString(R.string.resultUncertainMatch), details.findViewById<TextView>(R.id.faceMatchResult).text)
        assertEquals(listOf(View.VISIBLE, View.VISIBLE, View.GONE), listOf(R.id.confirmBtn, R.id.reportBtn, R.id.retakeBtn).map { details.findViewById<View>(it).visibility })

        // Built with no person extra, the details screen finishes at once.
        assertTrue(Robolectric.buildActivity(TikoCardDetailsActivity::class.java).setup().get().isFinishing)
    }

    @Test
    fun anUncertainMatchThatTheAgentConfirmsRegistersTheVisit() {
        val demo = start("demo", "+447700900001")
        activatedWithFace()
        // The visit screen's own card picker intent is reused for the lookup, so results go back
        // along the chain details → card screen → visit.
        val visit = Robolectric.buildActivity(RegisterActionActivity::class.java, Intent(app, RegisterActionActivity::class.java).putExtra("role", Role.NOROLE.value)).setup().get()
        visit.findViewById<View>(R.id.cardId).performClick()
        val picker = shadowOf(visit).nextStartedActivityForResult
        // A lighter face colour than the activation picture gives the uncertain result, not a
        // match or a no-match.
        val (screen, details) = checkFace(picture("lighter.jpg", Color.rgb(200, 160, 140)), picker.intent)
        assertEquals(details!!.getString(R.string.resultUncertainMatch), details.findViewById<TextView>(R.id.faceMatchResult).text)
        details.findViewById<View>(R.id.confirmBtn).performClick()
        // Robolectric does not pass results between these separately built activities, so each
        // result is relayed by hand, first to the card screen and then to the visit.
        shadowOf(screen).receiveResult(details.intent, shadowOf(details).resultCode, shadowOf(details).resultIntent)
        shadowOf(visit).receiveResult(picker.intent, shadowOf(screen).resultCode, shadowOf(screen).resultIntent)
        visit.findViewById<android.widget.Spinner>(R.id.actionTypeSp).setSelection(1)
        visit.findViewById<Button>(R.id.actionBtn).performClick()
        waitUntil { alertDialog().findViewById<TextView>(android.R.id.message)?.text == "Enter the PIN of card DM002" }
        // The correct PIN is read from the server's card record, not written into the test.
        answerDialog(demo.server.backend.cards.getValue("DM002").pincode!!, org.evnero.base.R.id.alert_input_dialog_edit_text)
        waitUntil { alertDialog().findViewById<TextView>(org.evnero.base.R.id.alert_result_dialog_info)?.text == "TKIUD registered for card DM002" }
    }

    /** DM002, activated on the server with one picture of a face; returns that picture. */
    private fun activatedWithFace(): File {
        val face = picture("face.jpg", Color.rgb(120, 80, 60))
        Answer<ApiResponse>().also {
            // Activation goes directly through the web client with the demo session, so no
            // activation screen is involved.
            CardWebClient().activateCard(it, server!!.constants, InstanceModel().getInstance("demo").sessionId!!, "F", "1990", "DM002", listOf(ProfilePicture(face.path)), null, null)
        }.value()
        return face
    }

    /** Looks up DM002 for a visit and takes the photo through the warnings; ends on the details, or with the server down on the card screen. */
    private fun checkFace(photo: File, intent: Intent, serverDown: Boolean = false): Pair<TikoCardActivity, TikoCardDetailsActivity?> {
        val screen = lookUp("DM002", intent)
        // Two confirm dialogs come before the walkthrough. idle after each lets the next dialog or
        // launch appear.
        alertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        alertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        val walkthrough = shadowOf(screen).nextStartedActivityForResult
        assertEquals(WalkthroughActivity::class.java.name, walkthrough.intent.component!!.className)
        shadowOf(screen).receiveResult(walkthrough.intent, Activity.RESULT_OK, null)
        // The camera launch follows the walkthrough result.
        val camera = shadowOf(screen).nextStartedActivityForResult
        assertEquals(FaceTrackerActivity::class.java.name, camera.intent.component!!.className)
        // The chosen photo is written to the uri the screen asked the camera to fill.
        app.contentResolver.openOutputStream(camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)!!)!!.use { it.write(photo.readBytes()) }
        // Discards every other queued launch, so the later peek only sees what follows the camera
        // result.
        while (shadowOf(screen).nextStartedActivity != null) continue
        // Stopping the server here, after the photo is in place, makes only the match request go
        // unanswered.
        if (serverDown) server!!.server.stop()
        shadowOf(screen).receiveResult(camera.intent, Activity.RESULT_OK, null)
        if (serverDown) return Pair(screen, null)
        // Matching finishes asynchronously before the details screen is launched.
        waitUntil { shadowOf(screen).peekNextStartedActivity() != null }
        return Pair(screen, next(screen, TikoCardDetailsActivity::class.java))
    }

    @Test
    fun offlineTheCardCheckOnlyWarns() {
        start("ke", "+254712000001")
        // Connectivity is dropped after start, so the card is looked up offline and only the
        // offline warning may appear.
        setOnline(false)
        val screen = lookUp("KE001")
        assertOnlyWarns(screen.getString(R.string.offlineTikoCardWarning))
    }

    @Test
    fun aReportIsSentOnlineOrBySms() {
        val ke = start("ke", "+254712000001")
        val report = Robolectric.buildActivity(ReportCardActivity::class.java, Intent(app, ReportCardActivity::class.java).putExtra("tikoCard", "KE001")).setup().get()
        report.findViewById<EditText>(R.id.notesField).setText("torn")
        report.findViewById<Button>(R.id.actionBtn).performClick()
        alertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitUntil { ke.server.backend.cards.getValue("KE001").state == "reported" }
        // The typed note is appended to the default reason, giving one report "Wrong photo. torn",
        // and the card's state becomes reported.
        assertEquals("Wrong photo. torn", ke.server.backend.cards.getValue("KE001").reports.single())
        assertEquals(report.getString(R.string.reportPersonSuccess), resultInfo())

        setOnline(false)
        val offline = Robolectric.buildActivity(ReportCardActivity::class.java, Intent(app, ReportCardActivity::class.java).putExtra("tikoCard", "KE004")).setup().get()
        offline.findViewById<Button>(R.id.actionBtn).performClick()
        alertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        // Offline with no note, the SMS body is TKREPORT followed by the card id and the reason.
        assertEquals(Pair(ke.constants.instanceNumber, "TKREPORT KE004 Wrong photo"), offlineSms(offline))
    }

    @Test
    fun faceCaptureTellsTheFaceStatusAndWritesThePhoto() {
        chooseInstance("demo")
        // The output file is exposed through the app's FileProvider authority, so EXTRA_OUTPUT
        // holds a content uri for the capture screen to write to.
        val output = File(File(app.filesDir, "images").also { it.mkdirs() }, "capture.jpg")
        val uri = FileProvider.getUriForFile(app, "org.evnero.pro.provider", output)
        fun capture(image: File): FaceTrackerActivity {
            // Set before the activity is built, so each capture screen uses this image.
            System.setProperty("camera.image", image.path)
            return Robolectric.buildActivity(FaceTrackerActivity::class.java, Intent(app, FaceTrackerActivity::class.java).putExtra(MediaStore.EXTRA_OUTPUT, uri)).setup().get()
        }
        val empty = capture(picture("empty.jpg", null))
        val button = empty.findViewById<Button>(org.evnero.base.R.id.takePhotoButton)
        // With no oval drawn, the button shows the no-face hint and stays disabled.
        waitUntil { button.text == empty.getString(org.evnero.base.R.string.noFaceHint) }
        assertTrue(!button.isEnabled)

        val face = capture(picture("centred.jpg", Color.rgb(120, 80, 60)))
        val take = face.findViewById<Button>(org.evnero.base.R.id.takePhotoButton)
        // With a centred face drawn, the hint changes and the button becomes enabled.
        waitUntil { take.text == face.getString(org.evnero.base.R.string.takeThePhotoHint) && take.isEnabled }
        assertEquals(android.widget.ImageView.ScaleType.CENTER_CROP, face.findViewById<android.widget.ImageView>(org.evnero.base.R.id.cameraPreview).scaleType)
        take.performClick()
        waitUntil { face.findViewById<View>(org.evnero.base.R.id.okButton).visibility == View.VISIBLE }
        face.findViewById<View>(org.evnero.base.R.id.okButton).performClick()
        assertEquals(Activity.RESULT_OK, shadowOf(face).resultCode)
        val written = android.graphics.BitmapFactory.decodeFile(output.path)
        // The saved photo keeps portrait orientation, with its height greater than its width.
        assertTrue(written.height > written.width)
    }
}
