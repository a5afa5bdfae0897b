/*
 * Tests the lyrics editing and display screens against a real project. setUp puts a song into the
 * media store, makes it a project through DataRepository's project manager and loads it into the
 * editor manager, so every screen opened later works on that project's folder. Tests change lyrics
 * through the screens, or directly through the project manager, then check PlainLyrics.txt and
 * SyncLyrics.lrc, what the views show, or what the repository reads back. On the sync screen, row
 * position 1 is the first lyric line, as the expected files show. Tests pause the sync screen's
 * controller before reading SyncLyrics.lrc.
 */
package com.dorvinia.app.singplaybox.lyrics

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.dorvinia.app.singplaybox.R
import com.dorvinia.app.singplaybox.model.DataRepository
import com.dorvinia.app.singplaybox.model.LyricItem
import com.dorvinia.app.singplaybox.songInMediaStore
import com.dorvinia.app.singplaybox.ui.main.EditLyricsActivity
import com.dorvinia.app.singplaybox.ui.main.EditLyricsSyncActivity
import com.dorvinia.app.singplaybox.ui.main.EditSingleLyricItemActivity
import com.dorvinia.app.singplaybox.ui.main.LyricsFragment
import java.io.File
import java.nio.charset.Charset
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

/** The lyrics screens on a project made from a generated 4 s song. */
@RunWith(RobolectricTestRunner::class)
class LyricsTest {
    private val context = RuntimeEnvironment.getApplication()
    private lateinit var repository: DataRepository
    private lateinit var dir: File

    @Before
    fun setUp() {
        val uri = songInMediaStore(32000)
        repository = DataRepository.getInstance(context).apply { initialize() }
        val project = repository.projectManager.addProject(uri, "song", repository.rootDir)
        repository.projectManager.setProject(project)
        // Each test needs the editor to accept the project; a false result fails at setup.
        assertTrue(repository.editorManager.setBasicProject(project))
        // The folder where the lyrics files are written and read back.
        dir = File(project.projectPath!!)
    }

    @After
    fun tearDown() = DataRepository.getInstance(context).deinitialize()

