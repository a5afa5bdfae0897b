/*
 * Loads the current project into the editor and forwards a lyrics reset to the project manager. It
 * also owns the flag that expands or collapses the practice screen's audio effect panel.
 */
package com.dorvinia.app.singplaybox.ui.main

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.dorvinia.app.singplaybox.ui.base.BaseEditorViewModel
import com.lanlaza.nexeditorsdk.nexApplicationConfig
import timber.log.Timber

class PracticeFragmentViewModel(app: Application) : BaseEditorViewModel(app) {
    
    fun loadProject(): Boolean {
        Timber.d("[loadProject] start.")
        nexApplicationConfig.setAspectMode(1) //16:9
        // Returns the editor's result so the fragment can show an error when the project cannot be
        // set.
        return editorManager.setBasicProject(dataRepository.projectManager.currProject)
    }

    fun resetLyrics() {
        projectManager.resetLyrics()
    }

    private val _expendAudioEffect = MutableLiveData(false)
    val expendAudioEffect: LiveData<Boolean>
        get() = _expendAudioEffect

    fun toggleAudioEffectState() {
        // The flag starts false and is only ever set to non-null values here, so the !! cannot
        // fail.
        _expendAudioEffect.value = !(_expendAudioEffect.value!!)
    }

    fun openAudioEffect() {
        _expendAudioEffect.value = true
    }

    fun closeAudioEffect() {
        _expendAudioEffect.value = false
    }
}
