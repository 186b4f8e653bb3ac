/*
 * Three lowercase constants listing person states; name() returns them as written.
 */
package org.evnero.domain

enum class PersonState
{
    active,
    reported,
    banned
}
