/*
 * ViewModel for the mix screen. loadProject sets aspect mode 1 on the editor SDK config, hands the
 * current project to editorManager.setMixProject and returns that call's success flag.
 */
package com.dorvinia.app.singplaybox.ui.main

import android.app.Application
import com.dorvinia.app.singplaybox.ui.base.BaseEditorViewModel
import com.lanlaza.nexeditorsdk.nexApplicationConfig
import timber.log.Timber

class MixFragmentViewModel(app: Application) : BaseEditorViewModel(app) {

    fun loadProject(): Boolean {
        nexApplicationConfig.setAspectMode(1)
        Timber.d("[loadProject] dataRepository: $dataRepository, currProject = ${dataRepository.projectManager.currProject}")
        return editorManager.setMixProject(dataRepository.projectManager.currProject)
    }
}
