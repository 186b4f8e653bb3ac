/*
 * Stand-in for Realm's RealmQuery (see Realm.kt): conditions on field values over the objects that
 * the Realm reaches. A path such as "instance.id" reads a field of a linked object, or of the
 * object whose list holds this one when the class has no such field (Realm's linking objects).
 */
package io.realm

class RealmQuery<E : RealmObject> internal constructor(private val clazz: Class<E>, private val realm: Realm) {

    private val conditions = mutableListOf<(E) -> Boolean>()

    fun equalTo(fieldName: String, value: Any?) = apply {
        conditions.add { RealmFields.read(it, fieldName) == value }
    }

    fun `in`(fieldName: String, values: Array<out Any?>) = apply {
        conditions.add { RealmFields.read(it, fieldName) in values }
    }

    fun findAll(): RealmResults<E> =
        RealmResults(realm.reachable().filter { clazz.isInstance(it) }.map { clazz.cast(it) }.filter { found ->
            conditions.all { it(found) }
        })

    fun findFirst(): E? = findAll().firstOrNull()
}
