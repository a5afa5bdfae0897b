/*
 * Moves the editor's playhead back or forward by a fixed step from the current time, clamped to
 * the range 0 to duration. Nothing happens when the current time has no value.
 */
package com.dorvinia.app.singplaybox.ui.main

import android.app.Application

import com.dorvinia.app.singplaybox.ui.base.BaseEditorViewModel

import timber.log.Timber

class ControllerViewModel(app: Application) : BaseEditorViewModel(app) {

    // 10초
    fun rew() {
        editorManager.getCurrentTime().value?.let { it ->
            var dTime = it - 10 * 1000
            if(dTime < 0)
                dTime = 0
            Timber.d("Seek__ REW")
            editorManager.seek(dTime)
        }
    }

    // 15초
    fun ff() {
        editorManager.getCurrentTime().value?.let { it ->
            var dTime = it + 15 * 1000
            // For example, at 50000 ms with a 60000 ms duration this gives 65000, which is clamped
            // to 60000.
            if(dTime > editorManager.getDuration().value!!)
                dTime = editorManager.getDuration().value!!
            Timber.d("Seek__ FF")
            editorManager.seek(dTime)
        }
    }
}
