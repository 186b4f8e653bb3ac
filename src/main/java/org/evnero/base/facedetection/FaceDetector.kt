package org.evnero.base.facedetection

import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.firebase.ml.vision.FirebaseVision
import com.google.firebase.ml.vision.common.FirebaseVisionImage
import com.google.firebase.ml.vision.common.FirebaseVisionImageMetadata
import com.google.firebase.ml.vision.face.FirebaseVisionFace
import com.google.firebase.ml.vision.face.FirebaseVisionFaceDetectorOptions

/**
 * Runs camera frames (NV21, width x height, from a sensor turned 90 degrees to the portrait
 * screen) through the ML Vision face detector; the faces come back upright to onSuccess.
 */
class FaceDetector(
    width: Int,
    height: Int,
    private val onSuccess: OnSuccessListener<List<FirebaseVisionFace>>,
    private val onFailure: OnFailureListener
) {
    private val detector = FirebaseVision.getInstance().getVisionFaceDetector(
        FirebaseVisionFaceDetectorOptions.Builder()
            .setContourMode(FirebaseVisionFaceDetectorOptions.ALL_CONTOURS)
            .build())

    private val metadata = FirebaseVisionImageMetadata.Builder()
        .setWidth(width)
        .setHeight(height)
        .setFormat(FirebaseVisionImageMetadata.IMAGE_FORMAT_NV21)
        .setRotation(FirebaseVisionImageMetadata.ROTATION_90)
        .build()

    fun detectFromByteArray(data: ByteArray) {
        detector.detectInImage(FirebaseVisionImage.fromByteArray(data, metadata))
            .addOnSuccessListener(onSuccess)
            .addOnFailureListener(onFailure)
    }
}
