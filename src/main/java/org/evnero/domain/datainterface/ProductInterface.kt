/*
 * Empty marker interface implemented by ProductModel; it declares no members.
 */
package org.evnero.domain.datainterface

interface ProductInterface
