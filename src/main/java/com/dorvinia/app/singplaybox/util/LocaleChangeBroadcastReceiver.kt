/*
 * Ends the whole process with status 0 when the device locale no longer matches the locale of the
 * receiving context's resources. It reads the first locale of the system-wide configuration and
 * the first locale of the context's configuration. The languages are compared first. The countries
 * are compared only when the context's locale carries a country. The process is not restarted
 * here.
 */
package com.dorvinia.app.singplaybox.util

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.os.AsyncTask

import androidx.core.os.ConfigurationCompat

import kotlin.system.exitProcess

import timber.log.Timber

class LocaleChangeBroadcastReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        // Resources.getSystem() reflects the device-wide configuration, so index 0 is the user's
        // top preferred locale, independent of any locale applied to the app's own context.
        val systemLanguage = ConfigurationCompat.getLocales(Resources.getSystem().configuration).get(0).language
        val systemCountry = ConfigurationCompat.getLocales(Resources.getSystem().configuration).get(0).country

        // The context's configuration can hold a different locale than the system one, which is
        // what makes the comparison below meaningful.
        val contextLanguage = ConfigurationCompat.getLocales(context.resources.configuration).get(0).language
        val contextCountry = ConfigurationCompat.getLocales(context.resources.configuration).get(0).country

        LocaleUtil.getLanguage(context)
        Timber.d("[onReceive] System Locale is changed. ($contextLanguage/$contextCountry) -> ($systemLanguage/$systemCountry)")

        if (contextLanguage != systemLanguage) {
            exitProcess(0)
        }
        else if (contextCountry.isNotEmpty() && contextCountry != systemCountry) {
            exitProcess(0)
        }
    }

    private class Task(private val pendingResult: PendingResult, private val intent: Intent) :
        AsyncTask<String, Int, String>() {

        override fun doInBackground(vararg params: String?): String {
            val log = StringBuilder()

            log.append("Action: " + intent.action + "\n")
            log.append("URI: " + intent.toUri(Intent.URI_INTENT_SCHEME).toString() + "\n")

            Timber.d("log: $log")
            return log.toString()
        }

        override fun onPostExecute(result: String) {
            super.onPostExecute(result)
            pendingResult.finish()
        }
    }
}
