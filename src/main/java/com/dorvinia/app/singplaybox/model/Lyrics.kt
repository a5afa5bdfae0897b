/*
 * Lyrics keyed by a UUID; only id takes part in equals, hashCode and toString.
 */
package com.dorvinia.app.singplaybox.model

import java.util.UUID

data class Lyrics(
        val id: UUID
) {
    var type = LyricsType.PLAIN

    var lyrics: ArrayList<LyricItem> = ArrayList()

    enum class LyricsType {
        NONE, PLAIN, SYNCED
    }
}
