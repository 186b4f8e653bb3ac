/*
 * Queries and bulk-edits the products attached to an instance, sorted by description whenever they
 * are read. Reads filter on the product's instance link and need no transaction. addAll and clear
 * change the instance's products list inside their own transaction, fetching the instance through
 * InstanceModel, which creates it if it is absent.
 */
package org.evnero.domain.datamodel

import io.realm.Realm
import org.evnero.domain.Product
import org.evnero.domain.datainterface.ProductInterface

class ProductModel : ProductInterface {
    private var realm: Realm = Realm.getDefaultInstance()!!

    fun list(instanceId: String): List<Product> {
        return realm.where(Product::class.java)
                .equalTo("instance.id", instanceId)
                .findAll()
                .sort("description")
    }

    fun filter(instanceId: String, productIds: Array<String>): List<Product> {
        return realm.where(Product::class.java)
                .equalTo("instance.id", instanceId)
                .`in`("identifier", productIds)
                .findAll()
                .sort("description")
    }

    fun get(instanceId: String, productId: String): Product? {
        return realm.where(Product::class.java)
                .equalTo("instance.id", instanceId)
                .equalTo("identifier", productId)
                .findFirst()
    }

    fun addAll(instanceId: String, products: List<Product>) {
        realm.beginTransaction()
        val list = InstanceModel().getInstance(instanceId).products
        // Appends without removing existing entries; calling clear first gives a replacement
        // instead of a merge.
        products.forEach {
            list.add(it)
        }
        realm.commitTransaction()
    }

    fun clear(instanceId: String) {
        realm.beginTransaction()
        val list = InstanceModel().getInstance(instanceId).products
        list.clear()
        realm.commitTransaction()
    }
}
