/*
 * Nests the two gender values M and F inside ApiResponseCard.
 */
package org.evnero.data.api.model

class ApiResponseCard {
    enum class Gender {
        M, F
    }
}
