/*
 * Builds the lyrics state for the current project and publishes it as LiveData for the lyrics
 * screen. On construction, initLyrics reads the project's lyric items and decides the lyrics type.
 * A missing list gives NONE with empty text, PLAIN joins the items into one string, and SYNCED
 * creates a SyncLyricsManager whose listener pushes each synced item into syncedLyrics. Afterwards
 * setTime feeds playback time to that manager, while the remaining methods only set the display
 * and record-mode flags.
 */
package com.dorvinia.app.singplaybox.ui.main

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.dorvinia.app.singplaybox.model.LyricItem
import com.dorvinia.app.singplaybox.model.Lyrics.LyricsType
import com.dorvinia.app.singplaybox.model.RecordItem.RecordType
import com.dorvinia.app.singplaybox.model.SyncLyricsManager
import com.dorvinia.app.singplaybox.model.SyncedLyricsItem
import com.dorvinia.app.singplaybox.ui.base.BaseEditorViewModel

class LyricsFragmentViewModel(app: Application) : BaseEditorViewModel(app) {
    /**
     * Cached lyric list of the current project; null when there is no project or it has no lyrics.
     */
    private var arrLyrics: ArrayList<LyricItem>? = null

    /**
     * Starts at NONE so observers have a value even when initLyrics publishes no type.
     */
    private val _lyricsType = MutableLiveData(LyricsType.NONE)
    val lyricsType: LiveData<LyricsType> get() = _lyricsType

    private val _plainLyrics = MutableLiveData<String>()
    val plainLyrics: LiveData<String> get() = _plainLyrics
    private val _syncedLyrics = MutableLiveData<SyncedLyricsItem>()
    val syncedLyrics: LiveData<SyncedLyricsItem> get() = _syncedLyrics
    /**
     * Only created for SYNCED lyrics; while null, setTime does nothing.
     */
    private var syncLyricManager: SyncLyricsManager? = null
    private val _recMode = MutableLiveData<RecordType>()
    val recMode: LiveData<RecordType> get() = _recMode

    private val _showLyrics = MutableLiveData(true)
    val showLyrics: LiveData<Boolean> get() = _showLyrics

    init {
        initLyrics()
    }

    fun initLyrics() {
        arrLyrics = dataRepository.projectManager.currProject?.lyrics?.lyrics
        if (arrLyrics == null) {
            _lyricsType.value = LyricsType.NONE
            _plainLyrics.value = ""
        } else {
            // The type is only published for a non-empty list, so an empty list leaves the
            // previous value.
            if (arrLyrics!!.size > 0) {
                _lyricsType.value = dataRepository.projectManager.currProject?.lyrics?.type
            }

            if (dataRepository.projectManager.currProject?.lyrics?.type == LyricsType.PLAIN) {
                var plainLyrics = ""
                // Each item adds its text plus a newline, e.g. items "a" and "b" give "a\nb\n".
                dataRepository.projectManager.currProject?.lyrics?.lyrics?.forEach { item ->
                    plainLyrics += "${item.lyric}\n"
                }
                // Empty only when the list has no items, since every item adds at least a newline;
                // plainLyrics is then not updated.
                if (plainLyrics.isNotEmpty()) {
                    _lyricsType.value = LyricsType.PLAIN
                    _plainLyrics.value = plainLyrics
                } else {
                    _lyricsType.value = LyricsType.NONE
                }
            } else if (dataRepository.projectManager.currProject?.lyrics?.type == LyricsType.SYNCED) {
                dataRepository.projectManager.currProject?.lyrics?.lyrics?.let {
                    syncLyricManager = SyncLyricsManager(
                        it,
                        object : SyncLyricsManager.UpdateListener {
                            // Index changes are ignored; the UI only receives the synced item.
                            override fun updatedCurrentIndex(index: Int) {
                            }

                            override fun updatedSyncString(syncItem: SyncedLyricsItem) {
                                _syncedLyrics.value = syncItem
                            }
                        }).apply {
                            // Starts the manager at the editor's current time, or 0 when that
                            // LiveData holds no value yet.
                            this.setTime(dataRepository.editorManager.getCurrentTime().value ?: 0)
                        }
                }
            }
        }
    }

    fun showLyrics(show: Boolean) {
        _showLyrics.value = show
    }

    fun toggleShowLyrics() {
        // Does nothing while the value is null; it starts as true, so a toggle flips it.
        _showLyrics.value?.let {
            _showLyrics.value = !it
        }
    }

    fun setRecordMode(mode: RecordType) {
        _recMode.value = mode;
    }

    fun setTime(time: Int) {
        syncLyricManager?.setTime(time)
    }
}
