/*
 * Reads and writes Contact records in the default Realm, scoped to an instance through each
 * contact's instance link. Queries run without a transaction. Each write method opens and commits
 * its own transaction on the model's Realm, so none may be called while that Realm already has a
 * write open.
 */
package org.evnero.domain.datamodel

import io.realm.Realm
import io.realm.Sort
import org.evnero.domain.Contact
import org.evnero.domain.datainterface.ContactInterface

class ContactModel : ContactInterface {
    private var realm: Realm = Realm.getDefaultInstance()!!

    fun list(instanceId: String): List<Contact> {
        // Paired with the field names below: favourite descending puts true before false, then
        // name ascending, so favourites come first and each group is alphabetical.
        val sorts = arrayOf(Sort.DESCENDING, Sort.ASCENDING)
        return realm.where(Contact::class.java)
                .equalTo("instance.id", instanceId)
                        .findAll()
                        .sort(arrayOf("favourite", "name"), sorts)
    }

    fun get(contactId: String): Contact? {
        return realm.where(Contact::class.java)
                .equalTo("id", contactId)
                .findFirst()
    }

    fun update(contact: Contact) {
        realm.beginTransaction()
        realm.copyToRealmOrUpdate(contact)
        realm.commitTransaction()
    }

    fun add(instanceId: String, contact: Contact) {
        realm.beginTransaction()
        // Creates the instance on demand if it is missing, and this happens inside the write
        // already opened above.
        val instance = InstanceModel().getInstance(instanceId)
        instance.contacts.add(contact)
        realm.commitTransaction()
    }

    fun delete(contactId: String) {
        realm.beginTransaction()
        // Looked up inside the transaction because deleteFromRealm needs an open write; an unknown
        // id deletes nothing and the commit is empty.
        val contact = get(contactId)
        contact?.deleteFromRealm()
        realm.commitTransaction()
    }

    fun setFavourite(contactId: String, favourite: Boolean) {
        realm.beginTransaction()
        val contact = get(contactId)
        contact?.favourite = favourite
        realm.commitTransaction()
    }
}
