/*
 * Backs a lyric-sync editing screen. It holds the current project's lyric lines and lets the user
 * stamp each line with the editor's playback time, clear stamps, insert, edit and delete lines,
 * and seek playback to a line. currIndex is a 1-based position: it points at
 * arrLyrics[currIndex-1], and 0 means before the first line. A start time of -1 marks a line as
 * unsynced. Edits change arrLyrics in place and are then pushed through updateLyrics to both the
 * SyncLyricsManager and the lyrics LiveData, while the manager's listener reports the line being
 * played back. A stamp that falls less than SYNC_ERROR_RANGE after the previous synced time is
 * refused, and updateSyncedLyrics writes the result back to the project.
 */
package com.dorvinia.app.singplaybox.ui.main

import android.app.Application
import android.view.SurfaceView
import android.widget.Toast
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.dorvinia.app.singplaybox.R
import com.dorvinia.app.singplaybox.editor.EditorEngineManager
import com.dorvinia.app.singplaybox.model.LyricItem
import com.dorvinia.app.singplaybox.model.Lyrics
import com.dorvinia.app.singplaybox.model.SyncLyricsManager
import com.dorvinia.app.singplaybox.model.SyncedLyricsItem
import com.dorvinia.app.singplaybox.ui.base.BaseEditorViewModel
import timber.log.Timber

class EditLyricsSyncActivityViewModel(app: Application) : BaseEditorViewModel(app) {
    /**
     * 1-based cursor over arrLyrics, where 0 is the slot before the first line; every method below
     * subtracts 1 before indexing the list.
     */
    private var _currIndex: MutableLiveData<Int> = MutableLiveData(0)
    private val _lyrics: MutableLiveData<ArrayList<LyricItem>> = MutableLiveData()
    var lyricsType: MutableLiveData<Lyrics.LyricsType> = MutableLiveData(Lyrics.LyricsType.NONE)
    private var _syncAdjustMode: MutableLiveData<Boolean> = MutableLiveData(false)

    val currIndex: LiveData<Int> get() = _currIndex
    val lyrics: LiveData<ArrayList<LyricItem>> get() = _lyrics
    val syncAdjustMode: LiveData<Boolean> get() = _syncAdjustMode

    private var lastPlayTime = -1
    lateinit var syncLyricManager: SyncLyricsManager
    /**
     * Stays null when the project has no lyrics, in which case almost every method below does
     * nothing.
     */
    private var arrLyrics: ArrayList<LyricItem>? = null

    init {
        arrLyrics = projectManager.currProject?.lyrics?.lyrics
        if(arrLyrics != null) {
            _lyrics.value = arrLyrics
            if(arrLyrics!!.size > 0) {
                // The type is only copied from the project when there is at least one line, so an
                // empty lyric list leaves it at NONE.
                lyricsType.setValue(projectManager.currProject?.lyrics?.type)
            }
        }
        // With no project lyrics, the manager gets its own empty list while arrLyrics stays null.
        syncLyricManager = SyncLyricsManager(arrLyrics?: ArrayList<LyricItem>(), object: SyncLyricsManager.UpdateListener{
            override fun updatedCurrentIndex(index: Int) {
                // The manager reports a 0-based line index, shifted by one to fit the 1-based
                // currIndex.
                _currIndex.value = index + 1
            }

            override fun updatedSyncString(syncItem: SyncedLyricsItem) {
            }

        })
    }

    /**
     * Keeps the sync manager and the observed list in step after any in-place change to arrLyrics.
     */
    private fun updateLyrics(lyrics: ArrayList<LyricItem>, updateIndex: Boolean) {
        syncLyricManager.updateLyrics(lyrics, updateIndex)
        _lyrics.value = lyrics
    }

