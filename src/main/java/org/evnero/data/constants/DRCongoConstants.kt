/*
 * Sets the values for the DR Congo ("CD") instance. It sets keywords for both account types, order
 * and token settings, and a new-pro flow that is enabled together with its keyword. It leaves the
 * role dictionaries empty and inherits hasReferral from IConstants.
 */
package org.evnero.data.constants

import org.evnero.domain.AccountType
import org.evnero.domain.Action
import org.evnero.domain.constants.MilesActionInfo
import org.evnero.domain.constants.RegisterActionInfo

class DRCongoConstants : IConstants() {

    override val instanceNumber: String
        get() = "+243000000000"

    override val countryIso: String
        get() = "CD"

    override val validationCodeMessage: String
        get() = "Votre code est: (.*?)"

    /**
     * With no role permissions or register-action setups, a lookup by role finds nothing here.
     */
    override val permissionsDictionary: HashMap<String, List<Action>> = HashMap()


    /**
     * Personal and business accounts each get all three keywords, and no keyword is shared between
     * the two account types.
     */
    override val milesActionsDictionary: HashMap<AccountType, MilesActionInfo> = hashMapOf(
        AccountType.PERSONAL to MilesActionInfo().apply {
            balanceKeyword = "SOLDE"
            transferKeyword = "TRANSFER"
            payKeyword = "ACHAT"
        },
        AccountType.BUSINESS to MilesActionInfo().apply {
            balanceKeyword = "BIZSOLDE"
            transferKeyword = "PAYER"
            payKeyword = "ENVOI"
        }
    )

    override val registerActionInfoDictionary: HashMap<String, RegisterActionInfo> = HashMap()

    override val orderProjectId: Int?
        get() = 70

    override val orderKeyword: String
        get() = "ACHETER"

    override val requestTokenKeyword: String
        get() = "APPMISSEDCALL"

    /**
     * The new-pro flag is enabled here together with its own keyword.
     */
    override val newProValidate: Boolean
        get() = true

    override val newProKeyword: String
        get() = "NOUVEAUTIKOPRO"

    /**
     * Validating and copying a location both use the same keyword.
     */
    override val validateLocationKeyword: String
        get() = "APPLOCATION"

    override val copyLocationKeyword: String
        get() = "APPLOCATION"

    override val apiV1Url: String
        get() = "https://cd.api.example/api/v1/"
}
