/*
 * Drives the About, language and tutorial screens in Robolectric and checks their effects through
 * views, started intents, the clipboard, shared preferences, logs and the locale. Each test builds
 * a fresh activity with setup(), acts with performClick and idles the main looper before
 * asserting, so posted work has run. Links are checked through the intent each click starts. The
 * language change is checked through LocaleUtil, the restart intent and a newly built About
 * screen, whose labels follow the new locale.
 */
package com.dorvinia.app.singplaybox.settings

import android.content.ClipboardManager
import android.content.Intent
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.RecyclerView
import com.dorvinia.app.singplaybox.R
import com.dorvinia.app.singplaybox.common.remoteconfig.RemoteConfigManager
import com.dorvinia.app.singplaybox.model.DataRepository
import com.dorvinia.app.singplaybox.ui.base.SingPlayBoxDefine
import com.dorvinia.app.singplaybox.ui.main.AboutActivity
import com.dorvinia.app.singplaybox.ui.main.LanguageActivity
import com.dorvinia.app.singplaybox.ui.main.TutorialActivity
import com.dorvinia.app.singplaybox.ui.main.WebChromeClientCustomPoster
import com.dorvinia.app.singplaybox.util.LocaleUtil
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowLooper

/** About (links, versions, developer menu), the language choice and the tutorial page. */
@RunWith(RobolectricTestRunner::class)
class AboutTest {
    /**
     * The Robolectric application; the repository singleton, the locale and the default
     * preferences are all reached through it.
     */
    private val context = RuntimeEnvironment.getApplication()

    /**
     * DataRepository is a process-wide singleton; deinitializing it after each test keeps its
     * state from carrying into the next one.
     */
    @After
    fun tearDown() = DataRepository.getInstance(context).deinitialize()

    private fun about() = Robolectric.buildActivity(AboutActivity::class.java).setup().get()

