/*
 * Keeps one process-wide holder of the app's managers and settings, obtained through getInstance.
 * The managers are created along with the object, but initialize does the heavier setup only once:
 * it makes the project root directory, starts the project and editor managers, then loads projects
 * from that directory. deinitialize shuts down the editor engine and clears the instance, so the
 * next getInstance builds a new one.
 */
package com.dorvinia.app.singplaybox.model

import android.content.Context
import android.os.Build

import com.dorvinia.app.singplaybox.editor.EditorEngineManager
import com.dorvinia.app.singplaybox.template.TemplateManager
import com.dorvinia.app.singplaybox.ui.gallery.album.AlbumArtInfoMap
import com.dorvinia.app.singplaybox.util.FileUtil

import java.io.File

import timber.log.Timber

data class DataRepository(val context: Context) {
    val globalSettings: GlobalSettings = GlobalSettings()
    val editorManager: EditorEngineManager = EditorEngineManager()
    val projectManager: ProjectManager = ProjectManager(context)
    val audioRecorder: AudioRecorderManager = AudioRecorderManager()
    val camcorder: VideoRecorderManager = VideoRecorderManager(context)
    val albumArtInfoMap: AlbumArtInfoMap = AlbumArtInfoMap()
    private var initialized = false
    /**
     * Built on first access, not when the repository is constructed.
     */
    val templateManager: TemplateManager by lazy { TemplateManager(context) }

    /**
     * Set only by initialize; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var rootDir:File

    init {
        Timber.d("[DataRepository] Construct.")
    }

    @Synchronized
    fun initialize() {
        Timber.d("[DataRepository] initialize ($initialized)")
        if (!initialized) {
            rootDir = FileUtil.createProjectRootDir(context)
            projectManager.initialize()
            editorManager.initEditorEngine(context, null)
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                albumArtInfoMap.init(context)
            }

            // Uses the rootDir made in the first step, so it runs last, just before the flag is
            // set.
            projectManager.loadProjects(rootDir)
            initialized = true
        }
    }

    @Synchronized
    fun deinitialize() {
        Timber.d("deinitialize")
        editorManager.deinitEditorEngine()
        initialized = false
        INSTANCE = null
    }

    companion object {
        @Volatile
        private var INSTANCE: DataRepository? = null

        @JvmStatic
        fun getInstance(context: Context) : DataRepository {
            // The check outside the lock skips locking once an instance exists; the second check
            // inside the lock stops two threads that both saw null from each creating an instance.
            if (INSTANCE == null) {
                synchronized(this) {
                    if (INSTANCE == null) {
                        INSTANCE = createInstance(context)
                        Timber.d("Create DataRepository Instance. $INSTANCE")
                    }
                }
            } else {
                Timber.d("Exist DataRepository Instance. $INSTANCE")
            }
            return INSTANCE!!
        }

        private fun createInstance(context: Context) : DataRepository {
            return DataRepository(context)
        }
    }
}
