/*
 * Sets the values for the Burundi ("BI") instance. It supplies the instance number, the
 * validation-code pattern, the keywords per account type, and the order, token and location
 * keywords, plus the API base URL. Members that are not overridden here come from IConstants.
 */
package org.evnero.data.constants

import org.evnero.domain.AccountType
import org.evnero.domain.Action
import org.evnero.domain.constants.MilesActionInfo
import org.evnero.domain.constants.RegisterActionInfo

class BurundiConstants : IConstants() {

    override val hasReferral: Boolean = false

    override val instanceNumber: String
        get() = "191"

    override val countryIso: String
        get() = "BI"

    override val validationCodeMessage: String
        get() = "Votre code est: (.*?)"

    /**
     * Both role dictionaries are empty, so a lookup by role finds nothing for this instance.
     */
    override val permissionsDictionary: HashMap<String, List<Action>> = HashMap()

    override val milesActionsDictionary: HashMap<AccountType, MilesActionInfo> = hashMapOf(
        AccountType.PERSONAL to MilesActionInfo().apply {
            balanceKeyword = "TIKO"
            transferKeyword = "RUNGIKA"
            payKeyword = "NDISHE"
        },
        AccountType.BUSINESS to MilesActionInfo().apply {
            balanceKeyword = "SOLDE"
        }
    )

    override val registerActionInfoDictionary: HashMap<String, RegisterActionInfo> = HashMap()

    /**
     * The getter form returns the same literal on every access, just as a stored value would.
     */
    override val orderProjectId: Int?
        get() = 265

    override val orderKeyword: String
        get() = "APPNGUZE"

    override val requestTokenKeyword: String
        get() = "APPPHONE"

    override val validateLocationKeyword: String
        get() = "APPLOCAL"

    override val apiV1Url: String
        get() = "https://bi.api.example/api/v1/"
}
