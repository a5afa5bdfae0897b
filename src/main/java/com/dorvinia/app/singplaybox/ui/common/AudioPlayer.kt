/*
 * Wraps one MediaPlayer on the music stream and mirrors its play state into LiveData. initPlayer
 * must succeed before play, pause or stop do anything, because each of them is gated by isReady.
 * When playback finishes, the player rewinds and reports that it is not playing.
 */
package com.dorvinia.app.singplaybox.ui.common

import android.content.Context
import android.media.AudioAttributes
import android.media.AudioManager
import android.media.MediaPlayer
import android.net.Uri

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import timber.log.Timber

class AudioPlayer(val context: Context) {
    /**
     * Set only by a successful initPlayer, and cleared by a failed initPlayer or by stop.
     */
    private var isReady = false
    private var mediaPlayer: MediaPlayer = MediaPlayer().apply {
        setAudioAttributes(
            AudioAttributes.Builder()
                .setLegacyStreamType(AudioManager.STREAM_MUSIC)
                .build()
        )
    }
    private var _isPlaying = MutableLiveData(false)
    val isPlaying: LiveData<Boolean>
        get() = _isPlaying

    fun initPlayer(uri: Uri): Boolean {
        // Resetting first lets the same player take a new source, whatever state the last one left
        // it in.
        mediaPlayer.reset()
        return try {
            mediaPlayer.setDataSource(context, uri)
            mediaPlayer.prepare()
            isReady = true
            // Rewind to the start once playback finishes
            mediaPlayer.setOnCompletionListener {
                mediaPlayer.seekTo(0)
                _isPlaying.value = false
            }
            true
        } catch (e: Exception) {
            Timber.e("can't play selected media : $e")
            isReady = false
            _isPlaying.value = false
            mediaPlayer.reset()
            false
        }
    }

    fun isMediaPlaying(): Boolean {
        // Reads the player directly, whereas isPlaying changes only through this class's own
        // calls.
        return mediaPlayer.isPlaying
    }

    fun play() {
        if(isReady) {
            mediaPlayer.start()
            _isPlaying.value = true
        }
    }

    fun pause() {
        if(isReady){
            mediaPlayer.pause()
            _isPlaying.value = false
        }
    }

    fun stop(){
        if(isReady){
            mediaPlayer.stop()
            isReady = false
            _isPlaying.value = false
        }
    }

    fun release() {
        mediaPlayer.release()
    }
}
