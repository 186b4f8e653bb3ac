/*
 * Supplies India's registration setup. PROAGENT gets a VISIT layout with two activities: a VISIT
 * activity without property types and a PREGNANT activity with one property type.
 */
package org.evnero.pro.utils.constants

import org.evnero.domain.Role

class IndiaConstants : IConstants() {
    override val registerActivityInfoDictionary: HashMap<String, RegisterActivityInfo> =
        hashMapOf(
            Role.PROAGENT.value to RegisterActivityInfo().apply {
                this.registerActivityType = RegisterActivityInfo.ActivityLayout.VISIT
                // Order is kept, so the VISIT activity always comes before the PREGNANT one.
                this.activities = listOf(
                    RegisterActivityInfo.ActivityInfo().apply {
                        this.type = RegisterActivityInfo.ActivityInfo.ActivityType.VISIT
                        this.registerActivityKeyword = "APPV"
                    },
                    RegisterActivityInfo.ActivityInfo().apply {
                        this.type = RegisterActivityInfo.ActivityInfo.ActivityType.PREGNANT
                        this.registerActivityKeyword = "APPP"
                        this.registerActivityPropertyTypes = listOfNotNull("M")
                    }
                )
            }
        )
}
