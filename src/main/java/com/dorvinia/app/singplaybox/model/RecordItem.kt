/*
 * Holds one recorded video or audio take, with its Uri and time bounds, plus mutable state used
 * while editing and playing it back.
 */
package com.dorvinia.app.singplaybox.model

import android.graphics.Bitmap
import android.net.Uri
import com.lanlaza.nexeditorsdk.nexClip

class RecordItem(
        val recordType: RecordType,
        val uri: Uri,
        val startTime: Int,
        val endTime: Int
) {
    /**
     * Stays -1 until an id is assigned.
     */
    var id = -1

    var pcmData: ByteArray? = null

    var syncOffset = 0

    var clip: nexClip? = null

    var thumbnails: ArrayList<Pair<Int, Bitmap>>? = null

    var enable: Boolean = true

    var audioEffect = AudioEffect()

    /**
     * The trim starts out covering the whole recorded span, from startTime to endTime.
     */
    var startTrim = startTime
    var endTrim = endTime

    enum class RecordType {
        VIDEO, AUDIO
    }
}
