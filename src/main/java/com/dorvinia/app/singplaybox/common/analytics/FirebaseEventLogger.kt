/*
 * Sends events and user properties to Firebase Analytics, converting Map parameters to a Bundle
 * through EventLogger.toBundle. Its session hooks and exception logging are empty, so those calls
 * have no effect here.
 */
package com.dorvinia.app.singplaybox.common.analytics

import android.content.Context
import android.os.Bundle
import com.google.firebase.FirebaseApp
import com.google.firebase.analytics.FirebaseAnalytics
import timber.log.Timber

class FirebaseEventLogger : EventLogger(), EventLogger.EventLoggerInit, EventLogger.EventLoggerSession {

	/**
	 * With reinit false the Firebase app is initialized first. With reinit true, only analytics
	 * collection is switched on again.
	 */
	override fun init(context: Context, reinit: Boolean) {
		if (!reinit)
			FirebaseApp.initializeApp(context)

		FirebaseAnalytics.getInstance(context).setAnalyticsCollectionEnabled(true)
	}

	override fun submitEvent(context: Context, event: String) {
		// An empty map gives an empty Bundle, so the event is logged with no parameters.
		val params = HashMap<String, Any>()
		FirebaseAnalytics.getInstance(context).logEvent(event, EventLogger.toBundle(params))
		Timber.d("FirebaseEventLogger. $event")
	}

	override fun submitEvent(context: Context, event: String, params: Map<String, Any>) {
		FirebaseAnalytics.getInstance(context).logEvent(event, EventLogger.toBundle(params))
		Timber.d("FirebaseEventLogger1. $event : $params")
	}

	override fun submitEvent(context: Context, event: String, params: Bundle) {
		FirebaseAnalytics.getInstance(context).logEvent(event, params)
		Timber.d("FirebaseEventLogger2. $event : $params")
	}

	/**
	 * A single pair also goes through toBundle, so a value of an unsupported type, such as a Long,
	 * leaves the event with no parameters.
	 */
	override fun submitEvent(context: Context, event: String, paramKey: String, paramValue: Any) {
		val params = HashMap<String, Any>().apply {
			put(paramKey, paramValue)
		}
		FirebaseAnalytics.getInstance(context).logEvent(event, EventLogger.toBundle(params))
		Timber.d("FirebaseEventLogger3. $event : $params")
	}

	override fun submitLogException(context: Context, e: Exception) {
	}

	override fun setUserProperty(context: Context, property: String, value: String?) {
		// Spaces are stripped from the property name, so "user level" is stored as "userlevel". A
		// null value is passed on unchanged.
		FirebaseAnalytics.getInstance(context).setUserProperty(property.replace(" ", ""), value)
	}

	override fun onStartSession(context: Context) {
	}

	override fun onEndSession(context: Context) {
	}
}
