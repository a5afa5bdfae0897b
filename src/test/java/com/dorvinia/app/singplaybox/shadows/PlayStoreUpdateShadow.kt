// Stand-in for the Play Store behind Play Core's in-app updates: there is no store here, so the
// real AppUpdateManager fails every call. AppUpdateManagerFactory.create gives Play Core's own
// FakeAppUpdateManager instead, one per application, so a test acting as the store drives the same
// instance the app holds. src/test/resources/robolectric.properties registers it (shadows=, with
// the factory's package in instrumentedPackages=) for the tests and the start command.
package com.dorvinia.app.singplaybox.shadows

import android.content.Context
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager
import java.util.WeakHashMap
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

@Implements(AppUpdateManagerFactory::class)
class PlayStoreUpdateShadow {
    companion object {
        private val managers = WeakHashMap<Context, FakeAppUpdateManager>()

        @JvmStatic
        @Implementation
        fun create(context: Context): AppUpdateManager = synchronized(managers) {
            managers.getOrPut(context.applicationContext) { FakeAppUpdateManager(context.applicationContext) }
        }
    }
}
