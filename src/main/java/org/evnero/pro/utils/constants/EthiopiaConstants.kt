/*
 * Supplies Ethiopia's registration setup. Unlike the other country classes, it also overrides the
 * sanitation provider project id and keyword. PROAGENT gets an ENROLL activity with two property
 * types, and SALESAGENT gets a SANITATION activity with nine property codes.
 */
package org.evnero.pro.utils.constants

import org.evnero.domain.Role

class EthiopiaConstants : IConstants() {
    /**
     * This is declared without an initializer and assigned in init. The two overrides below it run
     * their initializers first, because they are declared earlier.
     */
    override val registerActivityInfoDictionary: HashMap<String, RegisterActivityInfo>
    /**
     * Replaces the base default of null, so only this instance reports 187.
     */
    override val registerActivitySanitationProviderProjectId: Int = 187
    override val registerActivitySanitationProviderKeyword: String = "APPETISELL"

    init {
        registerActivityInfoDictionary = hashMapOf(
            Role.PROAGENT.value to RegisterActivityInfo().apply {
                registerActivityType = RegisterActivityInfo.ActivityLayout.ENROLL
                activities = listOf(
                    RegisterActivityInfo.ActivityInfo().apply {
                        registerActivityKeyword = "APPENROLRAFIKIINFO"
                        registerActivityPropertyTypes = listOfNotNull("GENDER", "YOB")
                    }
                )
            },
            Role.SALESAGENT.value to RegisterActivityInfo().apply {
                registerActivityType = RegisterActivityInfo.ActivityLayout.SANITATION
                activities = listOf(
                    RegisterActivityInfo.ActivityInfo().apply {
                        registerActivityKeyword = "APPETISOPER"
                        registerActivityPropertyTypes =
                            listOfNotNull(
                                "mslab",
                                "wslab",
                                "cmslab",
                                "noslab",
                                "wwl",
                                "cws",
                                "cmpw",
                                "nowl",
                                "Gender"
                            )
                    }

                )
            }
        )
    }
}
