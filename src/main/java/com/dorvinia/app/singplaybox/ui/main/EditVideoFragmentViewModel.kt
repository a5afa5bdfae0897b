/*
 * Holds the state behind the video edit screen, mirroring the repository's template list and
 * playback time into its own LiveData. When a template is picked, it works out an aspect mode the
 * template supports, writes that mode to nexApplicationConfig, applies the template to the current
 * project through editorManager, and starts playback. Sharing builds a project file on the IO
 * dispatcher, reports percent progress, and exposes the result as a FileProvider URI. Templates
 * must be loaded and one selected before reloadTemplate, changeAspectRatio or
 * shareProjectToDorviNia can do anything; analytics events are logged along the way.
 */
package com.dorvinia.app.singplaybox.ui.main

import android.app.Application
import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import androidx.core.content.FileProvider
import androidx.databinding.ObservableField
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.dorvinia.app.singplaybox.model.SingPlayBoxEvent
import com.dorvinia.app.singplaybox.template.SingPlayBoxTemplate
import com.dorvinia.app.singplaybox.ui.base.BaseEditorViewModel
import com.dorvinia.genproject.KMProjectManager
import com.lanlaza.nexeditorsdk.nexApplicationConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import timber.log.Timber
import java.io.File

/**
 * The Edit video view model
 *
 * Aspect modes used here: 1 = 16:9, 2 = 1:1, 3 = 9:16, 6 = 4:3, 7 = 3:4.
 *
 * @property _templates The templates
 * @property supportAspectRatio The support aspect ratio
 * @property _currentTime The current time
 * @property _thumbnails The thumbnails
 * @property _pcmData The pcm data
 * @property _currentRatio The current ratio
 * @property _showToolTip The show tool tip
 * @property _showKMProjectShareProgress The show k m project share progress
 * @property _kmProjectShareProgress The k m project share progress
 * @property kmProjectShareFileUri The k m project share file uri
 * @property templates The templates
 * @property currentTime The current time
 * @property thumbnails The thumbnails
 * @property pcmData The pcm data
 * @property currentRatio The current ratio
 * @property showToolTip The show tool tip
 * @property showKMProjectShareProgress The show k m project share progress
 * @property kmProjectShareProgress The k m project share progress
 * @param app The app
 */
class EditVideoFragmentViewModel(app: Application) : BaseEditorViewModel(app) {

    private val _templates = MediatorLiveData<ArrayList<SingPlayBoxTemplate>>()
    val templates: LiveData<ArrayList<SingPlayBoxTemplate>>
        get() = _templates
    /**
     * Rebuilt on every selectTemplate call that finds a template: it holds each ratio string
     * listed in the template's data, plus "all" for any data entry without a ratio list and for
     * the template whose id is "none".
     */
    val supportAspectRatio: ArrayList<String> = ArrayList()
    private val _currentTime = MediatorLiveData<Int>()
    val currentTime: LiveData<Int>
        get() = _currentTime
    private val _thumbnails = MediatorLiveData<ArrayList<Pair<Int, Bitmap>>>()
    val thumbnails: LiveData<ArrayList<Pair<Int, Bitmap>>>
        get() = _thumbnails
    private val _pcmData = MediatorLiveData<ByteArray>()
    val pcmData: LiveData<ByteArray>
        get() = _pcmData
    /**
     * Starts from the engine's aspect mode and is later set only by selectTemplate, to the mode it
     * actually applied, which may differ from the one requested.
     */
    private var _currentRatio = MutableLiveData(nexApplicationConfig.getAspectMode())
    val currentRatio: LiveData<Int>
        get() = _currentRatio

