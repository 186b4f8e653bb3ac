/*
 * Stand-in for the removed Kotlin Android Extensions plugin (kotlinx.android.synthetic): the view
 * properties of layout activity_register_action that the app uses, each a findViewById of that id.
 */
package kotlinx.android.synthetic.main.activity_register_action

import org.evnero.pro.R

val android.app.Activity.actionTypeLbl: android.widget.TextView get() = findViewById(R.id.actionTypeLbl)
val android.app.Activity.actionTypeSp: android.widget.Spinner get() = findViewById(R.id.actionTypeSp)
val android.app.Activity.tikoCardCrd: android.view.View get() = findViewById(R.id.tikoCardCrd)
val android.app.Activity.useTikoCard: android.widget.TextView get() = findViewById(R.id.useTikoCard)
val android.app.Activity.cardId: org.evnero.pinentryview.PinEntryView get() = findViewById(R.id.cardId)
val android.app.Activity.actionBtn: android.widget.Button get() = findViewById(R.id.actionBtn)
