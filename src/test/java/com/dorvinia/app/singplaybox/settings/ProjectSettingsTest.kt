/*
 * Exercises the project settings screen on a real project that the init block creates from a song
 * in the media store and makes current. Asserts read the saved project.json (Title, Artist,
 * ExtraImages), the project's extraImages folder and the image grid's adapter count. Images arrive
 * as the picker's result: a ClipData holding two JPEGs generated in the cache. Reordering is done
 * with synthetic touch events on the grid, and deleting with each cell's delete button, where the
 * first image also needs a confirm dialog. The repository is initialized when the test object is
 * built and deinitialized after each test.
 */
package com.dorvinia.app.singplaybox.settings

import android.app.Activity
import android.content.ClipData
import android.content.ContentValues
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.SystemClock
import android.provider.MediaStore
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dorvinia.app.singplaybox.R
import com.dorvinia.app.singplaybox.model.DataRepository
import com.dorvinia.app.singplaybox.ui.main.ProjectSettingsActivity
import java.io.File
import java.util.concurrent.TimeUnit
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper

/** The project settings screen as the project list and the editor's menu open it, on a current project. */
@RunWith(RobolectricTestRunner::class)
class ProjectSettingsTest {
    private val context = RuntimeEnvironment.getApplication()
    /**
     * Initialized at field initialization, which runs before the init block below that uses its
     * project manager.
     */
    private val repository = DataRepository.getInstance(context).apply { initialize() }
    private val projectPath: String

