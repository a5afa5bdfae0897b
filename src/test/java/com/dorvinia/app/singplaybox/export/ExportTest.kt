/*
 * Holds shared helpers for the export tests, plus tests of the video export screen.
 * makeSongProject builds a small song project with synced lyrics and one take in the singleton
 * repository and loads it into the editor. pumpUntil runs the main looper until a condition holds
 * or a real-time timeout passes, and mp4Size reads the frame size from an exported file.
 * ExportTest presses a quality and export on ExportActivity, waits for the share screen to start,
 * and checks the video's media store folder and size. When the export is cancelled instead, it
 * checks that no video is left.
 */
package com.dorvinia.app.singplaybox.export

import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import com.dorvinia.app.singplaybox.R
import com.dorvinia.app.singplaybox.model.DataRepository
import com.dorvinia.app.singplaybox.model.LyricItem
import com.dorvinia.app.singplaybox.model.Lyrics
import com.dorvinia.app.singplaybox.model.RecordItem
import com.dorvinia.app.singplaybox.songInMediaStore
import com.dorvinia.app.singplaybox.ui.main.ExportActivity
import com.dorvinia.app.singplaybox.ui.main.ShareActivity
import com.dorvinia.app.singplaybox.writeWav
import java.io.File
import java.io.FileOutputStream
import java.nio.ByteBuffer
import java.util.UUID
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper

/**
 * A 2 s mono 8 kHz WAV song with three lyric lines and one 1 s take over 0..1000, saved as a
 * MediaStore item and made the current project.
 */
fun makeSongProject(): DataRepository {
    val context = RuntimeEnvironment.getApplication()
    val uri = songInMediaStore(16000)
    val repository = DataRepository.getInstance(context)
    repository.initialize()
    val project = repository.projectManager.addProject(uri, "My Song", repository.rootDir)
    // Synced lines at 0, 700 and 1400 ms fall inside the 2 s song made from 16000 frames at 8 kHz.
    project.lyrics = Lyrics(UUID.randomUUID()).apply {
        type = Lyrics.LyricsType.SYNCED
        lyrics = arrayListOf(LyricItem(0, "first line"), LyricItem(700, "second line"), LyricItem(1400, "third line"))
    }
    repository.projectManager.setProject(project)
    // The take is 8000 frames, which is 1 s at 8 kHz. It is written into the project folder and
    // recorded as an audio take from 0 to 1000 ms.
    val take = File(project.projectPath, "audioRec_1.aac")
    writeWav(FileOutputStream(take), 8000)
    repository.projectManager.addRecordItem(RecordItem(RecordItem.RecordType.AUDIO, Uri.parse(take.path), 0, 1000))
    // setBasicProject must succeed, loading the current project into the editor manager, before
    // any screen opens.
    assertTrue(repository.editorManager.setBasicProject(repository.projectManager.currProject))
    return repository
}

/** Runs the main looper until cond holds (background work of the engine stand-in included). */
fun pumpUntil(timeoutMs: Long = 10000, cond: () -> Boolean) {
    // The deadline is wall-clock time, and the condition is checked before each 10 ms sleep and
    // idle. On timeout the function returns without failing, so the caller's later asserts are
    // what catch it.
    val deadline = System.currentTimeMillis() + timeoutMs
    while (!cond() && System.currentTimeMillis() < deadline) {
        Thread.sleep(10)
        ShadowLooper.idleMainLooper()
    }
}

/** Width and height in the track header of an MP4. */
fun mp4Size(bytes: ByteArray): Pair<Int, Int> {
    // Latin-1 maps each byte to one char, so the string index of tkhd is its byte offset. Adding 4
    // skips the type, and 76 more bytes of a version 0 track header reach width and then height.
    // Each is 16.16 fixed point, so shifting right by 16 leaves whole pixels.
    val at = String(bytes, Charsets.ISO_8859_1).indexOf("tkhd") + 4 + 76
    val b = ByteBuffer.wrap(bytes)
    return Pair(b.getInt(at) shr 16, b.getInt(at + 4) shr 16)
}

@RunWith(RobolectricTestRunner::class)
class ExportTest {
    private val context = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() = DataRepository.getInstance(context).deinitialize()

    /**
     * The whole export flow runs for one quality button at a time.
     */
    private fun export(qualityButton: Int): Pair<ExportActivity, Intent?> {
        val activity = Robolectric.buildActivity(ExportActivity::class.java).setup().get()
        activity.findViewById<android.view.View>(qualityButton).performClick()
        activity.findViewById<android.view.View>(R.id.btn_export).performClick()
        // peekNextStartedActivity waits for the share screen without consuming it;
        // nextStartedActivity then pops that intent.
        pumpUntil { shadowOf(activity).peekNextStartedActivity() != null }
        return Pair(activity, shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun exportsEachQualityToTheDeviceVideos() {
        makeSongProject()
        // Low, medium and high must give 960x540, 1280x720 and 1920x1080. Every run must be saved
        // under Movies/SingPlayBox, compared without the trailing slash.
        val sizes = listOf(R.id.btn_low_quality, R.id.btn_medium_quality, R.id.btn_high_quality).map { button ->
            val share = export(button).second!!
            assertEquals(ShareActivity::class.java.name, share.component!!.className)
            val uri = Uri.parse(share.getStringExtra("uri"))
            context.contentResolver.query(uri, arrayOf(MediaStore.MediaColumns.RELATIVE_PATH), null, null, null)!!.use {
                assertTrue(it.moveToFirst()); assertEquals("Movies/SingPlayBox", it.getString(0).trimEnd('/'))
            }
            mp4Size(context.contentResolver.openInputStream(uri)!!.readBytes())
        }
        assertEquals(listOf(Pair(960, 540), Pair(1280, 720), Pair(1920, 1080)), sizes)
    }

    @Test
    fun cancelMidwayLeavesNoVideo() {
        makeSongProject()
        val activity = Robolectric.buildActivity(ExportActivity::class.java).setup().get()
        // Cancel is pressed right after export, followed by the confirm dialog's third button. A
        // second of pumping must then start no activity and leave no MP4 in the primary external
        // video store.
        activity.findViewById<android.view.View>(R.id.btn_export).performClick()
        activity.findViewById<android.view.View>(R.id.btn_export_cancel).performClick()
        ShadowLooper.idleMainLooper()
        ShadowDialog.getLatestDialog().findViewById<android.view.View>(R.id.dialogButton3rd).performClick()
        pumpUntil(1000) { false }
        assertNull(shadowOf(activity).nextStartedActivity)
        context.contentResolver.query(MediaStore.Video.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY), null, "mime_type=?", arrayOf("video/mp4"), null)!!.use {
            assertEquals(0, it.count)
        }
    }
}
