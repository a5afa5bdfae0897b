/*
 * Backs the audio gallery screen. On creation it starts loading the album and artist lists on the
 * IO dispatcher; song and search results load later, when asked for. The chosen song plays through
 * one AudioPlayer. Background loads publish with postValue. Selection and fragment type change
 * through setValue, so they must be changed on the main thread. selectedIndex is an index into
 * audioItems, and playPauseItemAt compares against it to decide between starting a new song and
 * toggling the current one. The player is stopped and released in onCleared.
 */
package com.dorvinia.app.singplaybox.ui.gallery

import android.app.Application
import android.widget.Toast
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.RecyclerView
import com.dorvinia.app.singplaybox.R
import com.dorvinia.app.singplaybox.model.AudioAlbum
import com.dorvinia.app.singplaybox.model.AudioArtist
import com.dorvinia.app.singplaybox.model.MediaItem
import com.dorvinia.app.singplaybox.ui.base.BaseViewModel
import com.dorvinia.app.singplaybox.ui.common.AudioPlayer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import timber.log.Timber

class AudioGalleryFragmentViewModel(val app: Application) : BaseViewModel(app) {
    val audioAlbumList:LiveData<ArrayList<AudioAlbum>>
        get() = _audioAlbumList
    private var _audioAlbumList:MutableLiveData<ArrayList<AudioAlbum>> = MutableLiveData()
    val audioItems:LiveData<ArrayList<MediaItem>>
        get() = _audioItems
    private var _audioItems:MutableLiveData<ArrayList<MediaItem>> = MutableLiveData()
    private val audioPlayer = AudioPlayer(app)

    /**
     * Starts at NO_POSITION (-1), meaning no song is selected. getSelectedItem and playPauseItemAt
     * both read this value as a position in audioItems.
     */
    private var _selectedIndex:MutableLiveData<Int> = MutableLiveData(RecyclerView.NO_POSITION)
    val selectedIndex: LiveData<Int>
        get() = _selectedIndex
    private var _artistList:MutableLiveData<ArrayList<AudioArtist>> = MutableLiveData()
    val artistList:LiveData<ArrayList<AudioArtist>>
        get() = _artistList
    private var _fragmentType:MutableLiveData<FragmentType> = MutableLiveData(FragmentType.SONG)
    val fragmentType: LiveData<FragmentType>
        get() = _fragmentType
    /**
     * Republishes the player's isPlaying through the source added in init, so observers only
     * depend on this ViewModel's LiveData.
     */
    private var _isPlaying = MediatorLiveData<Boolean>()
    val isPlaying:LiveData<Boolean>
        get() = _isPlaying
    enum class FragmentType {
        SONG,
        ALBUM,
        ARTIST,
        SEARCH
    }

    /**
     * Both list loads start here and post their results later, so audioAlbumList and artistList
     * hold null until the queries finish.
     */
    init {
        getMediaAlbumList()
        getMediaArtistList()
        _isPlaying.addSource(audioPlayer.isPlaying, {
            _isPlaying.value = it
        })
    }

    /**
     * Resets the selection so that an index picked under the previous type is not applied to a
     * different list.
     */
    fun setFragmentType(type: FragmentType) {
        _fragmentType.value = type
        _selectedIndex.value = RecyclerView.NO_POSITION
    }

    private fun onSongRetrieved(list: ArrayList<MediaItem>) {
        _audioItems.value = list
    }

    private fun getMediaAlbumList() {
        // Runs the query on the IO dispatcher and publishes with postValue, since setValue is not
        // allowed off the main thread.
        viewModelScope.launch(Dispatchers.IO) {
            val list = MediaRetriever.retrieveAllAlbums(app)
            _audioAlbumList.postValue(list)
        }
    }

    private fun onAudioAlbumFound(list: ArrayList<AudioAlbum>) {
        _audioAlbumList.value = list
    }

    fun getAlbumName(index: Int): String? {
        var albumName:String? = null
        // An index outside 0 until size gives null instead of throwing. A list that is not loaded
        // yet counts as size 0, so it also gives null.
        if(index >= 0 && index < (_audioAlbumList.value?.size ?: 0)) {
            albumName = _audioAlbumList.value?.get(index)?.name
        }
        return albumName
    }

