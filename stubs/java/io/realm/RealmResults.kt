/*
 * Stand-in for Realm's RealmResults (see Realm.kt): the found objects, sortable by field values.
 */
package io.realm

class RealmResults<E : RealmObject> internal constructor(items: List<E>) : ArrayList<E>(items) {

    fun sort(fieldName: String): RealmResults<E> = sort(arrayOf(fieldName), arrayOf(Sort.ASCENDING))

    /** Sorts by each field in turn; nulls come first in ascending order. */
    fun sort(fieldNames: Array<String>, sortOrders: Array<Sort>): RealmResults<E> {
        val comparator = fieldNames.indices.map { i ->
            val ascending = compareBy<E, Comparable<Any>?>(nullsFirst()) {
                @Suppress("UNCHECKED_CAST")
                RealmFields.read(it, fieldNames[i]) as Comparable<Any>?
            }
            if (sortOrders[i] == Sort.ASCENDING) ascending else ascending.reversed()
        }.reduce { first, next -> first.then(next) }
        return RealmResults(sortedWith(comparator))
    }
}
