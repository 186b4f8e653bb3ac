/*
 * Stand-in for Realm's RealmObject (see Realm.kt): the base of stored model classes.
 */
package io.realm

abstract class RealmObject {

    @Transient
    internal var realm: Realm? = null

    /** Removes this object from its Realm: from the store and from every list that holds it. */
    fun deleteFromRealm() {
        val owner = checkNotNull(realm) { "This object is not managed by a Realm" }
        owner.delete(this)
    }
}
