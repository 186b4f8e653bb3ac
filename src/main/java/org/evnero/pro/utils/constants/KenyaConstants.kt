/*
 * Supplies Kenya's registration setup. PROAGENT gets an EXPLORE_ENROLL layout with one activity
 * that sets only its keyword, so its type stays OTHER and its property list stays empty.
 */
package org.evnero.pro.utils.constants

import org.evnero.domain.Role

class KenyaConstants : IConstants() {
    override val registerActivityInfoDictionary: HashMap<String, RegisterActivityInfo> = hashMapOf(
        Role.PROAGENT.value to RegisterActivityInfo().apply {
            registerActivityType = RegisterActivityInfo.ActivityLayout.EXPLORE_ENROLL
            activities = listOf(
                RegisterActivityInfo.ActivityInfo().apply {
                    registerActivityKeyword = "APPAFYA"
                }
            )
        }
    )
}