    /**
     * Two seconds of main-looper time, so delayed posts from clicks and screen setup run before
     * the asserts.
     */
    private fun idle() = ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)

    @Test
    fun versionsAndLinks() {
        val about = about()
        // Collects the text of every TextView among the version label's siblings (the children of
        // its parent); children that are not TextViews are dropped by mapNotNull.
        val texts = listOf(about.findViewById<View>(R.id.txt_version).parent as android.view.ViewGroup).flatMap { g -> (0 until g.childCount).mapNotNull { (g.getChildAt(it) as? TextView)?.text?.toString() } }
        // The shown version must carry the store suffix that AppUtils' APP_STORE gives; the
        // collected texts are the failure message.
        assertTrue(texts.toString(), texts.any { it.contains("1.1.2.242.GP") } && texts.any { it.startsWith("Media Editor SDK Version") })
        for ((id, url) in listOf(R.id.txt_open_source_license to SingPlayBoxDefine.OPEN_SOURCE_POLICY_URL,
                R.id.txt_privacy_policy to SingPlayBoxDefine.PRIVACY_POLICY_URL, R.id.txt_terms_of_services to SingPlayBoxDefine.TERMS_OF_SERVICE_URL)) {
            about.findViewById<View>(id).performClick()
            // nextStartedActivity removes the intent it returns, so each loop pass sees only the
            // intent its own click started.
            val intent = shadowOf(about).nextStartedActivity
            assertEquals(Intent.ACTION_VIEW, intent.action)
            assertEquals(url, intent.dataString)
        }
    }

    @Test
    fun developerMenuAfterFiveTapsStoresATestName() {
        val about = about()
        // Five taps on the version label open the developer menu; the idle lets its fields fill in
        // before they are read.
        repeat(5) { about.findViewById<View>(R.id.txt_version).performClick() }
        idle()
        assertEquals(View.VISIBLE, about.findViewById<View>(R.id.about_developer_menu).visibility)
        val token = about.findViewById<TextView>(R.id.txtFCMMessageId).text.toString()
        assertTrue(token.isNotEmpty() && about.findViewById<TextView>(R.id.txtInAppMessagingId).text.isNotEmpty())
        about.findViewById<View>(R.id.btnCopyFCMToken).performClick()
        val clipboard = context.getSystemService(ClipboardManager::class.java)
        // Copying must put exactly the shown token text on the clipboard as its first item.
        assertEquals(token, clipboard.primaryClip!!.getItemAt(0).text.toString())
        about.findViewById<View>(R.id.btn_change_test_name).performClick()
        about.findViewById<EditText>(R.id.edit_test_name).setText("tester-7")
        about.findViewById<View>(R.id.btnTestNameOK).performClick()
        assertEquals("tester-7", PreferenceManager.getDefaultSharedPreferences(context).getString(SingPlayBoxDefine.PREF_TEST_NAME, null))
        // The test name is also expected to be set as an analytics user property, seen as a log
        // line that starts with "user property" and ends with "=tester-7".
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").any { it.msg.startsWith("user property") && it.msg.endsWith("=tester-7") })
    }

    /** Opens the language screen and taps the language at [position], which opens the confirm sheet. */
    private fun pickLanguage(position: Int): ActivityController<LanguageActivity> {
        val controller = Robolectric.buildActivity(LanguageActivity::class.java).setup()
        // findViewHolderForAdapterPosition gives null for a row that is not laid out, so the !!
        // fails the test when the position is off screen.
        controller.get().findViewById<RecyclerView>(R.id.language_list).findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        idle()
        return controller
    }

    /** Picks the language at [position] on the language screen and confirms; returns the restart intent. */
    private fun chooseLanguage(position: Int): Intent {
        val screen = pickLanguage(position).get()
        // The confirm sheet is found by its fragment tag; a missing sheet fails on the !!.
        val sheet = (screen as FragmentActivity).supportFragmentManager.findFragmentByTag("LanguageConfirmSheet")!!
        sheet.requireView().findViewById<View>(R.id.language_change_confirm).performClick()
        idle()
        // Confirming must finish the language screen; the intent it started is the restart
        // returned to the caller.
        assertTrue(screen.isFinishing)
        return shadowOf(screen).nextStartedActivity
    }

    @Test
    fun theLanguageSheetClosesWhenTheScreenIsRecreated() {
        val controller = pickLanguage(2)
        controller.recreate()
        idle()
        // After recreation the fragment manager must hold no confirm sheet, so it is not restored
        // with the screen.
        assertEquals(null, controller.get().supportFragmentManager.findFragmentByTag("LanguageConfirmSheet"))
    }

    @Test
    fun changeLanguageToKoreanAndBack() {
        // lifecycle 2.3's AndroidViewModelFactory keeps the first Application it met in a static (one per process on a
        // device, one per test here), and the choice is stored through the view model's context
        ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("sInstance").apply { isAccessible = true }.set(null, null)
        var templateLoads = 0
        // Counts every delivery of the template list, including the immediate one observeForever
        // makes when a value is already set; the change must bring the total to exactly 2.
        DataRepository.getInstance(context).templateManager.templates.observeForever { templateLoads++ }
        val restart = chooseLanguage(2)
        // Position 2 of the language list is Korean and position 1 English, as the later asserts
        // show.
        assertEquals("ko", LocaleUtil.getLanguage(context))
        assertEquals(2, templateLoads)
        // The restart must clear the task, so the splash screen starts with no old activities
        // under it.
        assertTrue(restart.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
        assertEquals("com.dorvinia.app.singplaybox.ui.splash.SplashActivity", restart.component!!.className)
        // A new About activity is built so its label is read in the new locale.
        assertEquals("언어 변경", about().findViewById<TextView>(R.id.txt_change_language).text.toString())
        chooseLanguage(1)
        assertEquals("en", LocaleUtil.getLanguage(context))
        assertEquals("Change language", about().findViewById<TextView>(R.id.txt_change_language).text.toString())
    }

    @Test
    fun tutorialPageLoadsTheRemoteLink() {
        val screen = Robolectric.buildActivity(TutorialActivity::class.java).setup().get()
        val web = screen.findViewById<WebView>(R.id.webview_tutorial)
        // The page must load the tutorial link from the remote config; lastLoadedUrl is the latest
        // URL passed to the WebView.
        assertEquals(RemoteConfigManager.getRemoteConfig().tutorialLink, shadowOf(web).lastLoadedUrl)
        assertTrue(shadowOf(web).webChromeClient is WebChromeClientCustomPoster)
    }
}
