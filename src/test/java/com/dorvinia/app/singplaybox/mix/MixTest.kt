/*
 * Builds a project from a generated 4 s song in the media store, keeps one 1 s vocal take in it,
 * opens EditActivity and switches its bottom navigation to the record item, then drives the Mix
 * tab with clicks, taps and drags. Most tests check up to three layers: the project model in
 * DataRepository, the editor engine's nexProject reached by reflection, and the project.json
 * written when the activity pauses. Every test calls openMix first, because openMix assigns
 * controller and repository. openMenu and openRecordSheet both begin with selectTake, which draws
 * the timeline and then taps the take's row.
 */
package com.dorvinia.app.singplaybox.mix

import android.Manifest
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.Spinner
import android.widget.Switch
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.button.MaterialButton
import com.google.android.material.slider.Slider
import com.dorvinia.app.singplaybox.R
import com.dorvinia.app.singplaybox.editor.EditorEngineManager
import com.dorvinia.app.singplaybox.model.DataRepository
import com.dorvinia.app.singplaybox.model.RecordItem
import com.dorvinia.app.singplaybox.songInMediaStore
import com.dorvinia.app.singplaybox.ui.main.EditActivity
import com.dorvinia.app.singplaybox.ui.main.MixFragment
import com.dorvinia.app.singplaybox.ui.main.ProjectSettingsActivity
import com.dorvinia.app.singplaybox.ui.main.RecordActivity
import com.dorvinia.app.singplaybox.ui.main.RecordItemMenuAdapter
import com.dorvinia.app.singplaybox.ui.main.RecordsTimelineFragmentViewModel
import com.dorvinia.app.singplaybox.ui.timeline.TimelineView2
import com.dorvinia.app.singplaybox.writeWav
import com.lanlaza.nexeditorsdk.nexAudioEdit
import com.lanlaza.nexeditorsdk.nexEngine
import com.lanlaza.nexeditorsdk.nexProject
import java.io.File
import java.io.FileOutputStream
import java.util.concurrent.TimeUnit
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper

/**
 * The Mix tab of the editor, on a project made from a generated song with one kept vocal take.
 */
@RunWith(RobolectricTestRunner::class)
class MixTest {
    /**
     * The Robolectric application; permission grants, resource lookups and the repository all go
     * through it.
     */
    private val context = RuntimeEnvironment.getApplication()
    /**
     * Assigned in openMix; reading it before openMix runs throws.
     */
    private lateinit var controller: ActivityController<EditActivity>
    private lateinit var repository: DataRepository

    /**
     * Runs after each test, so the next test's openMix calls initialize on a repository that has
     * been deinitialized.
     */
    @After
    fun tearDown() = DataRepository.getInstance(context).deinitialize()

