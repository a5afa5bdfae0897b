package com.dorvinia.app.singplaybox.editor

import android.graphics.Bitmap
import android.media.MediaCodecInfo
import android.media.MediaCodecList
import androidx.lifecycle.MutableLiveData
import com.dorvinia.module.nexeditormodule.nexvideoeditor.NexEngineAudioFeatureListener
import com.lanlaza.nexeditorsdk.nexApplicationConfig
import com.lanlaza.nexeditorsdk.nexClip
import com.lanlaza.nexeditorsdk.nexEngine
import com.lanlaza.nexeditorsdk.nexEngineListener
import java.util.ArrayList

import timber.log.Timber

/**
 * Wraps one nexEngine and publishes time, duration, state and export progress as LiveData. Code
 * that sets .value must run on the main thread.
 */
class EditorEngineManager  {
    // Forwards engine frame captures to the listener registered in getFrameBitmap()
    private val captureListener = object : nexEngine.OnCaptureListener {
        override fun onCapture(bitmap: Bitmap) {
            frameCaptureListener?.onCapture(bitmap)
        }

        override fun onCaptureFail(error: nexEngine.nexErrorCode) {
            frameCaptureListener?.onCaptureFail(error)
        }
    }

    // PlayControl
    var mSeeking = false
    private var exportListener: ExportListener? = null
    private var frameCaptureListener: CaptureListener? = null
    private var seekListener: SeekCompleteListener? = null
    private var isCapturingFrame = false
    private var mEngine: nexEngine? = null

    val mCurrentTime = MutableLiveData<Int>()
    private val mDuration = MutableLiveData<Int>()
    private val mState = MutableLiveData<State>()

    private val mExportProgress = MutableLiveData<Int>()
    private val mExportThumbnail = MutableLiveData<Bitmap>()

    var mLastSkipSeekTime = 0
    var forcePause = false

    private fun preparePlay() {
        mCurrentTime.value = 0
        // Without an engine or project the duration is 0.
        mDuration.value = mEngine?.project?.totalTime ?: 0
        mState.value = State.READY
    }

    fun playOrPause() {
        mEngine?.let { engine ->
            mState.value?.let { state ->
                when(state) {
                    // A position past 0 resumes from it instead of restarting from the start.
                    // States not listed are ignored.
                    State.READY, State.END_OF_CONTENT -> {
                        if((mCurrentTime.value?: 0) > 0) {
                            engine.resume()

                        }else{
                            engine.play()
                        }
                        mState.value = State.PLAY
                    }
                    State.PLAY -> {
                        engine.pause()
                        mState.value = State.PAUSE
                    }
                    State.PAUSE -> {
                        engine.resume()
                        mState.value = State.PLAY
                    }
                    else -> {
                    }
                }

            }
        }
    }

    fun play() {
        mEngine?.let { engine ->
            mState.value?.let { state ->
                when(state) {
                    State.READY, State.END_OF_CONTENT -> {
                        if((mCurrentTime.value?: 0) > 0) {
                            Timber.d("Seek__ play: resume()")

                            engine.resume()

                        }else{
                            Timber.d("Seek__ play: play()")

                            engine.play()
                        }
                        mState.value = State.PLAY
                    }
                    // Unlike playOrPause, PLAY is left unchanged here.
                    State.PAUSE -> {
                        Timber.d("Seek__ play: resume2()")

                        engine.resume()
                        mState.value = State.PLAY
                    }
                    else -> {
                    }
                }

            }
        }
    }

    fun stop(){
        mEngine?.let { engine ->
            mState.value?.let { state ->
                when(state) {
                    // PREPARING, READY and EXPORT are ignored, so stop() never ends an export. The
                    // state is set before the engine is stopped.
                    State.PLAY, State.PAUSE, State.IDLE, State.RECORD, State.END_OF_CONTENT -> {
                        mState.value = State.READY
                        engine.stop()
                        Timber.d("stop()")
                    }
                    else -> {}
                }
            }
        }
    }

    fun pause() {
        mEngine?.let { engine ->
            if (mState.value == State.PLAY) {
                engine.pause()
                mState.value = State.PAUSE
            }
        }
    }

