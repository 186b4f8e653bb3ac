/*
 * Supplies one instance's fixed settings by overriding IConstants: server address, phone number
 * and country, which roles may perform which actions, the SMS keywords used for each account type
 * and for registering visits, and several feature switches. Scalar values come from constant
 * getters, while the three maps are built once for each object of this class. Callers look the
 * maps up by a role's value string or by account type.
 */
package org.evnero.data.constants

import org.evnero.domain.AccountType
import org.evnero.domain.Action
import org.evnero.domain.Role
import org.evnero.domain.constants.ActionTypeLabel
import org.evnero.domain.constants.MilesActionInfo
import org.evnero.domain.constants.RegisterActionInfo

@Suppress("unused")
class WaterfrontConstants : IConstants() {

    override val apiV1Url: String
        get() = "https://instance.example/api/v1/"

    override val instanceNumber: String
        get() = "+15555550100"

    override val countryIso: String
        get() = "PT"

    override val validationCodeMessage: String
        get() = "(.*)"

    /**
     * Keyed by the role's value string, not the enum itself. Only NOROLE and PROAGENT have
     * entries, and NOROLE gets the same two card actions minus REGISTER_VISIT.
     */
    override val permissionsDictionary: HashMap<String, List<Action>> = hashMapOf(
            Role.NOROLE.value to listOf(Action.ACTIVATE_CARD, Action.CHECK_CARD),
            Role.PROAGENT.value to listOf(Action.REGISTER_VISIT, Action.ACTIVATE_CARD, Action.CHECK_CARD)
        )

    /**
     * Each account type fills only the keywords it uses: PERSONAL sets three and BUSINESS sets
     * only the receive-from-card one. All other MilesActionInfo fields keep their defaults.
     */
    override val milesActionsDictionary: HashMap<AccountType, MilesActionInfo> = hashMapOf(
            AccountType.PERSONAL to MilesActionInfo().apply {
                balanceKeyword = "BAL"
                transferKeyword = "PAY"
                payKeyword = "PAYB"

            },
            AccountType.BUSINESS to MilesActionInfo().apply {
                receiveFromCardKeyword = "TKPAYB"
            })

    override val registerActionInfoDictionary: HashMap<String, RegisterActionInfo> = hashMapOf(
            Role.PROAGENT.value to RegisterActionInfo().apply {
                registerActionLabelIndex = ActionTypeLabel.ENCOUNTER
                registerActionWithoutCardKeywords = arrayOf("IUD", "INJ")
                // Each with-card keyword is its without-card counterpart prefixed with TK, in the
                // same order.
                registerActionWithCardKeywords = arrayOf("TKIUD", "TKINJ")
                registerActionTypesArrayName = "waterfrontProAgentActions"
            }
        )

    override val hasTikoCard: Boolean
        get() = true

    override val hasWalkthroughInActivation: Boolean
        get() = true

    override val numberOfProfilePictures: Int
        get() = 2

    override val phoneLinking: PhoneLinking
        get() = PhoneLinking.MANDATORY

    override val orderProjectId: Int
        get() = 138

    override val orderKeyword: String
        get() = "ORDER"

    override val requestTokenKeyword: String
        get() = "TOKEN"
}
