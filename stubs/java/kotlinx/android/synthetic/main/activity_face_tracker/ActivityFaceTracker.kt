/*
 * Stand-in for the removed Kotlin Android Extensions plugin (kotlinx.android.synthetic): the view
 * properties of layout activity_face_tracker that the app uses, each a findViewById of that id.
 */
package kotlinx.android.synthetic.main.activity_face_tracker

import org.evnero.pro.R

val android.app.Activity.cameraView: com.otaliastudios.cameraview.CameraView get() = findViewById(R.id.cameraView)
val android.app.Activity.cameraPreview: android.widget.ImageView get() = findViewById(R.id.cameraPreview)
val android.app.Activity.takePhotoButton: android.widget.Button get() = findViewById(R.id.takePhotoButton)
val android.app.Activity.okButton: android.view.View get() = findViewById(R.id.okButton)
val android.app.Activity.cancelButton: android.view.View get() = findViewById(R.id.cancelButton)
val android.app.Activity.cameraToggle: android.view.View get() = findViewById(R.id.cameraToggle)
val android.app.Activity.imagePreview: android.widget.ImageView get() = findViewById(R.id.imagePreview)