    /**
     * Takes a 1-based index and stamps that line with the current playback time, or 0 if the time
     * is unknown.
     */
    private fun setLyricStartTime(index: Int) {
        if(arrLyrics != null) {
            val lyricListIndex = index - 1
            val lyricListSize = arrLyrics!!.size
            if(lyricListIndex < 0 || lyricListSize <= lyricListIndex) {
                return
            }
            // set start time to current time.
            arrLyrics!![lyricListIndex].startTime = editorManager.getCurrentTime().value?: 0
            val prevSynctime = getPrevSyncTime(lyricListIndex)
            // Rejects a time in [prev, prev + SYNC_ERROR_RANGE): with the previous sync at 1000, a
            // stamp at 1005 is reset to -1, while 1010 or 990 is kept.
            if(lyricListIndex != 0 && prevSynctime >= 0 && prevSynctime <= arrLyrics!![lyricListIndex].startTime && prevSynctime+ SYNC_ERROR_RANGE > arrLyrics!![lyricListIndex].startTime) {
                // if cannot update sync time, reset.
                arrLyrics!![lyricListIndex].startTime = -1
                Toast.makeText(context, context.resources.getString(R.string.lyric_cannot_set_sync_time), Toast.LENGTH_SHORT).show()
            }
            updateLyrics(arrLyrics!!, false)
            Timber.d("[setLyricStartTime] index ($lyricListIndex), startTime (${arrLyrics!![lyricListIndex].startTime})")
        }
    }

    /**
     * Stamps the line after the cursor and moves the cursor onto it; at index 2 with 5 lines,
     * arrLyrics[2] is stamped and currIndex becomes 3. Once the cursor is on the last line nothing
     * happens.
     */
    fun setLyricTime() {
        Timber.d("[setLyricTime] start.")
        if(arrLyrics != null) {
            val index = _currIndex.value
            if(index != null) {
                if(index < arrLyrics!!.size) {
                    setLyricStartTime(index + 1)
                    _currIndex.value = index + 1
                }
                Timber.d("[setLyricTime] setLyricTime ($index)")
            }
        }
    }

    /**
     * Clears only the stamp of the line under the cursor; index 0 or out of range is logged and
     * ignored.
     */
    fun resetLyricTime() {
        if(arrLyrics != null) {
            val index = _currIndex.value
            if(index != null) {
                val lyricListIndex = index - 1
                val lyricListSize = arrLyrics!!.size
                if(lyricListIndex < 0 || lyricListSize <= lyricListIndex) {
                    // do nothing
                } else {
                    // reset start time.
                    arrLyrics!![lyricListIndex].startTime = -1
                    updateLyrics(arrLyrics!!, false)
                }
                Timber.d("[resetLyricTime] index : $index")
            }
        }
    }

    /**
     * Clears the current line and every line after it, from list position index-1 to the end.
     */
    fun resetAllNextLyricTime() {
        if(arrLyrics != null) {
            val index = _currIndex.value
            if(index != null) {
                if(index <= 0) {
                    Timber.e("[resetAllNextLyricTime] Invalid index : 0")
                } else {
                    for(i in index-1 until arrLyrics!!.size) {
                        arrLyrics!![i].startTime = -1
                    }
                    updateLyrics(arrLyrics!!, false)
                    Timber.d("[resetAllNextLyricTime] index : $index")
                }
            }
        }
    }

    /**
     * At index 1 this calls seekToLyric(0), which seeks playback to 0.
     */
    fun prevLyric() {
        val index = _currIndex.value
        if(index != null) {
            if(index > 0) {
                seekToLyric(index - 1)
            }
        }
    }

