/*
 * Stand-in for CountryCodePicker (com.hbb20), whose support-library build is not served: shows the
 * selected country's calling code beside a registered number field and joins the two into the
 * full number, using libphonenumber for codes and parsing.
 */
package com.hbb20

import android.content.Context
import android.util.AttributeSet
import android.widget.EditText
import android.widget.TextView
import com.google.i18n.phonenumbers.NumberParseException
import com.google.i18n.phonenumbers.PhoneNumberUtil

class CountryCodePicker @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : TextView(context, attrs) {
    private val util = PhoneNumberUtil.getInstance()
    private var defaultNameCode = "KE"
    private var selectedNameCode = defaultNameCode
    private var carrierNumberEditText: EditText? = null

    init {
        showSelected()
    }

    private fun showSelected() {
        text = "$selectedCountryCodeWithPlus  $selectedNameCode"
    }

    val selectedCountryCode: String
        get() = util.getCountryCodeForRegion(selectedNameCode).toString()

    val selectedCountryCodeWithPlus: String
        get() = "+$selectedCountryCode"

    fun registerCarrierNumberEditText(editText: EditText) {
        carrierNumberEditText = editText
    }

    fun setDefaultCountryUsingNameCode(nameCode: String) {
        defaultNameCode = nameCode.uppercase()
    }

    fun resetToDefaultCountry() {
        selectedNameCode = defaultNameCode
        showSelected()
    }

    fun setCountryForNameCode(nameCode: String) {
        selectedNameCode = nameCode.uppercase()
        showSelected()
    }

    /** Calling code and carrier number, digits only, without "+". */
    var fullNumber: String?
        get() = selectedCountryCode + (carrierNumberEditText?.text?.toString() ?: "").filter { it.isDigit() }
        @JvmName("assignFullNumber") set(value) = setFullNumber(value ?: "")

    val fullNumberWithPlus: String
        get() = "+$fullNumber"

    /** Selects the number's country and puts its national number in the registered field. */
    fun setFullNumber(fullNumber: String) {
        val digits = fullNumber.filter { it.isDigit() }
        try {
            val number = util.parse("+$digits", null)
            util.getRegionCodeForNumber(number)?.let { setCountryForNameCode(it) }
            carrierNumberEditText?.setText(util.getNationalSignificantNumber(number))
        } catch (e: NumberParseException) {
            carrierNumberEditText?.setText(digits)
        }
    }
}
