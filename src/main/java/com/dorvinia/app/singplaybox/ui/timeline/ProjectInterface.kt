/*
 * Declares what a timeline project exposes: overall and current playing times, start, end and
 * duration values for clips keyed by integer id, playback controls, project clearing, and an
 * optional thumbnail-completion callback.
 */
package com.dorvinia.app.singplaybox.ui.timeline

interface ProjectInterface {
    val projectDuration: Int
    val playingTime: Int
    val playingProjectTime: Int

    val onThumbnailCompleted: ((Boolean) -> Unit)?

    fun setTrimTime(id: Int, start: Int, end: Int)

    fun setTrimStartTime(id: Int, time: Int)

    fun setTrimEndTime(id: Int, time: Int)

    fun getTrimStartTime(id: Int): Int

    fun getTrimEndTime(id: Int): Int

    fun getClipDuration(id: Int): Int

    fun playPlayback()

    fun pausePlayback()

    fun seekPlayback()

    fun stopPlayback()

    fun clearProject()
}
