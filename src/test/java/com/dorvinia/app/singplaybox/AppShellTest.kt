package com.dorvinia.app.singplaybox

import com.dorvinia.app.singplaybox.common.remoteconfig.RemoteConfigManager
import com.dorvinia.app.singplaybox.model.SingPlayBoxEvent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

/** The app's Application starts remote config on its in-app defaults and the analytics trackers. */
@RunWith(RobolectricTestRunner::class)
class AppShellTest {
    @Test
    fun remoteConfigAnswersTheDefaultsAndEventsAreRecorded() {
        val config = RemoteConfigManager.getRemoteConfig()
        assertEquals(true, config.showWatermark)
        assertEquals("https://app.example/tutorial.html", config.tutorialLink)
        assertEquals(10, config.inAppReviewShowCondition.repeatSavePeriod)

        SingPlayBoxEvent.VIEW_ABOUT.logEvent("from", "project_list")
        val logged = ShadowLog.getLogsForTag("FirebaseAnalytics").map { it.msg }
        assertTrue(logged.toString(), "event spb_view_about from=project_list" in logged)
    }
}
