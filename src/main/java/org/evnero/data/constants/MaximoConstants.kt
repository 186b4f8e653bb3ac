/*
 * Supplies the IConstants values for the Maximo instance, which uses Role.PROVIDER where Kenya and
 * Malawi use CLINICPROVIDER. PROAGENT is the only role here granted ACTIVATE_CARD. Both roles
 * register only through card keywords; no without-card keywords are set, so that field keeps its
 * RegisterActionInfo default. This is the only instance shown that overrides phoneLinking and
 * newProValidate and sets registerActionLabelIndex.
 */
package org.evnero.data.constants

import org.evnero.domain.AccountType
import org.evnero.domain.Action
import org.evnero.domain.Role
import org.evnero.domain.constants.ActionTypeLabel
import org.evnero.domain.constants.MilesActionInfo
import org.evnero.domain.constants.RegisterActionInfo

class MaximoConstants: IConstants() {

    override val instanceNumber: String
        get() = "+12025550100"

    override val countryIso: String
        get() = "PT"

    override val validationCodeMessage: String
        get() = "Your verification code from ExampleOrg: (.*)"

    override val permissionsDictionary: HashMap<String, List<Action>> = hashMapOf(
            Role.PROVIDER.value to listOf(
                Action.REGISTER_VISIT,
                Action.CHECK_CARD
            ),
            Role.PROAGENT.value to listOf(
                Action.REGISTER_VISIT,
                Action.ACTIVATE_CARD,
                Action.CHECK_CARD
            )
        )

    /**
     * Personal accounts carry all four keywords here, while business accounts set only balance and
     * transfer, the reverse of Kenya, where business had no transfer keyword.
     */
    override val milesActionsDictionary: HashMap<AccountType, MilesActionInfo> = hashMapOf(
            AccountType.PERSONAL to MilesActionInfo().apply {
                balanceKeyword = "BALANCE"
                transferKeyword = "PAY"
                payKeyword = "CHEQUEBIZ"
                receiveFromCardKeyword = "PAYCARD"
            },
            AccountType.BUSINESS to MilesActionInfo().apply {
                balanceKeyword = "TESTBIZBAL"
                transferKeyword = "PAYBIZ"
            }
        )

    /**
     * The two roles share an identical ten-keyword card array and the same
     * registerActionTypesArrayName. Only registerActionLabelIndex tells them apart: VISIT for
     * PROVIDER and ENCOUNTER for PROAGENT.
     */
    override val registerActionInfoDictionary: HashMap<String, RegisterActionInfo> = hashMapOf(
            Role.PROVIDER.value to
                RegisterActionInfo().apply {
                    registerActionLabelIndex = ActionTypeLabel.VISIT
                    registerActionWithCardKeywords = arrayOf(
                        "TKFEM", "TKGBV", "TKIMP", "TKINJ", "TKIUD",
                        "TKLEARN", "TKLIVEW", "TKMGF", "TKOC", "TKSTY"
                    )
                    registerActionTypesArrayName = "maximoProviderActions"
                },
            Role.PROAGENT.value to
                RegisterActionInfo().apply {
                    registerActionLabelIndex = ActionTypeLabel.ENCOUNTER
                    registerActionWithCardKeywords = arrayOf(
                        "TKFEM", "TKGBV", "TKIMP", "TKINJ", "TKIUD",
                        "TKLEARN", "TKLIVEW", "TKMGF", "TKOC", "TKSTY"
                    )
                    registerActionTypesArrayName = "maximoProviderActions"
                }
        )

    override val hasTikoCard: Boolean
        get() = true

    override val hasPhotoVerification: Boolean
        get() = true

    override val hasWalkthroughInActivation: Boolean
        get() = true

    override val numberOfProfilePictures: Int
        get() = 2

    /**
     * This selects the middle of the three PhoneLinking values; Kenya and Malawi keep whatever
     * IConstants returns.
     */
    override val phoneLinking: PhoneLinking
        get() = PhoneLinking.OPTIONAL

    override val orderProjectId: Int?
        get() = 713

    override val orderKeyword: String
        get() = "PABUY"

    override val requestTokenKeyword: String
        get() = "MISSEDCALL"

    override val newProValidate: Boolean
        get() = true

    override val newProKeyword: String?
        get() = "PANEWPRO"

    override val validateLocationKeyword: String
        get() = "VALLOCATION"

    /**
     * This is the same string Kenya and Malawi use as their validateLocationKeyword, while Maximo
     * validates with VALLOCATION instead.
     */
    override val copyLocationKeyword: String?
        get() = "APPLOCATION"

    override val apiV1Url: String
        get() = "https://maximo.exampleorg.example/api/v1/"
}
