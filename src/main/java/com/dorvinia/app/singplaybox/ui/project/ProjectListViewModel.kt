/*
 * Gives the project list screen the project manager's list through a MediatorLiveData that
 * forwards every update. It also keeps the tutorial-tooltip flag, backed by a default shared
 * preference. Reading that preference sets the flag to its opposite, and writing it does the same,
 * so preference true means hidden.
 */
package com.dorvinia.app.singplaybox.ui.project

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.preference.PreferenceManager
import com.dorvinia.app.singplaybox.model.SingPlayBoxEvent
import com.dorvinia.app.singplaybox.model.SingPlayProject
import com.dorvinia.app.singplaybox.ui.base.BaseViewModel
import com.dorvinia.app.singplaybox.ui.base.SingPlayBoxDefine
import timber.log.Timber

class ProjectListViewModel(app: Application) : BaseViewModel(app) {
    private val _projects = MediatorLiveData<ArrayList<SingPlayProject>>()
    /**
     * Starts false, so the tooltip stays hidden until checkTutorialToolTip or setTutorialToolTip
     * runs.
     */
    private val _showTutorialToolTip = MutableLiveData(false)

    val projects: LiveData<ArrayList<SingPlayProject>>
        get() = _projects

    val volume = MediatorLiveData<Int>()
    val showTutorialToolTip: LiveData<Boolean>
        get() = _showTutorialToolTip

    init {
        Timber.d("[ProjectListViewModel] Create.")
        Timber.d("[ProjectListViewModel] dataRepository : $dataRepository")
        Timber.d("[ProjectListViewModel] projectManager : ${dataRepository.projectManager}")
        volume.value = 0
        // The source is observed only while _projects itself has active observers, as
        // MediatorLiveData does.
        _projects.addSource(dataRepository.projectManager.projects, object : Observer<ArrayList<SingPlayProject>> {
            override fun onChanged(list: ArrayList<SingPlayProject>) {
                Timber.d("[ProjectListViewModel] Projects were updated.")
                _projects.value = list
            }
        })
    }

    /**
     * Returns whatever the project manager's setProject gives, which can be null; the fragment
     * handles null as a project without main media.
     */
    fun setCurrentProject(index: Int): SingPlayProject? {
        return dataRepository.projectManager.setProject(index)
    }

    fun deleteProject(index: Int) {
        dataRepository.projectManager.deleteProject(index)
        SingPlayBoxEvent.PROJECT_DELETE.logEvent()
    }

    fun loadProjects() {

    }

    fun showExitConfirmDialog(): Boolean {
        return dataRepository.globalSettings.showExitConfirmDialog
    }

    fun checkTutorialToolTip(): Boolean {
        // A missing preference reads as false. apply hands back the read value unchanged and sets
        // the visibility to its negation, so false shows the tooltip and true hides it.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(SingPlayBoxDefine.PREF_TOOLTIP_TUTORIAL, false).apply {
            _showTutorialToolTip.value = this.not()
        }
    }

    /**
     * Passing true stores that the tutorial was seen and hides the tooltip; passing false stores
     * the opposite and shows it.
     */
    fun setTutorialToolTip(value: Boolean) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(SingPlayBoxDefine.PREF_TOOLTIP_TUTORIAL, value).apply()
        _showTutorialToolTip.value = value.not()
    }

    fun hideTutorialToolTip() {
        // Changes only the LiveData, not the preference, so the next checkTutorialToolTip can show
        // the tooltip again.
        _showTutorialToolTip.value = false
    }
}
