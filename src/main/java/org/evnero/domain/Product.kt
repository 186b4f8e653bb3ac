/*
 * Realm-persisted, serializable product; equality and hashing use only description and proPrice,
 * ignoring id and categories, while ordering uses description alone.
 */
package org.evnero.domain

import io.realm.RealmList
import io.realm.RealmObject
import java.io.Serializable

open class Product(
    val description: String? = null,
    val identifier: String? = null,
    private var id: Int? = null,
    val proPrice: Double = 0.0,
    val categories: RealmList<ProductCategory> = RealmList()
) : RealmObject(), Comparable<Product>, Serializable {

    override fun equals(other: Any?): Boolean {
        // Any non-Product argument, including null, yields false.
        val product = other as? Product ?: return false
        return description.equals(product.description, ignoreCase = false) && proPrice == product.proPrice
    }

    override fun hashCode() = java.util.Objects.hash(description, proPrice)

    override fun compareTo(other: Product) : Int {
        // Throws if either description is null.
        return this.description!!.compareTo(other.description!!)
    }
}
