/*
 * Keeps app-wide settings in a single Setting row with id 1, created on first access by
 * getSetting. The inTransaction flag tells getSetting whether the caller already holds a write.
 * When it is true, a missing row is inserted inside the caller's transaction; when it is false,
 * addSetting opens and commits its own. Each setter opens a transaction, fetches the row and
 * changes one field, which is saved on commit because the row is managed.
 */
package org.evnero.domain.datamodel

import io.realm.Realm
import org.evnero.domain.Setting
import org.evnero.domain.datainterface.SettingInterface

class SettingModel : SettingInterface {
    private var realm: Realm = Realm.getDefaultInstance()!!

    private fun addSetting(setting: Setting, inTransaction: Boolean) {
        if (!inTransaction) {
            realm.beginTransaction()
        }
        realm.copyToRealmOrUpdate(setting)
        if (!inTransaction) {
            realm.commitTransaction()
        }
    }

    override fun getSetting(inTransaction: Boolean): Setting {
        // The fixed id makes the row a singleton; every query and insertion here uses it.
        val id = 1
        var setting: Setting? = realm.where(Setting::class.java)
                .equalTo("id", id)
                .findFirst()

        if (setting == null) {
            addSetting(Setting(id), inTransaction)
            setting = realm.where(Setting::class.java)
                    .equalTo("id", id)
                    .findFirst()!!
        }

        return setting
    }

    fun setPinCode(pinCode: String?) {
        realm.beginTransaction()
        // Passes true because the transaction above is already open.
        val setting = getSetting(true)
        setting.pinCode = pinCode
        realm.commitTransaction()
    }

    fun setAcceptedTerms() {
        realm.beginTransaction()
        val setting = getSetting()
        setting.licenseVersion = "20181108"
        realm.commitTransaction()
    }

    fun hasAcceptedTerms(): Boolean {
        val setting = getSetting()

        // Compares against the same literal that setAcceptedTerms writes, so the two must change
        // together.
        return setting.licenseVersion == "20181108"
    }

    fun setCurrentInstanceIso(instanceIso: String) {
        realm.beginTransaction()
        val setting = getSetting(true)
        setting.currentInstance = instanceIso
        realm.commitTransaction()
    }

    fun incrementPhotoWalkthroughHits() {
        realm.beginTransaction()
        // The counter is incremented on the managed row inside the write, so a stored 2 becomes 3
        // on commit.
        val setting = getSetting()
        setting.photoWalkthroughHits++
        realm.commitTransaction()
    }

    fun incrementIdentityVerificationHits() {
        realm.beginTransaction()
        // Same read-and-increment pattern as the photo walkthrough counter, applied to a separate
        // field.
        val setting = getSetting()
        setting.identityVerificationHits++
        realm.commitTransaction()
    }

    fun setHideIdentityVerification(hide: Boolean) {
        realm.beginTransaction()
        val setting = getSetting()
        setting.hideIdentityVerification = hide
        realm.commitTransaction()
    }

    fun setHideWhatsNew(hide: Boolean) {
        realm.beginTransaction()
        val setting = getSetting()
        setting.hideWhatsNew = hide
        realm.commitTransaction()
    }
}
