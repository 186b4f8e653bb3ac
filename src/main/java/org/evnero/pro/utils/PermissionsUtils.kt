/*
 * Decides which drawer and home-grid positions each role may see. drawerItems names each position,
 * the per-role lists hold the allowed positions, and permissionsDict maps role strings to those
 * lists. offersAction first asks dictionaryContainsPair whether any of the instance's roles grants
 * the position, then adds feature checks for positions 4, 5 and 6.
 */
package org.evnero.pro.utils

import org.evnero.data.constants.IConstants
import org.evnero.domain.Instance
import org.evnero.domain.InstanceIdentifier
import org.evnero.domain.Role

val drawerItems = hashMapOf<Int, String>(0 to "home", 1 to "tiko", 2 to "contacts",
                                         3 to "stock", 4 to "activities", 5 to "referral", 7 to "validateproagent", 6 to "validatetikocard",
                                         8 to "training", 9 to "generate", 10 to "settings", 11 to "registeraction")
/**
 * Order within these lists has no effect, since only membership is tested; position 11 appears in
 * no list.
 */
val proAgentPermissions: List<Int> = arrayListOf(0, 1, 2, 3, 4, 5, 8, 9, 7, 6, 10)
val stockistPermissions: List<Int> = arrayListOf(0, 1, 3, 7, 10)
val agentPermissions: List<Int> = arrayListOf(0, 1, 2, 3, 4, 10)
val salesAgentsPermissions: List<Int> = arrayListOf(0, 1, 3, 4, 9, 10)
val cardActivatorPermissions: List<Int> = arrayListOf(0, 1, 9, 6, 10)
val noRolePermissions: List<Int> = arrayListOf(0, 1, 9, 10)
val permissionsDict = hashMapOf<String, List<Int>>(
  Role.PROAGENT.value to proAgentPermissions,
  Role.STOCKIST.value to stockistPermissions,
  Role.AGENT.value to agentPermissions,
  Role.SALESAGENT.value to salesAgentsPermissions,
  Role.CARDACTIVATOR.value to cardActivatorPermissions,
  Role.CLINICPROVIDER.value to noRolePermissions,
  Role.PHARMACYPROVIDER.value to noRolePermissions,
  Role.PROVIDER.value to noRolePermissions,
  Role.RETAILER.value to noRolePermissions,
  Role.TIKOPARTNER.value to noRolePermissions,
  Role.NOROLE.value to noRolePermissions)

/**
 * Returns true as soon as a key exists with position in its list; unknown keys are skipped, and
 * empty keys or a null position give false.
 */
fun dictionaryContainsPair(dictionary: HashMap<String, List<Int>>, keys: List<String>, position: Int?): Boolean {
    keys.forEach { key ->
        if (dictionary.containsKey(key)) {
            if (dictionary[key]!!.contains(position)) return true
        }
    }
    return false
}

/** True if the home grid and the drawer offer the position to the instance's roles. */
fun offersAction(instance: Instance, constants: IConstants, position: Int): Boolean {
    val granted = dictionaryContainsPair(permissionsDict, instance.roles, position)
    return when (position) {
        4 -> granted && org.evnero.pro.utils.constants.constants?.getActivityInfoDictionary(instance.roles) != null
        5 -> granted && constants.hasReferral
        // The DEMO instance gets position 6 whatever its roles, but hasTikoCard is still required.
        6 -> (granted || instance.id == InstanceIdentifier.DEMO.value) && constants.hasTikoCard
        else -> granted
    }
}
