/*
 * Holds the gallery's media type as observable state and passes media checks, project creation and
 * project selection on to the managers in dataRepository.
 */
package com.dorvinia.app.singplaybox.ui.gallery

import android.app.Application
import android.net.Uri

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.dorvinia.app.singplaybox.model.SingPlayProject
import com.dorvinia.app.singplaybox.ui.base.BaseViewModel

class GalleryViewModel(app: Application): BaseViewModel(app) {

    private val _galleryType = MutableLiveData<GalleryType>()
    val galleryType: LiveData<GalleryType> get() = _galleryType

    /**
     * Uses LiveData's value setter, so this must be called on the main thread.
     */
    fun setGalleryType(type: GalleryType) {
        _galleryType.value = type
    }

    fun isSupportMedia(uri: Uri): Boolean {
        return dataRepository.editorManager.isSupportMedia(uri)
    }

    /**
     * Returns the project that the manager builds from the uri and title under the repository's
     * root directory.
     */
    fun addNewProject(uri: Uri, title: String) : SingPlayProject {
        return dataRepository.projectManager.addProject(uri, title, dataRepository.rootDir)
    }

    fun setProject(project: SingPlayProject) {
        return dataRepository.projectManager.setProject(project)
    }

    enum class GalleryType {
        VIDEO, AUDIO
    }
}
