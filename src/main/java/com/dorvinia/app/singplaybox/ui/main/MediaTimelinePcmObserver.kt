/*
 * Hands each observed PCM byte array to the timeline view's pcmData property.
 */
package com.dorvinia.app.singplaybox.ui.main

import androidx.lifecycle.Observer
import com.dorvinia.app.singplaybox.ui.timeline.MediaTimelineView2

internal class MediaTimelinePcmObserver<T>(private val timeline: MediaTimelineView2) : Observer<ByteArray> {
    override fun onChanged(bs: ByteArray) {
        timeline.pcmData = bs
    }
}
