/*
 * Supplies the Maximo instance's registration setup, which matches IndiaConstants entry for entry.
 * PROAGENT gets a VISIT layout with a VISIT activity and a PREGNANT activity that has one property
 * type.
 */
package org.evnero.pro.utils.constants

import org.evnero.domain.Role

class MaximoConstants : IConstants() {
    override val registerActivityInfoDictionary: HashMap<String, RegisterActivityInfo> =
        hashMapOf(
            Role.PROAGENT.value to RegisterActivityInfo().apply {
                this.registerActivityType = RegisterActivityInfo.ActivityLayout.VISIT
                // This map is built separately from IndiaConstants, so an edit here does not
                // change India's setup.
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
