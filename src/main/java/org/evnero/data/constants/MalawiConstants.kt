/*
 * Supplies the Malawi values for IConstants, with a single clinic provider role and fewer
 * overrides than Kenya. Settings not overridden here, such as tokenLength, cardName, newProKeyword
 * and copyLocationKeyword, fall back to whatever IConstants provides. As in Kenya, the role maps
 * are keyed by Role.value strings and are built once, at construction.
 */
package org.evnero.data.constants

import org.evnero.domain.AccountType
import org.evnero.domain.Action
import org.evnero.domain.Role
import org.evnero.domain.constants.MilesActionInfo
import org.evnero.domain.constants.RegisterActionInfo

/** Constants specific to the Malawi instance */
class MalawiConstants: IConstants() {

    override val instanceNumber: String
        get() = "+265990000000"

    override val countryIso: String
        get() = "MW"

    /**
     * The capture group here is the lazy "(.*?)", unlike the greedy "(.*)" used by the other
     * instances.
     */
    override val validationCodeMessage: String
        get() = "Nambala yanu ya chinsisi ndi: (.*?)"

    override val permissionsDictionary: HashMap<String, List<Action>> = hashMapOf(
            Role.CLINICPROVIDER.value to listOf(Action.REGISTER_VISIT, Action.CHECK_CARD)
        )

    /**
     * Only balance keywords and, for personal accounts, a transfer keyword are set; the pay and
     * receive-from-card keywords stay at the MilesActionInfo defaults.
     */
    override val milesActionsDictionary: HashMap<AccountType, MilesActionInfo> = hashMapOf(
            AccountType.PERSONAL to MilesActionInfo().apply {
                balanceKeyword = "BALANCE"
                transferKeyword = "PAY"
            },
            AccountType.BUSINESS to MilesActionInfo().apply {
                balanceKeyword = "BIZBAL"
            }
        )

    override val registerActionInfoDictionary: HashMap<String, RegisterActionInfo> = hashMapOf(
            Role.CLINICPROVIDER.value to
                RegisterActionInfo().apply {
                    // There are eight keywords, each paired by position with its TK-prefixed form
                    // in the card array, e.g. HTS and TKHTS both at index 3.
                    registerActionWithoutCardKeywords = arrayOf(
                        "NOM", "STI", "MIC", "HTS", "JAD", "IMP", "INJ", "IUD"
                    )
                    registerActionWithCardKeywords = arrayOf(
                        "TKNOM", "TKSTI", "TKMIC", "TKHTS", "TKJAD", "TKIMP", "TKINJ",
                        "TKIUD"
                    )
                    registerActionTypesArrayName = "malawiClinicActions"
                }
        )

    override val hasTikoCard: Boolean
        get() = true

    override val hasReferral: Boolean
        get() = false

    override val orderProjectId: Int?
        get() = 203

    override val orderKeyword: String
        get() = "BUY"

    override val requestTokenKeyword: String
        get() = "APPMISSEDCALL"

    override val validateLocationKeyword: String
        get() = "APPLOCATION"

    override val apiV1Url: String
        get() = "https://mw.exampleorg.example/api/v1/"
}
