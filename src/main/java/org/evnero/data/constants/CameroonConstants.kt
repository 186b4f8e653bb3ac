/*
 * Sets the values for the Cameroon ("CM") instance. Unlike Burundi, it grants actions to two roles
 * and gives each one a register-action setup. It also turns on the card and the walkthrough in
 * activation, and asks for two profile pictures. The dictionaries are keyed by Role.value strings,
 * so lookups must use the same strings.
 */
package org.evnero.data.constants

import org.evnero.domain.AccountType
import org.evnero.domain.Action
import org.evnero.domain.Role
import org.evnero.domain.constants.ActionTypeLabel
import org.evnero.domain.constants.MilesActionInfo
import org.evnero.domain.constants.RegisterActionInfo

class CameroonConstants : IConstants() {

    override val hasReferral: Boolean = false

    override val instanceNumber: String
        get() = "8557"

    override val countryIso: String
        get() = "CM"

    /**
     * Unlike the Burundi and DR Congo patterns, this capture group is greedy.
     */
    override val validationCodeMessage: String
        get() = "Votre code est: (.*)"

    /**
     * Both roles can register visits. Only the card activator can also activate cards, and only
     * the clinic provider can also check cards.
     */
    override val permissionsDictionary: HashMap<String, List<Action>> = hashMapOf(
        Role.CARDACTIVATOR.value to listOf(Action.REGISTER_VISIT, Action.ACTIVATE_CARD),
        Role.CLINICPROVIDER.value to listOf(Action.REGISTER_VISIT, Action.CHECK_CARD)
    )

    override val milesActionsDictionary: HashMap<AccountType, MilesActionInfo> = hashMapOf(
        AccountType.PERSONAL to MilesActionInfo().apply {
            balanceKeyword = "BALANCE"
            transferKeyword = "PAY"
            payKeyword = "PAYEMAG"
            receiveFromCardKeyword = "CARTPAYE"
        },
        AccountType.BUSINESS to MilesActionInfo().apply {
            balanceKeyword = "BIZBAL"
            payKeyword = "PAYBIZ"
            receiveFromCardKeyword = "CARTPAYEMAG"
        }
    )

    override val registerActionInfoDictionary: HashMap<String, RegisterActionInfo> = hashMapOf(
        Role.CARDACTIVATOR.value to RegisterActionInfo().apply {
            registerActionLabelIndex = ActionTypeLabel.SESSION
            // The two keyword arrays line up index by index, and each with-card keyword is the
            // matching without-card keyword with TK in front. For example, M3 pairs with TKM3,
            // giving 12 pairs in all.
            registerActionWithoutCardKeywords = arrayOf(
                "M1", "M2", "M3", "M4", "M5", "M6", "M7", "M8", "M9", "M10", "M11", "M12")
            registerActionWithCardKeywords = arrayOf(
                "TKM1", "TKM2", "TKM3", "TKM4", "TKM5", "TKM6", "TKM7", "TKM8", "TKM9", "TKM10", "TKM11", "TKM12")
            registerActionTypesArrayName = "cameroonCardActivatorActions"
        },
        Role.CLINICPROVIDER.value to RegisterActionInfo().apply {
            // There are eight pairs here, built with the same TK prefix, for example IUD and
            // TKIUD. Unlike the card activator entry, this one leaves registerActionLabelIndex
            // unset.
            registerActionWithoutCardKeywords = arrayOf(
                "NOM", "IUD", "OC", "INJ", "IMP", "EC", "VIH", "IST")
            registerActionWithCardKeywords = arrayOf(
                "TKNOM", "TKIUD", "TKOC", "TKINJ", "TKIMP", "TKEC", "TKVIH", "TKIST")
            registerActionTypesArrayName = "cameroonClinicActions"
        }
    )

    override val hasTikoCard: Boolean
        get() = true

    override val hasWalkthroughInActivation: Boolean
        get() = true

    override val numberOfProfilePictures: Int
        get() = 2

    override val requestTokenKeyword: String
        get() = "APPCODE"

    override val apiV1Url: String
        get() = "https://cm.api.example/api/v1/"
}
