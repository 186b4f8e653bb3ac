/*
 * Stand-in for Realm (io.realm), which has no JVM build: an in-memory object store for one app
 * process. Objects are kept as they are given (no copies); an object is found by where() when it
 * is stored itself or sits in a RealmList (or a field) of a stored object. As with Realm, each
 * thread has its own instance and a write transaction waits for another thread's to commit. Only
 * the members that the app calls.
 */
package io.realm

import android.content.Context
import java.util.IdentityHashMap

/** The objects of one configuration, shared by the threads' Realm instances. */
internal class RealmStore {
    val stored = mutableListOf<RealmObject>()
    val writeLock = java.util.concurrent.locks.ReentrantLock()
}

class Realm private constructor(private val store: RealmStore) {

    private var inTransaction = false
    val isInTransaction get() = inTransaction
    private val stored get() = store.stored

    fun beginTransaction() {
        check(!inTransaction) { "The Realm is already in a write transaction" }
        store.writeLock.lock()
        inTransaction = true
    }

    fun commitTransaction() {
        checkInTransaction()
        inTransaction = false
        store.writeLock.unlock()
    }

    /**
     * Stores the object, or, when an object of its class with the same `id` is already reachable,
     * copies its fields onto that one and returns it.
     */
    fun <E : RealmObject> copyToRealmOrUpdate(obj: E): E {
        checkInTransaction()
        val key = RealmFields.read(obj, "id")
        @Suppress("UNCHECKED_CAST")
        val existing = reachable().firstOrNull { it.javaClass == obj.javaClass && RealmFields.read(it, "id") == key } as E?
        if (existing == null) {
            stored.add(obj)
            obj.realm = this
            return obj
        }
        if (existing !== obj) RealmFields.copy(obj, existing)
        return existing
    }

    fun <E : RealmObject> where(clazz: Class<E>): RealmQuery<E> = RealmQuery(clazz, this)

    internal fun checkInTransaction() =
        check(inTransaction) { "Changing Realm data can only be done from inside a transaction" }

    internal fun delete(obj: RealmObject) {
        checkInTransaction()
        stored.removeAll { it === obj }
        reachable().forEach { owner -> RealmFields.lists(owner).forEach { list -> list.removeAll { it === obj } } }
        obj.realm = null
    }

    /** Every stored object and every object reachable from one, each once (by identity). */
    internal fun reachable(): List<RealmObject> = graph().first

    /** The reachable objects whose lists or fields hold obj. */
    internal fun owners(obj: RealmObject): List<RealmObject> = graph().second[obj] ?: emptyList()

    private fun graph(): Pair<List<RealmObject>, Map<RealmObject, List<RealmObject>>> {
        store.writeLock.lock()
        try {
            return walk()
        } finally {
            store.writeLock.unlock()
        }
    }

    private fun walk(): Pair<List<RealmObject>, Map<RealmObject, List<RealmObject>>> {
        val owners = IdentityHashMap<RealmObject, MutableList<RealmObject>>()
        val order = mutableListOf<RealmObject>()
        fun visit(obj: RealmObject, owner: RealmObject?) {
            owners[obj]?.let { known ->
                owner?.let { known.add(it) }
                return
            }
            owners[obj] = listOfNotNull(owner).toMutableList()
            order.add(obj)
            obj.realm = this
            RealmFields.children(obj).forEach { visit(it, obj) }
        }
        stored.toList().forEach { visit(it, null) }
        return Pair(order, owners)
    }

    companion object {
        private var context: Context? = null
        private var defaultConfiguration: RealmConfiguration? = null
        private val stores = HashMap<String, RealmStore>()
        private val realms = ThreadLocal<HashMap<RealmStore, Realm>>()

        /** A new application context starts a new process: its store starts empty. */
        @JvmStatic
        @Synchronized
        fun init(context: Context) {
            val app = context.applicationContext ?: context
            if (this.context !== app) {
                this.context = app
                stores.clear()
                defaultConfiguration = null
            }
        }

        @JvmStatic
        @Synchronized
        fun setDefaultConfiguration(configuration: RealmConfiguration) {
            defaultConfiguration = configuration
        }

        @JvmStatic
        @Synchronized
        fun getDefaultInstance(): Realm {
            checkNotNull(context) { "Call `Realm.init(Context)` before calling this method." }
            val configuration = defaultConfiguration ?: RealmConfiguration.Builder().build()
            val store = stores.getOrPut(configuration.name) { RealmStore() }
            val ofThread = realms.get() ?: HashMap<RealmStore, Realm>().also { realms.set(it) }
            return ofThread.getOrPut(store) { Realm(store) }
        }
    }
}