    private var _showToolTip = MutableLiveData(false)
    val showToolTip: LiveData<Boolean>
        get() = _showToolTip
    private var _showKMProjectShareProgress = MutableLiveData(false)
    val showKMProjectShareProgress: LiveData<Boolean>
        get() = _showKMProjectShareProgress
    /**
     * Internal so the share coroutine can post to it; values are percentages from 0 to 100.
     */
    internal var _kmProjectShareProgress = MutableLiveData(0)
    val kmProjectShareProgress: LiveData<Int>
        get() = _kmProjectShareProgress

    /**
     * @property kmProjectShareFileUri : 생성된 임시 KMProject Sharing File URI
     */
    internal var kmProjectShareFileUri: Uri? = null

    /**
     * MediatorLiveData only pulls from its sources while it has active observers, so
     * templates.value and currentTime.value can be null or stale until the fragment observes them.
     */
    init {
        _templates.addSource(dataRepository.templateManager.templates) { templates ->
            _templates.value = templates
        }
        _currentTime.addSource(dataRepository.editorManager.getCurrentTime()) {
            Timber.d("[RecordFragment] Update Current Time : $it")
            _currentTime.value = it
        }
    }

    /**
     * Reload template
     */
    fun reloadTemplate(): Boolean {
        val templates = templates.value
        // With no template list loaded yet, there is nothing to reapply and the method reports
        // success.
        val count = templates?.count() ?: return true
        // If currTemplateIndex is still -1 (nothing selected), the method returns true without
        // touching the editor. Otherwise it forces the same template to be applied again with the
        // engine's current mode.
        if (currTemplateIndex in 0 until count) {
            return selectTemplate(currTemplateIndex, nexApplicationConfig.getAspectRatioMode(), true)
        }
        return true
    }

    /**
     * Change aspect ratio
     *
     * @param aspectRatio
     */
    fun changeAspectRatio(aspectRatio: Int) = selectTemplate(currTemplateIndex, aspectRatio)

    /**
     * -1 means no template is selected. It is only updated after editorManager.setTemplate
     * succeeds, so a failed selection leaves the previous index in place.
     */
    private var currTemplateIndex = -1
    /**
     * Get template index
     */
    fun getTemplateIndex(): Int {
        return currTemplateIndex
    }

    /**
     * Show k m export tool tip
     *
     * @param show
     */
    fun showKMExportToolTip(show: Boolean) {
        _showToolTip.value = show
    }

    /**
     * Select template
     *
     * @param index
     * @param forceChange 기존 선택된 아이템과 같아도 강제로 변경
     * @return `true` on success, `false` on failure
     */
    fun selectTemplate(
        index: Int,
        forceChange: Boolean = false,
        startTime: Int = 0,
        endTime: Int = 0
    ): Boolean =
        selectTemplate(index, nexApplicationConfig.getAspectRatioMode(), forceChange, startTime, endTime)

