/*
 * Tests the editor's button that sends the project to the companion app. The companion is faked by
 * installing a package with a chosen version code into the shadow package manager. pressSend
 * builds the song project, opens EditActivity, switches to the make-video tab, picks a template
 * and presses the button. The tests then pump the looper until the packed .kine file and the
 * progress popup appear, press OK and inspect the started send intent. Without the companion, or
 * with one that is too old, a dialog points to the store instead. The controller field is shared
 * by pressSend, popups and the recreate test.
 */
package com.dorvinia.app.singplaybox.export

import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.net.Uri
import android.view.View
import android.widget.TextView
import androidx.core.content.FileProvider
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.dorvinia.app.singplaybox.R
import com.dorvinia.app.singplaybox.model.DataRepository
import com.dorvinia.app.singplaybox.ui.main.EditActivity
import com.dorvinia.app.singplaybox.ui.main.KMProjectShareProgressDialog
import com.dorvinia.app.singplaybox.util.SingPlayBoxPackageManager
import com.google.android.material.bottomnavigation.BottomNavigationView
import java.io.File
import java.util.concurrent.TimeUnit
import java.util.zip.ZipInputStream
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
import org.robolectric.shadows.ShadowLooper

/** The make-video tab's button that sends the project to the companion editing app. */
@RunWith(RobolectricTestRunner::class)
class CompanionSendTest {
    private val context = RuntimeEnvironment.getApplication()
    /**
     * The companion's package name, used both for the faked install and as the send intent's
     * target.
     */
    private val companion = SingPlayBoxPackageManager.PackageName.DorviNia.value
    private lateinit var controller: ActivityController<EditActivity>

    @After
    fun tearDown() = DataRepository.getInstance(context).deinitialize()

    /**
     * The progress popup is searched for among the child fragments of each top-level fragment, not
     * in the activity's own fragment manager.
     */
    private fun popups() = controller.get().supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }
        .filterIsInstance<KMProjectShareProgressDialog>()

    /**
     * Installs a fake package whose int and long version codes both equal version. 22525 is
     * accepted for sending, while 22524 gets the update message.
     */
    private fun installCompanion(version: Int) = shadowOf(context.packageManager).installPackage(PackageInfo().apply {
        packageName = companion
        versionCode = version
        longVersionCode = version.toLong()
        versionName = "v$version"
        applicationInfo = ApplicationInfo().apply { packageName = companion }
    })

    /** The song project opened in the editor on the make-video tab, and its send button pressed. */
    private fun pressSend(): EditActivity {
        makeSongProject()
        // FileProvider caches its roots for the process (one per test here), and an earlier test's
        // folder would not hold this .kine
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
        controller = Robolectric.buildActivity(EditActivity::class.java).setup()
        val activity = controller.get()
        ShadowLooper.idleMainLooper()
        // Setting the selected item switches to the make-video tab, as a tap would.
        activity.findViewById<BottomNavigationView>(R.id.bottomNavigationView).selectedItemId = R.id.menu_edit_video
        ShadowLooper.idleMainLooper()
        val templates = activity.findViewById<RecyclerView>(R.id.templateRecyclerView)
        // Clicks the carousel's second child. Twenty idles of 100 ms then give the template change
        // 2 s of looper time before the send button is pressed.
        templates.getChildAt(1).performClick()
        repeat(20) { ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS) }
        activity.findViewById<View>(R.id.btn_edit_export_to_dorvinia).performClick()
        return activity
    }

    @Test
    fun sendsTheZippedProjectToTheCompanion() {
        installCompanion(22525)
        val activity = pressSend()
        var progress: KMProjectShareProgressDialog? = null
        // Waits until the popup's OK button is visible and a .kine file exists under the app's
        // external KmProject folder. progress keeps the last popup found.
        pumpUntil {
            progress = popups().firstOrNull()
            progress?.view?.findViewById<View>(R.id.popup_btn_ok)?.visibility == View.VISIBLE &&
                File(context.getExternalFilesDir(null), "KmProject").walk().any { it.name.endsWith(".kine") }
        }
        // With an always-false condition, pumpUntil just runs the looper for the whole second.
        pumpUntil(1000) { false }
        progress!!.requireView().findViewById<View>(R.id.popup_btn_ok).performClick()
        val sent = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_SEND, sent.action)
        assertEquals(companion, sent.`package`)
        // The send intent must target the companion, grant read access to its stream uri, and that
        // uri must use the app's own authority.
        assertTrue(sent.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)
        val uri = sent.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        assertEquals("com.dorvinia.app.singplaybox", uri.authority)
        // The uri's last path segment is the .kine file's name inside KmProject.
        val kine = File(context.getExternalFilesDir(null), "KmProject/" + uri.lastPathSegment)
        assertTrue(kine.name.startsWith("SPB_") && kine.name.endsWith(".kine"))
        // Reads the .kine as a zip; one entry name must end in the file's base name plus
        // .kmproject.
        val names = ZipInputStream(kine.inputStream()).use { zip -> generateSequence { zip.nextEntry?.name }.toList() }
        assertTrue(names.toString(), names.any { it.endsWith(kine.nameWithoutExtension + ".kmproject") })
    }

    @Test
    fun theEditorRecreatedAfterTheSendShowsOneProgressPopupThatStillSends() {
        installCompanion(22525)
        pressSend()
        pumpUntil { File(context.getExternalFilesDir(null), "KmProject").walk().any { it.name.endsWith(".kine") } }
        pumpUntil(1000) { false }
        // recreate replaces the activity. The restored screen must show exactly one progress
        // popup, and its OK must still start the send.
        controller.recreate()
        pumpUntil { popups().singleOrNull()?.isVisible == true }
        popups().single().requireView().findViewById<View>(R.id.popup_btn_ok).performClick()
        assertEquals(companion, shadowOf(controller.get()).nextStartedActivity.`package`)
    }

    @Test
    fun missingOrOldCompanionAsksToGetItFromTheStore() {
        // No companion is installed here, so the first press gets the install message.
        val activity = pressSend()
        ShadowLooper.idleMainLooper()
        fun dialog() = activity.supportFragmentManager.findFragmentByTag("SingPlayBoxDialog") as DialogFragment
        fun message() = dialog().requireView().findViewById<TextView>(R.id.contentText).text.toString()
        assertEquals(context.getString(R.string.msg_install_KM_to_share_project), message())
        // Once the first dialog's third button is pressed, an older companion is installed and
        // send is pressed again, which gets the update message. That dialog's second button must
        // open the companion's store page.
        dialog().requireView().findViewById<View>(R.id.dialogButton3rd).performClick()
        ShadowLooper.idleMainLooper()
        installCompanion(22524)
        activity.findViewById<View>(R.id.btn_edit_export_to_dorvinia).performClick()
        ShadowLooper.idleMainLooper()
        assertEquals(context.getString(R.string.msg_KM_need_update_to_share_project), message())
        dialog().requireView().findViewById<View>(R.id.dialogButton2nd).performClick()
        assertEquals("market://details?id=$companion", shadowOf(activity).nextStartedActivity.dataString)
    }
}
