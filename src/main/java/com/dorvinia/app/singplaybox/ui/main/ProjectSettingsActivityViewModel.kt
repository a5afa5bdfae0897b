/*
 * Keeps a thumbnail list of the current project's extra images in step with the project manager's
 * image URIs, and writes user edits (delete, reorder, add, title, artist) back to the project.
 * Each emission of extraImageUris starts a rebuild on a one-at-a-time IO dispatcher that clears
 * arrProjectImage, decodes each file at reduced size, turns it by its EXIF orientation and posts a
 * copy to projectImages. showImageUpdateProgress stays true while a rebuild runs, and
 * deleteProjectImage does nothing during that time. The rebuild and addProjectImage lock on
 * arrProjectImage itself, because one runs on the IO thread and the other on the main thread.
 */
package com.dorvinia.app.singplaybox.ui.main

import android.app.Application
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.media.ExifInterface
import android.net.Uri
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.viewModelScope
import com.dorvinia.app.singplaybox.model.ProjectImage
import com.dorvinia.app.singplaybox.ui.base.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import timber.log.Timber

class ProjectSettingsActivityViewModel(app: Application) : BaseViewModel(app) {

    /**
     * Working thumbnail list filled by the rebuild and by addProjectImage; deleteProjectImage and
     * isDefaultImage index it by position, and observers of projectImages only ever get copies of
     * it.
     */
    private val arrProjectImage = ArrayList<ProjectImage>()
    private val rebuildDispatcher = Dispatchers.IO.limitedParallelism(1) // one rebuild at a time: two at once both clear, then both fill arrProjectImage
    /**
     * A MediatorLiveData so it can take extraImageUris as a source; that source is only observed
     * while projectImages itself has an active observer.
     */
    private val _projectImages = MediatorLiveData<ArrayList<ProjectImage>>()
    val projectImages: LiveData<ArrayList<ProjectImage>>
        get() = _projectImages

    private val _showToolTip = MutableLiveData<Boolean>(false)
    val showToolTip : LiveData<Boolean>
        get() = _showToolTip

    // 갤러리 사진을 복사해서 다루기 때문에 '프로젝트 이미지 동기화' 작업이 진행중일때를 구분해서 알아야 한다.
    private val _showImageUpdateProgress = MutableLiveData(false)
    val showImageUpdateProgress : LiveData<Boolean>
        get() = _showImageUpdateProgress

    init {
        // Every emission rebuilds the whole list from scratch rather than applying a difference.
        _projectImages.addSource(dataRepository.projectManager.extraImageUris, object : Observer<ArrayList<Uri>> {
            override fun onChanged(uriList: ArrayList<Uri>) {
                Timber.d("makeExtraImage. start")
                makeProjectImages(uriList, _projectImages)
                Timber.d("makeExtraImage. end")
            }
        })
    }

    private fun makeProjectImages(list: ArrayList<Uri>, projectImages: MediatorLiveData<ArrayList<ProjectImage>>) {
        // setValue makes the busy flag visible at once to main-thread callers such as
        // deleteProjectImage, before the coroutine is scheduled.
        _showImageUpdateProgress.value = true
        viewModelScope.launch(rebuildDispatcher) {
            // Posted again when the rebuild really starts, since a previous rebuild's queued
            // postValue(false) may be delivered after the setValue above.
            _showImageUpdateProgress.postValue(true)
            synchronized(arrProjectImage) {
                arrProjectImage.clear()
                ArrayList(list).forEach { // a copy: the project's list may change on the main thread meanwhile
                    addProjectImageInternal(it)
                    Timber.d("makeExtraImage. addProjectImageInternal ${it.toString()}")
                }
                projectImages.postValue(ArrayList(arrProjectImage)) // a copy: the next rebuild clears arrProjectImage under the adapter
            }

            // Posted after the lock is released; the last value posted wins, so the flag ends
            // false once this rebuild finishes.
            _showImageUpdateProgress.postValue(false)
        }
    }

    fun getCurrentProjectTitle() : String? {
        val project = dataRepository.projectManager.currProject
        return project?.title
    }

    fun getCurrentProjectArtist() : String? {
        val project = dataRepository.projectManager.currProject
        return project?.artist
    }

    // 썸네일 비트맵을 만들어 EXIF 방향대로 회전한 뒤 목록에 추가한다.
    private fun addProjectImageInternal(uri: Uri) : Boolean {
        // The path serves both as the image's name and as the test for the default album art.
        val path = uri.path
        var additionalResult = false

        // Decodes a sample of at least about 80x80; a null result (failed decode) means nothing is
        // added and false is returned.
        var bitmap = decodeSampledBitmapFromFile(uri.toString(), 80, 80 )
        if (bitmap != null) {
            val orientation = ExifInterface(uri.toString()).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)
            // ORIENTATION_TRANSVERSE gets a plain 270° turn; every other value, including NORMAL
            // and the flipped ones, leaves the bitmap as decoded.
            when(orientation) {
                ExifInterface.ORIENTATION_ROTATE_90 -> {
                    bitmap = rotateBitmap(bitmap, 90F)
                }
                ExifInterface.ORIENTATION_ROTATE_180 -> {
                    bitmap = rotateBitmap(bitmap, 180F)
                }
                ExifInterface.ORIENTATION_ROTATE_270, ExifInterface.ORIENTATION_TRANSVERSE -> {
                    bitmap = rotateBitmap(bitmap, 270F)
                }
            }
        }

