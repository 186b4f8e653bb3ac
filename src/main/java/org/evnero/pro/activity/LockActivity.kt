/*
 * PIN entry screen. The digit and backspace buttons edit pinInput, and OK compares the entry with
 * the pinCode returned by SettingModel. A match clears needsPinCheck, returns RESULT_OK and closes
 * the screen. A mismatch shows a wrong-PIN message and shakes both the input and the title. While
 * any shake is running, all three button handlers ignore taps, and the Back key never closes the
 * screen.
 */
package org.evnero.pro.activity

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.TextView

import org.evnero.domain.datamodel.SettingModel
import org.evnero.pro.R
import org.evnero.pro.activity.base.DefaultActivity

class LockActivity : DefaultActivity() {
    private var pinInput: TextView? = null
    private var pinTitle: TextView? = null
    /**
     * The shake listeners raise this count when a shake starts and lower it when it ends. A wrong
     * PIN starts two shakes, so the count goes 0, 1, 2 and returns to 0 only after both finish.
     */
    private var animationsRunning: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_lock)
        title = ""
        pinInput = findViewById(R.id.lock_pin_input)
        pinTitle = findViewById(R.id.lock_pin_title)
        animationsRunning = 0
    }

    fun onNumberButtonClick(v: View) {

        if (animationsRunning == 0) {
            // The tapped view must be a TextView whose text is the digit to add; any other view
            // type throws ClassCastException.
            val button = v as TextView
            pinInput!!.text = pinInput!!.text.toString() + button.text.toString()
        }

    }

    fun onBackspaceButtonClick(v: View) {

        if (animationsRunning == 0) {
            val pin = pinInput!!.text.toString()
            // An empty entry is left as it is; "123" becomes "12".
            if (pin.length > 0) {
                pinInput!!.text = pin.substring(0, pin.length - 1)
            }
        }

    }

    fun onOKButtonClick(v: View) {
        if (animationsRunning == 0) {
            // The match is an exact string comparison, so "0123" and "123" count as different
            // PINs.
            if (pinInput!!.text.toString() == SettingModel().getSetting(false).pinCode) {
                needsPinCheck = false
                setResult(Activity.RESULT_OK)
                finish()
            } else {
                pinTitle!!.text = getString(R.string.lock_wrong_pin)
                shakeView(pinInput!!)
                shakeView(pinTitle!!)
            }
        }
    }

    private fun shakeView(v: View) {
        // Each call loads its own animation, so the input and title each get a separate listener.
        val myAnim = AnimationUtils.loadAnimation(applicationContext, R.anim.shake)
        myAnim.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {
                animationsRunning++
            }

            override fun onAnimationEnd(animation: Animation) {
                animationsRunning--
                if (v == pinInput) {
                    pinInput!!.text = ""
                }
            }

            override fun onAnimationRepeat(animation: Animation) {

            }
        })
        v.startAnimation(myAnim)
    }

    override fun onBackPressed() {
        // Back navigation is disabled on the lock screen
    }
}
