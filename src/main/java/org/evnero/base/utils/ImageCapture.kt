package org.evnero.base.utils

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.provider.MediaStore
import android.support.v4.content.FileProvider
import org.evnero.base.activity.FaceTrackerActivity
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.text.Regex

/** Deletes a file from FileSystem, returns true on success */
fun deleteImageFile(path: String?): Boolean {
    // A null or empty path means there is nothing to delete, so it counts as success.
    return if (path.isNullOrEmpty())
        true
    else
        File(path).delete()
}

/** Creates a File ready to be filled with an Image */
fun createImageFile(activity: Activity): File {
    // Create an image file name
    val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(Date())
    // The name only has second resolution, so two calls within the same second return the same
    // file.
    val imageFileName = "JPEG_$timeStamp.jpg"

    //create storage directory
    val storageDir = File(activity.filesDir, "images").also { it.delete() }
    storageDir.mkdirs()

    return File(storageDir, imageFileName)
}

/** Takes a Picture to a file and triggers Intent, returns the path */
fun takePicture(activity: Activity): String {
    // Create a file to save the image
    val photoFile = createImageFile(activity)

    // The authority must match a FileProvider declared as packageName + ".provider", or
    // getUriForFile throws.
    val photoURI = FileProvider.getUriForFile(
            activity,
            activity.packageName + ".provider",
            photoFile)

    //create ourself our intent
    Intent(activity, FaceTrackerActivity::class.java).apply {

        //grant explicitly permissions
        activity.packageManager.queryIntentActivities(this, PackageManager.MATCH_DEFAULT_ONLY)
                .forEach { activity.grantUriPermission(it.activityInfo.packageName, photoURI, Intent.FLAG_GRANT_WRITE_URI_PERMISSION or Intent.FLAG_GRANT_READ_URI_PERMISSION) }

        //put extra for usage
        putExtra(MediaStore.EXTRA_OUTPUT, photoURI)

        //and start activity
        activity.startActivityForResult(this, 94)
    }

    // This path is returned right after the activity is started, before anything is written to it.
    // The result comes back with request code 94.
    return photoFile.absolutePath
}

/** Compresses a provided image file (use it before Bitmap creation to avoid OuOf's Mem), Returns new file or given if failed */
fun compressImage(file: File): File {
    // Any failure, including a null bitmap from decoding, returns the original file untouched. The
    // original is deleted only after the reduced copy is written.
    try {

        // First decode with inJustDecodeBounds=true to check dimensions
        val boundsOptions = BitmapFactory.Options().apply {
            inJustDecodeBounds = true
            inSampleSize = 1
            // A bounds-only decode returns no bitmap but fills outWidth and outHeight.
            FileInputStream(file).also { BitmapFactory.decodeStream(it, null, this) }.close()

            // This doubles until either side drops below 1080. For 4000x3000 it goes 1 to 2
            // (2000x1500) to 4 (1000x750), so inSampleSize ends at 4.
            while (outWidth / inSampleSize >= 1080 && outHeight / inSampleSize >= 1080)
                inSampleSize *= 2
        }

        //return same image but downsampled
        val bmp = BitmapFactory.Options()
                .apply { inSampleSize = boundsOptions.inSampleSize }
                .run { FileInputStream(file).let { stream -> BitmapFactory.decodeStream(stream, null, this).also { stream.close() } } }
                ?: return file

        // the reduced copy gets "_reduced" inserted before the last extension
        val newFile = File(Regex("(\\.(?!.*\\.))").replaceFirst(file.path, "_reduced$1"))
        // For example, "photo.jpg" becomes "photo_reduced.jpg". It is written at JPEG quality 100,
        // so the size gain comes only from downsampling.
        FileOutputStream(newFile).run { bmp.compress(Bitmap.CompressFormat.JPEG, 100, this); close() }

        //delete old copy
        file.delete()
        return newFile

    } catch (e: Exception) {
        //if we failed, just keep the original file
        return file
    }
}
