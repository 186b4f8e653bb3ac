/*
 * Stand-in for Realm's RealmList (see Realm.kt): a plain list whose RealmObject elements are
 * reachable from the object that holds it.
 */
package io.realm

class RealmList<E> : ArrayList<E>()
