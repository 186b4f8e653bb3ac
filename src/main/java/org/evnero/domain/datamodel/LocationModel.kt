/*
 * Sets or clears the location linked to an instance within one transaction, creating the instance
 * if needed.
 */
package org.evnero.domain.datamodel

import io.realm.Realm
import org.evnero.domain.Location
import org.evnero.domain.datainterface.LocationInterface

class LocationModel : LocationInterface {
    private var realm: Realm = Realm.getDefaultInstance()!!

    fun setLocation(instanceId: String, location: Location?) {
        realm.beginTransaction()
        val instance = InstanceModel().getInstance(instanceId)
        if (location != null) {
            // The managed copy returned by copyToRealmOrUpdate is what gets linked, not the passed
            // object; null instead removes the link.
            instance.location = realm.copyToRealmOrUpdate(location)
        } else {
            instance.location = null
        }
        realm.commitTransaction()
    }
}
