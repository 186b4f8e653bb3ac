/*
 * Stand-in for Play services' Maps (a map renderer): a plain view that keeps its markers and
 * camera and draws the markers as dots around the camera target.
 */
package com.google.android.gms.maps

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.os.Bundle
import android.util.AttributeSet
import android.view.View
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions

fun interface OnMapReadyCallback {
    fun onMapReady(googleMap: GoogleMap)
}

class UiSettings {
    var isZoomControlsEnabled = false
    var isScrollGesturesEnabled = true
}

class CameraUpdate internal constructor(val target: LatLng, val zoom: Float)

object CameraUpdateFactory {
    @JvmStatic
    fun newLatLngZoom(latLng: LatLng, zoom: Float) = CameraUpdate(latLng, zoom)
}

class GoogleMap internal constructor(private val view: View) {
    val uiSettings = UiSettings()
    val markers = mutableListOf<Marker>()
    var cameraTarget: LatLng? = null
        private set
    var cameraZoom = 2f
        private set

    fun addMarker(options: MarkerOptions): Marker = Marker(options.position!!).also {
        markers.add(it)
        view.invalidate()
    }

    fun moveCamera(update: CameraUpdate) {
        cameraTarget = update.target
        cameraZoom = update.zoom
        view.invalidate()
    }
}

class MapView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    val map = GoogleMap(this)
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    fun onCreate(savedInstanceState: Bundle?) {}

    fun onResume() {}

    fun getMapAsync(callback: OnMapReadyCallback) = post { callback.onMapReady(map) }

    override fun onDraw(canvas: Canvas) {
        canvas.drawColor(Color.rgb(0xE3, 0xF2, 0xDF))
        val target = map.cameraTarget ?: return
        // Markers are placed linearly at 2^zoom pixels per degree, not by the Mercator projection
        // of real maps: at the default zoom 2, a marker 10° east of the target sits 40 px right of
        // centre.
        val scale = Math.pow(2.0, map.cameraZoom.toDouble()).toFloat()
        paint.color = Color.rgb(0xD3, 0x2F, 0x2F)
        map.markers.forEach {
            val x = width / 2f + ((it.position.longitude - target.longitude) * scale).toFloat()
            val y = height / 2f - ((it.position.latitude - target.latitude) * scale).toFloat()
            canvas.drawCircle(x, y, 12f, paint)
        }
    }
}
