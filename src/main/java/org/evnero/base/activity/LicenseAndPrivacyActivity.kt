/*
 * Displays the license and privacy agreement. The header is set to the license title, the back
 * button closes the screen, and the agreement string resource is rendered as Markdown into the
 * license TextView.
 */
package org.evnero.base.activity

import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.TextView

import io.noties.markwon.Markwon

import org.evnero.base.R
import org.evnero.pro.activity.base.GPSLocationActivity

class LicenseAndPrivacyActivity : GPSLocationActivity() {
    override  fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_license_and_privacy)

        val headerText = findViewById<TextView>(R.id.tvHeader)
        headerText.text = getString(R.string.nav_license)

        findViewById<ImageButton>(R.id.btnBack).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                finish()
            }
        })

        // Markwon parses the resource text as Markdown and sets the styled result on the TextView.
        Markwon.create(this).setMarkdown(findViewById<TextView>(R.id.licenseText),
                getString(R.string.license_and_privacy_agreement))
    }
}
