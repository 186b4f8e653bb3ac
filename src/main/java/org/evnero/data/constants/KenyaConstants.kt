/*
 * Supplies the Kenya values for the settings declared by IConstants. Plain getters return fixed
 * strings, numbers and flags, while three lookup maps are built once, when the object is
 * constructed. The role maps are keyed by the String from Role.value rather than by the Role
 * itself, so callers must look them up with that string, and a role missing from a map gives null
 * from the HashMap. Each MilesActionInfo and RegisterActionInfo is filled through apply, so any
 * field not assigned here keeps the default its class gives it.
 */
package org.evnero.data.constants

import org.evnero.domain.AccountType
import org.evnero.domain.Action
import org.evnero.domain.Role
import org.evnero.domain.constants.MilesActionInfo
import org.evnero.domain.constants.RegisterActionInfo

/** Constants specific to the Kenya instance */
class KenyaConstants: IConstants() {

    override val instanceNumber: String
        get() = "20000"

    override val countryIso: String
        get() = "KE"

    override val tokenLength: Int
        get() = 5

    /**
     * The pattern has one greedy capture group, "(.*)", which takes the rest of the matched line
     * after the fixed prefix.
     */
    override  val validationCodeMessage: String
        get() = "Here is your code (.*)"

    /**
     * All four roles get the same two actions, and no Kenya role is granted ACTIVATE_CARD; a role
     * not listed here has no entry at all.
     */
    override val permissionsDictionary: HashMap<String, List<Action>> = hashMapOf(
            Role.CLINICPROVIDER.value to listOf(Action.REGISTER_VISIT, Action.CHECK_CARD),
            Role.PHARMACYPROVIDER.value to listOf(Action.REGISTER_VISIT, Action.CHECK_CARD),
            Role.TIKOPARTNER.value to listOf(Action.REGISTER_VISIT, Action.CHECK_CARD),
            Role.PROAGENT.value to listOf(Action.REGISTER_VISIT, Action.CHECK_CARD)
        )

    /**
     * Personal accounts set no receiveFromCardKeyword and business accounts no transferKeyword, so
     * those fields stay at the MilesActionInfo defaults.
     */
    override val milesActionsDictionary: HashMap<AccountType, MilesActionInfo> = hashMapOf(
            AccountType.PERSONAL to MilesActionInfo().apply {
                balanceKeyword = "BALANCE"
                transferKeyword = "PAY"
                payKeyword = "PROBIZ"
            },
            AccountType.BUSINESS to MilesActionInfo().apply {
                balanceKeyword = "BIZBAL"
                payKeyword = "STOCK"
                receiveFromCardKeyword = "CARDPAY"
            }
        )

    override val registerActionInfoDictionary: HashMap<String, RegisterActionInfo> = hashMapOf(
            Role.CLINICPROVIDER.value to
                RegisterActionInfo().apply {
                    // Both clinic arrays hold 26 entries. The first ten card keywords are the
                    // matching entries here with a TK prefix, at the same positions: IUD at index
                    // 0 lines up with TKIUD at index 0, and CNG at index 9 with TKCNG.
                    registerActionWithoutCardKeywords = arrayOf(
                        "IUD", "IMP3", "IMP5", "INJ", "OC", "HIVST",
                        "SINJ", "IUDRV", "IMPR", "CNG", "DELIVERY",
                        "LINDA", "GENERAL", "ANC", "DIAGNO", "LAB",
                        "ANCR", "NUTRI", "PAPSMEAR", "GYNAE", "TRACTINF",
                        "PAC", "SGBVT", "SGBVD", "NUTSPG", "PSP"
                    )
                    registerActionWithCardKeywords = arrayOf(
                        "TKIUD", "TKIMP3", "TKIMP5", "TKINJ", "TKOC",
                        "TKHIVST", "TKSINJ", "TKIUDRV", "TKIMPR", "TKCNG",
                        "TKFAKE", "TKFAKE", "TKFAKE", "TKFAKE", "TKFAKE",
                        "TKFAKE", "TKFAKE", "TKFAKE", "TKFAKE", "TKFAKE",
                        "TKFAKE", "TKFAKE", "TKFAKE", "TKFAKE", "TKFAKE",
                        "TKFAKE"
                    )
                    registerActionTypesArrayName = "kenyaClinicActions"
                },
            Role.PHARMACYPROVIDER.value to
                RegisterActionInfo().apply {
                    // These are twenty keywords, each matched at the same position by its
                    // TK-prefixed form in the card array below, e.g. EC2 and TKEC2 both at index
                    // 4. OC, HIVST and SINJ also appear in the clinic list, but the map is keyed
                    // by role, so they do not collide.
                    registerActionWithoutCardKeywords = arrayOf(
                        "TRC", "TRS", "KCS", "LEC", "EC2", "PTR", "TT2",
                        "L72", "PG2", "EEL", "LV2", "OP2", "EMC", "OC",
                        "LBX", "ERV", "KAR", "PTA", "HIVST", "SINJ"
                    )
                    registerActionWithCardKeywords = arrayOf(
                        "TKTRC", "TKTRS", "TKKCS", "TKLEC", "TKEC2",
                        "TKPTR", "TKTT2", "TKL72", "TKPG2", "TKEEL",
                        "TKLV2", "TKOP2", "TKEMC", "TKOC", "TKLBX",
                        "TKERV", "TKKAR", "TKPTA", "TKHIVST", "TKSINJ"
                    )
                    registerActionTypesArrayName = "kenyaPharmacyActions"
                },
            Role.TIKOPARTNER.value to
                RegisterActionInfo().apply {
                    registerActionWithoutCardKeywords = arrayOf(
                        "MHC", "SFT", "GBV", "LIVEW", "GOOD", "LEARN",
                        "HEALTH", "STKIT", "STARTVTC", "ENDVTC"
                    )
                    // Like the list above, this holds ten entries, and the first seven are the
                    // TK-prefixed forms of MHC through HEALTH, in the same order.
                    registerActionWithCardKeywords = arrayOf(
                        "TKMHC", "TKSFT", "TKGBV", "TKLIVEW", "TKGOOD",
                        "TKLEARN", "TKHEALTH", "TKFAKE", "TKFAKE", "TKFAKE"
                    )
                    registerActionTypesArrayName = "kenyaTikoPartnerActions"
                },
            Role.PROAGENT.value to
                RegisterActionInfo().apply {
                    // Only without-card keywords are set for this role, so
                    // registerActionWithCardKeywords keeps its RegisterActionInfo default.
                    registerActionWithoutCardKeywords = arrayOf(
                        "STARTCSE", "ENDCSE"
                    )
                    registerActionTypesArrayName = "kenyaProAgentActions"
                }
        )

    override val hasTikoCard: Boolean
        get() = true

    override val hasReferral: Boolean
        get() = false

    override val cardName: String
        get() = "t-safe"

    override val hasWalkthroughInActivation: Boolean
        get() = true

    override val hasPhotoVerification: Boolean
        get() = false

    override val numberOfProfilePictures: Int
        get() = 2

    /**
     * A non-null value overrides the nullable declaration, so Kenya always supplies a project id.
     */
    override val orderProjectId: Int?
        get() = 57

    override val orderKeyword: String
        get() = "BUYTIKO"

    override val requestTokenKeyword: String
        get() = "APPKODE"

    override val newProKeyword: String?
        get() = "NEWPRO"

    override val validateLocationKeyword: String
        get() = "APPLOCATION"

    override val copyLocationKeyword: String?
        get() = "APPTPLOCATION"

    override val apiV1Url: String
        get() = "https://ke.exampleorg.example/api/v1/"
}
