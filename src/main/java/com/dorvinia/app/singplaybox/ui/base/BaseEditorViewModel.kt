/*
 * Exposes the shared editor engine's playback state, current time and duration as LiveData and
 * forwards play, pause, stop and seek calls to it. Each value is mirrored through a
 * MediatorLiveData, which pulls from its source only while it has an active observer. The string
 * versions format the same numbers for display.
 */
package com.dorvinia.app.singplaybox.ui.base

import android.app.Application
import android.text.format.DateUtils

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Transformations

import com.dorvinia.app.singplaybox.editor.EditorEngineManager
import com.dorvinia.app.singplaybox.model.ProjectManager

import timber.log.Timber

open class BaseEditorViewModel(application: Application) : BaseViewModel(application) {
    val editorManager: EditorEngineManager
    protected val projectManager: ProjectManager
    private var _state = MediatorLiveData<EditorEngineManager.State>()
    private var _progress = MediatorLiveData<Int>()
    val progress: LiveData<Int> get() = _progress
    val progressString: LiveData<String>
    private var _duration: MediatorLiveData<Int>
    val duration: LiveData<Int> get() = _duration
    val durationString: LiveData<String>

    open fun playPause(){
        Timber.d("[BaseEditorViewModel] playPause. state(${_state.value})")
        editorManager.playOrPause()
    }

    fun play() {
        Timber.d("[BaseEditorViewModel] play()")
        editorManager.play()
    }

    fun pause() {
        Timber.d("[BaseEditorViewModel] pause()")
        editorManager.pause()
    }

    fun stop() {
        Timber.d("[BaseEditorViewModel] stop()")
        editorManager.stop()
    }

    fun seek(seekTime: Int, async: Boolean = true) {
        Timber.d("[BaseEditorViewModel] seek($seekTime)")
        // Example: with duration 180, a seek to 200 becomes 180 and a seek to -5 becomes 0; while
        // duration is null the value passes through unclamped.
        var seekTime = seekTime
        // Clamp the seek time to the range [0, duration].
        editorManager.getDuration().value?.let {
            if (seekTime > it) {
                seekTime = it
            } else if (seekTime < 0) {
                seekTime = 0
            }
        }
        Timber.d("Seek__ seek : $seekTime")
        editorManager.seek(seekTime,async)
    }

    val state: LiveData<EditorEngineManager.State>
        get() = _state

    init {
        editorManager = dataRepository.editorManager
        projectManager = dataRepository.projectManager

        // Until state has an observer, _state.value stays null, and that null is what playPause
        // logs.
        _state.addSource(editorManager.getState()){ _state.value = it }

        progressString = Transformations.map(progress) {
            // formatElapsedTime reads the value as seconds, so 125 becomes 02:05.
            DateUtils.formatElapsedTime(it.toLong())
        }

        // Must be assigned before the map below, which reads it through the duration getter.
        _duration = MediatorLiveData<Int>()

        durationString = Transformations.map(duration) {
            DateUtils.formatElapsedTime(it.toLong())
        }

        _duration.addSource(dataRepository.editorManager.getDuration()) { _duration.value = it }
        _progress.addSource(editorManager.getCurrentTime()){ _progress.value = it }
    }
}
