/*
 * Holds playback state for the record-confirm screen. It mirrors the editor's state and current
 * time into LiveData, keeps playback inside the startTime to endTime range, and builds the confirm
 * project on the first playRecordMedia call. setRecordMedia must come before showGuide, because
 * showGuide leads to playRecordMedia, which reads the stored uri and range. lastState remembers
 * whether playback was running, so a later playRecordMedia call resumes only in that case.
 */
package com.dorvinia.app.singplaybox.ui.main

import android.app.Application
import android.net.Uri
import android.os.CountDownTimer
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.dorvinia.app.singplaybox.editor.EditorEngineManager.State
import com.dorvinia.app.singplaybox.ui.base.BaseEditorViewModel
import com.lanlaza.nexeditorsdk.nexApplicationConfig
import timber.log.Timber

class RecordConfirmActivityViewModel(app: Application) : BaseEditorViewModel(app) {
    private var startTime = 0
    private var endTime = 0
    private var uri: Uri? = null
    private var aspectRatio = 0

    val playState: LiveData<State> get() = _playState
    val playtime: LiveData<Int> get() = _playTime
    val showGuide: LiveData<Boolean> get() = _showGuide
    val readyProject: LiveData<Boolean> get() = _readyProject

    private val _playState: MediatorLiveData<State> = MediatorLiveData()
    private val _playTime: MediatorLiveData<Int> = MediatorLiveData()
    private val _showGuide: MutableLiveData<Boolean> = MutableLiveData(true)
    private val _readyProject: MutableLiveData<Boolean> = MutableLiveData(true)

    private var timer: CountDownTimer? = null
    var isInitialized = false
        private set
    private var timerCanceled = false
    private var lastState: State = State.IDLE

    init {
        _playState.addSource(dataRepository.editorManager.getState(), Observer {
            _playState.value = it
            // Reaching the end of content rewinds to startTime so the clip can be played again.
            if(it == State.END_OF_CONTENT) {
                Timber.d("End of Content.")
                seek(startTime)
            }
        })
        _playTime.addSource(dataRepository.editorManager.getCurrentTime(), Observer {
            _playTime.value = it
            Timber.d("_playTime: $it")
            // With startTime 5000 and endTime 20000, a time of 20000 pauses and rewinds to 5000,
            // and 3000 seeks forward to 5000. An endTime of 0 removes the upper bound.
            if (endTime > 0 && it >= endTime) {
                pause()
                seek(startTime)
            } else if (it < startTime) {
                 seek(startTime)
            }
        })
    }

    fun setRecordMedia(uri: Uri, startTime: Int, endTime: Int, aspectRatio: Int) {
        this.startTime = startTime
        this.endTime = endTime
        this.uri = uri
        this.aspectRatio = aspectRatio
        // The aspect mode is also set on the editor's application config.
        nexApplicationConfig.setAspectMode(this.aspectRatio)
    }

    fun showGuide(show: Boolean) {
        if(show) {
            // Waits 2000 before playing and hiding the guide; the ticks do nothing.
            timer = object: CountDownTimer(2000L, 1000L) {
                override fun onFinish() {
                    playRecordMedia()
                    _showGuide.value = false
                }
                override fun onTick(p0: Long) { }
            }
            _showGuide.value = true
            timer?.start()
        } else if(!show) {
            playRecordMedia()
            _showGuide.value = false
        }
    }

    fun cancel() {
        // A countdown is cancelled only while it is pending and the guide is showing.
        if(_showGuide.value == true && timer != null) {
            timerCanceled = true
            timer!!.cancel()
        }
    }

    override fun playPause() {
        Timber.d("[RecordConfirmActivityViewModel] playPause. state(${_playState.value})")
        super.playPause()

        // Records whether playback is running after the toggle, so that playRecordMedia can decide
        // whether to resume.
        lastState = if(_playState.value == State.PLAY) {
            State.PLAY
        } else {
            State.PAUSE
        }
    }

    private fun playRecordMedia() {
        if(!isInitialized) {
            // The project is built only once. If currProject or uri is null, nothing happens and
            // isInitialized stays false.
            projectManager.currProject?.let { project ->
                uri?.let { uri ->
                    if(editorManager.setRecordConfirmProject(project, uri, startTime, endTime)) {
                        editorManager.seek(startTime, false)
                        editorManager.play()
                        lastState = State.PLAY
                        isInitialized = true
                        _readyProject.value = true
                    } else {
                        Timber.e("[playRecordMedia] can't create RecordConfirm Project.")
                        _readyProject.value = false
                    }
                }
            }
        } else if(lastState == State.PLAY)
            editorManager.play()
    }
}
