/*
 * Supplies the demo deployment's fixed values by overriding IConstants: identifiers, an SMS
 * pattern, per-role and per-account keyword tables, and feature switches. The three dictionaries
 * are built once, during construction. That happens after the IConstants constructor has already
 * loaded the native library and built the credential. Getter-backed overrides return the same
 * constant on every read, while hasReferral is a stored value.
 */
package org.evnero.data.constants

import org.evnero.domain.AccountType
import org.evnero.domain.Action
import org.evnero.domain.Role
import org.evnero.domain.constants.MilesActionInfo
import org.evnero.domain.constants.RegisterActionInfo

class DemoConstants : IConstants() {

    override val instanceNumber: String
        get() = "55501"

    override val countryIso: String
        get() = "GB"

    /**
     * Group 1 captures the text after the fixed prefix; being greedy and last in the pattern, it
     * takes the rest of the message.
     */
    override val validationCodeMessage: String
        get() = "Your verification code from Healthlink: (.*)"

    /**
     * Only the NOROLE role key has an entry, so a lookup with any other role string returns null.
     */
    override val permissionsDictionary: HashMap<String, List<Action>>? = run {
        val permissionsDict = HashMap<String, List<Action>>()
        permissionsDict[Role.NOROLE.value] = listOf(Action.REGISTER_VISIT, Action.ACTIVATE_CARD)
        permissionsDict
    }

    override val milesActionsDictionary: HashMap<AccountType, MilesActionInfo> = run {
        var dict = HashMap<AccountType, MilesActionInfo>()

        val personalActionInfo = MilesActionInfo()
        personalActionInfo.balanceKeyword = "BALANCE"
        dict[AccountType.PERSONAL] = personalActionInfo

        val businessActionInfo = MilesActionInfo()
        businessActionInfo.balanceKeyword = "APPBIZBAL"
        dict[AccountType.BUSINESS] = businessActionInfo
        dict
    }

    /**
     * The with-card keywords are the without-card ones prefixed with TK, in the same order, so
     * index i of one array pairs with index i of the other, such as IMP3 with TKIMP3.
     */
    override val registerActionInfoDictionary: HashMap<String, RegisterActionInfo>? = run {
        var dict = HashMap<String, RegisterActionInfo>()

        var actionInfo = RegisterActionInfo()
        actionInfo.registerActionWithoutCardKeywords = arrayOf("IUD", "IMP3", "IMP5", "INJ", "OC", "CNG", "STI", "HIV")
        actionInfo.registerActionWithCardKeywords = arrayOf("TKIUD", "TKIMP3", "TKIMP5", "TKINJ", "TKOC", "TKCNG", "TKSTI", "TKHIV")
        actionInfo.registerActionTypesArrayName = "demoNoRoleActions"

        dict[Role.NOROLE.value] = actionInfo
        dict
    }

    override val hasTikoCard: Boolean
        get() {
            return true
        }

    override val cardName: String
        get() {
            return "t-safe"
        }

    override val hasPhotoVerification: Boolean
        get() {
            return true
        }

    override val hasWalkthroughInActivation: Boolean
        get() {
            return true
        }

    override val numberOfProfilePictures: Int
        get() = 2

    override val orderProjectId: Int?
        get() {
            return 19
        }

    override val orderKeyword: String?
        get() {
            return "STOCK"
        }

    override val requestTokenKeyword: String?
        get() {
            return "TOKEN"
        }

    override val apiV1Url: String
        get() = "https://demo.healthlink.example/api/v1/"

    /**
     * Stored rather than getter-backed, and overrides the base default of true.
     */
    override val hasReferral = false
}
