/*
 * Stand-in for the removed Kotlin Android Extensions plugin (kotlinx.android.synthetic): the view
 * properties of layout activity_validate_number that the app uses, each a findViewById of that id.
 */
package kotlinx.android.synthetic.main.activity_validate_number

import org.evnero.pro.R

/**
 * Each read here calls findViewById again, while the plugin keeps the views it finds in a cache
 * for each activity.
 */
val android.app.Activity.validate_first_layout: android.view.View get() = findViewById(R.id.validate_first_layout)
val android.app.Activity.ccp: com.hbb20.CountryCodePicker get() = findViewById(R.id.ccp)
val android.app.Activity.txtPhoneNumber: android.widget.EditText get() = findViewById(R.id.txtPhoneNumber)
val android.app.Activity.btnGetCode: android.widget.Button get() = findViewById(R.id.btnGetCode)
val android.app.Activity.validate_number_loading: android.view.View get() = findViewById(R.id.validate_number_loading)
val android.app.Activity.validate_second_layout: android.view.View get() = findViewById(R.id.validate_second_layout)
val android.app.Activity.validate_validation_description: android.widget.TextView get() = findViewById(R.id.validate_validation_description)
val android.app.Activity.validate_number_container: android.widget.TextView get() = findViewById(R.id.validate_number_container)
val android.app.Activity.validate_number_resend_layout: android.view.View get() = findViewById(R.id.validate_number_resend_layout)
val android.app.Activity.validate_number_resend_text: android.widget.TextView get() = findViewById(R.id.validate_number_resend_text)
