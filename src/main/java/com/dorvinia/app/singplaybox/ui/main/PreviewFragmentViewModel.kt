/*
 * Hands the preview SurfaceView to the editor manager taken from the data repository, so the
 * engine renders into it.
 */
package com.dorvinia.app.singplaybox.ui.main

import android.app.Application
import android.view.SurfaceView
import com.dorvinia.app.singplaybox.ui.base.BaseViewModel
import timber.log.Timber

class PreviewFragmentViewModel(app: Application) : BaseViewModel(app) {
    private val editorManager = dataRepository.editorManager

    fun setView(view: SurfaceView) {
        val state = editorManager.getState().value
        Timber.d("[setView] view = $view")
        editorManager.setEngineView(view)
    }
}
