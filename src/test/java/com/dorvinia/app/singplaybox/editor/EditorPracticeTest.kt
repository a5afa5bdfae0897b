/*
 * Drives the editor activity under Robolectric against a project built from a media store song,
 * and checks the Practice tab's playback, sound panel, menu and beat detection. Each test first
 * calls makeProject to initialize the shared repository and make the project current, then opens
 * the activity. The After hook deinitializes the repository, so no state carries into the next
 * test. Results are read from the repository's project and editor objects and, for engine state,
 * from private fields by reflection. Time passes only as the main looper is idled, except in beat
 * detection, which also waits on the wall clock.
 */
package com.dorvinia.app.singplaybox.editor

import android.Manifest
import android.content.Intent
import android.view.MotionEvent
import android.widget.CompoundButton
import android.widget.ImageButton
import android.widget.SeekBar
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.dorvinia.app.singplaybox.R
import com.dorvinia.app.singplaybox.model.DataRepository
import com.dorvinia.app.singplaybox.songInMediaStore
import com.dorvinia.app.singplaybox.ui.main.AboutActivity
import com.dorvinia.app.singplaybox.ui.main.EditActivity
import com.dorvinia.app.singplaybox.ui.main.PracticeFragment
import com.dorvinia.app.singplaybox.ui.main.ProjectSettingsActivity
import com.dorvinia.app.singplaybox.ui.main.TutorialActivity
import com.dorvinia.app.singplaybox.util.StringUtil
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.slider.Slider
import java.io.File
import java.util.concurrent.TimeUnit
import org.json.JSONObject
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

/** The editor opened on a project made from a song, as the gallery makes it: Practice, its sound panel and menu. */
@RunWith(RobolectricTestRunner::class)
class EditorPracticeTest {
    /**
     * The shadowed application that every repository and permission call in this class goes
     * through.
     */
    private val context = RuntimeEnvironment.getApplication()
    /**
     * A getter, so each use asks getInstance again instead of keeping one instance across
     * deinitialize and initialize.
     */
    private val repository get() = DataRepository.getInstance(context)

