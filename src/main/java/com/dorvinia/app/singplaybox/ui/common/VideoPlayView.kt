package com.dorvinia.app.singplaybox.ui.common

import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.VideoView

/**
 * Plays one video inline, centred in this frame, for the gallery preview. A playback error goes to
 * the error listener with MediaPlayer's what and extra codes and counts as handled.
 */
class VideoPlayView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    private val videoView = VideoView(context)
    private var onVideoErrorListener: ((Int, Int) -> Unit)? = null

    init {
        addView(videoView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        videoView.setOnErrorListener { _, what, extra ->
            onVideoErrorListener?.invoke(what, extra)
            true
        }
    }

    /**
     * Replaces the video shown. Playback starts with play(), which may be called before the new
     * video is prepared.
     */
    fun setVideoUrl(url: String) {
        videoView.setVideoURI(Uri.parse(url))
    }

    fun play() {
        videoView.start()
    }

    fun pause() {
        videoView.pause()
    }

    /**
     * Stops playback and releases the player; setVideoUrl is needed before the next play().
     */
    fun stop() {
        videoView.stopPlayback()
    }

    fun setOnVideoErrorListener(listener: (what: Int, extra: Int) -> Unit) {
        onVideoErrorListener = listener
    }
}