    private fun selectTemplate(
        index: Int,
        aspectRatio: Int,
        forceChange: Boolean = false,
        startTime: Int = 0,
        endTime: Int = 0
    ): Boolean {
        // Skips all work when both the index and the requested mode match the current ones, unless
        // the caller forces it.
        if (!forceChange && index == currTemplateIndex && aspectRatio == currentRatio.value) {
            Timber.d("Template index $index is already selected")
            return true
        }
        // getOrNull turns an out-of-range index, including -1, into null, so the method falls
        // through and returns false.
        val template = _templates.value?.getOrNull(index)
        if (template != null) {
            // The mode is read before any change so that setAspectMode below is only called when
            // the mode actually changes.
            val currAspectRatio = nexApplicationConfig.getAspectRatioMode()
            var newAspectRatio = aspectRatio
            supportAspectRatio.clear()
            template.data?.forEach {
                if (it.ratioArr != null) {
                    supportAspectRatio.addAll(it.ratioArr!!)
                } else {
                    supportAspectRatio.add("all")
                }
            }
            if (template.id == "none") {
                supportAspectRatio.add("all")
            }

            // any() stops at the first match, and the matching branch records the requested mode
            // as the one to use. For example, asking for 3 with ["16:9","9:16"] matches on "9:16"
            // and keeps 3. With "all", the requested mode is accepted unchanged.
            val isSupportSelectRatio = supportAspectRatio.any() {
                when (it) {
                    "all" -> true
                    "16:9" -> (aspectRatio == 1).apply {
                        if (this) newAspectRatio = 1
                    }
                    "9:16" -> (aspectRatio == 3).apply {
                        if (this) newAspectRatio = 3
                    }
                    "1:1" -> (aspectRatio == 2).apply {
                        if (this) newAspectRatio = 2
                    }
                    "3:4" -> (aspectRatio == 7).apply {
                        if (this) newAspectRatio = 7
                    }
                    "4:3" -> (aspectRatio == 6).apply {
                        if (this) newAspectRatio = 6
                    }
                    else -> false
                }
            }

            // When the requested mode is not listed, the first listed ratio wins. For example,
            // asking for 2 with ["9:16","16:9"] gives 3. An unrecognised first entry falls back to
            // 1.
            if (!isSupportSelectRatio) {
                newAspectRatio = when (supportAspectRatio[0]) {
                    "16:9" -> 1
                    "9:16" -> 3
                    "1:1" -> 2
                    "3:4" -> 7
                    "4:3" -> 6
                    else -> 1
                }
            }

            // The event is compared against the requested mode, not the resolved one, so a forced
            // reload with the same index and mode logs nothing.
            if (index != currTemplateIndex || aspectRatio != currentRatio.value) {
                val newRatio = when (newAspectRatio) {
                    1 -> "16:9"
                    3 -> "9:16"
                    2 -> "1:1"
                    7 -> "3:4"
                    6 -> "4:3"
                    else -> "unknown"
                }
                val params = mutableMapOf<String, Any>().apply {
                    put("id", template.id)
                    put("name", template.label)
                    put("aspect_ratio", newRatio)
                }
                SingPlayBoxEvent.EDIT_EDIT_SELECT_TEMPLATE.logEvent(params)
            }

            // The engine-wide aspect mode is changed before the template is applied, so
            // setTemplate renders with the new mode.
            if (currAspectRatio != newAspectRatio) {
                nexApplicationConfig.setAspectMode(newAspectRatio)
            }
            // This is set even when no project exists or setTemplate later fails, so the ratio can
            // change while the selected template does not.
            _currentRatio.value = newAspectRatio

            Timber.d("[selectTemplate] projectManager : ${projectManager}")
            Timber.d("[selectTemplate] currProject : ${projectManager.currProject}")

            // templateName is written before setTemplate is called, so the project keeps the new
            // id even if applying it fails. Without a current project the method returns false.
            projectManager.currProject?.also { project ->
                project.templateName = template.id
                if (editorManager.setTemplate(template, project, startTime, endTime)) {
                    editorManager.play()
                    currTemplateIndex = index
                    return true
                } else {
                    Timber.e("[Error] can't create project for Template.")
                }
            }
        }
        return false
    }

