/*
 * A single-line, centred text field whose filters cap the entry at numDigits characters and
 * upper-case them. A TextWatcher hands the text to the registered listener each time an edit
 * leaves it exactly numDigits long. setNumDigits and setOnPinEnteredListener may be called after
 * construction. The watcher reads numDigits at every edit, so a new length applies to the next
 * edits.
 */
package org.evnero.pinentryview

import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.Gravity
import android.support.v7.widget.AppCompatEditText

/**
 * A field for a fixed number of digits (or characters); the listener gets the entry once the
 * last one is typed.
 */
class PinEntryView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatEditText(context, attrs) {

    interface OnPinEnteredListener {
        fun onPinEntered(pin: String)
    }

    var numDigits = 4
        private set
    private var listener: OnPinEnteredListener? = null

    init {
        setSingleLine()
        gravity = Gravity.CENTER
        letterSpacing = 0.5f
        // The caps flag only asks the keyboard for capitals. The AllCaps filter set in
        // setNumDigits also upper-cases pasted or hardware input.
        updateInputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS)
        setNumDigits(numDigits)
        addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable) {
                // This fires on every edit that ends at the full length, so deleting the last
                // character and typing it again reports the pin a second time. With no listener
                // set, the entry is dropped.
                if (s.length == numDigits) listener?.onPinEntered(s.toString())
            }
        })
    }

    fun setNumDigits(numDigits: Int) {
        this.numDigits = numDigits
        // Assigning the array replaces every filter already on the view.
        filters = arrayOf(InputFilter.LengthFilter(numDigits), InputFilter.AllCaps())
    }

    fun updateInputType(inputType: Int) {
        // A type with no class bits gets TYPE_CLASS_TEXT added. For example,
        // TYPE_TEXT_FLAG_CAP_CHARACTERS alone becomes caps text, while TYPE_CLASS_NUMBER passes
        // unchanged.
        this.inputType = if (inputType and InputType.TYPE_MASK_CLASS == 0) inputType or InputType.TYPE_CLASS_TEXT else inputType
    }

    fun setOnPinEnteredListener(listener: OnPinEnteredListener) {
        this.listener = listener
    }
}
