/*
 * Stores per-instance state in one Instance object per id, created the first time that id is
 * accessed. getInstance looks the id up and, when it is missing, inserts a fresh Instance(id) and
 * queries again, returning the managed object. Every setter opens a transaction, fetches through
 * getInstance and assigns fields. A missing instance is therefore inserted mid-transaction, so
 * addInstance begins and commits only when no write is already open.
 */
package org.evnero.domain.datamodel

import io.realm.Realm
import io.realm.RealmList
import org.evnero.domain.Instance
import org.evnero.domain.Role
import org.evnero.domain.Transaction
import org.evnero.domain.datainterface.InstanceInterface

class InstanceModel : InstanceInterface {
    private var realm: Realm = Realm.getDefaultInstance()!!

    fun addInstance(instance: Instance) {
        // The setters below call this from inside their own transaction, which then holds the write.
        val inTransaction = realm.isInTransaction
        if (!inTransaction) realm.beginTransaction()
        realm.copyToRealmOrUpdate(instance)
        if (!inTransaction) realm.commitTransaction()
    }

    fun getInstance(instanceId: String): Instance {
        var instance: Instance? = realm.where(Instance::class.java)
                .equalTo("id", instanceId)
                .findFirst()

        // Called outside a transaction, this path opens and commits its own write, so a plain read
        // can still add a new row.
        if (instance == null) {
            addInstance(Instance(instanceId))
            instance = realm.where(Instance::class.java)
                    .equalTo("id", instanceId)
                    .findFirst()!!
        }

        return instance
    }

    fun resetSessionId(instanceId: String) {
        realm.beginTransaction()
        val instance = getInstance(instanceId)
        instance.sessionId = null
        realm.commitTransaction()
    }

    fun setPhoneNumberAndSessionId(instanceId: String, phoneNumber: String?, sessionId: String?) {
        realm.beginTransaction()
        val instance = getInstance(instanceId)
        instance.phoneNumber = phoneNumber
        instance.sessionId = sessionId
        realm.commitTransaction()
    }

    fun setRoles(instanceId: String, roles: List<String>) {
        realm.beginTransaction()
        val instance = getInstance(instanceId)
        // Roles are copied into a fresh RealmList, and an empty input becomes a single NOROLE
        // entry, so stored roles are never empty; for example, listOf() stores
        // [Role.NOROLE.value].
        val safeRoleList = RealmList<String>()

        safeRoleList.addAll(roles)
        if (safeRoleList.isEmpty()) {
            safeRoleList.add(Role.NOROLE.value)
        }

        instance.roles = safeRoleList
        realm.commitTransaction()
    }

    fun setBusinessName(instanceId: String, businessName: String?) {
        realm.beginTransaction()
        getInstance(instanceId).businessName = businessName
        realm.commitTransaction()
    }

    fun setName(instanceId: String, name: String?) {
        realm.beginTransaction()
        getInstance(instanceId).name = name
        realm.commitTransaction()
    }

    fun setShowBusinessInfo(instanceId: String, showBusinessInfo: Boolean) {
        realm.beginTransaction()
        getInstance(instanceId).showBusinessInfo = showBusinessInfo
        realm.commitTransaction()
    }

    fun storeOfflineTransactions(instanceId: String, transactions: List<Transaction>, isForBusiness: Boolean) {
        realm.beginTransaction()
        // Selects which of the two lists to overwrite; both branches fetch the same managed
        // instance.
        val list = if(isForBusiness) getInstance(instanceId).businessTransactions
        else getInstance(instanceId).transactions

        // Clearing first turns this into a full replacement, so passing an empty list empties the
        // stored transactions.
        list.clear()
        transactions.forEach { t -> list.add(t) }
        realm.commitTransaction()
    }

    fun setIsPricePerLocation(instanceId: String, pricePerLocation: Boolean) {
        realm.beginTransaction()
        getInstance(instanceId).isPricePerLocation = pricePerLocation
        realm.commitTransaction()
    }

    fun setAdultAge(instanceId: String, age: Int?) {
        realm.beginTransaction()
        getInstance(instanceId).adultAge = age
        realm.commitTransaction()
    }
}
