/*
 * Supplies the Ethiopia deployment's IConstants values, with a single role, CLINICPROVIDER, in
 * both the permission and registration tables. Personal and business accounts get different
 * balance and pay keywords. Only the personal entry sets a transfer keyword, so the business
 * entry's transferKeyword keeps whatever MilesActionInfo starts with. Keywords for
 * new-professional and location validation are set here, while copyLocationKeyword keeps the base
 * null.
 */
package org.evnero.data.constants

import org.evnero.domain.AccountType
import org.evnero.domain.Action
import org.evnero.domain.Role
import org.evnero.domain.constants.MilesActionInfo
import org.evnero.domain.constants.RegisterActionInfo

class EthiopiaConstants : IConstants() {

    override val instanceNumber: String
        get() = "5550"

    override val countryIso: String
        get() = "ET"

    override val validationCodeMessage: String
        get() = "Here is your code (.*?)"

    override val permissionsDictionary: HashMap<String, List<Action>>? = run {
        val permissionsDict = HashMap<String, List<Action>>()
        permissionsDict[Role.CLINICPROVIDER.value] = listOf(Action.REGISTER_VISIT, Action.CHECK_CARD)
        permissionsDict
    }

    override val milesActionsDictionary: HashMap<AccountType, MilesActionInfo> = run {
        var dict = HashMap<AccountType, MilesActionInfo>()

        val personalActionInfo = MilesActionInfo()
        personalActionInfo.balanceKeyword = "BAL"
        personalActionInfo.transferKeyword = "CHANGE"
        personalActionInfo.payKeyword = "PT"

        dict[AccountType.PERSONAL] = personalActionInfo

        val businessActionInfo = MilesActionInfo()
        businessActionInfo.balanceKeyword = "BIZBAL"
        businessActionInfo.payKeyword = "PB"
        dict[AccountType.BUSINESS] = businessActionInfo
        dict
    }

    /**
     * Only the without-card keyword array is set, with validation switched on;
     * registerActionWithCardKeywords keeps the RegisterActionInfo default.
     */
    override val registerActionInfoDictionary: HashMap<String, RegisterActionInfo>? = run {
        var dict = HashMap<String, RegisterActionInfo>()

        var actionInfo = RegisterActionInfo()
        actionInfo.isRegisterActionWithoutCardValidation = true
        actionInfo.registerActionWithoutCardKeywords = arrayOf("FGM", "HIV", "IM3", "IM5", "INJ", "IUD", "ANC", "DEV", "PNC", "PILL", "PTG", "PMTCT", "STI", "TOP", "R", "ART", "TB", "EC")
        actionInfo.registerActionTypesArrayName = "ethiopiaClinicActions"

        dict[Role.CLINICPROVIDER.value] = actionInfo
        dict
    }

    override val hasTikoCard: Boolean
        get() {
            return true
        }

    private val preactivateCardKeyword: String = "TKPREACTIVATE"

    /**
     * Makes projectMessagesId return a one-item list holding 98.
     */
    override val orderProjectId: Int?
        get() {
            return 98
        }

    override val orderKeyword: String?
        get() {
            return "BUY"
        }

    override val requestTokenKeyword: String?
        get() {
            return "APPMISSEDCALL"
        }

    /**
     * Switched on together with newProKeyword below, which supplies the keyword; the base class
     * defaults these to false and null.
     */
    override val newProValidate: Boolean
        get() {
            return true
        }

    override val newProKeyword: String?
        get() {
            return "APPNEWPRO"
        }

    override val validateLocationKeyword: String?
        get() {
            return "APPLOCATION"
        }

    override val apiV1Url: String
        get() = "https://et.healthlink.example/api/v1/"

}
