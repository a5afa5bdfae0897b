/*
 * Holds the audio-effect settings for the project's main source and shows each one to the UI as
 * LiveData. The init block loads any stored AudioEffect and the main media id, then copies every
 * field into the LiveData. Each setter changes one field only when the value differs, writes it
 * into the shared AudioEffect, and calls applyAudioEffect. That pushes the whole effect to the
 * editor for the main media and seeks back to the playhead's earlier time. The list getters supply
 * the choices for the equalizer, reverb and voice-changer pickers.
 */
package com.dorvinia.app.singplaybox.ui.main

import android.app.Application

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.dorvinia.app.singplaybox.model.AudioEffect
import com.dorvinia.app.singplaybox.model.SoundEffectAsset
import com.dorvinia.app.singplaybox.ui.base.BaseViewModel
import com.dorvinia.app.singplaybox.ui.base.SingPlayBoxDefine

class AudioEffectFragmentViewModel(app: Application) : BaseViewModel(app) {

    /**
     * Stays -1 while there is no current project; init and every applyAudioEffect call overwrite
     * it with currProject.mainMediaId.
     */
    var id: Int = -1
    /**
     * The default AudioEffect is kept when the project manager returns nothing for the main source
     * index. Every setter mutates this one object, and it goes whole to setAudioEffectById.
     */
    private var audioEffect = AudioEffect()

    /**
     * These starting values are always replaced during init, because updateAudioEffect copies all
     * seven AudioEffect fields into them.
     */
    private val _voiceRemove = MutableLiveData(false)
    private val _volume = MutableLiveData(1)
    private val _pitch = MutableLiveData(0)
    private val _compressor = MutableLiveData(0)
    private val _equalizer = MutableLiveData("NONE")
    private val _reverb = MutableLiveData("NONE")
    private val _voiceChanger = MutableLiveData("NONE")

    // Runs after the LiveData fields exist, since updateAudioEffect() writes to them
    init {
        dataRepository.projectManager.getAudioEffect(SingPlayBoxDefine.MAIN_SOURCE_MEDIA_INDEX)?.let { it ->audioEffect = it }
        dataRepository.projectManager.currProject?.let { it -> id = it.mainMediaId }
        updateAudioEffect()
    }

    val voiceRemove: LiveData<Boolean>
        get() = _voiceRemove
    val volume: LiveData<Int>
        get() = _volume
    val pitch: LiveData<Int>
        get() = _pitch
    val compressor: LiveData<Int>
        get() = _compressor
    val equalizer: LiveData<String>
        get() = _equalizer
    val reverb: LiveData<String>
        get() = _reverb
    val voiceChanger: LiveData<String>
        get() = _voiceChanger

    /**
     * Only refreshes the LiveData from audioEffect and never calls applyAudioEffect, so calling it
     * leaves the editor engine unchanged.
     */
    fun updateAudioEffect() {
        _voiceRemove.value = audioEffect.voiceRemove
        _volume.value = audioEffect.volume
        _pitch.value = audioEffect.pitch
        _compressor.value = audioEffect.compressor
        _equalizer.value = audioEffect.equalizer
        _reverb.value = audioEffect.reverb
        _voiceChanger.value = audioEffect.voiceChanger
    }

    fun setVoiceRemove(value: Boolean) {
        // The equality check stops repeated UI events from re-applying. For example, setting
        // volume to 1 when it is already 1 makes no engine call. All seven setters follow this
        // same pattern.
        if (_voiceRemove.value != value) {
            _voiceRemove.value = value
            audioEffect.voiceRemove = value
            applyAudioEffect()
        }
    }

    fun setVolume(value: Int) {
        if (_volume.value != value) {
            _volume.value = value
            audioEffect.volume = value
            applyAudioEffect()
        }
    }

    fun setPitch(value: Int) {
        if (_pitch.value != value) {
            _pitch.value = value
            audioEffect.pitch = value
            applyAudioEffect()
        }
    }

    fun setCompressor(value: Int) {
        if (_compressor.value != value) {
            _compressor.value = value
            audioEffect.compressor = value
            applyAudioEffect()
        }
    }

    fun setEqualizer(value: String) {
        if (_equalizer.value != value) {
            _equalizer.value = value
            audioEffect.equalizer = value
            applyAudioEffect()
        }
    }

    fun setReverb(value: String) {
        if (_reverb.value != value) {
            _reverb.value = value
            audioEffect.reverb = value
            applyAudioEffect()
        }
    }
    fun setVoiceChanger(value: String) {
        if (_voiceChanger.value != value) {
            _voiceChanger.value = value
            audioEffect.voiceChanger = value
            applyAudioEffect()
        }
    }


    /**
     * The current time is read before the effect is applied, so the later seek goes back to that
     * same position. With no current project nothing reaches the editor, and the change stays only
     * in audioEffect and the LiveData.
     */
    private fun applyAudioEffect() {
        // Despite its name this holds the current playback time, and it falls back to 0 when that
        // LiveData has no value.
        val duration = dataRepository.editorManager.getCurrentTime().value ?: 0
        dataRepository.projectManager.currProject?.let { it ->
            id = it.mainMediaId
            dataRepository.editorManager.setAudioEffectById(id, audioEffect, true)
            dataRepository.editorManager.seek(duration, false)
        }
    }

    /**
     * Each call reads the option list from editorManager.
     */
    fun getVoiceChannelList(): ArrayList<SoundEffectAsset> = dataRepository.editorManager.voiceChangerList

    fun getEqualizerList(): ArrayList<SoundEffectAsset> = dataRepository.editorManager.equalizerList

    fun getReverbList(): ArrayList<SoundEffectAsset> = dataRepository.editorManager.reverbList
}
