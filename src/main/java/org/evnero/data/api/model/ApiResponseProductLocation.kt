/*
 * Describes product-location entries, each pairing a price with a product id reached through
 * relationships.product.data. Every level defaults to an empty instance, so a value left unset
 * reads as price 0.0 and id 0 instead of null.
 */
package org.evnero.data.api.model

data class ApiResponseProductLocation(
    val data: List<ProductLocation> = emptyList()
) {

    data class ProductLocation(
        val attributes: Attributes = Attributes(),
        val relationships: Relationships = Relationships()
    ) {

        data class Attributes(
            val price: Double = 0.0
        )

        data class Relationships(
            val product: Product = Product()
        ) {

            data class Product(
                val data: Data = Data()
            ) {

                data class Data(
                    val id: Int = 0
                )
            }
        }
    }
}
