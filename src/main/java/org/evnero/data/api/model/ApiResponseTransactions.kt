/*
 * Models a transaction list taken from the "data" array, where each entry has an amount, creation
 * time, type and reason, plus optional origin and destination accounts. From an account, only the
 * owner name under data.meta is readable, because both ids are private.
 */
package org.evnero.data.api.model

import com.google.gson.annotations.SerializedName

data class ApiResponseTransactions(
    @SerializedName("data")
    val transactions: List<Transaction> = emptyList()
) {

    data class Transaction(
        private val id: Int = 0,
        val attributes: Attributes = Attributes(),
        val relationships: Relationships? = null
    ) {

        data class Attributes(
            val amount: Double = 0.0,
            val createdAt: Long = 0,
            val type: String? = null,
            val reason: String? = null
        )

        data class Relationships(
            val origin: Account? = null,
            val destination: Account? = null
        ) {

            data class Account(
                val data: Data? = null
            ) {

                data class Data(
                    private val id: Int = 0,
                    val meta: Meta? = null
                ) {

                    data class Meta(
                        val ownerName: String? = null
                    )
                }
            }
        }
    }
}
