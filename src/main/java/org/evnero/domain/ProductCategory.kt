package org.evnero.domain

import io.realm.RealmObject

/**
 * An entry of Product.categories. The default gives Realm its no-argument constructor.
 */
open class ProductCategory(val name: String? = null) : RealmObject()
