/*
 * Stand-in for the removed Kotlin Android Extensions plugin (kotlinx.android.synthetic): the view
 * properties of layout activity_walkthrough that the app uses, each a findViewById of that id.
 */
package kotlinx.android.synthetic.main.activity_walkthrough

import org.evnero.pro.R

val android.app.Activity.view_pager: android.support.v4.view.ViewPager get() = findViewById(R.id.view_pager)
val android.app.Activity.layoutDots: android.widget.LinearLayout get() = findViewById(R.id.layoutDots)
val android.app.Activity.btn_next: android.widget.Button get() = findViewById(R.id.btn_next)
val android.app.Activity.btn_skip: android.view.View get() = findViewById(R.id.btn_skip)
val android.app.Activity.btn_show_later: android.view.View get() = findViewById(R.id.btn_show_later)
