/*
 * Holds one page's image, optional text and button settings as an immutable, Java-serializable
 * value.
 */
package org.evnero.walkthrough.model

import java.io.Serializable

/**
 * Only imageId and nextBtnText have no defaults, so every caller must supply them.
 */
class Page(val imageId: Int,
           val title: String? = null,
           val description: String? = null,
           val invertColors: Boolean = false,
           val showSkip: Boolean = false,
           val showShowLater: Boolean = false,
           val nextBtnText: String): Serializable