    /**
     * Moves the cursor to a 1-based position; a position outside the list seeks to time 0.
     */
    fun seekToLyric(position: Int) {
        if(arrLyrics != null) {
            _currIndex.value = position
            Timber.d("[seekToLyric] position: $position")
            val lyricIndex = position - 1
            val lyricListSize = arrLyrics!!.size
            if(lyricIndex < 0 || lyricListSize <= lyricIndex) {
                editorManager.seek(0)
            } else {
                val startTime = arrLyrics!![lyricIndex].startTime
                if (startTime >= 0) {
                    Timber.d("[seekToLyric] seek to $startTime")
                    editorManager.seek(startTime)
                    // Only the synced branch tells the sync manager the new time; the fallback
                    // branch below seeks playback only.
                    syncLyricManager.setTime(startTime)
                } else {
                    // not synced yet: seek to the previous sync time.
                    val previousSyncTime = getPrevSyncTime(lyricIndex)
                    if (previousSyncTime >= 0) {
                        editorManager.seek(previousSyncTime)
                    }
                }
            }
        }
    }

    /**
     * Inserts an empty line right after the cursor, or at the top when the cursor is 0, and moves
     * the cursor onto it.
     */
    fun addNewLineLyric() {
        if(arrLyrics != null) {
            val index = _currIndex.value
            if(index != null) {
                val lyricListIndex = index - 1
                val lyricListSize = arrLyrics!!.size
                if(lyricListIndex < 0 || lyricListSize <= lyricListIndex) {
                    if(index == 0) {
                        val hasCurrentSyncTime = (arrLyrics!!.size > 0 && arrLyrics!![0].startTime >= 0)
                        // Reduces to: the first line is synced at a time no later than
                        // SYNC_ERROR_RANGE; e.g. a first line at 5 leaves no room above it.
                        if(hasCurrentSyncTime && (!hasCurrentSyncTime || arrLyrics!![0].startTime <= SYNC_ERROR_RANGE)) {
                            // cannot add a new line.
                            Toast.makeText(context, context.resources.getString(R.string.lyric_cannot_add_new_line), Toast.LENGTH_SHORT).show()
                        } else {
                            val startTime: Int
                            if (hasCurrentSyncTime) {
                                startTime = editorManager.getCurrentTime().value ?: 0
                            } else {
                                startTime = -1
                            }
                            arrLyrics!!.add(index, LyricItem(startTime, ""))
                            _currIndex.value = index + 1
                            updateLyrics(arrLyrics!!, false)
                        }
                    }
                } else {
                    // In this branch index is at least 1, so the new line is timed only when the
                    // current line is synced; otherwise it is inserted unsynced.
                    val hasCurrentSyncTime = (index > 0 && arrLyrics!![lyricListIndex].startTime >= 0)
                    var startTime = if(hasCurrentSyncTime) {
                        editorManager.getCurrentTime().value ?: 0
                    } else {
                        -1
                    }
                    // Passing lyricListIndex + 1 makes the search start at the current line
                    // itself, so its own stamp is the one compared.
                    val prevSyncTime = getPrevSyncTime(lyricListIndex + 1)
                    if(prevSyncTime >= 0 && prevSyncTime <= startTime && prevSyncTime + SYNC_ERROR_RANGE > startTime) {
                        // cannot update sync time, reset time.
                        startTime = -1
                        Toast.makeText(context, context.resources.getString(R.string.lyric_cannot_set_sync_time), Toast.LENGTH_SHORT).show()
                    }

                    // List position index sits just after the current line arrLyrics[index-1].
                    arrLyrics!!.add(index, LyricItem(startTime, ""))
                    _currIndex.value = index + 1
                    updateLyrics(arrLyrics!!, false)
                }
                Timber.d("[lyric] addNewLineLyric ($index)")
            }
        }
    }

    fun setVideoPreview(view: SurfaceView) {
        // Video Preview Surface View
        editorManager.setEngineView(view)
    }

    /**
     * Start time of the line under the cursor, or -1 when the cursor is 0 or out of range.
     */
    fun getCurrentSyncTime(): Int {
        if(arrLyrics != null) {
            val index = _currIndex.value
            if (index != null) {
                val lyricListIndex = index - 1
                val lyricListSize = arrLyrics!!.size
                if (lyricListIndex < 0 || lyricListSize <= lyricListIndex) {
                    // cannot find current lyric.
                } else {
                    return arrLyrics!![lyricListIndex].startTime
                }
            }
        }
        return -1
    }

