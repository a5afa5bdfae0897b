/*
 * Drives the record screen (RecordActivity) and the review (RecordConfirmActivity) over a song
 * project that song() creates. RecordActivity is started with rangeStart and rangeEnd extras, as
 * the Mix tab's record sheet starts it. take() picks a mode, starts recording, waits out the 3-2-1
 * countdown, records, stops, and returns the intent that opens the review. The review's result is
 * handed back to RecordActivity with receiveResult; the kept take then appears in the project's
 * records and, after saveProject, in project.json. The permissions granted to open() decide
 * whether the camera can be used; tearDown deinitializes the repository after each test.
 */
package com.dorvinia.app.singplaybox.record

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.SystemClock
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.SeekBar
import android.widget.TextView
import androidx.camera.core.CameraSelector
import androidx.core.widget.doAfterTextChanged
import com.dorvinia.app.singplaybox.R
import com.dorvinia.app.singplaybox.databinding.ActivityRecordConfirmBindingLandImpl
import com.dorvinia.app.singplaybox.model.DataRepository
import com.dorvinia.app.singplaybox.model.RecordItem
import com.dorvinia.app.singplaybox.songInMediaStore
import com.dorvinia.app.singplaybox.ui.main.RecordActivity
import com.dorvinia.app.singplaybox.ui.main.RecordConfirmActivity
import com.dorvinia.app.singplaybox.ui.main.RecordFragment
import com.dorvinia.app.singplaybox.writeWav
import com.lanlaza.nexeditorsdk.nexClip
import java.io.File
import java.util.concurrent.TimeUnit
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.util.ReflectionHelpers

/** Takes over a song: the record screen (audio and video) and the review. */
@RunWith(RobolectricTestRunner::class)
class RecordTest {
    /**
     * The Robolectric application, used for permission grants, intents and resources.
     */
    private val context = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() = DataRepository.getInstance(context).deinitialize()

    /**
     * Assigned by open().
     */
    private lateinit var controller: ActivityController<RecordActivity>

