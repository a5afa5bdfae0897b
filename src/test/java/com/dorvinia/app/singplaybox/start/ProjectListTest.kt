/*
 * Each test writes project folders under the app's external files directory, starts
 * ProjectActivity through Robolectric, runs the main looper with idle(), then clicks views or
 * dialog buttons. It checks the fragment shown, the next started activity, DataRepository's
 * current project, or analytics log lines. Before each test the static view model factory is
 * cleared and the storage permissions are granted. After each test the DataRepository singleton is
 * deinitialized. The update tests use store(), which reaches the same FakeAppUpdateManager the
 * activity's own AppUpdateManagerFactory.create call gets, because PlayStoreUpdateShadow keeps one
 * per application context.
 */
package com.dorvinia.app.singplaybox.start

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.PopupMenu
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager
import com.google.android.play.core.install.model.AppUpdateType
import org.robolectric.RuntimeEnvironment
import com.dorvinia.app.singplaybox.R
import com.dorvinia.app.singplaybox.model.DataRepository
import com.dorvinia.app.singplaybox.ui.main.AboutActivity
import com.dorvinia.app.singplaybox.ui.main.EditActivity
import com.dorvinia.app.singplaybox.ui.main.ProjectSettingsActivity
import com.dorvinia.app.singplaybox.ui.main.TutorialActivity
import com.dorvinia.app.singplaybox.ui.project.EmptyProjectFragment
import com.dorvinia.app.singplaybox.ui.project.ProjectActivity
import com.dorvinia.app.singplaybox.ui.project.ProjectListFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowPopupMenu
import java.io.File

/** ProjectActivity: the project list or the empty screen, the row menu, the gates, links and Back. */
@RunWith(RobolectricTestRunner::class)
class ProjectListTest {
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Because this is a getter, each use asks DataRepository again, so settings changed before
     * open() are the ones the new activity reads.
     */
    private val settings get() = DataRepository.getInstance(app).globalSettings

    @Before fun grant() {
        // This has to run before any activity asks for a view model (see freshViewModelFactory in
        // SplashTest.kt).
        freshViewModelFactory()
        shadowOf(app).grantPermissions(*STORAGE)
    }
    @After fun reset() = DataRepository.getInstance(app).deinitialize()

    /** A project folder as the app saves it: project.json with the main media and the title. */
    private fun projectFolder(title: String): File {
        // The folder is projects/<title> under getExternalFilesDir(null), the layout these tests
        // expect the list to scan.
        val dir = File(app.getExternalFilesDir(null), "projects/$title").apply { mkdirs() }
        // The file holds 16 bytes only so that the path in project.json points at a file that
        // exists.
        val song = File(dir, "song.mp3").apply { writeBytes(ByteArray(16)) }
        // The title is pasted into the JSON without escaping, so titles used here must not contain
        // quotes or backslashes.
        File(dir, "project.json").writeText("""{"MainMediaFilePath":"${song.path}","Title":"$title","Artist":"Singer"}""")
        return dir
    }

    /**
     * setup() takes the activity through create, start and resume; idle() then runs the work it
     * posted within one second of the looper clock.
     */
    private fun open(intent: Intent = Intent(app, ProjectActivity::class.java)): ProjectActivity =
        Robolectric.buildActivity(ProjectActivity::class.java, intent).setup().get().also { idle() }

    private fun ProjectActivity.shown() = supportFragmentManager.findFragmentById(R.id.project_fragment_frame)
    private fun ProjectActivity.rows() = findViewById<RecyclerView>(R.id.project_list)
    /**
     * nextStartedActivity removes the intent it returns, so repeated calls give the activities in
     * the order they were started, or null.
     */
    private fun ProjectActivity.started() = shadowOf(this).nextStartedActivity?.component?.className

    private fun rowMenu(activity: ProjectActivity, item: Int) {
        // Only the first row's more button is clicked, so the menu applies to whichever project
        // that row shows.
        activity.rows().getChildAt(0).findViewById<View>(R.id.btn_more_menu).performClick()
        val popup: PopupMenu = ShadowPopupMenu.getLatestPopupMenu()
        // The test calls the listener that ShadowPopupMenu captured directly, with the item found
        // by id, instead of tapping the popup.
        shadowOf(popup).onMenuItemClickListener.onMenuItemClick(popup.menu.findItem(item))
        idle()
    }

    @Test
    fun noProjectsShowTheEmptyScreen() {
        assertTrue(open().shown() is EmptyProjectFragment)
    }

    @Test
    fun projectFoldersShowAsRows() {
        projectFolder("First song"); projectFolder("Second song")
        val activity = open()
        assertTrue(activity.shown() is ProjectListFragment)
        // Only rows the RecyclerView has laid out are counted; two rows fit.
        val titles = (0 until activity.rows().childCount).map { activity.rows().getChildAt(it).findViewById<TextView>(R.id.item_title).text.toString() }
        // The titles are sorted before comparing because the test does not fix the list order.
        assertEquals(listOf("First song", "Second song"), titles.sorted())
        activity.rows().getChildAt(0).performClick(); idle()
        assertEquals(EditActivity::class.java.name, activity.started())
        // titles[0] is the unsorted title of child 0, the row just clicked, so the current project
        // must be the clicked one.
        assertEquals(titles[0], DataRepository.getInstance(app).projectManager.currProject?.title)
    }

