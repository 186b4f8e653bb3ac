/*
 * Realm-persisted message storing type, content and a success flag, all private.
 */
package org.evnero.domain

import io.realm.RealmObject

open class Message(
    private var type: String = "",
    private var content: String = "",
    private var isSuccess: Boolean = false
) : RealmObject()