    /**
     * Advances the main looper by ms, 100 by default, running anything posted in that time.
     */
    private fun idle(ms: Long = 100) = ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS)

    /**
     * Writes synced lyrics straight through the project manager, skipping the screens; each pair
     * is (start ms, text).
     */
    private fun synced(vararg lines: Pair<Int, String>) =
        repository.projectManager.setSyncedLyrics(ArrayList(lines.map { LyricItem(it.first, it.second) }))

    /** SyncLyrics.lrc read back as (ms or -1 for the unsynced mark, text). */
    private fun lrc(): List<Pair<Int, String>> = File(dir, "SyncLyrics.lrc").readLines().map {
        // Each line must match [minutes:seconds]text. Example: [00:01.30]two gives 0*60000 +
        // round(1.30*1000) = 1300 ms; a time of 3599990 ms or more, that is 59:59.99, reads as the
        // unsynced mark.
        val m = Regex("""\[(\d+):([\d.]+)](.*)""").matchEntire(it)!!.groupValues
        val ms = m[1].toInt() * 60000 + Math.round(m[2].toFloat() * 1000)
        (if (ms >= 3599990) -1 else ms) to m[3]
    }

    private fun menu(activity: Activity, toolbar: Int, item: Int) {
        // Invokes the toolbar's menu item as a tap would, then idles.
        activity.findViewById<Toolbar>(toolbar).menu.performIdentifierAction(item, 0)
        idle()
    }

    /** Presses OK on the confirmation dialog the activity shows. */
    private fun confirm(activity: FragmentActivity) {
        // The newest dialog fragment is the confirmation; its third button is the one pressed to
        // accept.
        val dialog = activity.supportFragmentManager.fragments.filterIsInstance<DialogFragment>().last()
        dialog.requireView().findViewById<Button>(R.id.dialogButton3rd).performClick()
        idle()
    }

    private fun lyricsFragment(): LyricsFragment {
        // A bare FragmentActivity hosts the fragment, set to PRACTICE before it is added;
        // commitNow attaches it at once.
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val fragment = LyricsFragment().apply { from = LyricsFragment.From.PRACTICE }
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        idle()
        return fragment
    }

    private fun openSync(): ActivityController<EditLyricsSyncActivity> =
        Robolectric.buildActivity(EditLyricsSyncActivity::class.java).setup().also { idle() }

    private fun row(activity: Activity, position: Int): View {
        val list = activity.findViewById<RecyclerView>(R.id.list_lyrics)
        // measure(0, 0) measures unconstrained; laying out at 1000x3000 then makes the holder for
        // the position exist.
        list.measure(0, 0); list.layout(0, 0, 1000, 3000)
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /** Taps a row, then its edit button, which opens the line's sheet. */
    private fun openLineMenu(activity: EditLyricsSyncActivity, position: Int) {
        // The row is selected first; its edit button is then found on the row as it stands after
        // that tap.
        row(activity, position).performClick(); idle()
        row(activity, position).findViewById<View>(R.id.btn_lyric_edit).performClick(); idle()
    }

    /** Opens the line's sheet and taps its item. */
    private fun lineMenu(activity: EditLyricsSyncActivity, position: Int, item: Int) {
        openLineMenu(activity, position)
        // The sheet is found by its tag; the !! fails the test if it did not open.
        activity.supportFragmentManager.findFragmentByTag("LyricsSubMenuSheet")!!.requireView()
            .findViewById<View>(item).performClick()
        idle()
    }

    @Test
    fun typedLyricsShowInPracticeAndHide() {
        val editor = Robolectric.buildActivity(EditLyricsActivity::class.java).setup().get()
        // Text typed into the editor is saved verbatim to PlainLyrics.txt when done is pressed.
        editor.findViewById<TextView>(R.id.txt_plain_lyrics).text = "first\nsecond"
        editor.findViewById<View>(R.id.btn_plain_lyrics_done).performClick()
        assertEquals("first\nsecond", File(dir, "PlainLyrics.txt").readText())

        // The practice screen is given storage permissions, and 500 ms of looper time to load the
        // project.
        shadowOf(context).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val practice = Robolectric.buildActivity(com.dorvinia.app.singplaybox.ui.main.EditActivity::class.java).setup().get()
        idle(500)
        // LyricsFragment may sit inside another fragment, so child fragments are searched too.
        val view = practice.supportFragmentManager.fragments.flatMap { listOf(it) + it.childFragmentManager.fragments }
            .filterIsInstance<LyricsFragment>().first().requireView()
        // The shown text gains a trailing newline; with no synced lyrics the edit button offers
        // add_sync.
        assertEquals("first\nsecond\n", view.findViewById<TextView>(R.id.txt_plain_lyrics).text.toString())
        assertEquals(context.getString(R.string.add_sync), view.findViewById<TextView>(R.id.btn_edit_lyrics).text)
        // The show-lyrics button hides the lyrics frame as INVISIBLE.
        view.findViewById<View>(R.id.btn_show_lyrics).performClick(); idle()
        assertEquals(View.INVISIBLE, view.findViewById<View>(R.id.lyrics_frame).visibility)
    }

    @Test
    fun loadTextFileThenReDecodeAsEucKr() {
        val editor = Robolectric.buildActivity(EditLyricsActivity::class.java).setup().get()
        val file = File(context.cacheDir, "words.txt").apply { writeText("la la\nna na") }
        // Opens the file menu and picks the file; returns the pick request
        fun load(): Intent {
            menu(editor, R.id.top_appbar_edit_lyrics, R.id.menu_edit_lyrics_open)
            // Takes the pick request the menu started and answers it with the file's uri.
            val pick = shadowOf(editor).nextStartedActivityForResult
            shadowOf(editor).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
            idle()
            return pick.intent
        }
        assertEquals(Intent.ACTION_GET_CONTENT, load().action)
        val text = editor.findViewById<TextView>(R.id.txt_plain_lyrics)
        assertEquals("la la\nna na", text.text.toString())

        // After these bytes are loaded, the EUC-KR menu item re-decodes them, and the text must
        // then equal the original string.
        file.writeBytes("가나다".toByteArray(Charset.forName("EUC-KR")))
        load()
        menu(editor, R.id.top_appbar_edit_lyrics, R.id.menu_euc_kr)
        assertEquals("가나다", text.text.toString())
    }

    @Test
    fun syncThreeLinesAtChosenTimes() {
        repository.projectManager.setPlainLyrics("one\ntwo\nthree")
        val controller = openSync()
        for (time in listOf(600, 1300, 2500)) {
            // Seeks without playing, then next stamps the current line with that time: 600, 1300
            // and 2500 go to one, two and three.
            repository.editorManager.seek(time, false); idle()
            controller.get().findViewById<View>(R.id.btn_next_lyric).performClick(); idle()
        }
        controller.pause()
        assertEquals(listOf(600 to "one", 1300 to "two", 2500 to "three"), lrc())
    }

    @Test
    fun unsyncedEarlierLinesLetANewLineAndAnEarlyTimeIn() {
        repository.projectManager.setPlainLyrics("one\ntwo")
        val controller = openSync()
        val activity = controller.get()
        // Row 1 (line one) is selected, and newline adds an empty line after it; next then gives
        // two the current time 0 with no warning toast, though no line before it has a time.
        row(activity, 1).performClick(); idle()
        activity.findViewById<View>(R.id.btn_newline_lyric).performClick(); idle()
        activity.findViewById<View>(R.id.btn_next_lyric).performClick(); idle()
        assertEquals(null, ShadowToast.getTextOfLatestToast())
        controller.pause()
        assertEquals(listOf(-1 to "one", -1 to "", 0 to "two"), lrc())
    }

    @Test
    fun syncTimesReadBackAfterARestart() {
        synced(3061 to "one", -1 to "two")
        // Deinitializing and initializing again reads the project back from its files; 3061 comes
        // back as 3060, and the unsynced line stays -1.
        repository.deinitialize()
        repository = DataRepository.getInstance(context).apply { initialize() }
        val lyrics = repository.projectManager.projects.value!!.single { it.projectPath == dir.path }.lyrics!!.lyrics
        assertEquals(listOf(3060 to "one", -1 to "two"), lyrics.map { it.startTime to it.lyric })
    }

    @Test
    fun syncedLineShownFollowsPlayTime() {
        synced(500 to "one", 1500 to "two", 2500 to "three")
        val view = lyricsFragment().requireView()
        val current = view.findViewById<TextView>(R.id.lyric_current)
        // Plays from 0: at 1000 ms line one (from 500) is current and two is next; at 2000 ms two
        // (from 1500) is current.
        repository.editorManager.playOrPause()
        idle(1000)
        assertEquals("one", current.text.toString())
        assertEquals("two", view.findViewById<TextView>(R.id.lyric_next).text.toString())
        idle(1000)
        assertEquals("two", current.text.toString())
    }

    @Test
    fun adjustLineTimeBy100ms() {
        synced(1000 to "one", 2000 to "two", 3000 to "three")
        val controller = openSync()
        val activity = controller.get()
        // Row 2 is line two at 2000; forward, forward, back is a net +100 ms, giving 2100, while
        // the other lines keep their times.
        row(activity, 2).performClick(); idle()
        activity.findViewById<View>(R.id.btn_edit_lyric_sync_adjust).performClick(); idle()
        activity.findViewById<View>(R.id.btn_move_forward).performClick()
        activity.findViewById<View>(R.id.btn_move_forward).performClick()
        activity.findViewById<View>(R.id.btn_move_back).performClick()
        activity.findViewById<View>(R.id.btn_adjust_ok).performClick(); idle()
        controller.pause()
        assertEquals(listOf(1000 to "one", 2100 to "two", 3000 to "three"), lrc())
    }

    @Test
    fun editLineTextInItsOwnScreen() {
        synced(1000 to "one", 2000 to "two")
        val controller = openSync()
        // Row 1 is line one; its edit item starts EditSingleLyricItemActivity for a result, which
        // is built here from that same intent.
        lineMenu(controller.get(), 1, R.id.lyrics_submenu_edit_lyric_text)
        val request = shadowOf(controller.get()).nextStartedActivityForResult
        val single = Robolectric.buildActivity(EditSingleLyricItemActivity::class.java, request.intent).setup().get()
        val field = single.findViewById<TextView>(R.id.txt_single_lyric_item)
        assertEquals("one", field.text.toString())
        field.text = "uno"
        single.findViewById<View>(R.id.btn_single_lyric_item_done).performClick()
        // The single-line screen's result is handed back to the sync screen, which puts the new
        // text on line one.
        shadowOf(controller.get()).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(single).resultIntent)
        controller.pause()
        assertEquals(listOf(1000 to "uno", 2000 to "two"), lrc())
    }

    @Test
    fun deleteLineFromItsOwnScreen() {
        synced(1000 to "one", 2000 to "two")
        val controller = openSync()
        lineMenu(controller.get(), 1, R.id.lyrics_submenu_edit_lyric_text)
        val request = shadowOf(controller.get()).nextStartedActivityForResult
        val single = Robolectric.buildActivity(EditSingleLyricItemActivity::class.java, request.intent).setup().get()
        // Delete needs confirming; the result sent back removes line one.
        menu(single, R.id.top_appbar_edit_single_lyric_item, R.id.menu_edit_single_lyric_item_delete)
        confirm(single)
        shadowOf(controller.get()).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(single).resultIntent)
        controller.pause()
        assertEquals(listOf(2000 to "two"), lrc())
    }

    @Test
    fun deleteLineFromMenu() {
        synced(1000 to "one", 2000 to "two", 3000 to "three")
        val controller = openSync()
        // Row 2 is line two; once deleted, one and three keep their times.
        lineMenu(controller.get(), 2, R.id.lyrics_submenu_delete_lyric)
        confirm(controller.get())
        controller.pause()
        assertEquals(listOf(1000 to "one", 3000 to "three"), lrc())
    }

    @Test
    fun theLineMenuClosesWhenTheScreenIsRecreatedAndOpensAgain() {
        synced(1000 to "one", 2000 to "two")
        val controller = openSync()
        openLineMenu(controller.get(), 1)
        // After recreation the sheet is not restored, and the line menu still works on the new
        // activity.
        controller.recreate(); idle()
        assertEquals(null, controller.get().supportFragmentManager.findFragmentByTag("LyricsSubMenuSheet"))
        lineMenu(controller.get(), 2, R.id.lyrics_submenu_delete_lyric_time)
        controller.pause()
        assertEquals(listOf(1000 to "one", -1 to "two"), lrc())
    }

    @Test
    fun clearLineTime() {
        synced(1000 to "one", 2000 to "two", 3000 to "three")
        val controller = openSync()
        // Clearing row 2's time marks only line two as unsynced.
        lineMenu(controller.get(), 2, R.id.lyrics_submenu_delete_lyric_time)
        controller.pause()
        assertEquals(listOf(1000 to "one", -1 to "two", 3000 to "three"), lrc())
    }

    @Test
    fun clearAllLaterTimes() {
        synced(1000 to "one", 2000 to "two", 3000 to "three")
        val controller = openSync()
        // Clears the time of line two and of every line after it; line one keeps 1000.
        lineMenu(controller.get(), 2, R.id.lyrics_submenu_delete_lyric_all_next_times)
        controller.pause()
        assertEquals(listOf(1000 to "one", -1 to "two", -1 to "three"), lrc())
    }

    @Test
    fun deleteAllLyricsRemovesBothFiles() {
        repository.projectManager.setPlainLyrics("one\ntwo")
        synced(1000 to "one", 2000 to "two")
        val editor = Robolectric.buildActivity(EditLyricsActivity::class.java).setup().get()
        // Deleting all lyrics, once confirmed, removes both files and closes the editor.
        menu(editor, R.id.top_appbar_edit_lyrics, R.id.menu_delete_lyrics)
        confirm(editor)
        assertFalse(File(dir, "PlainLyrics.txt").exists())
        assertFalse(File(dir, "SyncLyrics.lrc").exists())
        assertTrue(editor.isFinishing)
    }
    @Test
    fun newLineThenPreviousLineAndTheTenMsGap() {
        repository.projectManager.setPlainLyrics("one\ntwo")
        val controller = openSync()
        val activity = controller.get()
        // Seeks to time without playing, then taps button.
        fun at(time: Int, button: Int) {
            repository.editorManager.seek(time, false); idle()
            activity.findViewById<View>(button).performClick(); idle()
        }
        // Line one gets 1000; at 1500, newline adds an empty line after it; previous then seeks
        // back to line one's 1000.
        at(1000, R.id.btn_next_lyric)
        at(1500, R.id.btn_newline_lyric)
        activity.findViewById<View>(R.id.btn_prev_lyric).performClick(); idle()
        assertEquals(1000, repository.editorManager.getCurrentTime().value)
        at(1005, R.id.btn_next_lyric)
        // Next at 1005, 5 ms after line one's 1000, falls inside the ten-ms gap and is refused
        // with this toast, so the empty line and two stay unsynced.
        assertEquals(context.getString(R.string.lyric_cannot_set_sync_time), ShadowToast.getTextOfLatestToast())
        controller.pause()
        assertEquals(listOf(1000 to "one", -1 to "", -1 to "two"), lrc())
    }
}
