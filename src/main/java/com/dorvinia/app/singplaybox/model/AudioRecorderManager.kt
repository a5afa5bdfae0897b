/*
 * Records microphone audio to an AAC-encoded MPEG-4 file through a single MediaRecorder and
 * reports through recording whether it is running. startRecord replaces any earlier recorder and
 * starts a fresh one, and stopRecord ends it; stopRecord checks the flag to skip when nothing is
 * running.
 */
package com.dorvinia.app.singplaybox.model

import android.media.MediaRecorder

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import timber.log.Timber

class AudioRecorderManager {

    private var mMediaRecorder: MediaRecorder? = null
    private val mRecording = MutableLiveData(false)

    val recording: LiveData<Boolean>
        get() = mRecording

    fun startRecord(recFilePath: String?) {
        // Frees a recorder left from an earlier call before a new one is made.
        mMediaRecorder?.release()
        mMediaRecorder = MediaRecorder()
        try {
            // Recording Settings.
            val mediaRecorder = mMediaRecorder
            // MediaRecorder needs the source, then the output format, then file and encoder
            // settings, all before prepare and start.
            mediaRecorder!!.setAudioSource(MediaRecorder.AudioSource.MIC)       // 음성 input 경로
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)    // 파일 출력 포멧
            mediaRecorder.setOutputFile(recFilePath)                            // 출력 파일명
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC)       // 인코딩 타입
            mediaRecorder.setAudioChannels(2)            // 녹음 채널수, 1: 모노, 2: 스테레오
            mediaRecorder.setAudioSamplingRate(44100)    // 샘플링 설정
            mediaRecorder.setAudioEncodingBitRate(131072) // 인코딩 비트레이트
            mediaRecorder.prepare()
            mediaRecorder.start()
            mRecording.value = true
        } catch (e: Exception) {
            Timber.e("[startRecord] failure : $e")
            mMediaRecorder?.release()
            mMediaRecorder = null
            mRecording.value = false
        }
    }

    fun stopRecord() {
        if (mMediaRecorder == null || !mRecording.value!!) {
            return
        }
        try {
            mMediaRecorder!!.stop()
            mMediaRecorder!!.reset()
            mRecording.value = false
        } catch (e: Exception) {
            Timber.e("[stopRecord] excption : $e")
        }
    }

    companion object {
        private const val TAG = "AudioRecorderManager"
    }
}
