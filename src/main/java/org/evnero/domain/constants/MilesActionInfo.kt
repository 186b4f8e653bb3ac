/*
 * Holds keyword settings and String.format templates for miles SMS commands; the two-slot
 * templates take two values and the three-slot ones three.
 */
package org.evnero.domain.constants

open class MilesActionInfo {
    var balanceKeyword: String? = null
    var payKeyword: String? = null
    var changeKeyword: String? = null
    var transferKeyword: String? = null
    var receiveFromCardKeyword: String? = null
    val transferToCardKeyword: String? = null
    val transferSms = "%s %s"
    val paySms = "%s %s"
    val changeSms = "%s %s"
    private val transferCardToSms = "%s %s %s"
    val receiveFromCardSms = "%s %s %s"

}
