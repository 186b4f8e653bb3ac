/*
 * Shows a live camera preview with face detection, lets the user take a photo, and writes the
 * accepted photo as a JPEG to the Uri passed in the launching intent's MediaStore.EXTRA_OUTPUT
 * extra. Each camera frame goes to detect, which rebuilds the FaceDetector and DetectionViewer
 * whenever the frame size changes and otherwise starts one detection at a time. The
 * isLoadingDetection flag is shared between the frame processor and the detector listeners.
 * Successful results are drawn into cameraPreview, and processFace is handed to the viewer to
 * update the capture button. A captured picture switches the screen to a review mode, where OK
 * saves it and finishes, and cancel returns to the live preview.
 */
package org.evnero.base.activity

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.support.v7.app.AppCompatActivity
import android.view.View

import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.firebase.ml.vision.face.FirebaseVisionFace
import com.otaliastudios.cameraview.CameraListener
import com.otaliastudios.cameraview.Facing
import com.otaliastudios.cameraview.Frame
import com.otaliastudios.cameraview.FrameProcessor

import kotlinx.android.synthetic.main.activity_face_tracker.*

import org.evnero.base.R
import org.evnero.base.facedetection.DetectionViewer
import org.evnero.base.facedetection.FaceDetector

class FaceTrackerActivity : AppCompatActivity() {


    private var faceDetector: FaceDetector? = null
    private var cameraWidth: Int? = null
    private var cameraHeight: Int? = null
    private var detectionViewer: DetectionViewer? = null
    /**
     * Set when a frame is handed to the detector and cleared by its success or failure listener,
     * so at most one detection runs at a time.
     */
    private var isLoadingDetection: Boolean = false
    private var capturedImage: Bitmap? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_face_tracker)

        // Without this Uri, OK finishes without calling setResult, so the caller gets the default
        // RESULT_CANCELED.
        val uri : Uri? = intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)

        cameraView.facing = Facing.BACK
        cameraView.setLifecycleOwner(this)
        cameraView.addFrameProcessor(object : FrameProcessor {
            override fun process(frame: Frame) {
                // Frames that arrive while a detection is pending are dropped, not queued.
                if (!isLoadingDetection)
                    detect(frame)

            }
        })
        cameraView.addCameraListener(cameraListener)


        takePhotoButton.setOnClickListener( object : View.OnClickListener {
            override fun onClick(v: View?) {
                cameraView.capturePicture()
                takePhotoButton.visibility = View.GONE
            }
        })


        okButton.setOnClickListener( object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (uri != null) {
                    val stream = contentResolver.openOutputStream(uri)
                    // RESULT_OK is set only when compression succeeds; if capturedImage is null or
                    // compress fails, the result stays unset and the stream is still closed.
                    if (capturedImage?.compress(Bitmap.CompressFormat.JPEG, 100, stream) == true)
                        setResult(Activity.RESULT_OK)
                    stream!!.close()
                }
                finish()
            }
        })

        cameraToggle.setOnClickListener( object : View.OnClickListener {
            override fun onClick(v: View?) {
               cameraView.toggleFacing()
            }
        })

        cancelButton.setOnClickListener( object : View.OnClickListener {
            override fun onClick(v: View?) {
                capturedImage = null
                okButton.visibility = View.GONE
                cancelButton.visibility = View.GONE
                imagePreview.visibility = View.GONE
                cameraView.visibility = View.VISIBLE
                cameraPreview.visibility = View.VISIBLE
                takePhotoButton.visibility = View.VISIBLE
            }
        })

    }

    private val cameraListener = object : CameraListener() {
        override fun onPictureTaken(jpeg: ByteArray?) {
            capturedImage =  BitmapFactory.decodeByteArray(jpeg!!, 0, jpeg.size)

            // A landscape bitmap is rotated 90 degrees so the result is portrait, for example
            // 4000x3000 becomes 3000x4000; portrait bitmaps are kept as decoded.
            if (capturedImage!!.width > capturedImage!!.height) {
                val matrix = Matrix()
                matrix.postRotate(90f)
                capturedImage = Bitmap.createBitmap(capturedImage!!, 0, 0, capturedImage!!.width, capturedImage!!.height, matrix, true)
            }

            // Switches to review mode: the live views are hidden and the captured bitmap is shown
            // with OK and cancel.
            cameraPreview.visibility = View.GONE
            cameraView.visibility = View.GONE
            imagePreview.setImageBitmap(capturedImage)
            imagePreview.visibility = View.VISIBLE
            okButton.visibility = View.VISIBLE
            cancelButton.visibility = View.VISIBLE

        }
    }

    private fun detect(frame: Frame) {
        val size = frame.size
        if(size != null) {
            // On the first frame or any size change, for example 640x480 turning into 480x640,
            // only the detector is rebuilt and that frame is not analysed; detection starts with
            // the next frame of the same size.
            if (cameraWidth == null || cameraWidth != size.width || cameraHeight == null || cameraHeight != size.height) {
                cameraWidth = size.width
                cameraHeight = size.height
                setupFaceDetector()
            } else {
                frame.data?.let { faceDetector?.detectFromByteArray(it) }
                // The frame processor now skips frames until the success or failure listener
                // clears this flag.
                isLoadingDetection = true
            }
        }
    }

    private fun setupFaceDetector() {
        // Draws the detected faces at camera resolution, shows the drawing over the preview and
        // allows the next frame to be analysed.
        val onSuccess = OnSuccessListener<List<FirebaseVisionFace>> {
            val drawing = detectionViewer?.showDetection(it, ::processFace)
            cameraPreview.setImageBitmap(drawing)
            isLoadingDetection = false
        }

        //on failure the next frame is analysed
        val onFailure = OnFailureListener { isLoadingDetection = false }

        // Both objects are built from the current frame size and replace any previous instances,
        // so their dimensions always match the incoming frames.
        faceDetector = FaceDetector(cameraWidth!!, cameraHeight!!, onSuccess, onFailure)
        detectionViewer = DetectionViewer(cameraWidth!!, cameraHeight!!)
    }

    fun processFace(faceStatus: FaceStatus) {
        // Only applied while the live preview is visible, so detections arriving during review
        // leave the button unchanged.
        if (cameraPreview.visibility == View.VISIBLE) {
            // The capture button is enabled only for VALID; every other status disables it and
            // shows a hint.
            takePhotoButton.isEnabled = faceStatus == FaceStatus.VALID
            when (faceStatus) {
                FaceStatus.VALID -> takePhotoButton.setText(R.string.takeThePhotoHint)
                FaceStatus.NO_FACE -> takePhotoButton.setText(R.string.noFaceHint)
                FaceStatus.NOT_CENTERED -> takePhotoButton.setText(R.string.offScreenHint)
                FaceStatus.TOO_FAR -> takePhotoButton.setText(R.string.tooFarHint)
            }
        }
    }

    enum class FaceStatus {TOO_FAR, NOT_CENTERED, NO_FACE, VALID}
}
