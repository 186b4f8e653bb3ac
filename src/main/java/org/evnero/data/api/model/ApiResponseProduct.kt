/*
 * Describes a product list response in which each product has an id, identifier and description
 * attributes, and a relationships block naming its categories. Lists and nested objects default to
 * empty values rather than null, so only the strings need null checks.
 */
package org.evnero.data.api.model

data class ApiResponseProduct(
    val data: List<Product> = emptyList()
) {

    data class Product(
        val id: Int = 0,
        val attributes: Attributes = Attributes(),
        val relationships: Relationships = Relationships()
    ) {

        data class Attributes(
            val identifier: String? = null,
            val description: String? = null
        )

        data class Relationships(
            val productCategories: ProductCategories = ProductCategories()
        ) {

            /**
             * Category entries sit under their own data list, the same shape as the outer
             * response.
             */
            data class ProductCategories(
                val data: List<ProductCategory> = emptyList()
            ) {

                data class ProductCategory(
                    val name: String? = null
                )
            }
        }
    }
}
