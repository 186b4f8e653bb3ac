/*
 * Settings for registering an action by SMS, with and without a card, plus the format templates
 * for those requests.
 */
package org.evnero.domain.constants

class RegisterActionInfo {
    var registerActionLabelIndex = ActionTypeLabel.VISIT
    var isRegisterActionWithoutCardValidation = false
    var registerActionWithoutCardKeywords: Array<String>? = null
    var registerActionWithCardKeywords: Array<String>? = null
    var registerActionTypesArrayName: String? = null
    val registerActionWithoutCardSmsRequest = "%s"
    /**
     * Takes two values, one more than the plain request template.
     */
    val registerActionWithoutCardValidateSmsRequest = "%s %s"
}
