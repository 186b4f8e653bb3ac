/*
 * Mutable holder for one role's registration setup: a layout kind plus an ordered list of
 * activities. Defaults are NONE, empty lists, an empty keyword and OTHER, so subclasses set only
 * what differs.
 */
package org.evnero.pro.utils.constants

class RegisterActivityInfo {
    var registerActivityType: ActivityLayout = ActivityLayout.NONE
    var activities: List<ActivityInfo> = listOf()

    enum class ActivityLayout {
        VISIT, COMPANION, SANITATION, ENROLL_MALAWI, EXPLORE_ENROLL, ENROLL, NONE
    }

    class ActivityInfo {
        var registerActivityKeyword = ""
        var registerActivityPropertyTypes: List<String> = listOf()
        var type = ActivityType.OTHER
        enum class ActivityType { VISIT, PREGNANT, OTHER }
    }
}
