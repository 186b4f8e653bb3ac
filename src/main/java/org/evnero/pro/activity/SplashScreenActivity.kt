package org.evnero.pro.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.telephony.TelephonyManager

import org.evnero.domain.datamodel.SettingModel
import org.evnero.pro.R
import org.evnero.pro.activity.base.DefaultActivity
import org.evnero.pro.utils.constants.setConstants

class SplashScreenActivity : DefaultActivity() {

    /**
     * Delay in milliseconds before the next screen replaces the splash.
     */
    private val splashDuration = 2000 // 2 seconds
    private val handler = Handler()

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_splash_screen)

        //Should the app display the Country Selector
        val telephonyManager = getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        if ("full" == "demo") {
            setConstants("demo") // if app is demo version, no need to display the Country Selector
            SettingModel().setCurrentInstanceIso("demo")
            launchMainActivity()
        } else if (!setConstants(telephonyManager.networkCountryIso)) {
            launchCountrySelector()
        } else {
            // The same code that setConstants accepted is stored as the current instance.
            SettingModel().setCurrentInstanceIso(telephonyManager.networkCountryIso)
            launchMainActivity()
        }

    }

    override fun onDestroy() {
        // Leaving during the delay opens nothing.
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    private fun launchMainActivity() {
        // The next screen starts after splashDuration. finish() then removes the splash, so Back
        // never returns to it.
        handler.postDelayed(object : Runnable {
            override fun run() {
                // Start the main activity
                val mainIntent = Intent(applicationContext, MainActivity::class.java)
                startActivity(mainIntent)
                finish()
            }
        }, splashDuration.toLong())
    }

    private fun launchCountrySelector() {
        handler.postDelayed(object : Runnable {
            override fun run() {
                // Start the country selector
                // This intent has no "appOpening" extra, so the selector keeps its default of
                // true.
                val mainIntent = Intent(applicationContext, CountryActivity::class.java)
                startActivity(mainIntent)
                finish()
            }
        }, splashDuration.toLong())
    }

}
