/*
 * Supplies DR Congo's registration setup. Only the PROAGENT role has an entry: an ENROLL layout
 * with one activity that has a keyword and two property types.
 */
package org.evnero.pro.utils.constants

import org.evnero.domain.Role

class DRCongoConstants : IConstants() {
    override val registerActivityInfoDictionary: HashMap<String, RegisterActivityInfo> = hashMapOf(
        Role.PROAGENT.value to RegisterActivityInfo().apply {
            registerActivityType = RegisterActivityInfo.ActivityLayout.ENROLL
            activities = listOf(
                RegisterActivityInfo.ActivityInfo().apply {
                    registerActivityKeyword = "APPENROLRAFIKIINFO"
                    // Since both arguments are non-null literals, listOfNotNull keeps both, in
                    // this order.
                    registerActivityPropertyTypes = listOfNotNull("G", "A")
                }
            )
        }
    )
}