    /**
     * No default here, so each caller states how long to run the main looper.
     */
    private fun idle(ms: Long) = ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS)

    /**
     * performClick returns true only when a click listener ran, so the assertion also catches a
     * control that has no listener.
     */
    private fun click(activity: Activity, id: Int) = assertTrue(activity.findViewById<View>(id).performClick())

    /** An 8 s mono 8 kHz WAV picked as a song, made into the current project, as the Mix tab leaves it. */
    private fun song(): DataRepository {
        // 64000 samples at 8 kHz gives the 8 s song.
        val uri = songInMediaStore(64000)
        val repository = DataRepository.getInstance(context)
        repository.initialize()
        repository.projectManager.setProject(repository.projectManager.addProject(uri, "song", repository.rootDir))
        // The engine is given the current project here, because these tests never open the editor.
        assertTrue(repository.editorManager.setBasicProject(repository.projectManager.currProject))
        return repository
    }

    /** The record screen over 1 s..[end] ms, as RecordSubMenuSheet opens it, with the permissions the user gave. */
    private fun open(vararg granted: String, end: Int = 7000): RecordActivity {
        // Only the listed permissions are granted; any others stay denied for the test.
        shadowOf(context).grantPermissions(*granted)
        // The range runs from 1000 ms to end (7000 by default), which lies inside the 8 s song.
        val intent = Intent(context, RecordActivity::class.java).putExtra("rangeStart", 1000).putExtra("rangeEnd", end)
        controller = Robolectric.buildActivity(RecordActivity::class.java, intent).setup()
        idle(500)
        return controller.get()
    }

    private fun fragment(activity: RecordActivity) =
        activity.supportFragmentManager.findFragmentById(R.id.record_base_frame) as RecordFragment

    /** Audio (or [mode]) mode, record (after the countdown) for [ms], tap stop; returns the review request. */
    private fun take(activity: RecordActivity, ms: Long, mode: Int = R.id.btn_rec_audio): Intent {
        click(activity, mode)
        click(activity, R.id.btn_record_start_stop)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.record_countdown).visibility)
        val shown = mutableListOf<String>()
        // The listener is added after start is pressed and records each countdown text as it
        // changes.
        activity.findViewById<TextView>(R.id.txt_record_countdown).doAfterTextChanged { shown += it.toString() }
        // 3100 ms covers the three 1 s countdown steps with 100 ms of slack.
        idle(3100)
        assertEquals(listOf("3", "2", "1"), shown)
        assertTrue(fragment(activity).viewModel.getRecording().value!!)
        idle(ms)
        click(activity, R.id.btn_record_start_stop)
        // Leaves 100 ms for the stop to finish and the review to start.
        idle(100)
        return shadowOf(activity).nextStartedActivity
    }

    @Test
    fun audioTakeStopsByTapAndOpensReview() {
        song()
        val review = take(open(Manifest.permission.RECORD_AUDIO), 2000)
        assertEquals(RecordConfirmActivity::class.java.name, review.component?.className)
        val take = nexClip.getSupportedClip(review.getStringExtra("uri"))!!
        // 2000 ms of recording must give a take of 2000 ± 100 ms.
        assertTrue(take.audioDuration in 1900..2100)
        assertEquals(1000, review.getIntExtra("startTime", -1))
        // The end time is the range start plus the take's actual duration, not the 2000 ms asked
        // for.
        assertEquals(1000 + take.audioDuration, review.getIntExtra("endTime", -1))
        // The default of true makes a missing extra fail; a take stopped by tapping reports false.
        assertFalse(review.getBooleanExtra("autoStop", true))
    }

    @Test
    fun takeStopsAtRangeEnd() {
        song()
        // A range of 1000..3000 gives 2 s to record before the range end stops the take.
        val activity = open(Manifest.permission.RECORD_AUDIO, end = 3000)
        click(activity, R.id.btn_rec_audio)
        click(activity, R.id.btn_record_start_stop)
        // 3100 ms of countdown plus 2500 ms is more than the 2 s range, so recording must already
        // have stopped on its own.
        idle(3100 + 2500)
        val review = shadowOf(activity).nextStartedActivity
        assertFalse(fragment(activity).viewModel.getRecording().value!!)
        assertTrue(review.getBooleanExtra("autoStop", false))
        // An automatic stop ends the take within 100 ms of the 3000 ms range end.
        assertTrue(review.getIntExtra("endTime", 0) in 2900..3100)
    }

    @Test
    fun reviewRetryThenKeepAddsOnlyTheKeptTake() {
        val repository = song()
        val activity = open(Manifest.permission.RECORD_AUDIO)
        // The first pass retries and the second keeps, on the same record screen.
        for (keep in listOf(false, true)) {
            val request = take(activity, 1500)
            val review = Robolectric.buildActivity(RecordConfirmActivity::class.java, request).setup().get()
            idle(300)
            click(review, if (keep) R.id.record_confirm_apply else R.id.record_confirm_retry)
            assertTrue(review.isFinishing)
            val result = shadowOf(review).resultCode
            // Retry finishes the review with RESULT_OK and apply with RESULT_CANCELED;
            // RecordActivity reacts to those codes.
            assertEquals(if (keep) Activity.RESULT_CANCELED else Activity.RESULT_OK, result)
            shadowOf(activity).receiveResult(request, result, Intent())
            // The retried take adds nothing; the kept one adds the project's single record.
            assertEquals(if (keep) 1 else 0, repository.projectManager.currProject!!.records.size)
        }
        val kept = repository.projectManager.currProject!!.records[0]
        assertEquals(RecordItem.RecordType.AUDIO, kept.recordType)
        // The kept file is named audioRec_<digits>.aac and exists on disk.
        assertTrue(kept.uri.path!!.matches(Regex(".*/audioRec_\\d+\\.aac")) && File(kept.uri.path!!).exists())
        // Keeping a take also finishes the record screen.
        assertTrue(activity.isFinishing)
    }

    @Test
    @Config(qualifiers = "land")
    fun reviewAfterAutoStopInLandscapeShowsGuideThenPlays() {
        val repository = song()
        val take = File(repository.projectManager.currProject!!.projectPath, "audioRec_tmp.aac")
        // 16000 samples at 8 kHz is 2 s, which matches the 1000..3000 range in the extras.
        writeWav(take.outputStream(), 16000)
        val intent = Intent(context, RecordConfirmActivity::class.java).putExtra("uri", take.path)
            .putExtra("startTime", 1000).putExtra("endTime", 3000).putExtra("autoStop", true)
            .putExtra("aspectRatioWidth", 16).putExtra("aspectRatioHeight", 9)
        val review = Robolectric.buildActivity(RecordConfirmActivity::class.java, intent).setup().get()
        assertTrue(review.binding is ActivityRecordConfirmBindingLandImpl)
        assertEquals(View.VISIBLE, review.findViewById<View>(R.id.record_confirm_guide_frame).visibility)
        // After 2600 ms the guide is gone, and the review has started playing inside the take's
        // range.
        idle(2600)
        assertEquals(View.GONE, review.findViewById<View>(R.id.record_confirm_guide_frame).visibility)
        assertTrue(review.viewModel.isInitialized)
        assertTrue(review.viewModel.playtime.value!! in 1000..3000)
    }

    @Test
    fun controlsWithoutCamera() {
        song()
        val activity = open(Manifest.permission.RECORD_AUDIO)
        val guide = activity.findViewById<View>(R.id.record_headset_guide)
        // The headset guide shows when the screen opens and is gone after 5600 ms.
        assertEquals(View.VISIBLE, guide.visibility)
        assertEquals(context.getString(R.string.record_headset_guide),
            activity.findViewById<android.widget.TextView>(R.id.txt_record_headset_guide).text.toString())
        idle(5600)
        assertEquals(View.GONE, guide.visibility)
        val timeline = fragment(activity).binding.mediaTimeline
        // The timeline's trims come from the rangeStart and rangeEnd extras.
        assertEquals(1000, timeline.trimStartTime.value)
        assertEquals(7000, timeline.trimEndTime.value)
        // The subtitle button toggles the lyrics frame: the first click hides it and the second
        // shows it again.
        click(activity, R.id.btn_record_subtitle)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.record_lyrics_frame).visibility)
        click(activity, R.id.btn_record_subtitle)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.record_lyrics_frame).visibility)
    }

    @Test
    fun cancelDuringTakeAsksThenStopsAndLeaves() {
        song()
        val activity = open(Manifest.permission.RECORD_AUDIO)
        click(activity, R.id.btn_rec_audio)
        click(activity, R.id.btn_record_start_stop)
        // 4000 ms is the 3 s countdown plus about 1 s of recording, so the take is running when
        // back is pressed.
        idle(4000)
        click(activity, R.id.btn_rec_back)
        idle(100)
        val dialog = ShadowDialog.getLatestDialog()
        // Back during a take asks first: the dialog shows and the activity keeps running.
        assertTrue(dialog.isShowing && !activity.isFinishing)
        // The third button confirms; recording stops and the screen closes without opening a
        // review.
        assertTrue(dialog.findViewById<View>(R.id.dialogButton3rd).performClick())
        idle(100)
        assertFalse(fragment(activity).viewModel.getRecording().value!!)
        assertTrue(activity.isFinishing)
        // Safe calls let the check pass when no activity was started at all.
        assertNotEquals(RecordConfirmActivity::class.java.name, shadowOf(activity).nextStartedActivity?.component?.className)
    }

    @Test
    fun videoTakeIsReviewedAndKept() {
        val repository = song()
        // With the camera granted, the screen can record video and switch lenses.
        val activity = open(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
        click(activity, R.id.btn_camera_aspect_ratio)
        pick(R.id.menu_aspect_ratio_3x4)
        click(activity, R.id.btn_camera_switch)
        idle(100)
        // After the switch, the camcorder's private mLensFacing field holds the back lens.
        assertEquals(CameraSelector.LENS_FACING_BACK, ReflectionHelpers.getField<Int>(repository.camcorder, "mLensFacing"))
        val zoom = fragment(activity).binding.txtZoom
        assertEquals("x1.0", zoom.text.toString())
        // A two-finger spread must raise the zoom label above x1.0.
        pinch(fragment(activity).binding.root)
        idle(100)
        assertTrue(zoom.text.toString().removePrefix("x").toFloat() > 1f)
        val request = take(activity, 2000, R.id.btn_rec_video)
        assertEquals(RecordConfirmActivity::class.java.name, request.component?.className)
        val clip = nexClip.getSupportedClip(request.getStringExtra("uri"))!!
        // A 720 x 960 frame matches the 3:4 ratio picked above.
        assertEquals(listOf(720, 960), listOf(clip.width, clip.height))
        val review = Robolectric.buildActivity(RecordConfirmActivity::class.java, request).setup().get()
        // The seek bar's maximum follows the take's length of about 2000 ms.
        assertTrue(review.findViewById<SeekBar>(R.id.record_confirm_seek_bar).max in 1900..2200)
        click(review, R.id.record_confirm_apply)
        shadowOf(activity).receiveResult(request, shadowOf(review).resultCode, Intent())
        repository.projectManager.saveProject() // as the editor does when it leaves the foreground
        val json = File(repository.projectManager.currProject!!.projectPath, "project.json").readText()
        val kept = JSONObject(json).getJSONArray("RecordItems").getJSONObject(0)
        assertEquals("Video", kept.getString("RecType"))
        // The saved file is named videoRec_<digits>.mp4 and is a regular file.
        assertTrue(kept.getString("RecFilePath").let { it.matches(Regex(".*/videoRec_\\d+\\.mp4")) && File(it).isFile })
    }

    /**
     * The gesture is fed to the view's touch listener directly, not dispatched through the view.
     * The first finger goes down at x 150; the second joins at spread 50, 100 px apart; five moves
     * widen the spread to 90..250 (180 to 500 px apart); the second finger lifts at spread 250.
     */
    private fun pinch(view: View) {
        val t = SystemClock.uptimeMillis()
        fun event(action: Int, spread: Float): MotionEvent {
            val ids = arrayOf(MotionEvent.PointerProperties().apply { id = 0 }, MotionEvent.PointerProperties().apply { id = 1 })
            val at = arrayOf(MotionEvent.PointerCoords().apply { x = 200f - spread; y = 400f },
                MotionEvent.PointerCoords().apply { x = 200f + spread; y = 400f })
            // A two-pointer event built from the ids and coordinates above, sharing one down and
            // event time.
            return MotionEvent.obtain(t, t, action, 2, ids, at, 0, 0, 1f, 1f, 0, 0, 0, 0)
        }
        val touch = shadowOf(view).onTouchListener
        touch.onTouch(view, MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 150f, 400f, 0))
        // ACTION_POINTER_DOWN with pointer index 1 shifted into place marks the second finger
        // going down.
        touch.onTouch(view, event(MotionEvent.ACTION_POINTER_DOWN or (1 shl MotionEvent.ACTION_POINTER_INDEX_SHIFT), 50f))
        for (s in 1..5) touch.onTouch(view, event(MotionEvent.ACTION_MOVE, 50f + s * 40))
        touch.onTouch(view, event(MotionEvent.ACTION_POINTER_UP or (1 shl MotionEvent.ACTION_POINTER_INDEX_SHIFT), 250f))
    }

    /** Taps the item [id] in the popup menu that shows (the 1:1 item is hidden there). */
    private fun pick(id: Int) {
        // A depth-first search that returns the first ListView under v, or null.
        fun list(v: View): ListView? = v as? ListView ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { list(g.getChildAt(it)) } }
        // The popup that the aspect-ratio button opened last.
        val items = list(shadowOf(context).latestPopupWindow.contentView)!!
        // first throws when no menu item has this id.
        val position = (0 until items.adapter.count).first { (items.adapter.getItem(it) as MenuItem).itemId == id }
        // performItemClick runs the list's item-click handling for that position; the view
        // argument is null.
        items.performItemClick(null, position, 0)
    }
}