    /**
     * Lower bound for the current line's time: the nearest synced line before it plus
     * SYNC_ERROR_RANGE. With times [1000, -1] before the cursor at 3, it returns 1010; with no
     * synced earlier line, it returns 0 on the first line and SYNC_ERROR_RANGE otherwise.
     */
    fun getPrevSyncTime(): Int {
        var time = 0
        if(arrLyrics != null) {
            val index = _currIndex.value
            if (index != null) {
                for(i in index-2 downTo 0) {
                    val t = arrLyrics!![i].startTime
                    if(t != -1) {
                        time = t
                        break
                    }
                }
                if(index-1 == 0 && time <= 0) {
                    // do nothing.
                } else {
                    time += SYNC_ERROR_RANGE
                }
            }
        }
        return time
    }

    /**
     * Takes a 0-based index and looks strictly before it; returns -1 if no earlier line is synced.
     */
    private fun getPrevSyncTime(currLyricIndex: Int): Int {
        var time = -1
        if(arrLyrics != null) {
            for(i in currLyricIndex-1 downTo 0) {
                val t = arrLyrics!![i].startTime
                if(t != -1) {
                    return t
                }
            }
        }
        return time
    }
    /**
     * Upper bound for the current line's time: the first synced line after it, or else the
     * duration (Int.MAX_VALUE if unknown), minus SYNC_ERROR_RANGE; e.g. no later stamp and a
     * duration of 180000 gives 179990.
     */
    fun getNextSyncTime(): Int {
        var time = editorManager.getDuration().value ?: Int.MAX_VALUE
        if(arrLyrics != null) {
            val index = _currIndex.value
            if (index != null) {
                // Because index is 1-based, starting the 0-based loop at index skips the current
                // line.
                for(i in index until arrLyrics!!.size) {
                    val t = arrLyrics!![i].startTime
                    if(t != -1) {
                        time = t
                        break
                    }
                }
            }
        }
        return time - SYNC_ERROR_RANGE
    }

    fun setCurrentSyncTime(time: Int) {
        if(arrLyrics != null) {
            val index = _currIndex.value
            if (index != null) {
                val size = arrLyrics!!.size
                if((index-1)<0 || size<=(index-1)) {
                    return
                }
                arrLyrics!![index - 1].startTime = time
                // Reposting the same value makes currIndex observers refresh after the time
                // change.
                _currIndex.value = index
            }
        }
    }

    /**
     * Writes the lines back to the project: as synced lyrics if any line has a stamp, otherwise as
     * plain text.
     */
    fun updateSyncedLyrics() {
        if(arrLyrics != null) {
            // check whether any line has a sync time.
            var hasSyncTime = false
            for (t in arrLyrics!!) {
                if (t.startTime >= 0) {
                    hasSyncTime = true
                    break
                }
            }
            if (hasSyncTime) {
                // store synced lyrics.
                projectManager.setSyncedLyrics(arrLyrics!!)
            } else {
                // store plain lyrics.
                projectManager.removeSyncLyrics()
                // Lines are joined with newlines and no trailing one, so ["a", "b"] becomes
                // "a\nb".
                var content = ""
                for(i in 0 until arrLyrics!!.size) {
                    content += arrLyrics!![i].lyric
                    if(i < arrLyrics!!.size-1) {
                        content += "\n"
                    }
                }
                projectManager.setPlainLyrics(content)
                // An empty list becomes the empty string above, and the lyrics are then deleted
                // from the project.
                if(arrLyrics!!.size <= 0) {
                    projectManager.deleteLyrics()
                }
            }
        }
    }

    fun resetLyricsSync() {
        if(arrLyrics != null) {
            arrLyrics!!.forEach {
                it.startTime = -1
            }
            _currIndex.value = 0
            editorManager.seek(0)
        }
    }