    /**
     * Share project to kine master
     */
    fun shareProjectToDorviNia(): Boolean {
        // Requires both a current project and a valid selected template. Otherwise nothing is
        // paused or generated and the method returns false.
        if (projectManager.currProject != null) {
            _templates.value?.getOrNull(currTemplateIndex)?.let {
                Timber.d("[shareProjectToDorviNia] start.")
                // Playback is paused before the project is serialised on the IO thread.
                pause()
                if (editorManager.getCurrentProject() != null) {
                    // The method returns true as soon as the coroutine is scheduled, before the
                    // file exists, so callers learn the outcome through the progress LiveData and
                    // the URI.
                    viewModelScope.launch(Dispatchers.IO) {
                        val file: File? = KMProjectManager.genKMProjectStream(context,
                            editorManager.kmShareProjectInfo,
                            object :
                                KMProjectManager.EventListener {
                                override fun shareProgress(currStep: Int, totalStep: Int) {
                                    // postValue is used because this callback runs off the main
                                    // thread. For example, step 3 of 8 gives 300/8 = 37.5, which
                                    // truncates to 37.
                                    _kmProjectShareProgress.postValue(
                                        ((currStep * 100).toFloat() / totalStep.toFloat()).toInt()
                                    )

                                    Timber.d("[shareProjectToDorviNia] progress (${currStep}/${totalStep}) ${((currStep * 100).toFloat() / totalStep.toFloat()).toInt()}%")
                                }
                            })

                        Timber.d("[shareProjectToDorviNia] End.")

                        // A null file leaves the URI unchanged and progress short of 100, so
                        // observers never see completion for that run.
                        if (file != null) {
                            // FileProvider throws IllegalArgumentException if this authority or
                            // the file's location is not configured for the app.
                            val kmProjectFileUri = FileProvider.getUriForFile(
                                context,
                                "com.dorvinia.app.singplaybox",
                                file
                            )
                            Timber.d("[shareProjectToDorviNia] FileURi:" + kmProjectFileUri.toString() + "")

                            // The URI is stored before 100 is posted, so an observer reacting to
                            // completion reads the new URI.
                            kmProjectShareFileUri = kmProjectFileUri
                            _kmProjectShareProgress.postValue(100)
                        }
                    }
                    // The progress UI is switched on right after launch, while generation is still
                    // running.
                    _showKMProjectShareProgress.postValue(true)
                    return true
                }
            }
        }
        return false
    }

    /**
     * Show k m project share progress
     *
     * @param show
     */
    fun showKMProjectShareProgress(show: Boolean) {
        _showKMProjectShareProgress.value = show
    }

    /**
     * Get k m project share file uri
     */
    fun getKMProjectShareFileUri(): Uri? {
        return kmProjectShareFileUri
    }

    /**
     * A data-binding field that starts INVISIBLE; nothing in this class changes it.
     */
    var rollingCircleVisibility = ObservableField(View.INVISIBLE)

    /**
     * Converts the engine's aspect mode into a width and height pair. Mode 1 and any unlisted mode
     * give 16:9.
     */
    private fun getAspectRatio(): Pair<Int, Int> {
        return when (nexApplicationConfig.getAspectMode()) {
            2 -> Pair(1, 1)
            6 -> Pair(4, 3)
            3 -> Pair(9, 16)
            7 -> Pair(3, 4)
            else -> Pair(16, 9)
        }
    }

    /**
     * Send share to kine master
     *
     * @param result
     */
    fun sendShareToDorviNia(result: String) {
        // Nothing is logged when there is no current project. A project without a template name is
        // reported as "none".
        dataRepository.projectManager.currProject?.let {
            val params = mutableMapOf<String, Any>()
            val aspectRatio = getAspectRatio()
            val width = aspectRatio.first
            val height = aspectRatio.second
            val templateName = it.templateName
            params["template_id"] = templateName ?: "none"
            params["aspect_ratio"] = "$width:$height"
            params["result"] = result
            SingPlayBoxEvent.SHARE_TO_DORVINIA.logEvent(params)
        }
    }

    /**
     * Send share kine master not installed
     *
     * @param result
     */
    fun sendShareDorviNiaNotInstalled(result: String) {
        // Logs a single result parameter, with no template or ratio details.
        SingPlayBoxEvent.SHARE_DORVINIA_NOT_INSTALLED.logEvent("result", result)
    }

    /**
     * Send share kine master need update
     *
     * @param result
     * @param kmVersion
     */
    fun sendShareDorviNiaNeedUpdate(result: String, kmVersion: String) {
        // The version string passed in is logged unchanged alongside the result.
        val params = mutableMapOf<String, Any>()
        params["dorvinia_version"] = kmVersion
        params["result"] = result
        SingPlayBoxEvent.SHARE_DORVINIA_NEED_UPDATE.logEvent(params)
    }
}
