/*
 * Stand-in for Play services' Maps model classes (see MapView.kt).
 */
package com.google.android.gms.maps.model

data class LatLng(val latitude: Double, val longitude: Double)

class MarkerOptions {
    var position: LatLng? = null
        private set

    fun position(latLng: LatLng) = apply { position = latLng }
}

class Marker internal constructor(val position: LatLng)