    /**
     * Runs the main looper's tasks that fall due within ms of simulated time, delayed ones
     * included; 500 ms by default.
     */
    private fun idle(ms: Long = 500) = ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS)

    /**
     * A 4 s song picked from the media store made into a project, with a 1 s take over 0..1000 kept
     * the way RecordFragmentViewModel.addRecordTrack keeps one; the editor opened on the Mix tab.
     */
    private fun openMix(): AppCompatActivity {
        // Both storage permissions are granted before the song is picked from the media store and
        // the project is created.
        shadowOf(context).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // The argument is a sample count: 4000 * 8 samples at 8 kHz gives the 4 s song.
        val uri = songInMediaStore(4000 * 8)
        repository = DataRepository.getInstance(context)
        repository.initialize()
        val projects = repository.projectManager
        projects.setProject(projects.addProject(uri, "song", repository.rootDir))
        // The take is named audioRec_<millis>.aac inside the project folder, the pattern
        // RecordTest expects of kept takes.
        val take = File(projects.currProject!!.projectPath, "audioRec_${System.currentTimeMillis()}.aac")
        // 1000 * 8 samples is 1 s, which matches the 0..1000 ms range given to the RecordItem
        // below.
        writeWav(FileOutputStream(take), 1000 * 8)
        projects.addRecordItem(RecordItem(RecordItem.RecordType.AUDIO, Uri.parse(take.path), 0, 1000))
        // setup drives the activity through create, start and resume, so the editor is in the
        // foreground.
        controller = Robolectric.buildActivity(EditActivity::class.java).setup()
        idle()
        // Choosing menu_record shows the Mix tab; the recreate test checks that a MixFragment is
        // the single top-level fragment afterwards.
        controller.get().findViewById<BottomNavigationView>(R.id.bottomNavigationView).selectedItemId = R.id.menu_record
        idle()
        return controller.get()
    }

    /**
     * Returns the RecordsTimelineFragmentViewModel scoped to the activity; tests read its records
     * and pcmData LiveData.
     */
    private fun timelineVM(activity: AppCompatActivity) =
        androidx.lifecycle.ViewModelProvider(activity)[RecordsTimelineFragmentViewModel::class.java]

    /** The engine stand-in the editor drives. */
    private fun engineProject(): nexProject {
        // Reads the private field mEngine by reflection, so renaming that field breaks every
        // engine assertion.
        val field = EditorEngineManager::class.java.getDeclaredField("mEngine").apply { isAccessible = true }
        return (field.get(repository.editorManager) as nexEngine).project
    }

    /** The take as saved in project.json once the editor leaves the foreground. */
    private fun savedTake(): JSONObject {
        // The activity stays paused after this call, so tests call savedTake only after their UI
        // steps are done.
        controller.pause()
        val json = File(repository.projectManager.currProject!!.projectPath, "project.json").readText()
        // Index 0 of RecordItems is the single take that openMix added.
        return JSONObject(json).getJSONArray("RecordItems").getJSONObject(0)
    }

    /** Draws the timeline (which lays out its tap zones) and taps it at (x, y). */
    private fun tap(timeline: TimelineView2, x: Float, y: Float) {
        timeline.draw(Canvas(Bitmap.createBitmap(timeline.width, timeline.height, Bitmap.Config.ARGB_8888)))
        timeline.draw(Canvas(Bitmap.createBitmap(timeline.width, timeline.height, Bitmap.Config.ARGB_8888)))
        // Down and up share the same down time and point and come 50 ms apart, which makes a short
        // tap with no movement.
        val t = SystemClock.uptimeMillis()
        timeline.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0))
        timeline.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0))
        // Leaves 400 ms for the work the tap posts before the caller asserts.
        idle(400)
    }

    /**
     * Returns the dimension in pixels, as a Float, for the test's display density.
     */
    private fun dimen(id: Int) = context.resources.getDimension(id)

    /** The vertical middle of the take's row, below the tick row and the song's row. */
    private fun takeRowY() = dimen(R.dimen.timelineTickHeight) + dimen(R.dimen.timelineMainMediaHeight) +
        dimen(R.dimen.timelineTrackHeight) / 2

    /**
     * The take starts at 0 ms under the playhead at the view's centre, so a tap 10 px right of the
     * centre on the take's row lands inside its bar.
     */
    private fun selectTake(activity: AppCompatActivity): TimelineView2 {
        val timeline = activity.findViewById<TimelineView2>(R.id.records_timeline)
        tap(timeline, timeline.width / 2f + 10, takeRowY())
        return timeline
    }

    /** Selects the take and presses record, which opens the range sheet. */
    private fun openRecordSheet(activity: AppCompatActivity) {
        selectTake(activity)
        // The record button is pressed only after the take has been selected.
        activity.findViewById<View>(R.id.btn_record).performClick()
        idle()
    }

    /** Selects the take and opens its menu item with the given label. */
    private fun openMenu(activity: AppCompatActivity, label: Int): View {
        selectTake(activity)
        val list = activity.findViewById<RecyclerView>(R.id.menu_list)
        // Finds the item by its label text; when no item matches, indexOfFirst returns -1 and the
        // !! below fails.
        val position = (list.adapter as RecordItemMenuAdapter).data.indexOfFirst { it.text == context.getString(label) }
        list.scrollToPosition(position)
        // Measuring with 0 (unspecified) and laying out binds a holder at the scrolled position;
        // without a layout pass findViewHolderForAdapterPosition returns null.
        list.measure(0, 0); list.layout(0, 0, list.measuredWidth, list.measuredHeight)
        list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        idle()
        // The chosen item's controls (slider, switch or spinner, plus OK) appear in this frame,
        // which is returned to the caller.
        return activity.findViewById(R.id.record_sub_menu_frame)
    }

    /**
     * The project's first record, which is the only take these tests create.
     */
    private fun take() = repository.projectManager.currProject!!.records[0]

    /** The take's clip in the engine stand-in. */
    private fun engineClip() = engineProject().findAudioItem(take().id)!!.clip

    /**
     * Sets the slider programmatically and confirms with OK; the idle lets the change reach the
     * model and the engine.
     */
    private fun setSliderAndOk(frame: View, value: Float) {
        frame.findViewById<Slider>(R.id.slider_menu_range_value).value = value
        frame.findViewById<MaterialButton>(R.id.btn_sub_menu_ok).performClick()
        idle()
    }

    @Test
    fun mixPlaysTheSongWithTheTakeAndShowsWaveforms() {
        val activity = openMix()
        // single() fails unless the view model holds exactly one record.
        val take = timelineVM(activity).records.value!!.single()
        // Both the take and the song must have PCM data loaded, since the timeline draws their
        // waveforms from it.
        assertNotNull(take.pcmData)
        assertNotNull(timelineVM(activity).pcmData.value)
        assertNotNull(engineProject().findAudioItem(take.id))
        activity.findViewById<View>(R.id.btn_mix_play).performClick()
        idle(1000)
        assertEquals(EditorEngineManager.State.PLAY, repository.editorManager.getState().value)
        // After 1000 ms of idling, playback must be at 900 ms or later; the other 100 ms is slack.
        assertTrue(repository.editorManager.getCurrentTime().value!! >= 900)
    }

    @Test
    fun recordingOverTheSelectedTakesRangeOpensTheRecordScreen() {
        val activity = openMix()
        openRecordSheet(activity)
        val sheet = ShadowDialog.getLatestDialog()
        // The sheet's to-start option is expected to be disabled here, where the take begins at 0.
        assertFalse(sheet.findViewById<View>(R.id.record_submenu_to_start).isEnabled)
        sheet.findViewById<View>(R.id.record_submenu_same_duration).performClick()
        idle()
        // Pops the next intent the activity started, which the shadow has recorded.
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(RecordActivity::class.java.name, intent.component!!.className)
        // The default of -2 makes a missing extra fail; the range must equal the take's own
        // 0..1000 ms.
        assertEquals(0, intent.getIntExtra("rangeStart", -2))
        assertEquals(1000, intent.getIntExtra("rangeEnd", -2))
    }

    @Test
    fun tappingTheTakesSwitchMutesIt() {
        val activity = openMix()
        val timeline = activity.findViewById<TimelineView2>(R.id.records_timeline)
        // Engine clip count before the tap, for comparison after muting.
        val audioItems = engineProject().getTotalClipCount(false)
        // Half the menu width lands in the row's left menu column, where the take's switch is
        // drawn.
        tap(timeline, dimen(R.dimen.timelineMenuWidth) / 2, takeRowY())
        assertFalse(take().enable)
        // Muting takes one clip out of the engine's count, and the saved Enable flag turns false
        // as well.
        assertEquals(audioItems - 1, engineProject().getTotalClipCount(false))
        assertFalse(savedTake().getBoolean("Enable"))
    }

    @Test
    fun draggingTheTakesGripsTrimsIt() {
        val activity = openMix()
        val timeline = selectTake(activity)
        val y = takeRowY()
        fun drag(x: Float, dx: Float) {
            timeline.draw(Canvas(Bitmap.createBitmap(timeline.width, timeline.height, Bitmap.Config.ARGB_8888)))
            val t = SystemClock.uptimeMillis()
            timeline.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0))
            timeline.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, x + dx, y, 0))
            timeline.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x + dx, y, 0))
            idle()
        }
        // Each grip's touch zone lies outside the take's edge and is as wide as the selector's side padding.
        val grip = 4 * context.resources.displayMetrics.density
        // The drag traces the timeline's scale here, where W/4 px is 1000 ms: the end grip sits at
        // W/2 + round(W/4) + grip, and dragging it W/8 px left removes 500 ms, so endTrim and the
        // engine's endTrimTime both become 500.
        drag(timeline.width / 2 + Math.round(timeline.width / 4f) + grip, -timeline.width / 8f)
        assertEquals(500, take().endTrim)
        assertEquals(500, engineProject().findAudioItem(take().id)!!.endTrimTime)
        // The quick drag flung nothing, so the take still starts under the playhead at the centre.
        // Dragged past the trimmed end, the start stops MIN_CLIP_DURATION (100 ms) short of it.
        drag(timeline.width / 2 - grip, timeline.width / 4f)
        // Dragging W/4 px right would move the start by 1000 ms, past the end at 500 ms, so the
        // start is held at 500 - 100 = 400.
        assertEquals(400 to 500, take().startTrim to take().endTrim)
        // The trim also reaches project.json as EndTrim.
        assertEquals(500, savedTake().getInt("EndTrim"))
    }

    @Test
    fun theEditorComesBackOnTheMixTabWhenRecreated() {
        // The record sheet is left open before the recreate, to check that it is not shown again
        // afterwards.
        openRecordSheet(openMix())
        controller.recreate()
        idle()
        val activity = controller.get()
        assertEquals(R.id.menu_record, activity.findViewById<BottomNavigationView>(R.id.bottomNavigationView).selectedItemId)
        assertTrue(activity.supportFragmentManager.fragments.single() is MixFragment)
        // Each element lists the child fragments of the level before it, and ifEmpty(null) ends
        // the sequence, so flatten covers fragments at every depth.
        val shown = generateSequence(activity.supportFragmentManager.fragments) { it.flatMap { f -> f.childFragmentManager.fragments }.ifEmpty { null } }
        assertTrue(shown.flatten().none { it is BottomSheetDialogFragment })
    }

    @Test
    fun theSongsMenuTogglesVoiceRemoval() {
        val activity = openMix()
        val timeline = activity.findViewById<TimelineView2>(R.id.records_timeline)
        // The middle of the song's row, which lies just below the tick row.
        val songRowY = dimen(R.dimen.timelineTickHeight) + dimen(R.dimen.timelineMainMediaHeight) / 2
        // A tap on the song row's menu column turns voice removal on in the view, in the project's
        // audioEffect and in the saved VoiceRemove flag.
        tap(timeline, dimen(R.dimen.timelineMenuWidth) / 2, songRowY)
        assertTrue(timeline.mainVoiceRemove)
        assertTrue(repository.projectManager.currProject!!.audioEffect.voiceRemove)
        controller.pause()
        val json = File(repository.projectManager.currProject!!.projectPath, "project.json").readText()
        assertTrue(JSONObject(json).getBoolean("VoiceRemove"))
    }

    @Test
    fun deletingTheTakeAsksFirst() {
        val activity = openMix()
        val audioItems = engineProject().getTotalClipCount(false)
        // Choosing Delete only opens a confirmation, so the take is still in the project at this
        // point.
        openMenu(activity, R.string.delete)
        assertEquals(1, repository.projectManager.currProject!!.records.size)
        val dialog = activity.supportFragmentManager.findFragmentByTag("SingPlayBoxDialog") as DialogFragment
        assertEquals(context.getString(R.string.dialog_delete_record_item),
            dialog.requireView().findViewById<android.widget.TextView>(R.id.contentText).text.toString())
        // The third dialog button confirms; only then is the take removed from the project, the
        // engine and the saved RecordItems.
        dialog.requireView().findViewById<Button>(R.id.dialogButton3rd).performClick()
        idle()
        assertTrue(repository.projectManager.currProject!!.records.isEmpty())
        assertEquals(audioItems - 1, engineProject().getTotalClipCount(false))
        controller.pause()
        val json = File(repository.projectManager.currProject!!.projectPath, "project.json").readText()
        assertEquals(0, JSONObject(json).getJSONArray("RecordItems").length())
    }

    @Test
    fun theTakesMenuSetsItsSyncAndSound() {
        val activity = openMix()
        // A sync offset of -200 ms shows up in the engine as a startTrimTime of 200, as the
        // assertion below checks.
        setSliderAndOk(openMenu(activity, R.string.av_sync_offset), -200f)
        setSliderAndOk(openMenu(activity, R.string.volume), 150f)
        setSliderAndOk(openMenu(activity, R.string.pitch), 3f)
        val frame = openMenu(activity, R.string.compressor)
        // Switching the compressor on is saved as Compressor 4 and set as 4 on the clip's audio
        // edit.
        frame.findViewById<Switch>(R.id.menu_switch).isChecked = true
        frame.findViewById<MaterialButton>(R.id.btn_sub_menu_ok).performClick()
        idle()
        for (label in listOf(R.string.equalizer, R.string.reverb, R.string.voice_changer)) {
            val select = openMenu(activity, label)
            // Index 2 picks the third entry of each list; the project's effect name must then
            // differ from "NONE" and "Normal".
            select.findViewById<Spinner>(R.id.menu_select_list).setSelection(2)
            select.findViewById<MaterialButton>(R.id.btn_sub_menu_ok).performClick()
            idle()
        }
        assertEquals(200, engineProject().findAudioItem(take().id)!!.startTrimTime)
        val edit = engineClip().audioEdit
        assertEquals(150, engineClip().clipVolume)
        assertEquals(3, edit.pitch)
        assertEquals(4, edit.compressor)
        val effect = take().audioEffect
        // Pairs each of the take's effect names with the private nexAudioEdit field that must hold
        // non-empty JSON once the effect is applied.
        for ((name, field) in listOf(effect.equalizer to "mEqualizer", effect.reverb to "mReverbJson", effect.voiceChanger to "mVoiceChangerJson")) {
            assertTrue(name, name != "NONE" && name != "Normal")
            val json = nexAudioEdit::class.java.getDeclaredField(field).apply { isAccessible = true }.get(edit) as String?
            assertTrue(field, !json.isNullOrEmpty())
        }
        // Pausing writes project.json, so every value set in the menus must appear in the saved
        // take.
        val saved = savedTake()
        assertEquals(-200, saved.getInt("SyncOffset"))
        assertEquals(150, saved.getInt("Volume"))
        assertEquals(3, saved.getInt("Pitch"))
        assertEquals(4, saved.getInt("Compressor"))
        assertEquals(effect.equalizer, saved.getString("Equalizer"))
        assertEquals(effect.reverb, saved.getString("Reverb"))
        assertEquals(effect.voiceChanger, saved.getString("VoiceChanger"))
    }

    @Test
    fun theTopBarMenuOpensProjectSettings() {
        val activity = openMix()
        // performIdentifierAction runs the item as if it had been chosen from the toolbar menu.
        activity.findViewById<MaterialToolbar>(R.id.mix_topAppBar).menu.performIdentifierAction(R.id.menu_project_setting, 0)
        idle()
        assertEquals(ProjectSettingsActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }
}
