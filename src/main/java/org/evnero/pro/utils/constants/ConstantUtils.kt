/*
 * Holds the single IConstants object chosen for the running instance. Call setConstants before
 * reading constants, which stays null until a recognised instance with its own constants is set.
 */
package org.evnero.pro.utils.constants

import android.util.Log

import org.evnero.domain.InstanceIdentifier

/**
 * Only setConstants can assign this, so every reader must handle null.
 */
var constants: IConstants? = null
    private set

/**
 * Returns true for any recognised instance. For the four instances without specific constants,
 * nothing is assigned, so constants keeps whatever it held before.
 */
fun setConstants(instance: String?): Boolean {
    try {
        // Each identifier's value is compared in order, and the first match builds a new constants
        // object.
        if (instance == InstanceIdentifier.INDIA.value) constants = IndiaConstants()
        else if (instance == InstanceIdentifier.KENYA.value) constants = KenyaConstants()
        else if (instance == InstanceIdentifier.ETHIOPIA.value) constants = EthiopiaConstants()
        else if (instance == InstanceIdentifier.MALAWI.value) constants = MalawiConstants()
        else if (instance == InstanceIdentifier.DRC.value) constants = DRCongoConstants()
        else if (instance == InstanceIdentifier.MAXIMO.value) constants = MaximoConstants()
        // Known instances that have no instance-specific constants
        else if (instance == InstanceIdentifier.CAMEROON.value
            || instance == InstanceIdentifier.BURUNDI.value
            || instance == InstanceIdentifier.DEMO.value
            || instance == InstanceIdentifier.WATERFRONT.value) return true
        else return false
        return true
    } catch (e: Exception) {
        // If a constructor throws, the exception is logged, constants is cleared and false is
        // returned.
        Log.e("SetConstants", e.toString())
        constants = null
        return false
    }
}
