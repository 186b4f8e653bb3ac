/*
 * Stand-in for the removed Kotlin Android Extensions plugin (kotlinx.android.synthetic): the view
 * properties of layout activity_report_card that the app uses, each a findViewById of that id.
 */
package kotlinx.android.synthetic.main.activity_report_card

import org.evnero.pro.R

val android.app.Activity.reasonSp: android.widget.Spinner get() = findViewById(R.id.reasonSp)
val android.app.Activity.notesField: android.widget.EditText get() = findViewById(R.id.notesField)
val android.app.Activity.actionBtn: android.widget.Button get() = findViewById(R.id.actionBtn)
