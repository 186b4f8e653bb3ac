/*
 * Holds a face-match outcome with its numeric id, as a Serializable value.
 */
package org.evnero.domain

import java.io.Serializable

class FaceMatchInfo(val faceMatchStatus: FaceMatchStatus, val faceMatchId: Long) : Serializable {
    enum class FaceMatchStatus {
        Match,
        NotMatch,
        Inconclusive
    }

}