    fun deleteLyrics() {
        projectManager.deleteLyrics()
    }

    /**
     * Copies each item with copy(); a null source gives an empty list.
     */
    private fun cloneLyrics(src: ArrayList<LyricItem>?): ArrayList<LyricItem> {
        var dst = ArrayList<LyricItem>()
        if (src != null) {
            for (item in src) {
                dst.add(item.copy())
            }
        }
        return dst
    }

    fun setSyncAdjustMode(on: Boolean) {
        _syncAdjustMode.value = on
        if(on) {
            // move to the current lyrics position.
            if(_currIndex.value!! > 0) {
                if(arrLyrics != null) {
                    val seekToTime = arrLyrics!![_currIndex.value!! - 1].startTime
                    // Reposts the unchanged index so observers redraw the cursor when adjust mode
                    // turns on.
                    _currIndex.setValue(_currIndex.value)
                    seek(seekToTime)
                }
            }
        }
    }

    /**
     * Unlike currIndex, this index is 0-based; out of range gives an empty string.
     */
    fun getLyricItemAt(index: Int): String {
        if(arrLyrics != null) {
            val size = arrLyrics!!.size
            if (index < 0 || size <= index) {
                return ""
            } else {
                return arrLyrics!![index].lyric
            }
        } else {
            return ""
        }
    }

    /**
     * 0-based; out of range or no lyrics gives -1, the same value as an unsynced line.
     */
    fun getLyricTimeAt(index: Int): Int {
        if(arrLyrics != null) {
            val size = arrLyrics!!.size
            if (index < 0 || size <= index) {
                return -1
            } else {
                return arrLyrics!![index].startTime
            }
        } else {
            return -1
        }
    }

    fun setLyricItemAt(index: Int, lyric: String) {
        if(arrLyrics != null) {
            val size = arrLyrics!!.size
            if (index < 0 || size <= index) {
                return
            } else {
                val startTime = arrLyrics!![index].startTime
                // The item is replaced with a new LyricItem rather than mutated, keeping its start
                // time.
                arrLyrics!![index] = LyricItem(startTime, lyric)
                if(arrLyrics!![index].startTime == -1) {
                    // An unsynced lyric is split into one item per line.
                    val lyrics = lyric.split("\n")
                    arrLyrics!!.removeAt(index)  // remove current lyric.
                    var i = 0
                    for(line in lyrics) {
                        arrLyrics!!.add(index + i, LyricItem(-1, line))
                        i++
                    }
                }
                // Update whole lyrics
                updateLyrics(arrLyrics!!, false)
            }
        }
    }

    fun delLyricItemAt(index: Int) {
        if(arrLyrics != null) {
            val size = arrLyrics!!.size
            if (index < 0 || size <= index) {
                return
            } else {
                arrLyrics!!.removeAt(index)
                // While stopped, playback is moved to the nearest synced time before the removed
                // line (-1 if none), and the sync manager is moved too.
                if(state.value != EditorEngineManager.State.PLAY) {
                    val seekToTime = getPrevSyncTime(index)
                    seek(seekToTime, false)
                    syncLyricManager.setTime(seekToTime)
                }
                // Update whole lyrics
                updateLyrics(arrLyrics!!, true)
            }
        }
    }

    /**
     * Updates the synced lyrics position while playing.
     */
    fun setTime(time: Int) {
        if (state.value != EditorEngineManager.State.PLAY) {
            return
        }
        // Guards against calls before init has assigned the lateinit manager.
        if(this::syncLyricManager.isInitialized) {
            syncLyricManager.setTime(time)
        }
    }

    companion object {
        /**
         * Minimum gap, in the editor's time units, kept between neighbouring sync times by the
         * stamping checks and the prev/next bounds.
         */
        private const val SYNC_ERROR_RANGE = 10
    }
}
