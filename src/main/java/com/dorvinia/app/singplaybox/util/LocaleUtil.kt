/*
 * Turns a stored preference code into a Locale and applies it to contexts, configurations or
 * resources. An empty code stands for the phone language: the system's first locale is used if its
 * language is in the supported list, keeping the country only for zh, and English otherwise.
 * getLocalizedContext returns a new configuration context, while applyLocalizedContext and
 * getLocalizedResources change existing Resources in place. applyLocalizedContext also saves the
 * code to default shared preferences under the same key LocaleHelper uses. Both context methods
 * also set the JVM default locale.
 */
package com.dorvinia.app.singplaybox.util

import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import android.os.Build
import android.os.LocaleList

import androidx.core.os.ConfigurationCompat
import androidx.preference.PreferenceManager

import java.util.Locale

import timber.log.Timber

class LocaleUtil {

    companion object {
        /**
         * This code selects the phone's language instead of a fixed one, and getLocaleFromPrefCode
         * resolves it against the supported list on every call.
         */
        const val OPTION_PHONE_LANGUAGE = ""

        /**
         * Only the language part of the system locale is matched against this list, so any region
         * of these languages counts as supported.
         */
        private val supportedLocales: List<String> = listOf(
            "en",
            "ko",
            "hi",
            "in",
            "ja",
            "ru",
            "th",
            "vi",
            "zh",
            "zh"
        )
        private const val SELECTED_LANGUAGE = "Locale.Helper.Selected.Language"

        fun getSupportedLocales(): List<String> {
            return supportedLocales
        }
        private fun getLocaleFromPrefCode(prefLocaleCode: String): Locale {
            var prefLocaleCodeLocal = prefLocaleCode
            if (prefLocaleCodeLocal == OPTION_PHONE_LANGUAGE) {
                val systemLanguage = ConfigurationCompat.getLocales(Resources.getSystem().configuration).get(0).language
                val systemCountry = ConfigurationCompat.getLocales(Resources.getSystem().configuration).get(0).country
                // For example, a system locale of zh/TW becomes zh-TW and then Locale(zh, TW),
                // ja/JP becomes just ja, and fr/FR falls back to en.
                prefLocaleCodeLocal = if (supportedLocales.contains(systemLanguage)) {
                    if (systemLanguage == "zh") {
                        "$systemLanguage-$systemCountry"
                    } else {
                        systemLanguage
                    }
                } else {
                    "en"
                }
            }

            // A code with a hyphen uses its first two parts as language and country. A code
            // without one is passed whole as the language.
            val arr = prefLocaleCodeLocal.split("-")
            return if (arr.size > 1) Locale(arr[0], arr[1]) else Locale(prefLocaleCodeLocal)
        }

        fun getLocalizedConfiguration(prefLocaleCode: String): Configuration {
            val locale = getLocaleFromPrefCode(prefLocaleCode)
            return getLocalizedConfiguration(locale)
        }

        private fun getLocalizedConfiguration(locale: Locale): Configuration {
            // Starts from an empty Configuration rather than a copy of the context's. It carries
            // only locale and layout direction, so when used as an override it changes just those
            // fields.
            val newConfig = Configuration()
            newConfig.setLayoutDirection(locale)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                newConfig.setLocale(locale)
                val localeList = LocaleList(locale)
                // LocaleList.setDefault changes the process-wide default list, not just this
                // configuration, so every caller of this builder on API 26 and later gets that
                // side effect.
                LocaleList.setDefault(localeList)
                newConfig.setLocales(localeList)
            } else {
                newConfig.setLocale(locale)
            }

            return newConfig
        }

        fun getLocalizedContext(baseContext: Context, prefLocaleCode: String): Context {
            val locale = getLocaleFromPrefCode(prefLocaleCode)
            val baseLocale = getLocaleFromConfiguration(baseContext.resources.configuration)
            var newContext = baseContext

            // The default locale is set even when the comparison below finds nothing to change.
            Locale.setDefault(locale)
            // The comparison uses Locale.toString, ignoring case. For example, a base of ko_KR
            // against a preference of ko differs and yields a new context, while equal strings
            // return baseContext itself.
            if (!baseLocale.toString().equals(locale.toString(), true)) {
                newContext = baseContext.createConfigurationContext(getLocalizedConfiguration(locale))
                val newLocale = getLocaleFromConfiguration(newContext.resources.configuration)

                Timber.d("[getLocalizedContext] baseLocale: ${baseLocale.toString()}, newLocale: ${newLocale.toString()}")
            }

            return newContext
        }

        fun applyLocalizedContext(baseContext: Context, prefLocaleCode: String) {
            // The raw code is saved before it is resolved, so an empty code stays stored and is
            // re-resolved against the system locale later.
            persist(baseContext, prefLocaleCode)
            val locale = getLocaleFromPrefCode(prefLocaleCode)
            val baseLocale = getLocaleFromConfiguration(baseContext.resources.configuration)

            Locale.setDefault(locale)

            if (!baseLocale.toString().equals(locale.toString(), true)) {
                val localizedConfiguration = getLocalizedConfiguration(locale)
                // The existing Resources are changed in place instead of a new context being
                // returned, so callers keep using baseContext.
                baseContext.resources.updateConfiguration(localizedConfiguration, baseContext.resources.displayMetrics)
            }
        }

        private fun getLocaleFromConfiguration(configuration: Configuration): Locale {
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // From API 26 on, the first entry of the configuration's locale list is taken as
                // its locale.
                configuration.locales.get(0)
            } else {
                configuration.locale
            }
        }

        fun getLocalizedResources(resources: Resources, prefLocaleCode: String): Resources {
            val locale = getLocaleFromPrefCode(prefLocaleCode)
            val configuration = resources.configuration
            // Mutates the Configuration that resources hands out and writes it back. The method
            // returns the same Resources instance it received.
            configuration.locale = locale
            configuration.setLayoutDirection(locale)

            resources.updateConfiguration(configuration, resources.displayMetrics)
            return resources
        }

        fun getLanguage(context: Context?): String {
            // A missing preference becomes an empty string, which getLocaleFromPrefCode treats as
            // the phone language option.
            return getPersistedData(context, null) ?: ""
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
    }
}
