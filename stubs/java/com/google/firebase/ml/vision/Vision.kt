/*
 * Stand-in for Firebase ML Kit face detection (com.google.firebase.ml.vision), an on-device face
 * model that is not served: a plain detector that finds the one region of the frame whose
 * brightness differs from the frame's border and reports it as a face, with its box and an oval
 * contour, in the upright orientation that the image metadata gives. No such region, no face.
 */
package com.google.firebase.ml.vision

import android.graphics.Rect
import com.google.firebase.ml.vision.common.FirebaseVisionImage
import com.google.firebase.ml.vision.common.FirebaseVisionImageMetadata
import com.google.firebase.ml.vision.common.FirebaseVisionPoint
import com.google.firebase.ml.vision.face.FirebaseVisionFace
import com.google.firebase.ml.vision.face.FirebaseVisionFaceContour
import com.google.firebase.ml.vision.face.FirebaseVisionFaceDetector
import com.google.firebase.ml.vision.face.FirebaseVisionFaceDetectorOptions
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.sin

class FirebaseVision private constructor() {

    fun getVisionFaceDetector(options: FirebaseVisionFaceDetectorOptions) = FirebaseVisionFaceDetector(options)

    companion object {
        private val instance = FirebaseVision()

        @JvmStatic
        fun getInstance() = instance
    }
}

internal object RegionFinder {
    private const val DIFFERENCE = 40
    private const val MIN_SHARE = 0.01

    fun faces(image: FirebaseVisionImage): List<FirebaseVisionFace> {
        val m = image.metadata
        val w = m.width
        val h = m.height
        fun luma(x: Int, y: Int) = image.data[y * w + x].toInt() and 0xFF
        val border = (0 until w).flatMap { listOf(luma(it, 0), luma(it, h - 1)) } + (0 until h).flatMap { listOf(luma(0, it), luma(w - 1, it)) }
        val background = border.average()
        var left = w
        var top = h
        var right = -1
        var bottom = -1
        var count = 0
        for (y in 0 until h) for (x in 0 until w) {
            if (abs(luma(x, y) - background) > DIFFERENCE) {
                count++
                if (x < left) left = x
                if (x > right) right = x
                if (y < top) top = y
                if (y > bottom) bottom = y
            }
        }
        if (count < w * h * MIN_SHARE) return emptyList()
        val box = upright(Rect(left, top, right + 1, bottom + 1), w, h, m.rotation)
        val contour = (0 until 36).map {
            val angle = 2 * Math.PI * it / 36
            FirebaseVisionPoint((box.exactCenterX() + box.width() / 2f * cos(angle)).toFloat(),
                (box.exactCenterY() + box.height() / 2f * sin(angle)).toFloat(), null)
        }
        return listOf(FirebaseVisionFace(box, mapOf(FirebaseVisionFaceContour.FACE to FirebaseVisionFaceContour(FirebaseVisionFaceContour.FACE, contour))))
    }

    /** The box in the image turned clockwise by the metadata's rotation (0..3 quarter turns). */
    private fun upright(r: Rect, w: Int, h: Int, rotation: Int): Rect = when (rotation) {
        FirebaseVisionImageMetadata.ROTATION_90 -> Rect(h - r.bottom, r.left, h - r.top, r.right)
        FirebaseVisionImageMetadata.ROTATION_180 -> Rect(w - r.right, h - r.bottom, w - r.left, h - r.top)
        FirebaseVisionImageMetadata.ROTATION_270 -> Rect(r.top, w - r.right, r.bottom, w - r.left)
        else -> r
    }
}
