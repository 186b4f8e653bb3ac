/*
 * Realm-persisted record of one instance's account and business data, holding its location, roles,
 * transactions, projects, contacts and products as embedded lists.
 */
package org.evnero.domain

import io.realm.RealmList
import io.realm.RealmObject

open class Instance(
    val id: String? = null,
    var name: String? = null,
    var location: Location? = null,
    var phoneNumber: String? = null,
    var sessionId: String? = null,
    var roles: RealmList<String> = RealmList(),
    var businessName: String? = null,
    var showBusinessInfo: Boolean = false,
    val transactions: RealmList<Transaction> = RealmList(),
    val businessTransactions: RealmList<Transaction> = RealmList(),
    val projects: RealmList<Project> = RealmList(),
    var isPricePerLocation: Boolean = false,
    val contacts: RealmList<Contact> = RealmList(),
    val products: RealmList<Product> = RealmList(),
    var adultAge: Int? = null
) : RealmObject() {

    /**
     * Phone verification is derived only from whether a session id is set; no separate flag is
     * stored.
     */
    val isVerifiedPhoneNumber get() = sessionId != null

}
