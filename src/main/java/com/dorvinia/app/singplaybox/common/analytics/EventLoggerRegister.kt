/*
 * Supplies the default EventLogger that AnalyticsManager installs at construction, a new
 * FirebaseEventLogger on each call.
 */
package com.dorvinia.app.singplaybox.common.analytics

import timber.log.Timber

class EventLoggerRegister {
	companion object {
		fun registerEventLogger(): EventLogger {
			Timber.d("firbase event logger was registered")
			return FirebaseEventLogger()
		}
	}
}
