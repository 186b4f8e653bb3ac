package org.evnero.data.api.model

data class ApiResponseProduct(
    val data: List<Product>? = null
) {

    data class Product(
        val id: Int = 0,
        val attributes: Attributes? = null,
        val relationships: Relationships? = null
    ) {

        data class Attributes(
            val identifier: String? = null,
            val description: String? = null
        )

        data class Relationships(
            val productCategories: ProductCategories? = null
        ) {

            data class ProductCategories(
                val data: List<ProductCategory>? = null
            ) {

                /**
                 * Only the name is read from each related category.
                 */
                data class ProductCategory(
                    val name: String? = null
                )
            }
        }
    }
}
