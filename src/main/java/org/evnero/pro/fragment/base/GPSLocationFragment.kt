/*
 * Gives subclasses the host activity's latest location fix, which may be null.
 */
package org.evnero.pro.fragment.base

import android.location.Location

import org.evnero.pro.activity.base.GPSLocationActivity

open class GPSLocationFragment : DefaultFragment() {

    protected fun latestLocation(): Location? {
        // The cast throws ClassCastException unless the host is a GPSLocationActivity.
        return (activity as GPSLocationActivity).latestLocation
    }

}
