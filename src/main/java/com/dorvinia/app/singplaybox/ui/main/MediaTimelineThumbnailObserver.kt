/*
 * Replaces the timeline view's thumbnails with each observed list of integer and bitmap pairs as
 * it arrives.
 */
package com.dorvinia.app.singplaybox.ui.main

import android.graphics.Bitmap
import androidx.lifecycle.Observer
import com.dorvinia.app.singplaybox.ui.timeline.MediaTimelineView2

internal class MediaTimelineThumbnailObserver<T>(private val timeline: MediaTimelineView2) : Observer<ArrayList<Pair<Int, Bitmap>>> {
    override fun onChanged(list: ArrayList<Pair<Int, Bitmap>>) {
        timeline.thumbnails = list
    }
}