    fun getAlbumId(index: Int): Int? {
        var albumId:Int? = null
        if(index >= 0 && index < (_audioAlbumList.value?.size ?: 0)) {
            albumId = _audioAlbumList.value?.get(index)?.albumId
        }
        return albumId
    }

    private fun getMediaArtistList() {
        viewModelScope.launch(Dispatchers.IO) {
            val list = MediaRetriever.retrieveAllArtists(app)
            _artistList.postValue(list)
        }
    }

    private fun onAudioArtistFound(list: ArrayList<AudioArtist>) {
        _artistList.value = list
    }

    fun getArtistKey(index: Int): String? {
        var artistKey:String? = null
        // Uses the same bounds rule as getAlbumName, and the value returned is the artist's name.
        if(index >= 0 && index < (_artistList.value?.size ?: 0)) {
            artistKey = _artistList.value?.get(index)?.name
        }
        return artistKey
    }

    fun retrieveSongItems(
        albumIdKey: Int?,
        artistKey: String?,
        albumNameKey: String?
    ) {
        viewModelScope.launch(Dispatchers.IO) {
            // The result replaces the whole audioItems list, but selectedIndex is left as it was.
            val list = MediaRetriever.retrieveAllAudio(app,albumIdKey,artistKey)
            _audioItems.postValue(list)
            Timber.d("[retrieveSongItems] done.")
        }
    }

    fun retrieveSearchItems(searchKey: String) {
        viewModelScope.launch(Dispatchers.IO) {
            val list = MediaRetriever.searchAudio(app,searchKey)
            _audioItems.postValue(list)
        }
    }

    fun clearAudioItems() {
        val list = ArrayList<MediaItem>()
        // Posts an empty list rather than null, so observers still receive a list. postValue is
        // asynchronous, so the list is not yet empty when this returns.
        _audioItems.postValue(list)
    }

    fun getSelectedItem(): MediaItem? {
        var selectedItem:MediaItem? = null
        // With NO_POSITION (-1), the get throws IndexOutOfBoundsException. That is caught, so the
        // result is null.
        val index = _selectedIndex.value
        if (index != null) {
            try {
                selectedItem = _audioItems.value?.get(index)
            } catch (e: IndexOutOfBoundsException) {
                Timber.e("item index($index) is our of bounds")
            }
        }
        return selectedItem
    }

    fun playPauseItemAt(index: Int) {
        try {
            // A negative index means deselect: playback is paused if it is running, and the
            // selection is cleared.
            if (index >= 0) {
                _audioItems.value?.get(index)?.let { item ->
                    if (_selectedIndex.value == null || index != _selectedIndex.value) {
                        if (playItem(item)) {
                            _selectedIndex.value = index
                        } else {
                            _selectedIndex.value = RecyclerView.NO_POSITION
                        }
                    } else {
                        playPauseItem(item)
                    }
                }
            } else {
                if (audioPlayer.isMediaPlaying()) {
                    audioPlayer.pause()
                }
                _selectedIndex.value = RecyclerView.NO_POSITION
            }
        } catch (e: IndexOutOfBoundsException) {
            Timber.e("item index($index) is our of bounds")
        }
    }

    private fun playItem(item: MediaItem?): Boolean {
        if (item != null) {
            val uri = item.uri
            if(uri != null) {
                // When initPlayer returns false, a short not-supported toast is shown and false is
                // returned, so the caller clears the selection. A null item or uri also returns
                // false, but shows no toast.
                if (audioPlayer.initPlayer(uri)) {
                    audioPlayer.play()
                    return true
                } else {
                    Toast.makeText(
                        app,
                        app.getText(R.string.not_support_media),
                        Toast.LENGTH_SHORT
                    ).show()
                    return false
                }
            }
        }
        return false
    }

    private fun playPauseItem(item: MediaItem) {
        if (audioPlayer.isMediaPlaying()) {
            audioPlayer.pause()
        } else {
            audioPlayer.play()
        }
    }

    fun stopPlayItem() {
        audioPlayer.stop()
    }

    /**
     * Stops the player before releasing it, then lets the base class finish clearing.
     */
    override fun onCleared() {
        audioPlayer.stop()
        audioPlayer.release()
        super.onCleared()
    }
}