    /**
     * Grants both storage permissions on the shadow application before each test, so the app's
     * checks for them see them as granted.
     */
    @Before
    fun grant() = shadowOf(context).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)

    /**
     * Deinitializes the repository after each test, so the next test's makeProject starts from a
     * fresh initialize.
     */
    @After
    fun tearDown() = repository.deinitialize()

    /** A 20 s mono 8 kHz WAV in the media store with a 30 ms click every half second, made into the current project. */
    private fun makeProject() {
        // 160000 frames at 8000 Hz give the 20 s length that the duration and seek bar tests
        // assert. Between clicks the sample stays small, from -3 to 3.
        val uri = songInMediaStore(160000) { if (it % 4000 < 240) ((it % 16) - 8) * 3000 else (it % 7) - 3 }
        repository.initialize()
        // The project is stored under the repository's root folder, and setProject then makes it
        // the one the editor opens on.
        val project = repository.projectManager.addProject(uri, "song", repository.rootDir)
        repository.projectManager.setProject(project)
    }

    /**
     * setup takes the activity through create, start, resume and visible. Idling the main looper
     * afterwards runs work posted during start-up before any view is read.
     */
    private fun open(): ActivityController<EditActivity> =
        Robolectric.buildActivity(EditActivity::class.java).setup().also { ShadowLooper.idleMainLooper() }

    /**
     * Moves the main looper's clock forward by ms and runs everything that is due by then;
     * playback and UI updates only advance through this.
     */
    private fun idle(ms: Long) = ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS)

    /**
     * Reads a private field by reflection. getDeclaredField only sees fields declared on the
     * object's own class, so renaming these engine fields or moving them to a superclass breaks
     * the asserts that use this.
     */
    private fun stateOf(o: Any, name: String) = o.javaClass.getDeclaredField(name).apply { isAccessible = true }.get(o)

    /** A tap in the middle of a slider, as a finger sets it. */
    private fun touch(slider: Slider) {
        // A down and an up at the same point, 10 ms apart, make a tap. x lies three quarters of
        // the way across the slider's width and y at half its height.
        val x = slider.width * 0.75f
        val y = slider.height / 2f
        slider.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0))
        slider.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0))
    }

    @Test
    fun opensOnPracticeWithPresets() {
        makeProject()
        val activity = open().get()
        assertEquals(R.id.menu_practice, activity.findViewById<BottomNavigationView>(R.id.bottomNavigationView).selectedItemId)
        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.edit_frame_layout) is PracticeFragment)
        val editor = repository.editorManager
        // The expected preset counts per list are 21 voice changers, 13 equalizers and 11 reverbs.
        // Only presets named Normal may have empty JSON.
        assertEquals(listOf(21, 13, 11), listOf(editor.voiceChangerList.size, editor.equalizerList.size, editor.reverbList.size))
        assertTrue((editor.voiceChangerList + editor.equalizerList + editor.reverbList).all { it.name == "Normal" || it.jsonString.isNotEmpty() })
        assertEquals("00:20", activity.findViewById<TextView>(R.id.txt_duration).text)
    }

    @Test
    fun playAdvancesTimeAndSeekBar() {
        makeProject()
        val activity = open().get()
        activity.findViewById<ImageButton>(R.id.btn_play).performClick()
        // Gives playback 2100 ms of looper time after play is pressed.
        idle(2100)
        val bar = activity.findViewById<SeekBar>(R.id.progress_bar)
        // The bar's range is the song length in milliseconds, so 20 s gives 20000. After 2100 ms
        // the progress must lie between 2000 and 2200, and the label reads 00:02.
        assertEquals(20000, bar.max)
        assertTrue(bar.progress in 2000..2200)
        assertEquals("00:02", activity.findViewById<TextView>(R.id.txt_currTime).text)
    }

    @Test
    fun skipButtonsAndSeekMoveTime() {
        makeProject()
        val activity = open().get()
        val bar = activity.findViewById<SeekBar>(R.id.progress_bar)
        // From position 0 the forward button lands on 15000 ms, and the back button then takes
        // 10000 ms off, leaving 5000.
        activity.findViewById<ImageButton>(R.id.btn_forward_10).performClick(); idle(100)
        assertEquals(15000, bar.progress)
        activity.findViewById<ImageButton>(R.id.btn_back_15).performClick(); idle(100)
        assertEquals(5000, bar.progress)
        // Calls the listener directly with fromUser true, as a drag would. Both the editor
        // manager's current time and the label must follow to 12000 ms.
        shadowOf(bar).onSeekBarChangeListener.onProgressChanged(bar, 12000, true); idle(100)
        assertEquals(12000, repository.editorManager.getCurrentTime().value)
        assertEquals(StringUtil.convMsecToTime(12000), activity.findViewById<TextView>(R.id.txt_currTime).text)
    }

    @Test
    fun soundControlsChangeEffectAndEngine() {
        makeProject()
        val activity = open().get()
        // effect holds the project's saved settings, while clip and edit are the engine's side for
        // the main media item. The asserts compare the two.
        val effect = repository.projectManager.currProject!!.audioEffect
        val clip = repository.editorManager.getCurrentProject()!!.findAudioItem(repository.projectManager.currProject!!.mainMediaId).clip
        val edit = clip.getAudioEdit()
        activity.findViewById<CompoundButton>(R.id.switch_remove_voice).performClick()
        activity.findViewById<CompoundButton>(R.id.switch_compressor).performClick()
        touch(activity.findViewById(R.id.slider_volume))
        touch(activity.findViewById(R.id.slider_pitch))
        // Spinner positions 2, 3 and 1 are expected to select the presets Bass Booster, Cave and
        // Kid.
        activity.findViewById<Spinner>(R.id.spinner_equalizer).setSelection(2)
        activity.findViewById<Spinner>(R.id.spinner_reverb).setSelection(3)
        activity.findViewById<Spinner>(R.id.spinner_voice_changer).setSelection(1)
        idle(100)
        assertTrue(effect.voiceRemove)
        assertEquals(4, edit.getCompressor())
        assertEquals(listOf("Bass Booster", "Cave", "Kid"), listOf(effect.equalizer, effect.reverb, effect.voiceChanger))
        assertTrue(effect.volume != 100 && effect.pitch > 0)
        // Volume and pitch must reach the clip and its audio edit with the same values the project
        // records.
        assertEquals(effect.volume, clip.getClipVolume())
        assertEquals(effect.pitch, edit.getPitch())
        assertEquals(true, stateOf(edit, "mVocalRemover"))
        assertTrue((stateOf(edit, "mVoiceChangerJson") as String).contains("Kid"))
        assertTrue((stateOf(edit, "mReverbJson") as String).contains("Cave"))
        // Further presets are looked up by name, so the test does not depend on where they sit in
        // the list.
        val voices = repository.editorManager.voiceChangerList.map { it.name }
        for (name in listOf("High & Low", "Two Faced")) {
            activity.findViewById<Spinner>(R.id.spinner_voice_changer).setSelection(voices.indexOf(name)); idle(100)
            assertTrue(name, (stateOf(edit, "mVoiceChangerJson") as String).contains(name))
        }
        activity.findViewById<Spinner>(R.id.spinner_equalizer).setSelection(repository.editorManager.equalizerList.indexOfFirst { it.name == "Hip-Hop" }); idle(100)
        assertTrue((stateOf(edit, "mEqualizer") as String).contains("Hip-Hop"))
        // Each reset button is pressed once. Afterwards the settings must be back to off, 100, 0,
        // 0 and Normal for all three lists, and the engine's equalizer field must be null.
        for (id in listOf(R.id.btn_remove_voice_reset, R.id.btn_volume_reset, R.id.btn_pitch_reset, R.id.btn_compressor_reset,
                R.id.btn_equalizer_reset, R.id.btn_reverb_reset, R.id.btn_voice_changer_reset))
            activity.findViewById<android.view.View>(id).performClick()
        idle(100)
        assertEquals(listOf(false, 100, 0, 0), listOf(effect.voiceRemove, effect.volume, effect.pitch, effect.compressor))
        assertEquals(listOf("Normal", "Normal", "Normal"), listOf(effect.equalizer, effect.reverb, effect.voiceChanger))
        assertEquals(null, stateOf(edit, "mEqualizer"))
    }

    @Test
    fun leavingSavesAndReopeningShowsSettings() {
        makeProject()
        val controller = open()
        val activity = controller.get()
        activity.findViewById<CompoundButton>(R.id.switch_remove_voice).performClick()
        activity.findViewById<Spinner>(R.id.spinner_reverb).setSelection(2)
        idle(100)
        // Pausing, stopping and destroying the activity must write the settings to project.json;
        // Cathedral is expected as the reverb at spinner position 2.
        controller.pause().stop().destroy()
        val path = repository.projectManager.currProject!!.projectPath!!
        assertTrue(File(path, "project.json").readText().let { it.contains("Cathedral") })
        // Deinitializing and initializing again drops all in-memory state, so the reopened editor
        // has to read the settings back from disk. setProject(0) then picks the project by index.
        repository.deinitialize()
        repository.initialize()
        repository.projectManager.setProject(0)
        val again = open().get()
        assertTrue(again.findViewById<CompoundButton>(R.id.switch_remove_voice).isChecked)
        assertEquals(2, again.findViewById<Spinner>(R.id.spinner_reverb).selectedItemPosition)
    }

    @Test
    fun menuItemsOpenTheirScreens() {
        makeProject()
        val activity = open().get()
        val menu = activity.findViewById<Toolbar>(R.id.practice_topAppBar).menu
        // Each call performs a menu action and pops the next started intent, so every action must
        // start exactly one activity for the pairs to line up.
        val started = { id: Int -> menu.performIdentifierAction(id, 0); shadowOf(activity).nextStartedActivity }
        assertEquals(AboutActivity::class.java.name, started(R.id.menu_about).component!!.className)
        assertEquals(TutorialActivity::class.java.name, started(R.id.menu_tutorial).component!!.className)
        assertEquals(ProjectSettingsActivity::class.java.name, started(R.id.menu_project_setting).component!!.className)
        // Feedback does not open an app screen; it sends a view intent for the global settings'
        // feedback link.
        val feedback = started(R.id.menu_feedback)
        assertEquals(Intent.ACTION_VIEW, feedback.action)
        assertEquals(repository.globalSettings.feedbackLink, feedback.dataString)
        // The lyrics file is written by hand, and the reset must delete it at once, with no looper
        // idle before the check.
        val lyrics = File(repository.projectManager.currProject!!.projectPath, "PlainLyrics.txt")
        lyrics.writeText("typed line")
        menu.performIdentifierAction(R.id.menu_reset_lyrics, 0)
        assertFalse(lyrics.exists())
    }

    @Test
    fun beatDetectionWritesBeatFile() {
        makeProject()
        open()
        // Detection starts when the editor opens. The loop waits in real time for up to 10 s,
        // sleeping 20 ms and idling the looper on each pass until the file appears.
        val beatFile = File(repository.projectManager.currProject!!.projectPath, "beatData.json")
        val deadline = System.currentTimeMillis() + 10000
        while (!beatFile.exists() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            ShadowLooper.idleMainLooper()
        }
        val beats = JSONObject(beatFile.readText())
        // Clicks every 0.5 s make two beats a second, which is 120 a minute. The 20 s song holds
        // 40 clicks, and at least 30 positions must be found.
        assertEquals(120, beats.getInt("bpm"))
        assertTrue(beats.getJSONArray("position").length() >= 30)
    }
}
