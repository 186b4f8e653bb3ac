/*
 * Stores a contact as a Realm object, holding its name, number, notes, last visit, image path,
 * favourite flag and an optional location. Every constructor ends in the all-defaults one, which
 * generates a random UUID id when none is given. Latitude and longitude can be changed from
 * outside only together, through addLocation or resetLocation. hasLocation therefore reports true
 * once both are set.
 */
package org.evnero.domain

import io.realm.RealmObject

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID

open class Contact: RealmObject {

    var id: String
    var name: String? = null
    var number: String? = null
    var notes: String? = null
    var lastVisit: Date? = null
    var imageFilePath: String? = null
    var favourite: Boolean = false

    // changed only through addLocation / resetLocation
    var latitude: Double? = null
        private set

    var longitude: Double? = null
        private set

    /**
     * The id default is evaluated per call, so each contact created without an id gets a fresh
     * UUID.
     */
    constructor(id: String = UUID.randomUUID().toString(),
                name: String? = null,
                number: String? = null,
                notes: String? = null,
                lastVisit: Date? = null,
                imageFilePath: String? = null,
                favourite: Boolean = false,
                latitude: Double? = null,
                longitude: Double? = null) {
        this.id = id
        this.name = name
        this.number = number
        this.notes = notes
        this.lastVisit = lastVisit
        this.imageFilePath = imageFilePath
        this.favourite = favourite
        this.latitude = latitude
        this.longitude = longitude
    }

    constructor(name: String, number: String?, notes: String?, lastVisit: Date?) : this() {
        this.name = name
        this.number = number
        this.notes = notes
        this.lastVisit = lastVisit
    }


    /**
     * Realm needs this no-argument form to build objects. It supplies a new UUID and leaves the
     * rest null or false.
     */
    @Suppress("unused")
    constructor(): this(UUID.randomUUID().toString(), null, null, null, null, null)

    fun addLocation(latitude: Double, longitude: Double) {
        this.latitude = latitude
        this.longitude = longitude
    }

    fun resetLocation() {
        this.latitude = null
        this.longitude = null
    }

    /**
     * Both parts must be non-null. A constructor may set only one of them, and then this returns
     * false.
     */
    fun hasLocation(): Boolean = latitude != null && longitude != null

    fun getLastVisitString(): String {
        return if (lastVisit != null) {
            // Uses the device locale to give a short weekday, two-digit day, short month and
            // four-digit year. A null lastVisit yields an empty string.
            SimpleDateFormat("EEE, dd MMM yyyy", Locale.getDefault()).format(lastVisit)
        } else {
            ""
        }
    }
}
