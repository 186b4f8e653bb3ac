/*
 * Part of the Realm stand-in (see Realm.kt): reads, copies and walks the fields of model objects.
 */
package io.realm

import java.lang.reflect.Field
import java.lang.reflect.Modifier

internal object RealmFields {

    private fun fields(obj: Any): List<Field> =
        generateSequence<Class<*>>(obj.javaClass) { it.superclass }
            .takeWhile { it != RealmObject::class.java && it != Any::class.java }
            .flatMap { it.declaredFields.asSequence() }
            .filter { !Modifier.isStatic(it.modifiers) && !Modifier.isTransient(it.modifiers) }
            .onEach { it.isAccessible = true }
            .toList()

    private fun field(obj: Any, name: String): Field? = fields(obj).firstOrNull { it.name == name }

    /** The value at a dotted path; null where a step finds nothing. */
    fun read(obj: RealmObject, path: String): Any? {
        val name = path.substringBefore('.')
        val rest = if (path.contains('.')) path.substringAfter('.') else null
        val own = field(obj, name)
        if (rest == null) return own?.get(obj)
        val next = if (own != null) own.get(obj) as? RealmObject else linkingObject(obj, name)
        return next?.let { read(it, rest) }
    }

    private fun linkingObject(obj: RealmObject, name: String): RealmObject? =
        obj.realm?.owners(obj)?.firstOrNull { it.javaClass.simpleName.replaceFirstChar(Char::lowercase) == name }

    /** The model objects that this one holds directly or in its lists. */
    fun children(obj: RealmObject): List<RealmObject> = fields(obj).flatMap { f ->
        when (val value = f.get(obj)) {
            is RealmObject -> listOf(value)
            is Collection<*> -> value.filterIsInstance<RealmObject>()
            else -> emptyList()
        }
    }

    @Suppress("UNCHECKED_CAST")
    fun lists(obj: RealmObject): List<MutableList<Any?>> =
        fields(obj).mapNotNull { it.get(obj) as? RealmList<Any?> }

    fun copy(from: RealmObject, to: RealmObject) = fields(from).forEach { it.set(to, it.get(from)) }
}