    private fun resume() {
        // Only a paused engine is resumed.
        mEngine?.let { engine ->
            if (mState.value == State.PAUSE) {
                engine.resume()
                mState.value = State.PLAY
            }
        }
    }

    fun seek(seekTime: Int, listener: SeekCompleteListener) {
        var mSeekTarget = seekTime
        mEngine?.let { engine ->

            if (mSeeking || seekListener != null) {
                Timber.d("Seek__ Skip ($mSeekTarget), mSeeking:$mSeeking, seekListener:$seekListener")

                return
            }
            // mSeeking is cleared again right after engine.seek(), but seekListener stays set
            // until onSetTimeDone. Further listener seeks are skipped until then.
            mSeeking = true
            seekListener = listener

            mSeekTarget = when {
                mSeekTarget < 0 -> 0
                mSeekTarget > (mDuration.value?: 0) -> mDuration.value?: 0
                else -> mSeekTarget
            }
            Timber.d("Seek__ ($mSeekTarget)")
            // Time shows the requested value, not the clamped target.
            mCurrentTime.value = seekTime
            engine.seek(mSeekTarget)
            mSeeking = false
        }
        Timber.d("Seek__ ($mSeekTarget) Done!")

    }

    fun seek(seekTime: Int, async: Boolean = true) {
        var mSeekTarget = seekTime
        mEngine?.let { engine ->
            if (mSeeking) {
                Timber.d("Seek__ Skip ($mSeekTarget)")
                mLastSkipSeekTime = mSeekTarget
                forcePause = mState.value == State.PLAY
                return
            }else{
                mLastSkipSeekTime = -1
            }
            mLastSkipSeekTime = -1
            mSeeking = true
            // Playback is paused for the seek and resumed once it completes, either in the
            // callback or after the synchronous call.
            if(mState.value == State.PLAY) {
                engine.pause()
                forcePause = true
            }

            // Clamped to [0, duration], e.g. duration 30000 turns 45000 into 30000 and -5 into 0.
            // A duration of 0 clamps every seek to 0.
            mSeekTarget = when {
                mSeekTarget < 0 -> 0
                mSeekTarget > (mDuration.value?: 0) -> mDuration.value?: 0
                else -> mSeekTarget
            }

            Timber.d("Seek__ ($mSeekTarget), Sync($async)")
            mCurrentTime.value = seekTime
            if (async) {
                engine.seek(mSeekTarget, object : nexEngine.OnSeekCompletionListener {
                    override fun onSeekComplete(lastErrorCode: Int, requestedTime: Int, resultTime: Int) {
                        Timber.d("Seek__ Complete ($mSeekTarget)")
                        mCurrentTime.value = mSeekTarget
                        if(forcePause) {
                            engine.resume()
                            forcePause = false
                        }
                        mSeeking = false
                    }
                })
            } else {
                engine.seek(mSeekTarget)
                mCurrentTime.value = mSeekTarget
                if(forcePause) {
                    engine.resume()
                    forcePause = false
                }
                Timber.d("Seek__ Complete ($mSeekTarget)")
                mSeeking = false

            }
        }
    }

    /**
     * The capture flag is set before the seek, so onSetTimeDone for that seek takes the frame.
     * Stopping first keeps playback from moving the position.
     */
    fun getFrameBitmap(time: Int, listener: CaptureListener) {
        frameCaptureListener = listener
        mEngine?.stop()
        isCapturingFrame = true
        mEngine?.seek(time)
    }

    fun getWaveform(clip: nexClip) {
        clip.getAudioPcmLevels(0, clip.totalTime, 1, 1000, object : nexClip.OnGetAudioPcmLevelsResultListener {
            override fun onGetAudioPcmLevelsResult(pcmLevels: ByteArray?) {
            }
        })
    }

    fun setState(state: State) {
        mState.value = state
    }

    enum class MainMediaType {
        AUDIO, VIDEO
    }

    enum class MediaFitType {
        CENTER, CENTER_CROP, FIT_TO_CENTER
    }

    enum class State {
        IDLE, PREPARING, READY, PLAY, PAUSE, RECORD, EXPORT, END_OF_CONTENT
    }

