/*
 * Robolectric tests of the Realm-backed models for settings, instances, contacts and products, run
 * on the default Realm. Most checks read back through a newly made model object, so they test what
 * was stored rather than what the writing object holds. The contact and product tests first call
 * InstanceModel().getInstance for each code and drop the result, so those instances exist before
 * data is stored under them.
 */
package org.evnero.domain

import io.realm.Realm
import org.evnero.domain.datamodel.ContactModel
import org.evnero.domain.datamodel.InstanceModel
import org.evnero.domain.datamodel.ProductModel
import org.evnero.domain.datamodel.SettingModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DataModelsTest {

    @Test
    fun settingsRowPinAndTerms() {
        val settings = SettingModel()
        assertNull(settings.getSetting().pinCode)
        assertFalse(settings.hasAcceptedTerms())

        // Reading through a new SettingModel shows the PIN is stored, and setting null clears it
        // again.
        settings.setPinCode("4321")
        assertEquals("4321", SettingModel().getSetting().pinCode)
        settings.setPinCode(null)
        assertNull(SettingModel().getSetting().pinCode)

        // A Realm object may only be changed inside a write transaction on its Realm, so the
        // license version is written between begin and commit.
        val realm = Realm.getDefaultInstance()
        realm.beginTransaction()
        settings.getSetting(true).licenseVersion = "20170101"
        realm.commitTransaction()
        // A stored license version alone does not count as accepted; setAcceptedTerms is what
        // makes hasAcceptedTerms true here.
        assertFalse(settings.hasAcceptedTerms())
        settings.setAcceptedTerms()
        assertTrue(SettingModel().hasAcceptedTerms())
    }

    @Test
    fun rolesReplacedAndNoRoleForNone() {
        val instances = InstanceModel()
        instances.addInstance(Instance("ke"))
        instances.setRoles("ke", listOf(Role.AGENT.value, Role.STOCKIST.value))
        // The second call replaces the roles, so AGENT and STOCKIST are gone rather than kept
        // beside CLINICPROVIDER.
        instances.setRoles("ke", listOf(Role.CLINICPROVIDER.value))
        assertEquals(listOf(Role.CLINICPROVIDER.value), instances.getInstance("ke").roles)
        // An empty list is stored as the single NOROLE value, not as an empty list.
        instances.setRoles("ke", emptyList())
        assertEquals(listOf(Role.NOROLE.value), InstanceModel().getInstance("ke").roles)
        // an instance not stored yet is added by the setter's own transaction
        instances.setRoles("mw", listOf(Role.AGENT.value))
        assertEquals(listOf(Role.AGENT.value), InstanceModel().getInstance("mw").roles)
    }

    @Test
    fun offlineTransactionsReplacedPerAccountType() {
        val instances = InstanceModel()
        instances.addInstance(Instance("ke"))
        instances.storeOfflineTransactions("ke", listOf(Transaction("a", "b", 5.0), Transaction("a", "c", 7.0)), false)
        // The flag picks the list: true fills businessTransactions, false fills transactions. Each
        // call replaces only its own list, so the last false call leaves [1.0] where [5.0, 7.0]
        // was, while [9.0] stays.
        instances.storeOfflineTransactions("ke", listOf(Transaction("shop", "d", 9.0)), true)
        instances.storeOfflineTransactions("ke", listOf(Transaction("a", "e", 1.0)), false)

        val instance = InstanceModel().getInstance("ke")
        assertEquals(listOf(1.0), instance.transactions.map { it.amount })
        assertEquals(listOf(9.0), instance.businessTransactions.map { it.amount })
    }

    @Test
    fun contactsOfOneInstanceFavouritesFirstThenByName() {
        InstanceModel().getInstance("ke")
        InstanceModel().getInstance("mw")
        val contacts = ContactModel()
        val zoe = Contact(name = "Zoe", number = "+254700000001")
        contacts.add("ke", Contact(name = "Mary"))
        contacts.add("ke", zoe)
        contacts.add("ke", Contact(name = "Abel"))
        contacts.add("mw", Contact(name = "Other"))

        // Favourites come first, then the rest by name: Zoe, then Abel and Mary.
        contacts.setFavourite(zoe.id, true)
        assertEquals(listOf("Zoe", "Abel", "Mary"), contacts.list("ke").map { it.name })

        contacts.delete(zoe.id)
        assertNull(contacts.get(zoe.id))
        // Deleting by id removes the contact from ke only; the one stored under mw stays.
        assertEquals(listOf("Abel", "Mary"), ContactModel().list("ke").map { it.name })
        assertEquals(listOf("Other"), contacts.list("mw").map { it.name })
    }

    @Test
    fun productsOfOneInstanceFilteredAndSorted() {
        InstanceModel().getInstance("ke")
        InstanceModel().getInstance("demo")
        val products = ProductModel()
        products.addAll("ke", listOf(Product("Pills", "P1", proPrice = 2.0), Product("Condoms", "C1"), Product("Implant", "I1")))
        products.addAll("demo", listOf(Product("Another", "P1")))

        // Products are listed by description, not in the order given; the filter keeps codes P1
        // and I1 and still gives Implant before Pills.
        assertEquals(listOf("Condoms", "Implant", "Pills"), products.list("ke").map { it.description })
        assertEquals(listOf("Implant", "Pills"), products.filter("ke", arrayOf("P1", "I1")).map { it.description })
        // P1 exists under both ke and demo; the instance id picks demo's product.
        assertEquals("Another", products.get("demo", "P1")!!.description)

        products.clear("ke")
        assertTrue(ProductModel().list("ke").isEmpty())
        assertEquals(1, products.list("demo").size)
    }
}
