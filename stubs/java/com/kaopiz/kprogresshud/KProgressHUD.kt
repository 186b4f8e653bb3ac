/*
 * Stand-in for KProgressHUD (com.kaopiz.kprogresshud), whose support-library build is not served:
 * a dialog with a spinning progress bar and a label over a dimmed screen.
 */
package com.kaopiz.kprogresshud

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

class KProgressHUD private constructor(private val context: Context) {
    enum class Style { SPIN_INDETERMINATE }

    private var label: String? = null
    private var cancellable = false
    private var dimAmount = 0f
    private var dialog: Dialog? = null

    /**
     * The style is ignored and the platform spinner is always shown, unlike the library, which
     * draws the chosen style.
     */
    fun setStyle(style: Style) = this

    fun setLabel(label: String) = apply { this.label = label }

    fun setCancellable(cancellable: Boolean) = apply { this.cancellable = cancellable }

    /**
     * Ignored here, unlike the library, where it sets the spin speed.
     */
    fun setAnimationSpeed(scale: Int) = this

    fun setDimAmount(dimAmount: Float) = apply { this.dimAmount = dimAmount }

    val isShowing: Boolean
        get() = dialog?.isShowing == true

    fun show(): KProgressHUD {
        if (isShowing) return this
        val content = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER
            setPadding(48, 48, 48, 48)
            background = ColorDrawable(Color.argb(0xCC, 0x30, 0x30, 0x30))
            addView(ProgressBar(context))
            label?.let { addView(TextView(context).apply { text = it; setTextColor(Color.WHITE) }) }
        }
        dialog = Dialog(context).apply {
            setContentView(content)
            setCancelable(cancellable)
            window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            window?.setDimAmount(dimAmount)
            show()
        }
        return this
    }

    fun dismiss() {
        dialog?.takeIf { it.isShowing }?.dismiss()
        dialog = null
    }

    companion object {
        @JvmStatic
        fun create(context: Context) = KProgressHUD(context)
    }
}
