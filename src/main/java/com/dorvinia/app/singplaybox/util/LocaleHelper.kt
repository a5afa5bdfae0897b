/*
 * Stores a chosen language code in default shared preferences and produces a context whose
 * resources use it. onAttach reads the stored code, with an optional default, and hands it to
 * setLocale. setLocale writes the code back and falls back to the JVM default language when the
 * code is null or empty. It then splits the code on hyphens into a language and a country. From
 * there it builds a configuration context on API 24 and later, or updates the given context's
 * resources in place on older versions. Both paths also replace the JVM default locale.
 */
package com.dorvinia.app.singplaybox.util

import android.annotation.TargetApi
import android.content.Context
import android.os.Build

import androidx.preference.PreferenceManager

import java.util.Locale

class LocaleHelper {

    companion object {
        private const val SELECTED_LANGUAGE = "Locale.Helper.Selected.Language"

        fun onAttach(context: Context?): Context? {
            // With no default, an unset preference yields null. setLocale then writes that null
            // back, which removes the key, and falls back to the default language.
            val lang = getPersistedData(context, null)
            return setLocale(context, lang)
        }

        fun onAttach(context: Context?, defaultLanguage: String): Context? {
            val lang = getPersistedData(context, defaultLanguage)
            return setLocale(context, lang)
        }

        fun getLanguage(context: Context?): String {
            return getPersistedData(context, null) ?: ""
        }

        fun setLocale(context: Context?, language: String?): Context? {
            // Persisting happens before the fallback below. So an empty or null code stays stored
            // as is, and the current default language is picked again on every call.
            persist(context, language)
            var localVar = language

            // If no language is set, use the system language
            if (language.isNullOrEmpty()) {
                localVar = Locale.getDefault().language
            }

            localVar?.let {
                // For example, zh-TW gives language zh and country TW, and ko gives ko with no
                // country. Any part after a second hyphen is dropped.
                val arr = it.split("-")
                val lang = arr[0]
                val country = if (arr.size > 1) arr[1] else null

                return if (context != null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) updateResources(context, lang, country) else updateResourcesLegacy(context, lang, country)
                } else context
            }

            return context
        }

        private fun getPersistedData(context: Context?, defaultLanguage: String?): String? {
            val preferences = PreferenceManager.getDefaultSharedPreferences(context)
            return preferences.getString(SELECTED_LANGUAGE, defaultLanguage)
        }

        private fun persist(context: Context?, language: String?) {
            val preferences = PreferenceManager.getDefaultSharedPreferences(context)
            val editor = preferences.edit()

            editor.putString(SELECTED_LANGUAGE, language)
            editor.apply()
        }

        @TargetApi(Build.VERSION_CODES.N)
        private fun updateResources(context: Context, language: String?, country: String? = null): Context? {
            val locale = if (country == null) Locale(language) else Locale(language, country)
            Locale.setDefault(locale)

            val configuration = context.resources.configuration
            configuration.setLocale(locale)

            // Only the returned context carries the locale on this path, so callers must use the
            // return value rather than the context they passed in.
            return context.createConfigurationContext(configuration)
        }

        @Suppress("DEPRECATION")
        private fun updateResourcesLegacy(context: Context, language: String?, country: String? = null): Context? {
            val locale = if (country == null) Locale(language) else Locale(language, country)
            Locale.setDefault(locale)

            val resources = context.resources

            val configuration = resources.configuration
            configuration.locale = locale

            // The older path writes into the existing Resources and returns the same context
            // object it was given.
            resources.updateConfiguration(configuration, resources.displayMetrics)
            return context
        }
    }
}
