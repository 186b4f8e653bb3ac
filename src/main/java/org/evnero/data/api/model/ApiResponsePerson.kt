/*
 * Models a person response: attributes hold name, a wrapped state, gender, yob, imageURL and
 * roles, while nullable relationships link to a business and a location. A location can be reached
 * two ways, directly under relationships or through the business's own relationships. The State
 * wrapper is always built by default, but its inner string and every relationships level may be
 * null.
 */
package org.evnero.data.api.model

data class ApiResponsePerson(
    var data: Data = Data()
) {
    data class Data(
        var attributes: Attributes = Attributes(),
        var relationships: Relationships? = null
    ) {
        data class Attributes(
            var name: String? = null,
            var state: State = State(),
            var gender: String? = null,
            var yob: Int? = null,
            var imageURL: String? = null,
            var roles: List<String>? = null
        )
        data class State (
            var state: String? = null
        )
        data class Relationships(
            var business: Business? = null,
            var location: Location? = null
        ) {
            data class Business (
                var data: Data? = null
            ) {
                data class Data (
                    var attributes: Attributes? = null,
                    var relationships: Relationships? = null
                ) {
                    data class Attributes (
                        var name: String? = null
                    )
                    /**
                     * Same Location type as the person's direct link, nested one level deeper.
                     */
                    data class Relationships (
                        var location: Location? = null
                    )
                }
            }
            data class Location (
                var data: Data? = null
            ) {
                data class Data (
                    var id: Int = 0,
                    var attributes: Attributes? = null
                ) {
                    data class Attributes (
                        var name: String? = null
                    )
                }
            }


        }

    }
}
