/*
 * Shared pro.realm configuration that wipes data instead of migrating on schema change.
 */
package org.evnero.pro.utils

import io.realm.RealmConfiguration

val config = RealmConfiguration.Builder().run {
    name("pro.realm")
    deleteRealmIfMigrationNeeded()
    schemaVersion(1L)
    build()
}!!
