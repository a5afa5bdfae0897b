package com.dorvinia.app.singplaybox.model

/**
 * Maps a playback time to the current lyric and notifies the listener only when the current index
 * changes.
 */
class SyncLyricsManager(
    private var lyrics: ArrayList<LyricItem>,
    private val listener: UpdateListener?
) {
    private var lastIndex = 0
    private var lastTime: Int = Int.MIN_VALUE
    private var currTime: Int = Int.MIN_VALUE
    /**
     * Starts at Int.MIN_VALUE so the first setTime always notifies, even when no lyric is current
     * (-1).
     */
    private var prevCurIndex = Int.MIN_VALUE

    fun setTime(time: Int) {

        // The scan resumes from lastIndex, so seeking backwards must restart from the first lyric.
        if (time < lastTime)
            resetLastIndex()

        val curLyric = getCurrentLyric(time)
        val currIndex = curLyric.first
        val currLyric = curLyric.second
        val currSyncedString: String = currLyric?.lyric ?: ""
        val prevSyncedString: String = getPreviousLyric(currIndex)?.lyric ?: ""
        val nextSyncedString: String = getNextLyric(currIndex)?.lyric ?: ""

        listener?.let {
            if (currIndex != prevCurIndex) {
                it.updatedSyncString(SyncedLyricsItem(
                    prevLyric = prevSyncedString,
                    currLyric = currSyncedString,
                    nextLyric = nextSyncedString))

                it.updatedCurrentIndex(currIndex)
            }
        }

        prevCurIndex = currIndex
        lastTime = time
        currTime = time
    }

    fun updateLyrics(lyrics: ArrayList<LyricItem>, updateIndex: Boolean) {
        this.lyrics = lyrics
        val currTime = currTime
        resetLastIndex()
        if (updateIndex) {
            setTime(currTime)
        }
    }

    private fun resetLastIndex() {
        lastIndex = 0
        lastTime = Int.MIN_VALUE
        prevCurIndex = Int.MIN_VALUE
    }

    // Returns the index and item of the lyric playing at the given time, or (-1, null) if none
    private fun getCurrentLyric(time: Int): Pair<Int, LyricItem?> {
        var lyric: LyricItem? = null
        // A line with startTime -1 is never current or a neighbour. It runs until the next timed
        // line. With starts 0, -1, 5000, time 3000 gives index 0 and 6000 gives index 2.
        for (index in lastIndex ..< lyrics.size) {
            val lTime = lyrics[index].startTime
            // The last timed line never ends.
            val rTime = getNextLyric(index)?.startTime ?: Int.MAX_VALUE
            if (lTime == -1) {
                lastIndex = index
                continue
            }

            if (time >= lTime) {
                if (lTime <= time && rTime > time) {
                    lyric = lyrics[index]
                    lastIndex = index
                    return Pair(index, lyric)
                }
            }
            else {
                // Time falls before this line, so nothing is current yet and lastIndex is kept.
                return Pair(-1, null)
            }
        }
        return Pair(-1, null)
    }

    private fun getNextLyric(currIndex: Int): LyricItem? {
        var nextIndex = currIndex + 1

        // With currIndex -1, this yields the first timed line, so it shows as "next" before
        // singing starts.
        if (nextIndex < 0 || lyrics.size <= nextIndex)
            return null

        for (i in nextIndex ..< lyrics.size) {
            if (lyrics[i].startTime != -1) {
                return lyrics[i]
            }
        }
        return null
    }

    private fun getPreviousLyric(currIndex: Int): LyricItem? {
        var previousIndex = currIndex - 1

        if (previousIndex < 0 || lyrics.size <= previousIndex)
            return null

        for (i in previousIndex downTo 0) {
            if (lyrics[i].startTime != -1) {
                return lyrics[i]
            }
        }
        return null
    }

    interface UpdateListener {
        fun updatedCurrentIndex(index: Int)
        fun updatedSyncString(syncItem: SyncedLyricsItem)
    }
}
