/*
 * Takes the app through its first start under Robolectric with a TestServer for "ke" and online
 * on: splash, country picker, main screen, phone validation, What's new, and the main screen
 * again. Each screen is taken from the activities the one before it started. Where Android would
 * hand a finished screen's result back, the test does it with receiveResult. At each step, capture
 * waits for the looper, lays the decor view out at a fixed pixel size and writes it as a PNG.
 */
package org.evnero.pro

import android.app.Activity
import android.content.DialogInterface
import android.graphics.Bitmap
import android.graphics.Canvas
import android.support.v7.app.AlertDialog
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import org.evnero.base.activity.ValidateNumberActivity
import org.evnero.data.api.TestServer
import org.evnero.data.api.waitUntil
import org.evnero.pro.activity.CountryActivity
import org.evnero.pro.activity.MainActivity
import org.evnero.pro.activity.SplashScreenActivity
import org.evnero.walkthrough.activity.WalkthroughActivity
import androidx.test.platform.app.InstrumentationRegistry
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.time.Duration

/**
 * Starts the app as a user would, against the stand-in server for Kenya: the launcher, the
 * country picker, phone validation, What's new and the main screen, writing a PNG of each screen to
 * target/screens/. Run: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class StartApp {
    /**
     * Uses the basedir system property when it is set, or else the working directory; mkdirs runs
     * once at construction, so capture can write straight away.
     */
    private val screens = File(System.getProperty("basedir", "."), "target/screens").also { it.mkdirs() }

    private fun capture(activity: Activity, name: String) {
        idle()
        val decor = activity.window.decorView
        // EXACTLY specs force 1080 by 1920 pixels whatever the qualifiers say. At xhdpi, w360dp is
        // 720 px wide, so the layout is drawn larger than the configured screen.
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        decor.layout(0, 0, 1080, 1920)
        val bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888)
        decor.draw(Canvas(bitmap))
        // PNG is lossless, so the quality value of 100 has no effect.
        File(screens, "$name.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screen: ${File(screens, "$name.png")}")
    }

    @Test
    fun start() {
        val ke = TestServer("ke")
        setOnline(true)
        val splash = Robolectric.buildActivity(SplashScreenActivity::class.java).setup().get()
        capture(splash, "1-splash")
        // Moves the clock two seconds, so the splash has started its next screen before next looks
        // for it.
        idle(Duration.ofSeconds(2))

        val picker = next(splash, CountryActivity::class.java)
        capture(picker, "2-country-picker")
        val countries = picker.findViewById<RecyclerView>(R.id.countries_recycler_view)
        // Row 1 is the one StartTest checks reads "Kenya".
        countries.findViewHolderForAdapterPosition(1)!!.itemView.performClick()

        val main = next(picker, MainActivity::class.java)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // What's new was asked for first and phone validation last, so validation is on top of it
        val whatsNew = generateSequence { shadowOf(main).nextStartedActivityForResult }.first { it.requestCode == 91 }.intent
        val validate = next(main, ValidateNumberActivity::class.java)
        validate.findViewById<EditText>(R.id.txtPhoneNumber).setText("712000001")
        capture(validate, "3-phone-number")
        validate.findViewById<View>(R.id.btnGetCode).performClick()
        // The keypad layout becomes visible only after the server answers the code request.
        waitUntil { validate.findViewById<View>(R.id.validate_second_layout).visibility == View.VISIBLE }
        val keypad = validate.findViewById<ViewGroup>(R.id.validate_second_layout)
        fun key(label: String): Button = allViews(keypad).filterIsInstance<Button>().first { it.text == label }
        // codeInSms gives the code the server sent to that number, and each of its characters is
        // pressed as a key.
        ke.codeInSms("+254712000001").forEach { key(it.toString()).performClick() }
        capture(validate, "4-phone-code")
        key(validate.getString(R.string.ok)).performClick()
        waitUntil { validate.isFinishing }
        // Hands the validation screen's result code and data back to main as if the screen had
        // closed.
        shadowOf(main).receiveResult(validate.intent, shadowOf(validate).resultCode, shadowOf(validate).resultIntent)

        val walkthrough = Robolectric.buildActivity(WalkthroughActivity::class.java, whatsNew).setup().get()
        capture(walkthrough, "5-whats-new")
        val button = walkthrough.findViewById<Button>(R.id.btn_next)
        // Presses next until the button reads btnDone, and the extra press then finishes the
        // walkthrough.
        while (button.text != walkthrough.getString(R.string.btnDone)) button.performClick()
        button.performClick()
        shadowOf(main).receiveResult(whatsNew, shadowOf(walkthrough).resultCode, shadowOf(walkthrough).resultIntent)

        // back on the main screen, which resumes as Android would once the screens above it close
        InstrumentationRegistry.getInstrumentation().run { callActivityOnPause(main); callActivityOnResume(main) }
        // `?:` binds tighter than `>`, so a missing adapter counts as 0; the wait ends once the
        // action list holds more than two items.
        waitUntil { main.findViewById<RecyclerView>(R.id.actor_action_recycler_view).adapter?.itemCount ?: 0 > 2 }
        capture(main, "6-home")
        ke.stop()
    }

    /**
     * The same depth-first walk, parents before children, that SettingsAndLockTest uses for the
     * lock keys.
     */
    private fun allViews(view: View): List<View> =
        listOf(view) + if (view is ViewGroup) (0 until view.childCount).flatMap { allViews(view.getChildAt(it)) } else emptyList()
}
