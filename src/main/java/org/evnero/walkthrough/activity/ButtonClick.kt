/*
 * Identifies which button ended the walkthrough.
 */
package org.evnero.walkthrough.activity

enum class ButtonClick {
    DONE,
    SKIP
}
