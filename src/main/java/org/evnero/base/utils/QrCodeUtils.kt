package org.evnero.base.utils

import android.app.Activity
import android.graphics.Bitmap
import android.support.v4.app.Fragment
import com.google.zxing.BarcodeFormat
import com.google.zxing.integration.android.IntentIntegrator
import com.journeyapps.barcodescanner.BarcodeEncoder
import org.evnero.base.activity.QrCodeCaptureActivity

/** Translates a provided String into a QrCode Bitmap */
fun generateQRCode(code: String?): Bitmap? {
    try {
        val barcodeEncoder = BarcodeEncoder()
        // Width and height set to 256 because we cut the edges in next line
        val bitmap = barcodeEncoder.encodeBitmap(code, BarcodeFormat.QR_CODE, 256, 256)

        // Cut the edges from qrcode ( quite ugly...)
        return Bitmap.createBitmap(bitmap, 25, 25, 206, 206)

    } catch (e: Exception) {
        // encoding failed, fall through to null
    }

    // This is reached only when encoding threw.
    return null
}

/** Initialize a QrCodeScanner Activity using Zxing Lib */
fun startQRCodeScanning(activity: Activity) {
    IntentIntegrator(activity).apply {
        setCaptureActivity(QrCodeCaptureActivity::class.java)
        setDesiredBarcodeFormats(IntentIntegrator.QR_CODE)
        setPrompt("")
        setCameraId(0)
        setBeepEnabled(true)
        setBarcodeImageEnabled(true)

        // The scan result arrives in the activity's onActivityResult with request code 95.
        activity.startActivityForResult(createScanIntent(), 95)
    }
}

/** Initialize a QrCodeScanner Activity using Zxing Lib */
fun startQRCodeScanning(fragment: Fragment) {
    IntentIntegrator.forSupportFragment(fragment).apply {
        setCaptureActivity(QrCodeCaptureActivity::class.java)
        setDesiredBarcodeFormats(IntentIntegrator.QR_CODE)
        setPrompt("")
        setCameraId(0)
        setBeepEnabled(true)
        setBarcodeImageEnabled(true)

        // Here the result is delivered to the fragment's onActivityResult, also with request code
        // 95.
        fragment.startActivityForResult(createScanIntent(), 95)
    }
}