    @Test
    fun rowMenuDeleteAsksAndDeletesTheFolder() {
        val folder = projectFolder("Old song")
        val activity = open()
        rowMenu(activity, R.id.menu_project_delete)
        assertEquals(app.getString(R.string.dialog_delete_project), dialog().text())
        // dialogButton3rd is the button these tests use to confirm a dialog.
        dialog().click(R.id.dialogButton3rd)
        assertFalse(folder.exists())
        assertTrue(activity.shown() is EmptyProjectFragment)
    }

    @Test
    fun rowMenuSettingsOpensProjectSettings() {
        projectFolder("My song")
        val activity = open()
        rowMenu(activity, R.id.menu_project_setting)
        assertEquals(ProjectSettingsActivity::class.java.name, activity.started())
        assertEquals("My song", DataRepository.getInstance(app).projectManager.currProject?.title)
    }

    @Test
    fun emptyScreenShowsTheTooltipAndOpensTutorialAndAbout() {
        val activity = open()
        val tooltip = activity.findViewById<View>(R.id.tutorial_tooltip)
        assertEquals(View.VISIBLE, tooltip.visibility)
        activity.findViewById<View>(R.id.btn_tutorial).performClick(); idle()
        assertEquals(TutorialActivity::class.java.name, activity.started())
        assertEquals(View.GONE, tooltip.visibility)
        activity.findViewById<View>(R.id.btn_about).performClick(); idle()
        assertEquals(AboutActivity::class.java.name, activity.started())
    }

    @Test
    fun aVersionBelowTheMinimumMustUpdate() {
        // 243 is one more than the 242 in the version name SplashTest expects, so this build
        // counts as older than the minimum.
        settings.minimumAppVersion = 243
        val activity = open()
        assertEquals(app.getString(R.string.dialog_update_app), dialog().text())
        dialog().click(R.id.dialogButton3rd)
        // Confirming opens the app's store page for this package, and the activity then finishes.
        assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=com.dorvinia.app.singplaybox"), shadowOf(activity).nextStartedActivity.data)
        assertTrue(activity.isFinishing)
    }

    /** Play Core's fake store, the one AppUpdateManagerFactory gives the app (PlayStoreUpdateShadow). */
    private fun store() = AppUpdateManagerFactory.create(app) as FakeAppUpdateManager
    private fun followsInstallStates() = shadowOf(app).hasReceiverForIntent(Intent("com.google.android.play.core.install.ACTION_INSTALL_STATUS"))

    @Test
    fun anUpdateOnTheStoreDownloadsAndAsksToInstall() {
        open()
        // The first open has no update on the fake store, so no receiver for Play Core's
        // install-status broadcast is registered.
        assertFalse(followsInstallStates())
        // Offering versionCode + 1 makes the store report a newer build. A second activity is then
        // built because the check runs at startup.
        store().setUpdateAvailable(app.packageManager.getPackageInfo(app.packageName, 0).longVersionCode.toInt() + 1)
        val controller = Robolectric.buildActivity(ProjectActivity::class.java).setup().also { idle() }
        assertTrue(store().isConfirmationDialogVisible)
        assertEquals(AppUpdateType.FLEXIBLE, store().typeForUpdateInProgress)
        assertTrue(followsInstallStates())
        store().run { userAcceptsUpdate(); downloadStarts(); setTotalBytesToDownload(100); setBytesDownloaded(50) }
        // At 50 of 100 bytes downloaded, no dialog is showing yet.
        assertTrue(ShadowDialog.getShownDialogs().none { it.isShowing })
        store().downloadCompletes(); idle()
        assertEquals(app.getString(R.string.in_app_update_download_done), dialog().text())
        // dialogButton2nd dismisses the install prompt; after pause and resume the prompt shows
        // again.
        dialog().click(R.id.dialogButton2nd)
        assertFalse(dialog().isShowing)
        controller.pause().resume(); idle()
        assertTrue(dialog().isShowing)
        dialog().click(R.id.dialogButton3rd)
        // The third button starts the install, which the fake store reports as its install splash
        // screen.
        assertTrue(store().isInstallSplashScreenVisible)
    }

    @Test
    fun backAsksBeforeClosingWhenTheSettingSaysSo() {
        settings.showExitConfirmDialog = true
        val activity = open()
        activity.onBackPressed(); idle()
        assertEquals(app.getString(R.string.dialog_exit_confirm), dialog().text())
        // The first Back only opens the confirm dialog; the activity finishes only after
        // confirming.
        assertFalse(activity.isFinishing)
        dialog().click(R.id.dialogButton3rd)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun theUriExtraAndTheDynamicLinkOpenTheirScreens() {
        // The "uri" extra and an ACTION_VIEW intent's data both go through the link handling; the
        // test expects the path to pick AboutActivity or TutorialActivity.
        val withUri = open(Intent(app, ProjectActivity::class.java).putExtra("uri", "https://links.example/about"))
        assertEquals(AboutActivity::class.java.name, withUri.started())
        val withLink = open(Intent(Intent.ACTION_VIEW, Uri.parse("https://links.example/tutorial?category=basic")).setClass(app, ProjectActivity::class.java))
        assertEquals(TutorialActivity::class.java.name, withLink.started())
    }

    @Test
    fun openingTheListLogsTheProjectNumber() {
        projectFolder("A song")
        open()
        val logged = ShadowLog.getLogsForTag("FirebaseAnalytics").map { it.msg }
        // Events are logged as "event " followed by the name and parameters; with one folder,
        // project_number is 1.
        assertTrue(logged.toString(), logged.any { it.startsWith("event ") && it.contains("view_project project_number=1") })
    }
}
