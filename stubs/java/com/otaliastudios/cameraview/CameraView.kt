/*
 * Stand-in for CameraView (com.otaliastudios.cameraview 1.x), the camera, a device: its frames
 * come from the image file named by the system property "camera.image" (a grey frame when
 * unset), turned to the landscape orientation of a phone's sensor. While the lifecycle owner is
 * resumed, frame processors get the frame as NV21 on a background thread, ten a second; capturePicture()
 * delivers it as JPEG to the camera listeners.
 */
package com.otaliastudios.cameraview

import android.arch.lifecycle.GenericLifecycleObserver
import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleOwner
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Matrix
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ImageView
import java.io.ByteArrayOutputStream

enum class Facing { BACK, FRONT }

class Size(val width: Int, val height: Int)

/**
 * Frame here carries only data and size; the library's Frame also reports the rotation and time of
 * each frame.
 */
class Frame internal constructor(val data: ByteArray?, val size: Size?)

interface FrameProcessor {
    fun process(frame: Frame)
}

open class CameraListener {
    open fun onPictureTaken(jpeg: ByteArray?) {}
}

class CameraView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    var facing = Facing.BACK
    private val processors = mutableListOf<FrameProcessor>()
    private val listeners = mutableListOf<CameraListener>()
    private val sensorFrame: Bitmap = loadFrame()
    private val nv21 = toNv21(sensorFrame)
    private val main = Handler(Looper.getMainLooper())
    private var thread: Thread? = null

    init {
        addView(ImageView(context).apply {
            scaleType = ImageView.ScaleType.CENTER_CROP
            setImageBitmap(Bitmap.createBitmap(sensorFrame, 0, 0, sensorFrame.width, sensorFrame.height, Matrix().apply { postRotate(90f) }, true))
        })
    }

    fun setLifecycleOwner(owner: LifecycleOwner) {
        owner.lifecycle.addObserver(GenericLifecycleObserver { _, event ->
            when (event) {
                Lifecycle.Event.ON_RESUME -> start()
                Lifecycle.Event.ON_PAUSE -> stop()
                else -> {}
            }
        })
    }

    fun addFrameProcessor(processor: FrameProcessor) {
        processors.add(processor)
    }

    fun addCameraListener(listener: CameraListener) {
        listeners.add(listener)
    }

    /**
     * Only the field flips here, and frames and pictures stay the same, while the library switches
     * to the other camera.
     */
    fun toggleFacing(): Facing {
        facing = if (facing == Facing.BACK) Facing.FRONT else Facing.BACK
        return facing
    }

    /**
     * The JPEG here is the stored sensor frame at quality 95, not a fresh capture from a camera as
     * in the library.
     */
    fun capturePicture() {
        val jpeg = ByteArrayOutputStream().also { sensorFrame.compress(Bitmap.CompressFormat.JPEG, 95, it) }.toByteArray()
        main.post { listeners.toList().forEach { it.onPictureTaken(jpeg) } }
    }

    private fun start() {
        if (thread != null) return
        // frames come in real time, as from a sensor
        thread = Thread {
            try {
                while (!Thread.currentThread().isInterrupted) {
                    val frame = Frame(nv21, Size(sensorFrame.width, sensorFrame.height))
                    processors.toList().forEach { it.process(frame) }
                    Thread.sleep(FRAME_INTERVAL_MS)
                }
            } catch (e: InterruptedException) {
                // stopped
            }
        }.apply {
            name = "CameraViewFrames"
            isDaemon = true
            start()
        }
    }

    private fun stop() {
        thread?.interrupt()
        thread = null
    }

    companion object {
        private const val FRAME_INTERVAL_MS = 100L

        /** The picture in the sensor's landscape orientation, even sizes for NV21. */
        private fun loadFrame(): Bitmap {
            val path = System.getProperty("camera.image")
            val picture = path?.let { BitmapFactory.decodeFile(it) }
                ?: Bitmap.createBitmap(480, 640, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.GRAY) }
            val scale = minOf(1f, 640f / maxOf(picture.width, picture.height))
            val matrix = Matrix().apply {
                postScale(scale, scale)
                if (picture.height > picture.width) postRotate(-90f)
            }
            val turned = Bitmap.createBitmap(picture, 0, 0, picture.width, picture.height, matrix, true)
            return Bitmap.createScaledBitmap(turned, turned.width / 2 * 2, turned.height / 2 * 2, true)
        }

        private fun toNv21(bitmap: Bitmap): ByteArray {
            val w = bitmap.width
            val h = bitmap.height
            val argb = IntArray(w * h).also { bitmap.getPixels(it, 0, w, 0, 0, w, h) }
            val out = ByteArray(w * h * 3 / 2)
            for (y in 0 until h) for (x in 0 until w) {
                val c = argb[y * w + x]
                val r = (c shr 16) and 0xFF
                val g = (c shr 8) and 0xFF
                val b = c and 0xFF
                out[y * w + x] = (((66 * r + 129 * g + 25 * b + 128) shr 8) + 16).coerceIn(0, 255).toByte()
                if (y % 2 == 0 && x % 2 == 0) {
                    val i = w * h + (y / 2) * w + x
                    out[i] = (((112 * r - 94 * g - 18 * b + 128) shr 8) + 128).coerceIn(0, 255).toByte()
                    out[i + 1] = (((-38 * r - 74 * g + 112 * b + 128) shr 8) + 128).coerceIn(0, 255).toByte()
                }
            }
            return out
        }
    }
}
