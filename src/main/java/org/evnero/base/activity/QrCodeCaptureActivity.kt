/*
 * Hosts a QR/barcode scanner built on the zxing-android-embedded CaptureManager and the
 * DecoratedBarcodeView from the library's capture layout. onCreate creates the manager and starts
 * decoding, and the lifecycle, state-saving, permission and key callbacks are forwarded to it or
 * to the view. On destroy, the app's cache directory is deleted recursively. The activity also
 * finishes when stopped, so the scan does not resume later.
 */
package org.evnero.base.activity

import android.content.Context
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.KeyEvent

import com.google.zxing.client.android.R
import com.journeyapps.barcodescanner.CaptureManager
import com.journeyapps.barcodescanner.DecoratedBarcodeView

import java.io.File

class QrCodeCaptureActivity : AppCompatActivity() {

    private var capture: CaptureManager? = null
    private var barcodeScannerView: DecoratedBarcodeView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        barcodeScannerView = initializeContent()
        // All later callbacks dereference capture with !!, so it must be created here before any
        // of them run.
        capture = CaptureManager(this, barcodeScannerView!!)
        capture!!.initializeFromIntent(intent, savedInstanceState)
        capture!!.decode()
    }

    private fun initializeContent(): DecoratedBarcodeView {
        // The layout and view id come from the zxing library's R, not the app's.
        setContentView(R.layout.zxing_capture)
        return findViewById<DecoratedBarcodeView>(R.id.zxing_barcode_scanner)
    }

    override fun onResume() {
        super.onResume()
        capture!!.onResume()
    }

    override fun onPause() {
        super.onPause()
        capture!!.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        capture!!.onDestroy()
        deleteCache(this)
    }

    private fun deleteCache(context: Context) {
        // Any exception from the cache cleanup is swallowed, so it cannot interrupt onDestroy.
        try {
            val dir = context.cacheDir
            deleteDir(dir)
        } catch (e: Exception) {
        }

    }

    /**
     * Recursively deletes a file or directory tree and returns whether the given path itself was
     * removed. For example, a directory whose two children both fail to delete returns false
     * without being attempted; if one child is removed, the directory delete is tried, but it
     * still fails while anything remains inside.
     */
    private fun deleteDir(dir: File?): Boolean {
        if (dir != null && dir.isDirectory) {
            val children = dir.list()
            val successes = ArrayList<Boolean>(children!!.size)
            for (child in children) {
                successes.add(deleteDir(File(dir, child)))
            }
            // the directory itself is only removed once it is empty or at least one child was removed
            if (successes.isNotEmpty() && successes.none { it }) {
                return false
            } else {
                return dir.delete()
            }
        } else if (dir != null && dir.isFile) {
            return dir.delete()
        } else {
            // A null path, or one that is neither a file nor a directory (such as a missing path),
            // counts as not deleted.
            return false
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        capture!!.onSaveInstanceState(outState)
    }

    override  fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        capture!!.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // The scanner view gets the key first; the default handling runs only if the view does not
        // consume it.
        return barcodeScannerView!!.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event)
    }

    override fun onStop() {
        super.onStop()
        // Finishing on stop means that leaving the screen always ends the scan rather than keeping
        // the camera activity in the back stack.
        finish()
    }
}
