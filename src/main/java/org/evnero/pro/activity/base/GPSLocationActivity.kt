/*
 * Activity base that keeps latestLocation filled from the fused location provider while the screen
 * is in the foreground. onCreate builds the request and its callback, then asks the system whether
 * current location settings can satisfy it, offering the system resolution dialog when they
 * cannot. onResume starts updates, asking once for fine location permission if needed, and onPause
 * removes them. Subclasses read latestLocation, which stays null until the first fix arrives.
 */
package org.evnero.pro.activity.base

import android.Manifest
import android.content.IntentSender
import android.content.pm.PackageManager
import android.location.Location
import android.os.Bundle
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat

import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.tasks.OnFailureListener

import org.evnero.base.view.ResultDialog

open class GPSLocationActivity : DefaultActivity() {

    private var mFusedLocationClient: FusedLocationProviderClient? = null
    private var mLocationCallback: LocationCallback? = null
    var latestLocation: Location? = null
    var mRequestingLocationUpdates = false
    var mResultDialog: ResultDialog? = null
    private var mLocationRequest: LocationRequest? = null
    private var mLocationPermissionAsked = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this)
        mLocationRequest = LocationRequest.create()
        // Updates are requested about every 5000 milliseconds at balanced power accuracy.
        mLocationRequest?.interval = 5000
        mLocationRequest?.priority = LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY
        mLocationCallback = object : LocationCallback() {
            override fun onLocationResult(locationResult: LocationResult?) {
                // A result may carry several locations, and the loop leaves latestLocation at the
                // last entry of the batch.
                for (location in locationResult!!.locations) {
                    latestLocation = location
                }
            }
        }
        val builder = LocationSettingsRequest.Builder()
        builder.addLocationRequest(mLocationRequest!!)
        LocationServices.getSettingsClient(this).checkLocationSettings(builder.build())
            .addOnFailureListener(this, object : OnFailureListener {
                override fun onFailure(e: Exception) {
                    // Only a resolvable failure can be fixed by the user through a system dialog,
                    // and its outcome returns with request code 99 through onActivityResult. Other
                    // failures are left alone.
                    if (e is ResolvableApiException) {

                        try {
                            e.startResolutionForResult(this@GPSLocationActivity, 99)

                        } catch (ix: IntentSender.SendIntentException) {
                            // Ignore the error.
                        }

                    }
                }
            })
    }

    override fun onResume() {
        super.onResume()
        startLocationUpdates()
    }

    override fun onPause() {
        super.onPause()
        stopLocationUpdates()
    }

    private fun startLocationUpdates() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

            // Without fine location permission, nothing is requested here. The result for code 98
            // goes to onRequestPermissionsResult, and updates begin on a later onResume once
            // permission is granted. The permission is asked for once per screen, since closing
            // the request resumes the screen and a refusal would otherwise be asked again at once.
            if (!mLocationPermissionAsked) ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), 98)
            mLocationPermissionAsked = true
        } else {
            // A null looper makes the callback run on the calling thread's looper, which is the
            // main thread here, so latestLocation is written there.
            mFusedLocationClient?.requestLocationUpdates(mLocationRequest, mLocationCallback, null)

        }
    }

    private fun stopLocationUpdates() {
        // Pairs with the request made in onResume, so no updates are delivered while the screen is
        // paused.
        mFusedLocationClient?.removeLocationUpdates(mLocationCallback)
    }
}
