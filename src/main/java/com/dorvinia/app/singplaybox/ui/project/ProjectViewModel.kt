/*
 * Mirrors the project manager's project list into this view model's own LiveData, forwarding each
 * update unchanged to whoever observes projects.
 */
package com.dorvinia.app.singplaybox.ui.project

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer
import com.dorvinia.app.singplaybox.model.SingPlayProject
import com.dorvinia.app.singplaybox.ui.base.BaseViewModel
import timber.log.Timber

class ProjectViewModel(app: Application) : BaseViewModel(app) {
    private val _projects      = MediatorLiveData<ArrayList<SingPlayProject>>()

    val projects: LiveData<ArrayList<SingPlayProject>>
        get() = _projects

    init {
        // MediatorLiveData observes the source only while projects has active observers, so
        // updates flow only while a screen is watching.
        _projects.addSource(dataRepository.projectManager.projects, object : Observer<ArrayList<SingPlayProject>> {
            override fun onChanged(list: ArrayList<SingPlayProject>) {
                Timber.d("Projects were updated.")
                _projects.value = list
            }
        })
    }
}