        if (bitmap != null) {
            // A missing path gives isDefault false and the name "no name".
            val isDefault = path?.contains("AlbumArt.jpg") ?: false
            val image = ProjectImage(bitmap, path ?: "no name", isDefault)
            arrProjectImage.add(image)
            additionalResult = true
        }
        // Runs whenever the list holds exactly one entry after this call, whether or not this call
        // added it; notifyUpdate is posted to the main looper because this may run on the IO
        // rebuild thread.
        if (arrProjectImage.size == 1) {
            Handler(Looper.getMainLooper()).post {
                dataRepository.projectManager.notifyUpdate()
            }
        }
        return additionalResult
    }

    fun deleteProjectImage(position: Int) {
        // Ignored while a rebuild runs, because the rebuild would clear and refill the list under
        // this index.
        if (_showImageUpdateProgress.value == false) {
            val listSize = arrProjectImage.size
            if (0 <= position && position < listSize) {
                arrProjectImage.removeAt(position)
                val project = dataRepository.projectManager.currProject
                if (project != null) {
                    // The same position is removed from the project, then the project is saved.
                    dataRepository.projectManager.deleteExtraImage(project, position)
                    dataRepository.projectManager.saveProject()
                }
            }
            // Position 0 posts notifyUpdate even when the position was out of range or the list
            // was empty.
            if (position == 0) {
                Handler(Looper.getMainLooper()).post {
                    dataRepository.projectManager.notifyUpdate()
                }
            }
        } else {
            Timber.e("[deleteProjectImage] Ignor. ProjectImage list is updating.")
        }
    }

    /**
     * Only the project is reordered and saved; arrProjectImage is left as it is. notifyUpdate is
     * called directly when an image lands at position 0.
     */
    fun movedProjectImage(fromPosition : Int, toPosition : Int) {
        val project = dataRepository.projectManager.currProject
        if (project != null) {
            dataRepository.projectManager.movedExtraImage(project,fromPosition, toPosition)
            dataRepository.projectManager.saveProject()
            if (toPosition == 0) {
                dataRepository.projectManager.notifyUpdate()
            }
        }
    }

    fun updateProjectImages(images: ArrayList<ProjectImage>) {
        val project = dataRepository.projectManager.currProject
        if (project != null) {
            dataRepository.projectManager.updateExtraImages(project, images)
            dataRepository.projectManager.saveProject()
        }
    }

    /**
     * Title and artist setters change the project in memory and notify, but do not save;
     * saveProject does that.
     */
    fun setCurrentProjectTitle(title: String) {
        val project = dataRepository.projectManager.currProject
        if (project != null) {
            project.title = title
            dataRepository.projectManager.notifyUpdate()
        }
    }

    fun setCurrentProjectArtist(artist: String) {
        val project = dataRepository.projectManager.currProject
        if (project != null) {
            project.artist = artist
            dataRepository.projectManager.notifyUpdate()
        }
    }

    /**
     * Out-of-range positions return false instead of throwing.
     */
    fun isDefaultImage(position: Int): Boolean {
        val listSize = arrProjectImage.size
        if (0 <= position && position < listSize) {
            return arrProjectImage[position].default
        }
        return false
    }

    fun saveProject() {
        dataRepository.projectManager.saveProject()
    }

    fun showToolTip(show : Boolean) {
        _showToolTip.value = show
    }

    fun addProjectImage(uri: Uri) {
        // The external image is first copied into project storage; a null copy means nothing else
        // happens.
        val copiedUri = dataRepository.projectManager.copyExtProjectImage(uri)
        // The project records the copied image only when its thumbnail decoded. setValue requires
        // the caller to be on the main thread.
        // The lock keeps a rebuild on the IO thread from clearing or filling the list meanwhile.
        if(copiedUri != null && synchronized(arrProjectImage) { addProjectImageInternal(copiedUri) }) {
            _projectImages.value = synchronized(arrProjectImage) { ArrayList(arrProjectImage) }

            val project = dataRepository.projectManager.currProject
            if (project != null) {
                dataRepository.projectManager.addExtraImage(project, copiedUri)
                dataRepository.projectManager.saveProject()
            }
        }
    }

    /**
     * Builds a new bitmap through a rotation matrix with filtering on; width and height swap for
     * 90° and 270°.
     */
    private fun rotateBitmap(origin: Bitmap, degrees: Float): Bitmap {
        val matrix = Matrix()
        matrix.postRotate(degrees)
        return Bitmap.createBitmap(origin, 0, 0, origin.width, origin.height, matrix, true)
    }

    /**
     * Decodes in two passes: the first reads only the bounds, the second decodes with the computed
     * sample size. Any exception is logged and gives null.
     */
    private fun decodeSampledBitmapFromFile(
        path: String,
        reqWidth: Int, reqHeight: Int
    ): Bitmap? {
        var bitmap: Bitmap? = null
        try {
            val options = BitmapFactory.Options()
            options.inJustDecodeBounds = true
            BitmapFactory.decodeFile(path, options)
            options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight)
            options.inJustDecodeBounds = false
            bitmap = BitmapFactory.decodeFile(path, options)
        } catch (e: Exception) {
            Timber.e("[decodeSampledBitmapFromFile] exception : $e")
        }
        return bitmap
    }

    private fun calculateInSampleSize(
        options: BitmapFactory.Options, reqWidth: Int, reqHeight: Int
    ): Int {
        // Raw height and width of image
        val (height: Int, width: Int) = options.run { outHeight to outWidth }
        var inSampleSize = 1

        // Images not larger than the request in either side keep a sample size of 1.
        if (height > reqHeight || width > reqWidth) {
            val halfHeight: Int = height / 2
            val halfWidth: Int = width / 2
            // Doubles while both halved sides stay at or above the request. Example: 4000x3000 at
            // 80x80 halves to 2000x1500 and stops at 32 (2000/32 = 62 < 80), giving about 125x93.
            while (halfHeight / inSampleSize >= reqHeight && halfWidth / inSampleSize >= reqWidth) {
                inSampleSize *= 2
            }
        }

        return inSampleSize
    }
}
