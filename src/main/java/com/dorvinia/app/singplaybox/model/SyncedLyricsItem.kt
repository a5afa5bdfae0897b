package com.dorvinia.app.singplaybox.model

/**
 * setTime sends an empty string where there is no lyric, never null.
 */
data class SyncedLyricsItem(
    val prevLyric: String,
    val currLyric: String,
    val nextLyric: String,
)
