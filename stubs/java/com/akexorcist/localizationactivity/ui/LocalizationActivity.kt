/*
 * Stand-in for LocalizationActivity (com.akexorcist.localizationactivity), whose support-library
 * build is not served: an AppCompatActivity that keeps a chosen language in shared preferences,
 * applies it to the configuration of every such activity, and recreates on setLanguage.
 */
package com.akexorcist.localizationactivity.ui

import android.content.Context
import android.content.res.Configuration
import android.support.v7.app.AppCompatActivity
import java.util.Locale

open class LocalizationActivity : AppCompatActivity() {

    override fun attachBaseContext(newBase: Context) {
        val language = newBase.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getString(KEY_LANGUAGE, null)
        if (language == null) {
            super.attachBaseContext(newBase)
            return
        }
        val locale = toLocale(language)
        Locale.setDefault(locale)
        val configuration = Configuration(newBase.resources.configuration)
        configuration.setLocale(locale)
        super.attachBaseContext(newBase.createConfigurationContext(configuration))
    }

    /** Stores the language (e.g. "en", "fr", "en_US") and recreates the activity in it. */
    fun setLanguage(language: String) {
        if (toLocale(language) == getCurrentLanguage()) return
        getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().putString(KEY_LANGUAGE, language).apply()
        recreate()
    }

    fun getCurrentLanguage(): Locale = resources.configuration.locales[0]

    private fun toLocale(language: String): Locale {
        val parts = language.split('_', '-')
        return if (parts.size > 1) Locale(parts[0], parts[1]) else Locale(parts[0])
    }

    companion object {
        private const val PREFERENCES = "localization_activity"
        private const val KEY_LANGUAGE = "language"
    }
}
