/*
 * Realm-persisted project with an optional id and a transaction-use flag.
 */
package org.evnero.domain

import io.realm.RealmObject

open class Project(
    val projectId: Int? = null,
    var useTransaction: Boolean = false
) : RealmObject()
