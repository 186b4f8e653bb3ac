/*
 * Plain holder for an optional image path; not a Realm object.
 */
package org.evnero.domain

open class ProfilePicture(
    val imagePath: String? = null
)
