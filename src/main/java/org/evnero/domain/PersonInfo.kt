/*
 * Serializable person record in which only the face match can change after construction.
 */
package org.evnero.domain

import java.io.Serializable

class PersonInfo(
    val cardId: String,
    val gender: String,
    val yearOfBirth: Int,
    val state: String,
    val imageUrl: String?,
    var faceMatch: FaceMatchInfo? = null
) : Serializable
