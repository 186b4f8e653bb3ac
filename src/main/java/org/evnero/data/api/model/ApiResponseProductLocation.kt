package org.evnero.data.api.model

data class ApiResponseProductLocation(
    val data: List<ProductLocation>? = null
) {

    data class ProductLocation(
        val attributes: Attributes? = null,
        val relationships: Relationships? = null
    ) {

        data class Attributes(
            val price: Double = 0.0
        )

        data class Relationships(
            val product: Product? = null
        ) {

            data class Product(
                val data: Data? = null
            ) {

                data class Data(
                    val id: Int = 0
                )
            }
        }
    }
}
