/*
 * Stand-in for the removed Kotlin Android Extensions plugin (kotlinx.android.synthetic): the view
 * properties of layout activity_miles that the app uses, each a findViewById of that id.
 */
package kotlinx.android.synthetic.main.activity_miles

import org.evnero.pro.R

val android.app.Activity.tiko_person_layout: android.view.View get() = findViewById(R.id.tiko_person_layout)
val android.app.Activity.tiko_business_layout: android.view.View get() = findViewById(R.id.tiko_business_layout)
