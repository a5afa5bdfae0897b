package com.dorvinia.app.singplaybox.editor

import com.dorvinia.app.singplaybox.model.DataRepository
import com.dorvinia.app.singplaybox.songInMediaStore
import java.io.File
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper

/** A song picked by the user, loaded the way the practice screen loads it, played and exported. */
@RunWith(RobolectricTestRunner::class)
class EngineTest {
    private val context = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() = DataRepository.getInstance(context).deinitialize()

    /** A 1.5 s mono 8 kHz 16-bit WAV saved as a MediaStore item, made into a project and set current. */
    private fun loadSong(): DataRepository {
        val uri = songInMediaStore(12000)
        val repository = DataRepository.getInstance(context)
        repository.initialize()
        val project = repository.projectManager.addProject(uri, "song", repository.rootDir)
        repository.projectManager.setProject(project)
        assertTrue(repository.editorManager.setBasicProject(repository.projectManager.currProject))
        return repository
    }

    @Test
    fun playAdvancesAndEnds() {
        val editor = loadSong().editorManager
        assertEquals(1500, editor.getDuration().value)
        editor.playOrPause()
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS)
        assertEquals(EditorEngineManager.State.PLAY, editor.getState().value)
        assertTrue(editor.getCurrentTime().value!! in 400..600)
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS)
        assertEquals(EditorEngineManager.State.END_OF_CONTENT, editor.getState().value)
        assertEquals(1500, editor.getCurrentTime().value)
    }

    @Test
    fun exportWritesFileAndFinishes() {
        val repository = loadSong()
        val out = File(repository.projectManager.currProject!!.projectPath, "export.mp4")
        var finished: EditorEngineManager.ExportResult? = null
        var progressAtFinish: Int? = null
        repository.editorManager.startExport(out.path, EditorEngineManager.ExportQuality.LOW, true,
            object : EditorEngineManager.ExportListener {
                override fun onFinish(result: EditorEngineManager.ExportResult) {
                    finished = result
                    progressAtFinish = repository.editorManager.getExportProgress().value
                }
            })
        val deadline = System.currentTimeMillis() + 10000
        while (finished == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            ShadowLooper.idleMainLooper()
        }
        assertEquals(EditorEngineManager.ExportResult.SUCCESS, finished)
        assertEquals(100, progressAtFinish)
        assertEquals(EditorEngineManager.State.READY, repository.editorManager.getState().value)
        assertTrue(out.length() > 0)
    }
}
