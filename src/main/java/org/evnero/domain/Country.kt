/*
 * Pairs an instance identifier with display names and an optional image id.
 */
package org.evnero.domain

class Country(val identifier: InstanceIdentifier,
              val name: String,
              val localName: String,
              val image: Int?) {
}