    enum class ExportResult {
        SUCCESS, CANCEL, FAILURE
    }

    enum class ExportQuality(val value: String) {
        LOW("LOW"), MEDIUM("MEDIUM"), HIGH("HIGH")
    }

    interface CaptureListener {
        fun onCapture(bitmap: Bitmap)
        fun onCaptureFail(code: nexEngine.nexErrorCode)
    }

    interface SeekCompleteListener {
        fun onSeekComplete(movedTime: Int)
    }

    fun startExport(exportFilePath: String?, quality: ExportQuality, watermark: Boolean = true, listener: ExportListener) {
        var exportWidth = 1080
        var exportHeight = 1080
        var exportBitrate = 8912896

        // Output size by aspect ratio mode
        when (nexApplicationConfig.getAspectRatioMode()) {
            1 -> {
                exportWidth = 1920
                exportHeight = 1080
            }
            2 -> {
                exportHeight = 1080
            }
            6 -> {
                exportWidth = 1440
                exportHeight = 1080
            }
            7 -> {
                // Width stays 1080, so the height is 1080 * 4 / 3 = 1440.
                exportHeight = (exportWidth * 4f / 3f).toInt()
            }
            else -> {
                // With width 1080 the height is 1080 * 16 / 9 = 1920.
                exportHeight = (exportWidth * 16f / 9f).toInt()
            }
        }

        // Set Spatial Quality
        when (quality) {
            ExportQuality.LOW -> {
                // Halves both sides, e.g. 1920x1080 becomes 960x540.
                exportWidth = (exportWidth / 2f).toInt()
                exportHeight = (exportHeight / 2f).toInt()
                exportBitrate = 2233467
            }
            ExportQuality.MEDIUM -> {
                // Integer truncation after dividing, e.g. 1920x1080 becomes 1280x720.
                exportWidth = (exportWidth / 1.5f).toInt()
                exportHeight = (exportHeight / 1.5f).toInt()
                exportBitrate = 3963617
            }
            else -> {
                // nothing todo
            }
        }

        // Output size and bitrate are computed before this check, but a call made while already
        // exporting returns here, so the current export keeps its listener.
        if (mState.value == State.EXPORT) return
        exportListener = listener

        // 워터마크 설정
        configWatermark(watermark)

        // Lower target codec level for lower bitrates, capped by what the device encoder supports
        var exportTargetLevel = 4096
        // HIGH keeps 8912896, above this threshold, and targets 4096; LOW and MEDIUM fall below it
        // and target 512.
        if(exportBitrate <= 7864320)
            exportTargetLevel = 512
        // The device maximum is used when it is lower than the target, otherwise the target. With
        // no matching encoder this is 0, and 0 is what reaches export().
        var exportLevel = getSupportedCodecMaxLevel("video/avc", MediaCodecInfo.CodecProfileLevel.AVCProfileBaseline)
        if (exportLevel < exportTargetLevel) {
            Timber.d("exportProject - the level is changed from $exportTargetLevel to $exportLevel")
        } else {
            exportLevel = exportTargetLevel
        }

        mEngine?.let { engine ->
            try {
                val result = engine.export(
                    exportFilePath,
                    exportWidth,
                    exportHeight,
                    exportBitrate,
                    Long.MAX_VALUE,
                    0,
                    44100,
                    1,
                    exportLevel,
                    3000,
                    268501760,
                    1000
                )
                when (result) {
                    0 -> {
                    }
                    -1 -> {
                        Timber.d("Already exported")
                    }
                    -2 -> {
                        Timber.d("Effect error while export")
                        engine.stop()
                    }
                    else -> {
                        Timber.d("Export error : $result")
                    }
                }
                // The state becomes EXPORT for every return code. Only an exception puts it back
                // to READY.
                mState.value = State.EXPORT
            } catch (e: Exception) {
                Timber.d("Export Exception : $e")
                engine.stop()
                mState.value = State.READY
            }
        }
    }

    fun cancelExport() {
        // The listener hears CANCEL before stopExport drops it.
        exportListener?.onFinish(ExportResult.CANCEL)
        stopExport()
    }

