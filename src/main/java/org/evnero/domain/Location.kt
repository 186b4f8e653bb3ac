/*
 * Realm-persisted location pairing an integer id with a name.
 */
package org.evnero.domain

import io.realm.RealmObject

open class Location(val id: Int = 0, val name: String = "") : RealmObject()
