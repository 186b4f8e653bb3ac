/*
 * Marker interface with no members, implemented by every status enum shown.
 */
package org.evnero.data.api.model

interface StatusType
