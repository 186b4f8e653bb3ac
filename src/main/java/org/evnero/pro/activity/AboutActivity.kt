/*
 * Shows an about screen with an instance number and the app's version name, and the action bar's
 * up arrow closes it like Back. Tapping the version text five times opens the country selector
 * with appOpening set to false and finishes this screen.
 */
package org.evnero.pro.activity

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.TextView

import org.evnero.pro.R
import org.evnero.pro.activity.base.DefaultActivity

class AboutActivity : DefaultActivity() {

    /**
     * Counts taps on the version text for this activity instance only; it is not saved, so a
     * recreated activity starts again at 0.
     */
    private var clickCount: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_about)
        if (supportActionBar != null) {
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
            supportActionBar!!.setTitle(resources.getString(R.string.nav_about))
        }

        val properties = findViewById<TextView>(R.id.properties)
        val propertiesText = String.format(resources.getString(R.string.about_pro_text), constants.instanceNumber)
        properties.text = propertiesText
        val version = findViewById<TextView>(R.id.version)
        val appVersion = String.format(resources.getString(R.string.about_version), packageManager.getPackageInfo(packageName, 0).versionName)
        version.text = appVersion

        // When spam clicking
        version.setOnClickListener(object : View.OnClickListener {

            override fun onClick(v: View) {

                // Taps one to four raise the count from 0 to 4; the fifth tap finds 4, which is
                // not below 4, and opens the selector.
                if (clickCount < 4) {
                    clickCount++
                } else {
                    val intent = Intent(applicationContext, CountryActivity::class.java)
                    // CountryActivity reads this flag in onCreate and hands it to its adapter;
                    // without the extra it would keep its default of true.
                    intent.putExtra("appOpening", false)
                    startActivity(intent)
                    finish()
                }

            }

        })

    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId

        // This is the up arrow enabled in onCreate.
        if (id == android.R.id.home) {
            onBackPressed()
            return true
        }

        return super.onOptionsItemSelected(item)
    }
}
