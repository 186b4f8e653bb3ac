/*
 * Realm-persisted record of user settings, counters and hide flags.
 */
package org.evnero.domain

import io.realm.RealmObject

/**
 * Defaults on every parameter give the no-argument constructor Realm requires.
 */
open class Setting(
    private var id: Int? = null,
    var pinCode: String? = null,
    var licenseVersion: String? = null,
    var currentInstance: String? = null,
    var photoWalkthroughHits: Int = 0,
    var identityVerificationHits: Int = 0,
    var hideIdentityVerification: Boolean = false,
    var hideWhatsNew: Boolean = false
) : RealmObject()
