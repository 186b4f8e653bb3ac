/*
 * Supplies the India deployment's IConstants values. Three roles share the same permissions, each
 * role has its own registration keyword set, and phone linking is mandatory. Personal and business
 * accounts each define four keywords, including a receive-from-card keyword that the other
 * deployments leave unset. Both location keywords and the new-professional keyword are provided,
 * and token length rises from 4 to 5.
 */
package org.evnero.data.constants

import org.evnero.domain.AccountType
import org.evnero.domain.Action
import org.evnero.domain.Role
import org.evnero.domain.constants.ActionTypeLabel
import org.evnero.domain.constants.MilesActionInfo
import org.evnero.domain.constants.RegisterActionInfo

class IndiaConstants : IConstants() {

    override val instanceNumber: String
        get() = "+915550100000"

    override val countryIso: String
        get() = "IN"

    /**
     * Overrides the base default of 4 with a getter, so every read of tokenLength on this instance
     * gives 5.
     */
    override val tokenLength: Int
        get() = 5

    /**
     * Hindi prompt; group 1 captures the text after the colon and space.
     */
    override val validationCodeMessage: String
        get() = "यहाँ आपका कोड है: (.*?)"

    /**
     * CLINICPROVIDER, PHARMACYPROVIDER and TIKOPARTNER map to equal but separate lists, so
     * changing one role's actions leaves the others unchanged.
     */
    override val permissionsDictionary: HashMap<String, List<Action>>? = run {
        val permissionsDict = HashMap<String, List<Action>>()
        permissionsDict[Role.CLINICPROVIDER.value] = listOf(Action.REGISTER_VISIT, Action.CHECK_CARD)
        permissionsDict[Role.PHARMACYPROVIDER.value] = listOf(Action.REGISTER_VISIT, Action.CHECK_CARD)
        permissionsDict[Role.TIKOPARTNER.value] = listOf(Action.REGISTER_VISIT, Action.CHECK_CARD)
        permissionsDict
    }

    override val milesActionsDictionary: HashMap<AccountType, MilesActionInfo> = run {
        var dict = HashMap<AccountType, MilesActionInfo>()

        val personalActionInfo = MilesActionInfo()
        personalActionInfo.balanceKeyword = "BAL"
        personalActionInfo.transferKeyword = "PAY"
        personalActionInfo.payKeyword = "PAYSHOP"
        personalActionInfo.receiveFromCardKeyword = "CARDPAY"
        dict[AccountType.PERSONAL] = personalActionInfo

        val businessActionInfo = MilesActionInfo()
        businessActionInfo.balanceKeyword = "BALBIZ"
        businessActionInfo.payKeyword = "PAYBIZ"
        // Only the business entry sets changeKeyword, and only the personal entry sets
        // transferKeyword.
        businessActionInfo.changeKeyword = "CHANGE"
        businessActionInfo.receiveFromCardKeyword = "CARDSHOP"
        dict[AccountType.BUSINESS] = businessActionInfo
        dict
    }

    override val registerActionInfoDictionary: HashMap<String, RegisterActionInfo>? = run {
        var dict = HashMap<String, RegisterActionInfo>()

        var clinicActionInfo = RegisterActionInfo()
        // Clinic and pharmacy switch on without-card validation, while the TIKOPARTNER entry keeps
        // the RegisterActionInfo default.
        clinicActionInfo.isRegisterActionWithoutCardValidation = true
        clinicActionInfo.registerActionWithoutCardKeywords =
            arrayOf("ANC", "IUD", "INJ", "OPN", "CPT", "STERL", "MCG", "UTI", "ARS", "OC", "COND")
        // Each with-card keyword is its without-card counterpart prefixed with TK, in the same
        // order, as in the pharmacy arrays below.
        clinicActionInfo.registerActionWithCardKeywords =
            arrayOf("TKANC", "TKIUD", "TKINJ", "TKOPN", "TKCPT", "TKSTERL", "TKMCG", "TKUTI", "TKARS", "TKOC", "TKCOND")
        clinicActionInfo.registerActionTypesArrayName = "indiaClinicActions"

        var pharmacyActionInfo = RegisterActionInfo()
        pharmacyActionInfo.isRegisterActionWithoutCardValidation = true
        pharmacyActionInfo.registerActionWithoutCardKeywords = arrayOf("COND", "OC", "EC", "OTHER")
        pharmacyActionInfo.registerActionWithCardKeywords = arrayOf("TKCOND", "TKOC", "TKEC", "TKOTHER")
        pharmacyActionInfo.registerActionTypesArrayName = "indiaPharmacyActions"

        var tikopartnerActionInfo = RegisterActionInfo()
        // Labels these entries with ActionTypeLabel.SESSION; the clinic and pharmacy entries keep
        // the RegisterActionInfo default label.
        tikopartnerActionInfo.registerActionLabelIndex = ActionTypeLabel.SESSION
        tikopartnerActionInfo.registerActionWithoutCardKeywords =
            arrayOf("LEARN", "LGOOD", "LIVEW", "HYGIE", "CHOICE", "NUTRI", "GENDER", "YOGA", "DEFEN")
        // Unlike the clinic and pharmacy arrays, these pairs are not all TK-prefixed: LEARN and
        // LIVEW gain TK, LGOOD becomes TKGOOD, and the last six gain a leading C, such as HYGIE to
        // CHYGIE. Index i of one array still pairs with index i of the other.
        tikopartnerActionInfo.registerActionWithCardKeywords =
            arrayOf("TKLEARN", "TKGOOD", "TKLIVEW", "CHYGIE", "CCHOICE", "CNUTRI", "CGENDER", "CYOGA", "CDEFEN")
        tikopartnerActionInfo.registerActionTypesArrayName = "indiaTikoPartnerActions"

        // Keyed by the same role strings as permissionsDictionary, so every role granted
        // REGISTER_VISIT there also has a registration entry here.
        dict[Role.CLINICPROVIDER.value] = clinicActionInfo
        dict[Role.PHARMACYPROVIDER.value] = pharmacyActionInfo
        dict[Role.TIKOPARTNER.value] = tikopartnerActionInfo
        dict
    }

    override val hasTikoCard: Boolean
        get() {
            return true
        }

    /**
     * Mandatory here, while the other deployments keep the base NONE.
     */
    override val phoneLinking: PhoneLinking
        get() = PhoneLinking.MANDATORY

    override val hasWalkthroughInActivation: Boolean
        get() {
            return true
        }

    override val numberOfProfilePictures: Int
        get() = 2

    override val orderProjectId: Int?
        get() {
            return 17
        }

    override val orderKeyword: String?
        get() {
            return "BUY"
        }

    override val requestTokenKeyword: String?
        get() {
            return "APPMISSEDCALL"
        }

    override val newProValidate: Boolean
        get() {
            return true
        }

    override val newProKeyword: String?
        get() {
            return "NEWPRO"
        }

    override val validateLocationKeyword: String?
        get() {
            return "APPLOCATION"
        }

    override val copyLocationKeyword: String?
        get() {
            return "APPTPLOCATION"
        }

    override val apiV1Url: String
        get() = "https://in.healthlink.example/api/v1/"
}
