package org.evnero.tikomiles.activity

import android.view.View

/**
 * One shared instance whose clicks are ignored.
 */
object EmptyClickListener : View.OnClickListener {
    override fun onClick(v: View?) { }
}
