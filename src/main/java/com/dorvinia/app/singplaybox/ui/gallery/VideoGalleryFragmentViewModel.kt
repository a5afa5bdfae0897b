/*
 * Keeps a video gallery screen's state as LiveData: the video albums, the videos of the chosen
 * album or of a search, one selected video and whether the gallery list is extended. Construction
 * loads the album list on the IO dispatcher and then loads album 0 on the main thread. Album loads
 * and searches both post into galleryItems, so whichever result posts last replaces the other.
 * Selection and the extend flag use setValue, so their methods must be called on the main thread.
 */
package com.dorvinia.app.singplaybox.ui.gallery

import android.app.Application
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.dorvinia.app.singplaybox.model.MediaAlbum
import com.dorvinia.app.singplaybox.model.MediaItem
import com.dorvinia.app.singplaybox.ui.base.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class VideoGalleryFragmentViewModel(app: Application) : BaseViewModel(app) {
    private val mediaTypes: ArrayList<Int> = ArrayList()
    private val isExceptGif: Boolean = true
    private val _galleryItems: MutableLiveData<ArrayList<MediaItem>> = MutableLiveData()
    private val _mediaAlbumList: MutableLiveData<ArrayList<MediaAlbum>> = MutableLiveData()
    private val _selectedItem: MutableLiveData<MediaItem?> = MutableLiveData(null)
    private val _currentAlbumName: MutableLiveData<String> = MutableLiveData()
    private var _extendImageGalleryList: MutableLiveData<Boolean> = MutableLiveData(false)

    val galleryItems: LiveData<ArrayList<MediaItem>> get() = _galleryItems
    val mediaAlbumList: LiveData<ArrayList<MediaAlbum>> get() = _mediaAlbumList
    val selectedItem: LiveData<MediaItem?> get() = _selectedItem
    val currentAlbumName: LiveData<String> get() = _currentAlbumName
    val extendVideoGalleryList: LiveData<Boolean> get() = _extendImageGalleryList

    /**
     * Stays -1 until retrieveGalleryItems accepts an index, and a search leaves it unchanged.
     */
    private var currentAlbumIndex = -1

    init {
        mediaTypes.add(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO)
        getMediaAlbumList()
    }

    private fun getMediaAlbumList() {
        viewModelScope.launch(Dispatchers.IO) {
            _mediaAlbumList.postValue(
                    MediaRetriever.retrieveVideoGalleries(context, isExceptGif))
            // Load the first album's items once the album list is published
            Handler(Looper.getMainLooper()).post {
                retrieveGalleryItems(0)
            }
        }
    }

    fun retrieveGalleryItems(index: Int) {
        if (index < 0)
            return
        // With three albums, index 3 fails the size check and returns, so the current album index,
        // name and items stay as they were.
        val list = mediaAlbumList.value ?: return
        if (list.size <= index)
            return

        currentAlbumIndex = index
        val album = list[index]
        _currentAlbumName.value = list[index].bucketName
        viewModelScope.launch(Dispatchers.IO) {
            _galleryItems.postValue(MediaRetriever.retrieveAllVideo(context,
                    album.bucketId, isExceptGif))
        }
    }

    fun retrieveSearchItems(searchKey: String) {
        viewModelScope.launch(Dispatchers.IO) {
            _galleryItems.postValue(MediaRetriever.searchVideo(context, searchKey, isExceptGif))
        }
    }

    fun getCurrentAlbumIndex(): Int {
        return currentAlbumIndex
    }

    /**
     * Returns false and keeps the current selection when no items are loaded or the position is
     * outside the list, otherwise selects that item and returns true.
     */
    fun selectItem(position: Int): Boolean {
        val list = galleryItems.value
        val item = if (list == null) null else
            if (position >= 0 && list.size > position) list[position] else null

        return item?.run { selectItem(this) } ?: false
    }

    fun clearAllSelectedItems() {
        _selectedItem.value = null
    }

    private fun selectItem(item: MediaItem): Boolean {
        _selectedItem.value = item
        return true
    }

    fun showHideGalleryList() {
        // The non-null assertion relies on the flag starting as false and only ever being given
        // Boolean values.
        _extendImageGalleryList.value = !_extendImageGalleryList.value!!
    }

    fun hideGalleryList() {
        _extendImageGalleryList.value = false
    }
}
