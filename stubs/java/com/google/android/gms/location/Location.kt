/*
 * Stand-in for Play services' fused location provider (com.google.android.gms.location), which
 * needs Play services on the device: the client reads Android's LocationManager (Robolectric's
 * shadow feeds it) and the settings check succeeds.
 */
package com.google.android.gms.location

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Looper
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

class LocationRequest private constructor() {
    var interval: Long = 3_600_000
    var priority: Int = PRIORITY_BALANCED_POWER_ACCURACY

    companion object {
        const val PRIORITY_BALANCED_POWER_ACCURACY = 102

        @JvmStatic
        fun create() = LocationRequest()
    }
}

class LocationResult(val locations: List<Location>)

open class LocationCallback {
    open fun onLocationResult(locationResult: LocationResult?) {}
}

class LocationSettingsRequest private constructor(val requests: List<LocationRequest>) {
    class Builder {
        private val requests = mutableListOf<LocationRequest>()

        fun addLocationRequest(request: LocationRequest) = apply { requests.add(request) }

        fun build() = LocationSettingsRequest(requests.toList())
    }
}

class LocationSettingsResponse

class SettingsClient internal constructor() {
    /**
     * Ignores the request and always succeeds, unlike Play services, whose check fails with a
     * resolvable exception when the device's location settings do not meet the request.
     */
    fun checkLocationSettings(request: LocationSettingsRequest): Task<LocationSettingsResponse> =
        Tasks.forResult(LocationSettingsResponse())
}

class FusedLocationProviderClient internal constructor(context: Context) {
    private val manager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
    private val listeners = HashMap<LocationCallback, LocationListener>()

    /** Delivers the last known fix at once, then every update of the enabled providers. */
    @SuppressLint("MissingPermission")
    fun requestLocationUpdates(request: LocationRequest?, callback: LocationCallback?, looper: Looper?): Task<Void> {
        if (request == null || callback == null) return Tasks.forResult(null)
        removeLocationUpdates(callback)
        val listener = LocationListener { callback.onLocationResult(LocationResult(listOf(it))) }
        listeners[callback] = listener
        // Ignores the request's priority and uses every enabled provider with no minimum distance,
        // unlike the fused provider, which picks its sources by priority; with no provider enabled
        // the task still succeeds but no result ever comes.
        manager.getProviders(true).forEach { provider ->
            manager.requestLocationUpdates(provider, request.interval, 0f, listener, looper ?: Looper.myLooper() ?: Looper.getMainLooper())
            manager.getLastKnownLocation(provider)?.let { callback.onLocationResult(LocationResult(listOf(it))) }
        }
        return Tasks.forResult(null)
    }

    fun removeLocationUpdates(callback: LocationCallback?): Task<Void> {
        listeners.remove(callback)?.let { manager.removeUpdates(it) }
        return Tasks.forResult(null)
    }
}

object LocationServices {
    @JvmStatic
    fun getFusedLocationProviderClient(activity: Activity) = FusedLocationProviderClient(activity)

    @JvmStatic
    fun getSettingsClient(activity: Activity) = SettingsClient()
}
