/*
 * Empty marker interface implemented by InstanceModel; it declares no members.
 */
package org.evnero.domain.datainterface

interface InstanceInterface
