/*
 * Pushes each observed current-time value into the timeline view, logging it first.
 */
package com.dorvinia.app.singplaybox.ui.main

import androidx.lifecycle.Observer
import com.dorvinia.app.singplaybox.ui.timeline.MediaTimelineView2
import timber.log.Timber

internal class MediaTimelineCurrentTimeObserver<T>(private val timeline: MediaTimelineView2) : Observer<Int> {
    override fun onChanged(integer: Int?) {
        Timber.d("Current time was updated : $integer")
        // A null value throws here rather than being passed on to the view.
        timeline.currentTime = integer!!
    }
}
