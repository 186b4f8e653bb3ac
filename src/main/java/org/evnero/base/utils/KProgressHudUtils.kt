/*
 * Builds a configured indeterminate spinner HUD without showing it, so callers must call show()
 * themselves, and dismisses a HUD they pass back.
 */
package org.evnero.base.utils

import android.content.Context
import com.kaopiz.kprogresshud.KProgressHUD

/** Quick loading spinner */
fun loadingSpinner(context: Context, label: String, cancellable: Boolean = false): KProgressHUD =
        KProgressHUD.create(context)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel(label)
                .setCancellable(cancellable)
                .setAnimationSpeed(2) //slow
                .setDimAmount(0.5f)

/** Dismisses hud spinner if, != null */
fun dismissProgressHUD(progressHUD: KProgressHUD?) {
    // A null HUD is ignored, so callers need no check of their own.
    progressHUD?.dismiss()
}