    init {
        val values = ContentValues().apply { put(MediaStore.MediaColumns.DISPLAY_NAME, "song.wav") }
        val song = context.contentResolver.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values)!!
        // The file behind the uri is 64 zero bytes, not a valid WAV.
        context.contentResolver.openOutputStream(song)!!.use { it.write(ByteArray(64)) }
        val project = repository.projectManager.addProject(song, "song", repository.rootDir)
        // The settings screen works on the current project, so the new one is made current here.
        repository.projectManager.setProject(project)
        projectPath = project.projectPath!!
    }

    @After
    fun tearDown() = repository.deinitialize()

    /**
     * Runs a second of looper time, sleeps 300 ms of real time for background work, then drains
     * whatever that work posted.
     */
    private fun idle() = ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS).also { Thread.sleep(300) }.also { ShadowLooper.idleMainLooper() }

    private fun json() = JSONObject(File("$projectPath/project.json").readText())

    /**
     * An absent ExtraImages array gives an empty list.
     */
    private fun imagesInJson(): List<String> = json().optJSONArray("ExtraImages")?.let { a -> List(a.length()) { a.getString(it) } } ?: emptyList()

    /** Opens the screen, taps the add slot and delivers two generated pictures as the picker's multiple result. */
    private fun openWithTwoImages(): ActivityController<ProjectSettingsActivity> {
        val controller = Robolectric.buildActivity(ProjectSettingsActivity::class.java).setup()
        idle()
        val clip = ClipData.newRawUri("images", picture(Color.RED))
        clip.addItem(ClipData.Item(picture(Color.BLUE)))
        val grid = grid(controller.get())
        // The last cell is the add slot; clicking it starts the image picker for a result.
        grid.findViewHolderForAdapterPosition(grid.adapter!!.itemCount - 1)!!.itemView.performClick()
        val picker = shadowOf(controller.get()).nextStartedActivityForResult
        assertEquals("image/*", picker.intent.type)
        // The pictures go in clipData, not data, so both uris arrive as one multiple-selection
        // result.
        shadowOf(controller.get()).receiveResult(picker.intent, Activity.RESULT_OK, Intent().apply { clipData = clip })
        idle()
        return controller
    }

    private fun picture(color: Int): Uri {
        val file = File(context.cacheDir, "picture_$color.jpg")
        val bitmap = Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
        return Uri.fromFile(file)
    }

    private fun grid(activity: Activity) = activity.findViewById<RecyclerView>(R.id.lst_images)

    @Test
    fun renameAndSetArtist() {
        val controller = Robolectric.buildActivity(ProjectSettingsActivity::class.java).setup()
        controller.get().findViewById<EditText>(R.id.project_setting_title).setText("Renamed song")
        controller.get().findViewById<EditText>(R.id.project_setting_artist).setText("The Singer")
        controller.pause()
        assertEquals("Renamed song", json().getString("Title"))
        assertEquals("The Singer", json().getString("Artist"))
        assertEquals("Renamed song", repository.projectManager.projects.value!!.single().title)
    }

    @Test
    fun addTwoImages() {
        val controller = openWithTwoImages()
        // Three entries: one image the project already had plus the two added.
        assertEquals(3, imagesInJson().size)
        // Only the two added images are copied into the extraImages folder.
        assertEquals(2, File("$projectPath/extraImages").list()!!.size)
        // The grid shows the three images plus the add slot.
        assertEquals(4, grid(controller.get()).adapter!!.itemCount)
    }

    /** Long-presses the cell at [from] and drags it sideways step by step past the cell at [to] in its row, then lifts the finger. */
    private fun drag(grid: RecyclerView, from: Int, to: Int) {
        fun center(position: Int) = grid.findViewHolderForAdapterPosition(position)!!.itemView.let { floatArrayOf(it.left + it.width / 2f, it.top + it.height / 2f) }
        val start = center(from)
        // The end point lies a quarter of the from-to distance beyond the target's centre, e.g. a
        // start x of 300 and target x of 100 give 100 + (100 - 300) / 4 = 50.
        val end = center(to).mapIndexed { i, v -> v + (v - start[i]) / 4 } // a little past the target's edge
        val time = SystemClock.uptimeMillis()
        // Every event keeps the DOWN time as its down time and takes the current clock as its
        // event time, so the drag reads as one gesture.
        fun touch(action: Int, x: Float, y: Float) = grid.dispatchTouchEvent(MotionEvent.obtain(time, SystemClock.uptimeMillis(), action, x, y, 0))
        touch(MotionEvent.ACTION_DOWN, start[0], start[1])
        // A full second after DOWN passes the long-press timeout, so ItemTouchHelper starts the
        // drag.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        // Ten moves with 50 ms of looper time each let onMove swap cells as the dragged one
        // crosses its neighbour.
        for (step in 1..10) {
            touch(MotionEvent.ACTION_MOVE, start[0] + (end[0] - start[0]) * step / 10, start[1] + (end[1] - start[1]) * step / 10)
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS)
        }
        touch(MotionEvent.ACTION_UP, end[0], end[1])
        idle()
    }

    @Test
    fun reorderImagesByDragging() {
        val controller = openWithTwoImages()
        val before = imagesInJson()
        drag(grid(controller.get()), 1, 0)
        // Dragging cell 1 onto cell 0 swaps the first two entries and leaves the third in place.
        assertEquals(listOf(before[1], before[0], before[2]), imagesInJson())
    }

    @Test
    fun deleteImagesTheAlbumArtAfterAsking() {
        val controller = openWithTwoImages()
        val before = imagesInJson()
        fun tapDelete(position: Int) = grid(controller.get()).findViewHolderForAdapterPosition(position)!!.itemView.findViewById<View>(R.id.btn_project_image_delete).performClick().also { idle() }
        tapDelete(1)
        // Deleting the image at position 1 needs no confirm and takes effect at once.
        assertEquals(listOf(before[0], before[2]), imagesInJson())
        tapDelete(0)
        // Deleting the first image opens a dialog instead, asking about the default image.
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals(context.getString(R.string.dialog_delete_default_image), dialog.findViewById<TextView>(R.id.contentText).text.toString())
        // Until the dialog is confirmed the JSON still holds both images.
        assertEquals(2, imagesInJson().size)
        dialog.findViewById<Button>(R.id.dialogButton3rd).performClick()
        idle()
        assertEquals(listOf(before[2]), imagesInJson())
        // One image left, plus the add slot.
        assertEquals(2, grid(controller.get()).adapter!!.itemCount)
    }
}
