package org.evnero.base.facedetection

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import com.google.firebase.ml.vision.face.FirebaseVisionFace
import com.google.firebase.ml.vision.face.FirebaseVisionFaceContour
import org.evnero.base.activity.FaceTrackerActivity

/**
 * Draws the bounding boxes of detected faces on an off-screen bitmap and reports the status of
 * each face.
 */
class DetectionViewer(private val cameraWidth: Int, private val cameraHeight: Int) {

    private val boxStrokeWidth = 5.0f
    private val greenBoxPaint: Paint = Paint().let {
        it.color = Color.GREEN
        it.style = Paint.Style.STROKE
        it.strokeWidth = boxStrokeWidth
        it
    }
    private val redBoxPaint: Paint = Paint().let {
        it.color = Color.RED
        it.style = Paint.Style.STROKE
        it.strokeWidth = boxStrokeWidth
        it
    }
    /**
     * A face is TOO_FAR when its box is at most 40% of the canvas height or width. On a 720x1280
     * canvas it must be over 512 tall and over 288 wide.
     */
    private val screenPercentage = .4f

    /** Draws detected faces on canvas */
    fun showDetection(faces: List<FirebaseVisionFace>, faceStatus: ((FaceTrackerActivity.FaceStatus) -> Unit)?): Bitmap {
        return drawDetection(faces, faceStatus)
    }

    /** Draws a box for every face, red when it is too small or not fully in the frame, green otherwise. */
    private fun drawDetection(faces: List<FirebaseVisionFace>, faceStatus: ((FaceTrackerActivity.FaceStatus) -> Unit)?): Bitmap {

        //mock canvas (invisible)
        val output = Bitmap.createBitmap(cameraHeight, cameraWidth, Bitmap.Config.ARGB_8888)
        // The bitmap is cameraHeight wide and cameraWidth tall, so canvas.width and canvas.height
        // below follow that swapped order.
        val canvas = Canvas(output)

        val strokeWidthOutline = Paint().apply {
            strokeWidth = 4.0f
        }

        // faceStatus is invoked once per face, in list order, so several faces give several
        // statuses for one frame.
        for (face in faces) {
            val x = face.boundingBox.exactCenterX()
            val y = face.boundingBox.exactCenterY()
            val width = face.boundingBox.width() / 2f
            val height = face.boundingBox.height() / 2f

            // The box is rebuilt from its centre and half sizes, giving the same edges as
            // boundingBox but as floats.
            val left = x - width
            val top = y - height
            val right = x + width
            val bottom = y + height

            // make sure our selfie will be big enough
            if (bottom - top <= canvas.height * screenPercentage || right - left <= canvas.width * screenPercentage) {
                faceStatus?.invoke(FaceTrackerActivity.FaceStatus.TOO_FAR)
                canvas.drawRect(left, top, right, bottom, redBoxPaint)
                continue
            }

            // The contour is only checked for faces that passed the size test. A contour with no
            // points makes any() false, so the face counts as VALID.
            val contour = face.getContour(FirebaseVisionFaceContour.FACE)
            val outsideZone = contour.points.any { it.x < 0f || it.x > canvas.width || it.y < 0f || it.y > canvas.height }

            if (outsideZone) {
                faceStatus?.invoke(FaceTrackerActivity.FaceStatus.NOT_CENTERED)
                canvas.drawRect(left, top, right, bottom, redBoxPaint)
            } else {
                faceStatus?.invoke(FaceTrackerActivity.FaceStatus.VALID)
                canvas.drawRect(left, top, right, bottom, greenBoxPaint)
            }
        }

        //informs we don't see a face
        if (faces.isEmpty())
            faceStatus?.invoke(FaceTrackerActivity.FaceStatus.NO_FACE)

        return output
    }
}
