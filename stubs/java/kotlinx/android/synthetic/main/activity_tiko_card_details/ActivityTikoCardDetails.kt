/*
 * Stand-in for the removed Kotlin Android Extensions plugin (kotlinx.android.synthetic): the view
 * properties of layout activity_tiko_card_details that the app uses, each a findViewById of that id.
 */
package kotlinx.android.synthetic.main.activity_tiko_card_details

import org.evnero.pro.R

/**
 * Each read here calls findViewById again, while the plugin keeps the views it finds in a cache
 * for each activity.
 */
val android.app.Activity.layoutHeader: android.view.View get() = findViewById(R.id.layoutHeader)
val android.app.Activity.cardCardView: android.view.View get() = findViewById(R.id.cardCardView)
val android.app.Activity.cardPhoto: android.widget.ImageView get() = findViewById(R.id.cardPhoto)
val android.app.Activity.progressBar: android.view.View get() = findViewById(R.id.progressBar)
val android.app.Activity.cardInfoGroup: android.view.View get() = findViewById(R.id.cardInfoGroup)
val android.app.Activity.cardGender: android.widget.TextView get() = findViewById(R.id.cardGender)
val android.app.Activity.cardYob: android.widget.TextView get() = findViewById(R.id.cardYob)
val android.app.Activity.minorLabel: android.view.View get() = findViewById(R.id.minorLabel)
val android.app.Activity.faceMatchResult: android.widget.TextView get() = findViewById(R.id.faceMatchResult)
val android.app.Activity.confirmBtn: android.widget.Button get() = findViewById(R.id.confirmBtn)
val android.app.Activity.reportBtn: android.widget.Button get() = findViewById(R.id.reportBtn)
val android.app.Activity.retakeBtn: android.widget.Button get() = findViewById(R.id.retakeBtn)
val android.app.Activity.cardPhotoFull: android.widget.ImageView get() = findViewById(R.id.cardPhotoFull)
