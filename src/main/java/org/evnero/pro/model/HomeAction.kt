/*
 * Holds a home action's name, nav item number, drawable resource id and optional role, each
 * settable only inside the class.
 */
package org.evnero.pro.model

import android.support.annotation.DrawableRes

class HomeAction(name: String, navItem: Int, image: Int, val role: String? = null) {
    var name = ""
        private set
    @get:DrawableRes
    var image = 0
        private set
    var navItem = 0
        private set

    init {
        this.name = name
        this.navItem = navItem
        this.image = image
    }
}