    /**
     * The listener is cleared even when no export is running.
     */
    private fun stopExport() {
        if (mState.value == State.EXPORT) {
            mEngine?.stop()
            mState.value = State.READY
            mExportProgress.value = 0
        }
        exportListener = null
    }

    /**
     * Returns the highest level that any non-software encoder for this MIME type reports for the
     * given profile, or 0 when none qualifies. Encoders are excluded by substrings in their names.
     */
    private fun getSupportedCodecMaxLevel(mimeType: String, exportProfile: Int): Int {
        var maxLevel = 0

        val mediaCodecList = MediaCodecList(MediaCodecList.ALL_CODECS)
        val codecInfos = mediaCodecList.codecInfos
        for (info in codecInfos) {
            if (!info.isEncoder) {
                continue
            }
            if (info.supportedTypes.find { it.equals(mimeType, ignoreCase = true) } == null) {
                continue
            }
            val name = info.name
            if (name.contains(".google.", ignoreCase = true))
                continue
            if (name.contains(".sw.", ignoreCase = true))
                continue
            if (name.contains("OMX.ittiam.", ignoreCase = true))
                continue
            if (name.contains("OMX.ARICENT.", ignoreCase = true))
                continue

            val capabilities = info.getCapabilitiesForType(mimeType)
            val list = capabilities.profileLevels
            for (profileLevel in list) {
                if (profileLevel.profile == exportProfile) {
                    if (maxLevel < profileLevel.level) {
                        maxLevel = profileLevel.level
                    }
                }
            }
        }

        return maxLevel
    }

    interface ExportListener {
        fun onFinish(result: ExportResult)
    }
    inner class DefaultEngineListener : nexEngineListener {
        override fun onClipInfoDone() {
            Timber.d("onClipInfoDone:")
        }

        override fun onCompressProjectDone(err: Int) {
        }

        override fun onCompressProjectProgress(progress: Int, currentTime: Int, totalTime: Int) {
        }

        override fun onError(err: Int) {
        }

        override fun onEncodingDone(iserror: Boolean, result: Int) {
            val exportResult = when(result) {
                0 -> ExportResult.SUCCESS
                else -> ExportResult.FAILURE
            }
            // Only result 0 counts as success; iserror is not consulted. The listener is notified
            // before stopExport clears it.
            exportListener?.onFinish(exportResult)
            stopExport()
        }

        override fun onEncodingProgress(percent: Int) {
            Timber.d("onEncodingProgress:")
            if (percent >= 0)
                mExportProgress.value = percent
        }

        override fun onExportingThumbnail(obj: Any) {
            val bitmap = obj as Bitmap
            // The longer side is scaled to 960 and the aspect ratio kept, e.g. 1920x1080 becomes
            // 960x540 and 1080x1920 becomes 540x960.
            val (newWidth, newHeight) = if (bitmap.width > bitmap.height) {
                Pair(960 , (bitmap.height * (960f/bitmap.width)).toInt())
            } else {
                Pair((bitmap.width * (960f/bitmap.height)).toInt(), 960)
            }
            mExportThumbnail.value = Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true)

        }

        override fun onExportingThumbnailFail(err: Int) {
        }

        override fun onFastPreviewStartDone(err: Int, startTime: Int, endTime: Int) {

        }

        override fun onFastPreviewStopDone(err: Int) {

        }

        override fun onFastPreviewTimeDone(err: Int) {
        }

        override fun onPlayEnd() {
            // Marks the end so that the next play() resumes when the position is past 0.
            Timber.d("onPlayEnd:")
            mState.value = State.END_OF_CONTENT
        }

        override fun onPlayFail(err: Int, iClipID: Int) {
            Timber.d("onPlayFail : err=$err iClipID=$iClipID")
        }

        override fun onPlayStart() {
            Timber.d("onPlayStart:")
        }

        override fun onPreviewPeakMeter(iCts: Int, iLeftValue: Int, iRightValue: Int) {

        }

        override fun onProgressThumbnailCaching(progress: Int, maxValue: Int) {
        }

