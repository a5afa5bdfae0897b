/*
 * Tests the editor's make-video tab on the song project from makeSongProject: picking templates,
 * switching the aspect ratio, and the top-bar menu. openMakeVideo opens EditActivity, selects the
 * tab and idles the looper, and pick clicks a carousel item by adapter position. Results are read
 * back from the project, the editor's overlay items and the engine's global aspect settings. The
 * After hook deinitializes the shared repository between tests.
 */
package com.dorvinia.app.singplaybox.export

import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dorvinia.app.singplaybox.R
import com.dorvinia.app.singplaybox.model.DataRepository
import com.dorvinia.app.singplaybox.ui.main.EditActivity
import com.dorvinia.app.singplaybox.ui.main.ProjectSettingsActivity
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.lanlaza.nexeditorsdk.nexApplicationConfig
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
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowWindowManagerImpl

/** The editor's make-video tab: the template carousel, the ratio menu and the top-bar menu. */
@RunWith(RobolectricTestRunner::class)
class MakeVideoTest {
    private val context = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() = DataRepository.getInstance(context).deinitialize()

    private fun openMakeVideo(): EditActivity {
        makeSongProject()
        val activity = Robolectric.buildActivity(EditActivity::class.java).setup().get()
        ShadowLooper.idleMainLooper()
        activity.findViewById<BottomNavigationView>(R.id.bottomNavigationView).selectedItemId = R.id.menu_edit_video
        // Twenty idles of 100 ms give the tab 2 s of looper time to set up its carousel and
        // preview.
        repeat(20) { ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS) }
        return activity
    }

    private fun pick(activity: EditActivity, position: Int) {
        val templates = activity.findViewById<RecyclerView>(R.id.templateRecyclerView)
        // findViewHolderForAdapterPosition returns null for an item that is not laid out, so only
        // positions that are on screen can be picked.
        templates.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        repeat(20) { ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS) }
    }

    /** The heights of the project's lyric and title overlays, the full-frame ones left out. */
    private fun textRows(): List<Int> {
        val project = DataRepository.getInstance(context).editorManager.getCurrentProject()!!
        // Overlays centred at half the aspect profile's height are dropped as full-frame. The rest
        // give each distinct row height, sorted.
        val center = nexApplicationConfig.getAspectProfile().height / 2
        return project.overlayItems.map { it.positionY }.filter { it != center }.distinct().sorted()
    }

    @Test
    fun picksEachTemplateInTurn() {
        val activity = openMakeVideo()
        val project = DataRepository.getInstance(context).projectManager.currProject!!
        val title = activity.findViewById<TextView>(R.id.edit_template_name)
        // The template's id, its shown name, its text rows, and whether the take is still heard.
        fun shown() = listOf(project.templateName, title.text.toString(), textRows(),
            DataRepository.getInstance(context).editorManager.getCurrentProject()!!.findAudioItem(project.records!![0].id) != null)
        pick(activity, 1)
        // Classic puts text rows at 72 and 612, Karaoke at 540 and 648, and None has no rows.
        // Every template must keep the first take's audio item.
        assertEquals(listOf("classic", "Classic", listOf(72, 612), true), shown())
        pick(activity, 2)
        assertEquals(listOf("karaoke", "Karaoke", listOf(540, 648), true), shown())
        pick(activity, 0)
        assertEquals(listOf("none", "None", listOf<Int>(), true), shown())
    }

    @Test
    fun ratioMenuOffersTheTemplateRatiosAndTurnsTheVideo() {
        val activity = openMakeVideo()
        pick(activity, 2)
        activity.findViewById<View>(R.id.btn_edit_aspect_ratio).performClick()
        ShadowLooper.idleMainLooper()
        // The popup menu's list, in the window it opened.
        fun listIn(v: View): ListView? = v as? ListView ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { listIn(g.getChildAt(it)) } }
        // The last view added to the window manager is the popup that the ratio button opened.
        val list = listIn(Shadow.extract<ShadowWindowManagerImpl>(activity.windowManager).views.last())!!
        val items = (0 until list.adapter.count).map { list.adapter.getItem(it) as MenuItem }
        // With the template at position 2, only 16:9 and 9:16 are enabled. Choosing 9:16 must set
        // aspect mode 3, move the rows to 960 and 1152, and make the preview taller than it is
        // wide.
        assertEquals(listOf(R.id.menu_aspect_ratio_16x9, R.id.menu_aspect_ratio_9x16), items.filter { it.isEnabled }.map { it.itemId })
        list.performItemClick(null, items.indexOfFirst { it.itemId == R.id.menu_aspect_ratio_9x16 }, 0)
        ShadowLooper.idleMainLooper()
        assertEquals(3, nexApplicationConfig.getAspectMode())
        assertEquals(listOf(960, 1152), textRows())
        val preview = activity.findViewById<View>(R.id.editor_preview).layoutParams
        assertTrue(preview.width < preview.height)
    }

    @Test
    fun topBarMenuOpensTheProjectSettings() {
        val activity = openMakeVideo()
        // Performs the menu action directly, without opening the menu, and expects the project
        // settings screen to start.
        activity.findViewById<MaterialToolbar>(R.id.edit_video_topAppBar).menu.performIdentifierAction(R.id.menu_project_setting, 0)
        assertEquals(ProjectSettingsActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }
}
