/*
 * Keeps one shared AnalyticsManager that fans each analytics call out to every registered
 * EventLogger, in registration order. The list starts with the logger from EventLoggerRegister,
 * and addEventLogger appends more.
 */
package com.dorvinia.app.singplaybox.common.analytics

import android.content.Context

class AnalyticsManager private constructor() {

	/**
	 * Duplicates are allowed, so a logger added twice receives every call twice.
	 */
	private val mEventLoggerList = ArrayList<EventLogger>()

	companion object {
		private var instance: AnalyticsManager? = null

		// Creates the instance lazily on the first call and returns that same one afterwards.
		fun getInstance(): AnalyticsManager {
			if (instance == null)
				instance = AnalyticsManager()

			return instance!!
		}
	}

	init {
		mEventLoggerList.add(EventLoggerRegister.registerEventLogger())
	}

	fun addEventLogger(eventLogger: EventLogger) {
		mEventLoggerList.add(eventLogger)
	}

	fun sendEvent(context: Context, event: String) {
		if (canUseEventLogger()) {
			mEventLoggerList.forEach {
				it.sendEvent(context, event)
			}
		}
	}

	fun sendEvent(context: Context, event: String, paramKey: String, paramValue: Any) {
		if (canUseEventLogger()) {
			mEventLoggerList.forEach {
				it.sendEvent(context, event, paramKey, paramValue)
			}
		}
	}

	fun sendEvent(context: Context, event: String, params: Map<String, Any>) {
		if (canUseEventLogger()) {
			mEventLoggerList.forEach {
				it.sendEvent(context, event, params)
			}
		}
	}

	fun sendLogException(context: Context, e: Exception) {
		if (canUseEventLogger()) {
			mEventLoggerList.forEach {
				it.sendLogException(context, e)
			}
		}
	}

	/**
	 * Casts each logger to EventLoggerInit without a check, so every logger in the list must
	 * implement it. Loggers are handed the application context rather than the caller's.
	 */
	fun initTrackers(context: Context, reinit: Boolean) {
		if (canUseEventLogger()) {
			mEventLoggerList.forEach {
				(it as EventLogger.EventLoggerInit).init(context.applicationContext, reinit)
			}
		}
	}

	/**
	 * As with initTrackers, the casts here and in onStopSession succeed only if every logger
	 * implements EventLoggerSession.
	 */
	fun onStartSession(context: Context) {
		if (canUseEventLogger()) {
			mEventLoggerList.forEach {
				(it as EventLogger.EventLoggerSession).onStartSession(context)
			}
		}
	}

	fun onStopSession(context: Context) {
		if (canUseEventLogger()) {
			mEventLoggerList.forEach {
				(it as EventLogger.EventLoggerSession).onEndSession(context)
			}
		}
	}

	fun setUserProperty(context: Context, property : String, value: String?) {
		if (canUseEventLogger()) {
			mEventLoggerList.forEach {
				it.setUserProperty(context, property, value)
			}
		}
	}

	/**
	 * Returns true, so each dispatch method above proceeds unconditionally.
	 */
	private fun canUseEventLogger() = true
}
