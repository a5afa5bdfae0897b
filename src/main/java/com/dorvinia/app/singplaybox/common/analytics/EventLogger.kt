/*
 * Base for analytics backends. Each public sendEvent and sendLogException method delegates
 * one-to-one to an abstract submit method. Optional interfaces add initialization and session
 * hooks, which AnalyticsManager reaches by casting.
 */
package com.dorvinia.app.singplaybox.common.analytics

import android.content.Context
import android.os.Bundle

abstract class EventLogger {

	interface EventLoggerInit {
		fun init(context: Context, reinit: Boolean)
	}

	interface EventLoggerSession {
		fun onStartSession(context: Context)
		fun onEndSession(context: Context)
	}

	/**
	 * Does nothing unless a subclass overrides it.
	 */
	open fun setUserProperty(context: Context, property: String, value: String?) {}

	fun sendEvent(context: Context, event: String) {
		submitEvent(context, event)
	}

	fun sendEvent(context: Context, event: String, params: Map<String, Any>) {
		submitEvent(context, event, params)
	}

	fun sendEvent(context: Context, event: String, params: Bundle) {
		submitEvent(context, event, params)
	}

	fun sendEvent(context: Context, event: String, paramKey: String, paramValue: Any) {
		submitEvent(context, event, paramKey, paramValue)
	}

	fun sendLogException(context: Context, e: Exception) {
		submitLogException(context, e)
	}

	abstract fun submitEvent(context: Context, event: String)

	abstract fun submitEvent(context: Context, event: String, params: Map<String, Any>)

	abstract fun submitEvent(context: Context, event: String, params: Bundle)

	abstract fun submitEvent(context: Context, event: String, paramKey: String, paramValue: Any)

	abstract fun submitLogException(context: Context, e: Exception)

	companion object {
		// Copies only String, Int, Float and Double values into the Bundle and silently skips any
		// other type. For example, mapOf("n" to 3, "ok" to true) yields a Bundle holding just n =
		// 3.
		internal fun toBundle(params: Map<String, Any>): Bundle {
			return Bundle().apply {
				for (key in params.keys) {
					when (val value = params.get(key)) {
						is String -> {
							putString(key, value)
						}
						is Int -> {
							putInt(key, value)
						}
						is Float -> {
							putFloat(key, value)
						}
						is Double -> {
							putDouble(key, value)
						}
						else -> {
						}
					}
				}
			}
		}
	}
}
