/*
 * Each test calls one entry point directly (the messaging service's onMessageReceived, the locale
 * receiver's onReceive, a user property setter) and then reads what Robolectric recorded: the
 * notifications posted, the status of an attempted process exit, or log lines under the
 * FirebaseAnalytics tag.
 */
package com.dorvinia.app.singplaybox.start

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import com.dorvinia.app.singplaybox.MyFirebaseMessagingService
import com.dorvinia.app.singplaybox.model.SingPlayBoxUserProperty
import com.dorvinia.app.singplaybox.ui.splash.SplashActivity
import com.dorvinia.app.singplaybox.util.LocaleChangeBroadcastReceiver
import com.google.firebase.messaging.RemoteMessage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import java.util.Locale

/** What reaches the app from outside its screens: a push message, a language change, analytics. */
@RunWith(RobolectricTestRunner::class)
class AppEventsTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Test
    fun aPushMessageIsShownAsANotification() {
        val service = Robolectric.setupService(MyFirebaseMessagingService::class.java)
        service.onMessageReceived(RemoteMessage(mapOf("k" to "v"), RemoteMessage.Notification("New template", "Try it today", null)))
        // single() fails the test if the message posted no notification or more than one.
        val shown = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.single()
        assertEquals("New template", shown.extras.getString(Notification.EXTRA_TITLE))
        assertEquals("Try it today", shown.extras.getString(Notification.EXTRA_TEXT))
        // contentIntent is a PendingIntent; its shadow's savedIntent is the Intent it wraps, and
        // that Intent must name SplashActivity.
        assertEquals(SplashActivity::class.java.name, shadowOf(shown.contentIntent).savedIntent.component!!.className)
    }

    /** The receiver ends the process when the system language is no longer the app's. */
    @Suppress("DEPRECATION", "removal")
    @Test
    fun aSystemLanguageChangeEndsTheProcess() {
        // Exit extends SecurityException so that checkExit can throw it, which stops the exit from
        // happening and carries the status back to the test.
        class Exit(val status: Int) : SecurityException()
        RuntimeEnvironment.setQualifiers("fr-rFR")
        // The first onReceive gets the app under these French qualifiers and the second gets a
        // context whose configuration is US English; the test expects only the second call to
        // reach exit.
        val appInEnglish: Context = app.createConfigurationContext(Configuration().apply { setLocale(Locale.US) })
        val receiver = LocaleChangeBroadcastReceiver()
        System.setSecurityManager(object : SecurityManager() {
            override fun checkExit(status: Int) = throw Exit(status)
            // With an empty checkPermission, every other security check passes, so only exit is
            // intercepted.
            override fun checkPermission(perm: java.security.Permission?) {}
        })
        val exit = try {
            receiver.onReceive(app, Intent(Intent.ACTION_LOCALE_CHANGED)) // same language: goes on
            // The trailing null is the try block's value when no exit happens, so the
            // assertEquals(0, exit) below then fails.
            receiver.onReceive(appInEnglish, Intent(Intent.ACTION_LOCALE_CHANGED)); null
        } catch (e: Exit) { e.status } finally { System.setSecurityManager(null) }
        assertEquals(0, exit)
    }

    @Test
    fun userPropertiesAreRecorded() {
        SingPlayBoxUserProperty.TOTAL_SAVE_COUNT.setValue("3")
        val logged = ShadowLog.getLogsForTag("FirebaseAnalytics").map { it.msg }
        // The log list is the failure message, so a miss shows what was actually logged.
        assertTrue(logged.toString(), "user property total_save_count=3" in logged)
    }
}
