/*
 * Declares the per-country settings that each deployment subclass fills in, plus defaults for
 * optional features. Constructing any subclass first loads the native library and then calls into
 * it to build the API credential, all before the subclass's own property initializers run.
 * Nullable keywords and IDs default to null and are set only by deployments that override them.
 */
package org.evnero.data.constants

import okhttp3.Credentials
import org.evnero.domain.AccountType
import org.evnero.domain.Action
import org.evnero.domain.constants.MilesActionInfo
import org.evnero.domain.constants.RegisterActionInfo

abstract class IConstants {

    /**
     * Must stay above credential: initializers run in declaration order, and the external getters
     * fail unless the library is already loaded.
     */
    init {
        System.loadLibrary("keys")
    }

    private external fun getAPIUsername(): String

    private external fun getAPIPassword(): String

    /**
     * Holds an HTTP Basic authorization value built from the native username and password.
     */
    open val credential: String = Credentials.basic(getAPIUsername(), getAPIPassword())

    abstract val apiV1Url: String

    abstract val instanceNumber: String
    abstract val countryIso: String

    // By default the numbers of digits in a token.
    open val tokenLength: Int = 4

    abstract val validationCodeMessage: String

    abstract val permissionsDictionary: HashMap<String, List<Action>>?
    abstract val milesActionsDictionary: HashMap<AccountType, MilesActionInfo>
    abstract val registerActionInfoDictionary: HashMap<String, RegisterActionInfo>?

    open val hasTikoCard: Boolean = false
    open val cardName: String = "Tiko"
    open val phoneLinking: PhoneLinking = PhoneLinking.NONE

    open val hasPhotoVerification: Boolean = false
    open val hasWalkthroughInActivation: Boolean = false
    open val numberOfProfilePictures: Int = 1

    private val preactivateCardKeyword = "TKPREACTIVATE"
    val cardMemberIdLength = 5
    val reportCardSmsRequest = "TKREPORT %s %s"

    open val orderProjectId: Int? = null
    open val orderKeyword: String? = null

    abstract val requestTokenKeyword: String?

    open val newProValidate: Boolean = false
    open val newProKeyword: String? = null

    open val validateLocationKeyword: String? = null
    open val copyLocationKeyword: String? = null

    open val hasReferral: Boolean = true

    /**
     * Returns a new list on each call: for example, [19] for the demo deployment, otherwise empty
     * when orderProjectId is null.
     */
    fun projectMessagesId(): MutableList<Int> {
        var messages: MutableList<Int> = mutableListOf()
        orderProjectId?.let {
            messages.add(it)
        }
        return messages
    }
}
