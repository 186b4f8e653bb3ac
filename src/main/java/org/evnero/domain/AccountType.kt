/*
 * Distinguishes personal from business accounts, used to key per-type SMS keywords.
 */
package org.evnero.domain

enum class AccountType {
    PERSONAL,
    BUSINESS
}
