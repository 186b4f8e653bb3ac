/*
 * Empty marker interface implemented by ContactModel; it declares no members.
 */
package org.evnero.domain.datainterface

interface ContactInterface