        override fun onSeekStateChanged(isSeeking: Boolean) {
            Timber.d("onSeekStateChanged: $isSeeking")
            if (!isSeeking) {
                // Only the end of seeking clears the flag. A true value leaves it as it was.
                mSeeking = false
            }
        }

        override fun onSetTimeDone(currentTime: Int) {
            Timber.d("onSetTimeDone : $currentTime")

            // call listener
            seekListener?.onSeekComplete(currentTime)
            seekListener = null

            // frame capture
            if (isCapturingFrame) {
                val error = mEngine?.captureCurrentFrame(captureListener)
                if (error != nexEngine.nexErrorCode.NONE) Timber.e("mEngine.captureCurrentFrame failure. (error : $error)")
                // One capture per getFrameBitmap call. A failed capture is only logged here, and
                // onCaptureFail is reached only through the engine callback.
                isCapturingFrame = false
            }
        }

        override fun onSetTimeFail(err: Int) {
            Timber.d("onSetTimeFail:$err")
        }

        override fun onSetTimeIgnored() {
            Timber.d("onSetTimeIgnored:")
        }

        override fun onStateChange(oldState: Int, newState: Int) {
            Timber.d("onStateChange  oldState:$oldState newState:$newState")
        }

        override fun onTimeChange(currentTime: Int) {
            Timber.d("onTimeChange : $currentTime")
            // Engine time updates are applied only while playing, paused or recording, so a seek
            // made in READY keeps its time.
            when(mState.value) {
                State.PLAY, State.PAUSE, State.RECORD -> {
                    mCurrentTime.value = currentTime
                }
                else -> {}
            }
        }

        override fun onTimeOutError(err: Int) {
        }

        override fun onCheckDirectExport(result: Int) {

        }
    }
    companion object {
        /**
         * Returns whether the request was started. Levels arrive later through resultCB, and a
         * null result never reaches it.
         */
        fun getClipPCMData(path: String, resultCB: (pcmArray: ByteArray) -> Unit): Boolean {
            val clip = nexClip.getSupportedClip(path) ?: return false
            if (clip.hasAudio()) {
                clip.getAudioPcmLevels(object : nexClip.OnGetAudioPcmLevelsResultListener {
                    override fun onGetAudioPcmLevelsResult(pcmLevels: ByteArray?) {
                        pcmLevels?.let { resultCB(it) }
                    }
                })
            } else {
                return false
            }
            return true
        }

        /**
         * Bitmaps and times are paired by index, stopping at the shorter array. resultCB gets an
         * empty list when either array is null.
         */
        fun getClipThumbnails(path: String, resultCB: (thumbnails: ArrayList<Pair<Int, Bitmap>>) -> Unit): Boolean {
            val clip = nexClip.getSupportedClip(path) ?: return false
            if (clip.hasVideo()) {
                clip.loadVideoClipThumbnails(object : nexClip.OnLoadVideoClipThumbnailListener {
                    override fun onLoadThumbnailResult(event: Int) {
                        val thumbnails = ArrayList<Pair<Int, Bitmap>>()
                        val bitmaps = clip.videoClipThumbnails
                        val times = clip.videoClipTimeLineOfThumbnail
                        if (bitmaps != null && times != null) {
                            for (index in bitmaps.indices) {
                                if (index < times.size) {
                                    thumbnails.add(Pair(times[index], bitmaps[index]))
                                }
                            }
                        }
                        resultCB(thumbnails)
                    }
                })
            } else {
                return false
            }
            return true
        }
    }

    private var beatDetectClip: nexClip? = null
    fun startBeatDetect(mediaPath: String, listener: NexEngineAudioFeatureListener): Boolean {
        // Any previous detection is cancelled before the clip is replaced.
        beatDetectClip?.cancelBeatDetection()

        beatDetectClip = getAVClipByUri(mediaPath)
        // Returns false when no clip is obtained for the path.
        return if (beatDetectClip != null) {
            beatDetectClip!!.startBeatDetection(listener)
            true
        } else {
            false
        }
    }

    fun cancelBeatDetect() {
        beatDetectClip?.let { clip ->
            clip.cancelBeatDetection()
            beatDetectClip = null
        }
    }
}
