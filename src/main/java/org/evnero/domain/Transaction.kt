/*
 * Realm-persisted record of one transaction between two parties.
 */
package org.evnero.domain

import io.realm.RealmObject

open class Transaction(
    var to: String? = null,
    var from: String? = null,
    amount: Double = 0.0,
    createdAt: Long = 0,
    type: String? = null,
    reason: String? = null
) : RealmObject() {
    /**
     * Only the constructor sets amount, createdAt, type and reason, while to and from stay
     * publicly writable.
     */
    var amount = amount
        private set
    var createdAt = createdAt
        private set
    var type = type
        private set
    var reason = reason
        private set
}
