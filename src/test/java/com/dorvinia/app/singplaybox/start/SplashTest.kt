/*
 * Holds the helpers that the start package's tests share: looper idling, finding and clicking
 * dialogs, resetting lifecycle's factory, and the storage permission pair. SplashTest also checks
 * SplashActivity itself: the versions it shows, the consent dialog, how it reacts to granted and
 * denied permissions, and how remote settings overwrite stored values. Each test builds the
 * activity, idles the main looper so posted work runs, then clicks buttons of the latest dialog by
 * id.
 */
package com.dorvinia.app.singplaybox.start

import android.Manifest
import android.app.Dialog
import android.content.Intent
import android.content.pm.PackageManager
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import androidx.lifecycle.ViewModelProvider
import com.dorvinia.app.singplaybox.R
import com.dorvinia.app.singplaybox.model.DataRepository
import com.dorvinia.app.singplaybox.ui.project.ProjectActivity
import com.dorvinia.app.singplaybox.ui.splash.SplashActivity
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/**
 * The main looper clock advances by ms (one second by default) and tasks due by then run; later
 * delayed posts stay queued.
 */
fun idle(ms: Long = 1000) = ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS)
/**
 * This is the most recently shown dialog, whether or not it is still showing.
 */
fun dialog(): Dialog = ShadowDialog.getLatestDialog()
fun Dialog.text() = findViewById<TextView>(R.id.contentText).text.toString()
/**
 * After the click, idle() lets work the handler posts run before the test looks at the result.
 */
fun Dialog.click(id: Int) { findViewById<TextView>(id).performClick(); idle() }
/**
 * lifecycle keeps the first Application in a static AndroidViewModelFactory; each test here has a new
 * Application, so the view models must not read the previous test's preferences through it.
 */
fun freshViewModelFactory() =
    ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("sInstance").apply { isAccessible = true }.set(null, null)
/**
 * The order matters: answerPermissions compares the request against this array as a list.
 */
val STORAGE = arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)

/** The start: SplashActivity, its consent dialog, the storage permissions and the remote settings. */
@RunWith(RobolectricTestRunner::class)
class SplashTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Before fun fresh() = freshViewModelFactory()
    @After fun reset() = DataRepository.getInstance(app).deinitialize()

    private fun answerPermissions(activity: SplashActivity, result: Int) {
        // lastRequestedPermission is the activity's latest requestPermissions call, including its
        // request code.
        val request = shadowOf(activity).lastRequestedPermission
        assertEquals(STORAGE.toList(), request.requestedPermissions.toList())
        // The permissions are granted in the shadow application only when the answer is GRANTED,
        // so checkSelfPermission agrees with the result array.
        if (result == PackageManager.PERMISSION_GRANTED) shadowOf(app).grantPermissions(*STORAGE)
        // IntArray(2) fills the answer for both permissions with the same result.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, IntArray(2) { result })
        idle()
    }

    @Test
    fun showsTheVersionsAndTheConsentDialog() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        idle()
        // This is the version name of the build under test.
        assertEquals("Version 1.1.2.242.GP", splash.binding.appVersion.text)
        val engine = DataRepository.getInstance(app).editorManager.getVersion()
        // The test expects the SDK line to carry the editor manager's getVersion() value.
        assertEquals("Media Editor SDK Version $engine", splash.binding.sdkVersion.text)
        assertEquals(app.getString(R.string.user_consent), dialog().text())
    }

    @Test
    fun consentAndPermissionsOpenTheProjectListWithTheUri() {
        val intent = Intent(app, SplashActivity::class.java).putExtra("uri", "https://links.example/about")
        val splash = Robolectric.buildActivity(SplashActivity::class.java, intent).setup().get()
        idle()
        dialog().click(R.id.dialogButton3rd)
        // Confirming the consent dialog must make checkPrivacyPolicy true before the permission
        // request is answered.
        assertTrue(splash.viewModel.checkPrivacyPolicy())
        answerPermissions(splash, PackageManager.PERMISSION_GRANTED)
        val next = shadowOf(splash).nextStartedActivity
        assertEquals(ProjectActivity::class.java.name, next.component?.className)
        // The splash passes its "uri" extra on unchanged to ProjectActivity.
        assertEquals("https://links.example/about", next.getStringExtra("uri"))
        assertTrue(splash.isFinishing)
    }

    @Test
    fun refusingThePermissionsShowsTheNoPermissionDialog() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        idle()
        dialog().click(R.id.dialogButton3rd)
        answerPermissions(splash, PackageManager.PERMISSION_DENIED)
        assertEquals(app.getString(R.string.dialog_no_permission_close), dialog().text())
        dialog().click(R.id.dialogButton3rd)
        // Confirming the no-permission dialog finishes the splash.
        assertTrue(splash.isFinishing)
    }

    @Test
    fun remoteSettingsApplyTheirDefaults() {
        val settings = DataRepository.getInstance(app).globalSettings
        // Each setting is first given a value other than its default, so the assertions below show
        // that starting the splash wrote the defaults back.
        settings.showWatermark = false
        settings.minimumAppVersion = 99
        settings.showExitConfirmDialog = true
        settings.tutorialLink = ""
        settings.feedbackLink = ""
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        // idle() runs the posted work that applies the remote values.
        idle()
        assertEquals(true, settings.showWatermark)
        assertEquals(0, settings.minimumAppVersion)
        assertEquals(false, settings.showExitConfirmDialog)
        assertEquals("https://app.example/tutorial.html", settings.tutorialLink)
        assertEquals("https://docs.google.com/forms/d/FEEDBACK_FORM_ID", settings.feedbackLink)
    }
}
