/*
 * Supplies Malawi's registration setup. PROAGENT gets an ENROLL_MALAWI layout with one activity
 * that sets only its keyword, so its type stays OTHER and its property list stays empty.
 */
package org.evnero.pro.utils.constants

import org.evnero.domain.Role

class MalawiConstants : IConstants() {

    override val registerActivityInfoDictionary: HashMap<String, RegisterActivityInfo> = hashMapOf(
        Role.PROAGENT.value to RegisterActivityInfo().apply {
            registerActivityType = RegisterActivityInfo.ActivityLayout.ENROLL_MALAWI
            activities = listOf(
                RegisterActivityInfo.ActivityInfo().apply {
                    registerActivityKeyword = "TUNZA"
                }
            )
        }
    )
}
