/*
 * Stand-in for Firebase ML Kit's face classes (see ../Vision.kt).
 */
package com.google.firebase.ml.vision.face

import android.graphics.Rect
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.ml.vision.RegionFinder
import com.google.firebase.ml.vision.common.FirebaseVisionImage
import com.google.firebase.ml.vision.common.FirebaseVisionPoint

class FirebaseVisionFaceContour internal constructor(val faceContourType: Int, val points: List<FirebaseVisionPoint>) {
    companion object {
        const val FACE = 2
    }
}

class FirebaseVisionFace internal constructor(val boundingBox: Rect, private val contours: Map<Int, FirebaseVisionFaceContour>) {
    fun getContour(contourType: Int) = contours[contourType] ?: FirebaseVisionFaceContour(contourType, emptyList())
}

class FirebaseVisionFaceDetectorOptions private constructor(val contourMode: Int) {
    class Builder {
        private var contourMode = NO_CONTOURS
        fun setContourMode(contourMode: Int) = apply { this.contourMode = contourMode }
        fun build() = FirebaseVisionFaceDetectorOptions(contourMode)
    }

    companion object {
        const val NO_CONTOURS = 1
        const val ALL_CONTOURS = 2
    }
}

class FirebaseVisionFaceDetector internal constructor(private val options: FirebaseVisionFaceDetectorOptions) {
    /**
     * Runs at once on the calling thread and ignores the options, so the oval contour comes even
     * with NO_CONTOURS; the real detector works in the background and gives contours only with
     * ALL_CONTOURS.
     */
    fun detectInImage(image: FirebaseVisionImage): Task<List<FirebaseVisionFace>> =
        try {
            Tasks.forResult(RegionFinder.faces(image))
        } catch (e: Exception) {
            Tasks.forException(e)
        }
}
