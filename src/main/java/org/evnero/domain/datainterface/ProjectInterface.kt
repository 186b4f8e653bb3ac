/*
 * Empty marker interface implemented by ProjectModel; it declares no members.
 */
package org.evnero.domain.datainterface

interface ProjectInterface
