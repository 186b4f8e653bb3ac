/*
 * Stand-in for the removed Kotlin Android Extensions plugin (kotlinx.android.synthetic): the view
 * properties of layout activity_activate_tiko_card that the app uses, each a findViewById of that id.
 */
package kotlinx.android.synthetic.main.activity_activate_tiko_card

import org.evnero.pro.R

/**
 * Each read here calls findViewById again, while the plugin keeps the views it finds in a cache
 * for each activity.
 */
val android.app.Activity.cardId: org.evnero.pinentryview.PinEntryView get() = findViewById(R.id.cardId)
val android.app.Activity.scanBtn: android.view.View get() = findViewById(R.id.scanBtn)
val android.app.Activity.yearOfBirth: android.widget.EditText get() = findViewById(R.id.yearOfBirth)
val android.app.Activity.genderRB: android.widget.RadioGroup get() = findViewById(R.id.genderRB)
val android.app.Activity.rbMale: android.widget.RadioButton get() = findViewById(R.id.rbMale)
val android.app.Activity.rbFemale: android.widget.RadioButton get() = findViewById(R.id.rbFemale)
val android.app.Activity.personPhoto: android.widget.ImageView get() = findViewById(R.id.personPhoto)
val android.app.Activity.photoBtn: android.view.View get() = findViewById(R.id.photoBtn)
val android.app.Activity.profilePicturesRecyclerView: android.support.v7.widget.RecyclerView get() = findViewById(R.id.profilePicturesRecyclerView)
val android.app.Activity.linkPhone: android.widget.CheckBox get() = findViewById(R.id.linkPhone)
val android.app.Activity.activationBtn: android.widget.Button get() = findViewById(R.id.activationBtn)
