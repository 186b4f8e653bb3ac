/*
 * Empty marker interface implemented by LocationModel; it declares no members.
 */
package org.evnero.domain.datainterface

interface LocationInterface
