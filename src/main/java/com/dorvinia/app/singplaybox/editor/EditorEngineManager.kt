/*
 * Builds, previews and exports nexEngine projects. Each project combines a main song or video with
 * recorded takes, images, lyrics and template layers, all stacked by z-order. Every project
 * builder first calls closeProject and lets prepareBasicProject install a fresh nexProject around
 * the main media. It then adds its layers, updates the engine and calls preparePlay to publish
 * READY and the new duration. Playback, seek, capture and export methods change the shared state
 * fields, and DefaultEngineListener callbacks feed time, end of play, seek completion, frame
 * captures and export results back into those same fields. Template builds also mirror each layer
 * into kmShareProjectInfo, and they place template overlays before images and takes, because those
 * find their blanks through overlay ids stored on the template.
 */
package com.dorvinia.app.singplaybox.editor

import android.content.Context
import android.content.res.AssetManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Rect
import android.graphics.RectF
import android.media.ExifInterface
import android.media.MediaCodecInfo
import android.media.MediaCodecList
import android.media.MediaExtractor
import android.media.MediaFormat
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Build
import android.view.Gravity
import android.view.SurfaceView
import android.widget.Toast
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.dorvinia.app.singplaybox.R
import com.dorvinia.app.singplaybox.model.AudioEffect
import com.dorvinia.app.singplaybox.model.LyricItem
import com.dorvinia.app.singplaybox.model.RecordItem
import com.dorvinia.app.singplaybox.model.SingPlayProject
import com.dorvinia.app.singplaybox.model.SoundEffectAsset
import com.dorvinia.app.singplaybox.template.BeatEffectObject
import com.dorvinia.app.singplaybox.template.CLIP_SCALE_TYPE
import com.dorvinia.app.singplaybox.template.EffectColorOption
import com.dorvinia.app.singplaybox.template.EffectObject
import com.dorvinia.app.singplaybox.template.EffectOption
import com.dorvinia.app.singplaybox.template.EffectRangeOption
import com.dorvinia.app.singplaybox.template.EffectSelectionOption
import com.dorvinia.app.singplaybox.template.EffectSwitchOption
import com.dorvinia.app.singplaybox.template.EffectTextOption
import com.dorvinia.app.singplaybox.template.EffectTypefaceOption
import com.dorvinia.app.singplaybox.template.LyricsObject
import com.dorvinia.app.singplaybox.template.OVERLAY_ANIMATION
import com.dorvinia.app.singplaybox.template.OverlayObject
import com.dorvinia.app.singplaybox.template.POSITION_BASE
import com.dorvinia.app.singplaybox.template.PlainText
import com.dorvinia.app.singplaybox.template.SingPlayBoxTemplate
import com.dorvinia.app.singplaybox.template.TemplateData
import com.dorvinia.app.singplaybox.template.TextObject
import com.dorvinia.app.singplaybox.template.TimeObject
import com.dorvinia.app.singplaybox.template.TypefaceObject
import com.dorvinia.app.singplaybox.util.FileUtil
import com.dorvinia.app.singplaybox.util.StringUtil
import com.dorvinia.genproject.KMShareProjectInfo
import com.dorvinia.module.nexeditormodule.nexvideoeditor.NexAudioFeatureResultInfo
import com.dorvinia.module.nexeditormodule.nexvideoeditor.NexEngineAudioFeatureListener
import com.dorvinia.module.nexeditormodule.nexvideoeditor.NexTextEffect
import com.lanlaza.nexeditorsdk.exception.ClipIsNotVideoException
import com.lanlaza.nexeditorsdk.exception.InvalidRangeException
import com.lanlaza.nexeditorsdk.nexApplicationConfig
import com.lanlaza.nexeditorsdk.nexAssetPackageManager
import com.lanlaza.nexeditorsdk.nexAudioEdit
import com.lanlaza.nexeditorsdk.nexAudioItem
import com.lanlaza.nexeditorsdk.nexClip
import com.lanlaza.nexeditorsdk.nexConfig
import com.lanlaza.nexeditorsdk.nexCrop
import com.lanlaza.nexeditorsdk.nexEffectLibrary
import com.lanlaza.nexeditorsdk.nexEffectOptions
import com.lanlaza.nexeditorsdk.nexEngine
import com.lanlaza.nexeditorsdk.nexEngineListener
import com.lanlaza.nexeditorsdk.nexFont
import com.lanlaza.nexeditorsdk.nexOverlayFilter
import com.lanlaza.nexeditorsdk.nexOverlayImage
import com.lanlaza.nexeditorsdk.nexOverlayItem
import com.lanlaza.nexeditorsdk.nexOverlayTextEffectText
import com.lanlaza.nexeditorsdk.nexProject
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.util.ArrayList
import java.util.Locale
import kotlin.math.ceil
import kotlin.math.max
import kotlin.math.min
import timber.log.Timber

/**
 * Wraps one nexEngine and publishes time, duration, state and export progress as LiveData. Code
 * that sets .value must run on the main thread.
 * Holds one engine and one share-info object, both reused from one project to the next.
 */
class EditorEngineManager {

    private val TAG = "EditEngineManager"

    /**
     * Clip that startBeatDetect last started detection on. A new start cancels it first, and
     * cancelBeatDetect cancels it and clears it to null.
     */
    private var beatDetectClip: nexClip? = null

    /**
     * Monitor for initEditorEngine and deinitEditorEngine, so the one-time SDK setup and its
     * release cannot interleave between threads.
     */
    private val appLock = Object()

    private var mEditorView: SurfaceView? = null
    private var mEngine: nexEngine? = null

    /**
     * Playback position and project length in milliseconds, published to observers. mCurrentTime
     * is written by seeks and by onTimeChange; mDuration is written by prepareBasicProject and
     * preparePlay.
     */
    private val mCurrentTime = MutableLiveData(0)
    private val mDuration = MutableLiveData(0)

    private var mContext: Context? = null

    /**
     * forcePause records that a seek paused a playing engine, so the seek's completion resumes it.
     * mSeeking is true while a seek is in flight. While it is set, seek calls are dropped or, in
     * the async variant, queued through mLastSkipSeekTime. onSeekStateChanged(false) also clears
     * it.
     */
    private var forcePause = false
    private var mSeeking = false

    /**
     * One-shot listeners. seekListener is invoked and cleared by onSetTimeDone, and while it is
     * set it blocks further seek(time, listener) calls. exportListener is cleared by stopExport.
     */
    private var seekListener: SeekCompleteListener? = null
    private var exportListener: ExportListener? = null

    /**
     * Player state, null until createEngine sets IDLE. playOrPause, play and stop do nothing while
     * it is null.
     */
    private val mState = MutableLiveData<State>()

    /**
     * Set by getFrameBitmap. isCapturingFrame makes the next onSetTimeDone capture the frame at
     * the new position, after which the flag resets.
     */
    private var frameCaptureListener: CaptureListener? = null
    private var isCapturingFrame = false

    /**
     * Export progress in percent from onEncodingProgress, reset to 0 by stopExport, and a
     * downscaled frame published by onExportingThumbnail.
     */
    private val mExportProgress = MutableLiveData<Int>()
    private val mExportThumbnail = MutableLiveData<Bitmap>()

    /**
     * Target of the most recent async seek that was dropped while another seek was running; -1
     * means none. The async completion handler replays it.
     */
    private var mLastSkipSeekTime = -1

    /**
     * Export description filled by setTemplate and its helpers. It is a val, so each template
     * build clears and refills the same object.
     */
    val kmShareProjectInfo = KMShareProjectInfo()

    /**
     * Preset lists searched by name in setAudioEditParams. A name of Normal, or one not found in
     * the list, clears that effect on the clip.
     */
    var voiceChangerList: ArrayList<SoundEffectAsset> = arrayListOf()
    var equalizerList: ArrayList<SoundEffectAsset> = arrayListOf()
    var reverbList: ArrayList<SoundEffectAsset> = arrayListOf()

    private var mLastProject: SingPlayProject? = null

    /**
     * Main media path kept across calls. prepareBasicProject replaces it only when given a
     * non-empty path, so a null or empty path reuses the previous media.
     */
    private var mMainMediaPath: String? = null

    // Forwards engine frame captures to the registered CaptureListener; a failure also reports a null bitmap.
    private val captureListener = object : nexEngine.OnCaptureListener {
        override fun onCapture(bitmap: Bitmap) {
            frameCaptureListener?.onCapture(bitmap)
        }

        override fun onCaptureFail(nexErrorCode: nexEngine.nexErrorCode) {
            Timber.e("captureCurrentFrame fail!=$nexErrorCode")
            frameCaptureListener?.onCapture(null)
            frameCaptureListener?.onCaptureFail(nexErrorCode)
        }
    }

    /**
     * Passed to setAppAssetPackageVersionCode during the one-time SDK setup in initEditorEngine.
     */
    private val appAssetPackageVersionCode = 1641194502983L

    init {
        Timber.d("[EditorEngineManager] Construct.")
    }

    /**
     * Size of the current aspect profile. Every overlay position and scale in this class is
     * computed in this coordinate space.
     */
    fun getWidth(): Int {
        return nexApplicationConfig.getAspectProfile().width
    }

    fun getHeight(): Int {
        return nexApplicationConfig.getAspectProfile().height
    }

    fun getDuration(): LiveData<Int> {
        return mDuration
    }
    fun getCurrentTime(): LiveData<Int> {
        return mCurrentTime
    }
    fun getState(): LiveData<State> {
        return mState
    }
    fun getExportProgress(): LiveData<Int> {
        return mExportProgress
    }
    fun getExportThumbnail(): LiveData<Bitmap> {
        return mExportThumbnail
    }

    private var mIsNexEditorInitialized = false
    /**
     * Context and view are stored on every call, but the view is not attached to the engine here;
     * setEngineView does that. The SDK setup and createEngine run once, until deinitEditorEngine
     * resets the flag. The result is true in every case.
     */
    fun initEditorEngine(context: Context?, view: SurfaceView?): Boolean {

        mContext = context
        mEditorView = view

        synchronized(appLock) {
            if(!mIsNexEditorInitialized) {
                Timber.d("KMSDK Initialize !!")

                nexApplicationConfig.createApp(mContext)

                //8MB(1920 * 1080 * 4)
                nexConfig.set(24883200, 4, 250, false, 8294400)
                nexConfig.setProperty(9, 600)
                nexConfig.setProperty(10, 2400)
                nexApplicationConfig.setAppAssetPackageVersionCode(appAssetPackageVersionCode)

                nexApplicationConfig.init(mContext, "SingPlayBox")
                nexApplicationConfig.setDefaultLetterboxEffect(nexApplicationConfig.letterbox_effect_black)
                nexApplicationConfig.setAspectMode(1)
                mIsNexEditorInitialized = true

                // createEngine sets mState and mCurrentTime through .value, so the first call to
                // initEditorEngine has to come from the main thread.
                createEngine()

                // The preset font list is only logged.
                val fonts = nexFont.getPresetList()
                for (font in fonts) {
                    Timber.d("Font id : " + font.id + ", sample : " + font.sampleText)
                }
            }
            else {
                Timber.d("already KMSDK Initialized !!")
            }
        }
        return true
    }

    /**
     * Stops and drops the engine, releases the SDK application and clears the flag, so the next
     * initEditorEngine repeats the full setup. Nothing happens when there is no engine.
     */
    fun deinitEditorEngine() {
        Timber.d("[deinitEditorEngine] start.")
        synchronized(appLock) {
            if(mEngine != null) {
                mEngine?.stop()
                mEngine = null

                nexApplicationConfig.releaseApp()
                mIsNexEditorInitialized = false
                Timber.d("[deinitEditorEngine] end.")
            }
        }
    }

    /**
     * The project last installed by prepareBasicProject, or null without an engine.
     */
    fun getCurrentProject(): nexProject? {
        return mEngine?.project
    }

    /**
     * Creates the engine once; state becomes IDLE and time 0. The event handler is not set here
     * but in prepareBasicProject, so callbacks reach DefaultEngineListener only after a project
     * was prepared.
     */
    private fun createEngine() {
        Timber.d("[createEngine] start.")
        if( mEngine != null ) {
            return
        }
        mEngine = nexEngine(mContext)
        nexEngine.setLoadListAsync(true)
        mEngine?.updateScreenMode()
        mState.value = State.IDLE
        mCurrentTime.value = 0
        Timber.d("[createEngine] end.")
    }

    /**
     * Attaches the surface only when an engine exists; without one the view is just stored and has
     * to be passed again later. On each surface change the engine seeks back to the published
     * time. For example, a surface recreated while the time reads 12000 redraws the frame at 12000
     * ms.
     */
    fun setEngineView(view: SurfaceView?) {
        Timber.d("[setEngineView] start. mEngine(${mEngine}), mEditorView(${view})")
        mEditorView = view
        if( mEngine != null && mEditorView != null ) {
            mEngine?.setView(view)
            Timber.d("[setEngineView] setView called.")
            mEngine?.setOnSurfaceChangeListener(object : nexEngine.OnSurfaceChangeListener {
                override fun onSurfaceChanged() {
                    getCurrentTime().value?.let {
                        Timber.d("[setEngineView] onSurfaceChanged : Seek to $it" )
                        mEngine?.seek(it)
                    }
                }
            })
        }
    }

    fun getVersion(): String {
        return nexApplicationConfig.getSDKVersion()
    }

    // Clip type 3 is audio, 4 is video; either needs a positive duration.
    private fun getAVClipByUri(path: String): nexClip? {
        // A clip passes when it is audio with audioDuration above 0, or video where the longer of
        // video and audio duration is above 0. For example, a video with videoDuration 0 and
        // audioDuration 5000 is accepted, while an audio clip of length 0 is rejected.
        val clip = nexClip.getSupportedClip(path)
        if ((clip == null || (clip.getClipType() != 3 || clip.getAudioDuration() <= 0)) &&
            (clip == null || (clip.getClipType() != 4 || Math.max(clip.getVideoDuration(), clip.getAudioDuration()) <= 0))
        ) {
            return null
        }
        return clip
    }

    /**
     * The Uri string is used as the path, so the same acceptance rules as getAVClipByUri apply.
     */
    fun isSupportMedia(uri: Uri): Boolean {
        return getAVClipByUri(uri.toString()) != null
    }

    /**
     * Stops playback and clears the engine's project, then publishes IDLE even when there is no
     * engine. Every project builder calls this first.
     */
    private fun closeProject() {
        Timber.d("[closeProject] start. mEngine(${mEngine ?: "null"}) ")
        if (mEngine != null) {
            Timber.d("[closeProject] call stop(). ")
            mEngine?.stop()
            Timber.d("[closeProject] call clearProject(). ")
            mEngine?.clearProject()
        }
        mState.value = State.IDLE
    }

    /**
     * Builds a project with only the main media. prepareBasicProject supplies the id and type, and
     * the main audio effect is applied. For audio main media, the extra images also become the
     * picture track. Returns false, after closing again, when project is null or the main media
     * could not be added.
     */
    fun setBasicProject(project: SingPlayProject?): Boolean {
        Timber.d("[setBasicProject] start.")
        closeProject()
        mLastProject = project
        if (project != null) {
            // Default start and end of 0 make prepareBasicProject use the whole media. The
            // returned id is the audio item id for audio main media, and the value returned by
            // project.add for video.
            val pair = prepareBasicProject(project.srcUri.toString())
            val id = pair.first
            val type = pair.second
            if (id >= 0) {
                project.mainMediaType = type
                project.mainMediaId = id
                setAudioEffectById(project.mainMediaId, project.audioEffect, true)

                if (project.mainMediaType == MainMediaType.AUDIO) {
                    // zOrder 10 places the images at 10, and the first image's darkened backdrop
                    // at 8 with its blur filter at 9. This is below the recording layers, from 20
                    // up, that other builders add.
                    addExternalImages(project.extraImageUris, 10)
                }

                // updateProject hands the built project to the engine. preparePlay then publishes
                // time 0, the new total time and READY.
                mEngine?.let {
                    it.updateProject()
                    preparePlay()
                }
                return true
            }
            closeProject()
        }
        return false
    }

    /**
     * Same build as setBasicProject, plus the enabled recordings from project.records laid out by
     * addRecItems. setTemplate also falls back to this when the template id is none or no template
     * data matches the screen ratio.
     */
    fun setMixProject(project: SingPlayProject?): Boolean {
        closeProject()
        Timber.d("[setMixProject] project = $project")
        if (project != null) {
            val pair = prepareBasicProject(project.srcUri.toString())
            val id = pair.first
            val type = pair.second
            Timber.d("[setMixProject] prepareBasicProject id:$id, type:$type")
            if (id >= 0) {
                project.mainMediaType = type
                project.mainMediaId = id
                setAudioEffectById(project.mainMediaId, project.audioEffect, true)

                if (project.mainMediaType == MainMediaType.AUDIO) {
                    addExternalImages(project.extraImageUris, 10)
                }

                addRecItems(project.records)
                mEngine?.let {
                    it.updateProject()
                    preparePlay()
                }
                return true
            }
            closeProject()
        }
        return false
    }

    /**
     * Builds the main media plus one recording at recUri, shown from startTime to endTime. An
     * audio recording becomes an audio item; a video becomes a centered overlay at z 20, fitted to
     * the screen. Returns false, with the main media still loaded, when the recording is
     * unsupported or there is no engine.
     */
    fun setRecordConfirmProject(projectData: SingPlayProject, recUri: Uri, startTime: Int, endTime: Int): Boolean {
        closeProject()
        mLastProject = projectData

        val pair = prepareBasicProject(projectData.srcUri.toString())
        val id = pair.first
        val type = pair.second


        if (id >= 0) {
            projectData.mainMediaType = type
            projectData.mainMediaId = id
            setAudioEffectById(projectData.mainMediaId, projectData.audioEffect, true)

            if (projectData.mainMediaType == MainMediaType.AUDIO) {
                addExternalImages(projectData.extraImageUris, 10)
            }

            val newClip: nexClip? = getAVClipByUri(recUri.toString())
            if (newClip != null) {
                val engine = mEngine
                if (engine != null) {
                    val project = engine.project
                    if (newClip.getClipType() == 3) {
                        project.addAudio(newClip, startTime, endTime)
                    } else {
                        // The recording's video is drawn as an external overlay image built from
                        // its clip, centered on the profile.
                        val image = nexOverlayImage("external", newClip)
                        val overlayItem = nexOverlayItem(image, getWidth() / 2, getHeight() / 2, startTime, endTime)
                        // Reads the rotation tag from the file. A source rejected with
                        // IllegalArgumentException only loses the rotation; the retriever is
                        // released either way.
                        val mediaMetadataRetriever = MediaMetadataRetriever()
                        try {
                            mediaMetadataRetriever.setDataSource(recUri.toString())
                            if (Build.VERSION.SDK_INT >= 17) {
                                val aplicationRotation = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION)
                                if (aplicationRotation != null) {
                                    Timber.d("Video File Rotation : $aplicationRotation")
                                    overlayItem.setRotate(aplicationRotation.toInt())
                                }
                            }
                        } catch (e: IllegalArgumentException) {
                            Timber.e("[setRecordConfirmProject] exception at setDataSource. error:${e}" )
                        } finally {
                            mediaMetadataRetriever.release()
                        }

                        // Fits the overlay inside the screen using its rotated size. On a
                        // 1080x1920 screen (ratio 0.5625), a 1280x720 video (ratio 1.78) is wider,
                        // so scale = 1080/1280 = 0.84. An image narrower than the screen would be
                        // scaled by height instead.
                        val f = getWidth().toFloat() / getHeight().toFloat()
                        val imageWidth = (if (overlayItem.getRotate() == 0 || overlayItem.getRotate() == 180) image.getWidth() else image.getHeight()).toFloat()
                        val imageHeight = (if (overlayItem.getRotate() == 0 || overlayItem.getRotate() == 180) image.getHeight() else image.getWidth()).toFloat()
                        val scaleX: Float
                        scaleX = if (f > imageWidth / imageHeight) {
                            getHeight() / imageHeight
                        } else {
                            getWidth() / imageWidth
                        }
                        overlayItem.setScale(scaleX, scaleX)
                        // zOrder 20 matches the first recording layer in addRecItems.
                        overlayItem.setZOrder(20)
                        project.addOverlay(overlayItem)
                    }
                    // The nexProject is updated first, then the engine, before preparePlay
                    // publishes READY.
                    project.updateProject()
                    engine.updateProject()
                    preparePlay()
                    return true
                }
            }
        } else {
            closeProject()
        }
        return false
    }


    /**
     * Applies audioEffect to the main media when mainMedia is true. Otherwise it applies it to the
     * recording with this id, first as an audio item, then as a video overlay. Playback is paused
     * around the change and resumed only if it was playing. Without an engine project nothing
     * happens.
     */
    fun setAudioEffectById(id: Int, audioEffect: AudioEffect, mainMedia: Boolean) {
        val project: nexProject? = mEngine?.project
        if (project != null) {
            val state = mState.value
            val currentTime = mCurrentTime.value ?: 0

            if (state == State.PLAY) {
                pause()
            }

            if (mainMedia) {
                // For video main media this is the first primary clip. For audio main media that
                // clip is the silent solid image, so findMainMediaClip falls back to the audio
                // item with this id.
                val clip: nexClip? = findMainMediaClip(project, id)
                if (clip != null) {
                    if (clip.hasAudio()) {
                        setAudioEffect(clip, audioEffect, mainMedia)
                    }
                }
            } else {
                val audioItem: nexAudioItem? = project.findAudioItem(id)
                if (audioItem != null) {
                    val clip = audioItem.clip
                    if (clip != null) {
                        setAudioEffect(clip, audioEffect, mainMedia)
                    }
                } else {
                    // Video recordings are overlays; their audio goes through the overlay variant
                    // of setAudioEffect, which does not halve the volume.
                    val recordOverlay: nexOverlayItem? = findOverlayItem(project, id)
                    if (recordOverlay != null) {
                        setAudioEffect(recordOverlay, audioEffect)
                    }
                }
            }

            // Both the project and the engine are updated, so the engine receives the new
            // parameters before playback resumes.
            project.updateProject()
            mEngine?.updateProject()

            if (state == State.PLAY) {
                resume()
            }
        }
    }

    /**
     * Lays out enabled recordings on the main timeline for projects without a template. Each
     * record starts at startTime + syncOffset. startTrim and endTrim arrive as absolute times and
     * are converted here to offsets inside the clip. Audio takes become audio items. Video takes
     * become overlays fitted to the screen; when the aspect ratios differ, a muted enlarged copy,
     * a dark layer and a blur fill the rest. The id of each added item is written back to
     * recordItem.id.
     */
    private fun addRecItems(records: ArrayList<RecordItem>) {
        val width = nexApplicationConfig.getAspectProfile().width
        val height = nexApplicationConfig.getAspectProfile().height

        if (mEngine != null) {
            val project = mEngine!!.project
            Timber.d("[addRecItems] Start ============")
            // Counts the added video overlays; used for the log index and the zOrder
            var index = 0
            for (recordItem in records) {
                Timber.d("[addRecItems] index : " + index)
                // Null and disabled records are skipped without advancing index.
                if (recordItem != null && recordItem.enable) {
                    // Get clip by Uri
                    val clip = getAVClipByUri(recordItem.uri.toString())
                    if (clip == null) {
                        Timber.e("[addRecItems] Not supported Clip at index $index. ")
                    } else {
                        // Length of the shorter track. A missing track counts as Int.MAX_VALUE, so
                        // it never becomes the minimum. For example, video 8000 ms with audio 7950
                        // ms gives 7950.
                        val clipDuration =
                            Math.min(
                                if (clip.hasVideo()) clip.videoDuration else Int.MAX_VALUE,
                                if (clip.hasAudio()) clip.audioDuration else Int.MAX_VALUE
                            )
                        val clipStartTime = recordItem.startTime + recordItem.syncOffset    // 타임라인에서 missable 이 시작하는 시점
                        val clipEndTime   = recordItem.startTime + recordItem.syncOffset + clipDuration // 타임라인에서 missable 이 종료되는 시점
                        var startTrim     = recordItem.startTrim - recordItem.startTime     // missable 내에서 missable 이 시작하는 시점 offset
                        var endTrim       = recordItem.endTrim - recordItem.startTime       // missable 내에서 missable 이 종료되는 시점 offset
                        // Example: startTime 10000, syncOffset -200, startTrim 10500 and endTrim
                        // 15000 give clipStartTime 9800, offsets 500 and 5000, and a timeline
                        // range of 10300 to 14800. With startTime 0, syncOffset -300 and startTrim
                        // 0, the clip would begin at -300, so the offset becomes 300 and the range
                        // starts at 0.
                        if (clipStartTime + startTrim < 0) {                // missable 이 타임라인보다 빠른 시간에 있을 경우 시작점을 0으로 조정
                            startTrim = -clipStartTime
                        }
                        val startTime = clipStartTime + startTrim           // startTrim 값을 이용해 타임라인에 그려질 위치 Update.
                        val endTime   = clipStartTime + endTrim             // endTrim 값을 또한 업데이트 해줌
                        Timber.d("[addRecItems] start : " + clipStartTime + ", end : " + clipEndTime + ",  clipType : " + clip.clipType)
                        // An empty or inverted range, where endTrim is at or before the adjusted
                        // startTrim, skips the record entirely.
                        if (startTime < endTime) {
                            if (clip.clipType == nexClip.kCLIP_TYPE_AUDIO) {
                                val audioItem = project.addAudio(clip, startTime, endTime)
                                // addAudio returns -1 when the item cannot be placed; per the log,
                                // this happens when too many audio items overlap. The record then
                                // keeps its previous id.
                                if (audioItem == -1) {
                                    Timber.e("Can't add more than 3 audio clip at the same position")
                                } else {
                                    recordItem.id = audioItem
                                    // setAudioEffect
                                    val audio = project.findAudioItem(audioItem)
                                    // A rejected trim is logged and the item stays untrimmed, but
                                    // it still gets its audio effect.
                                    if (audio != null) {
                                        try {
                                            audio.setTrim(startTrim, endTrim)       // startTime 에 startTrim 값까지 포함되었기 때문에 여기서 다시 업데이트 해줌
                                        } catch (e: InvalidRangeException) {
                                            Timber.e("[addRecItems] Invalid setTrim. ignore trim : $e")
                                        }
                                        setAudioEffect(audio.clip, recordItem.audioEffect, false)
                                    }
                                }
                            } else if (clip.clipType == nexClip.kCLIP_TYPE_VIDEO) {
                                // Add overlay clip for background & foreground
                                val externalImage = nexOverlayImage("external", clip)
                                // Centered on the profile and shown from startTime to endTime on
                                // the timeline; the trim below selects which part of the clip
                                // plays.
                                val overlayItem = nexOverlayItem(externalImage, width / 2, height / 2, startTime, endTime)
                                // endTrim is clamped to the clip's total time, so endTrim 9000 on
                                // an 8000 ms clip becomes 8000. A failed trim leaves the overlay
                                // untrimmed.
                                if (endTrim > startTrim) {
                                    val duration = clip.totalTime
                                    endTrim = Math.min(endTrim, duration)
                                    Timber.d("overlayItem.setTrim(" + startTrim +", " + endTrim + "), duration : " + duration)
                                    try {
                                        overlayItem.setTrim(startTrim, endTrim)     // startTrim 값 존재 시 업데이트해줌
                                    } catch (e: ClipIsNotVideoException) {
                                        Timber.e("[addRecItems] overlayItem.setTrim Error. Ignore Trim : $e")
                                    } catch (e: InvalidRangeException) {
                                        Timber.e("[addRecItems] overlayItem.setTrim Error. Ignore Trim : $e")
                                    }
                                    Timber.e("overlayItem.setTrim($startTrim, $endTrim) Done")
                                }

                                // Set Rotation
                                val metaRetriever = MediaMetadataRetriever()
                                // Rotation tag of the take. A value of 90 or 270 swaps width and
                                // height in the fit and ratio checks below.
                                metaRetriever.setDataSource(recordItem.uri.toString())    // Target File
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                                    val strRotation = metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION)
                                    if (strRotation != null) {
                                        Timber.d("Video File Rotation : " + strRotation)
                                        overlayItem.setRotate(strRotation.toInt())
                                    }
                                }
                                metaRetriever.release()

                                // Width-to-height ratios. The take's size is read after its
                                // rotation, so a portrait take tagged 90 compares as portrait.
                                val screenRatio : Float = width.toFloat() / height.toFloat()
                                var clipWidth = when (overlayItem.rotate) {
                                    0, 180 -> externalImage.width
                                    else -> externalImage.height
                                }
                                var clipHeight = when (overlayItem.rotate) {
                                    0, 180 -> externalImage.height
                                    else -> externalImage.width
                                }
                                val videoRatio = clipWidth.toFloat() / clipHeight.toFloat()

                                // External Image Overlay Item
                                // For example, FHD Ratio means 16/9 = 1.7778f like 1920/1080, 1280/720, 2560/1440, 3840/2160
                                // screen ratio is 9/16. video ratio is 9/16 -> same. scale to the screen
                                // screen ratio is 3/4. video ratio is 9/16 -> screen is wider than video. resize to fit height
                                // screen ratio is 9/16. video ratio is 3/4 -> video is wider than screen. resize to fit width
                                val overlayScale = 1f * if (screenRatio > videoRatio) height.toFloat() / clipHeight.toFloat() else width.toFloat() / clipWidth.toFloat()
                                overlayItem.setScale(overlayScale, overlayScale)

                                // Decide zOrder for background
                                overlayItem.setZOrder(20 + index)       // index for each background..
                                // The overlay id is stored so that setAudioEffectById below can
                                // find this overlay. zOrder 20 + index stacks each video take
                                // above the earlier ones; the third take, for example, sits at 22.
                                recordItem.id = overlayItem.id

                                // Fades apply only where the take does not touch the project
                                // edges: there is no fade-in when it starts at 0 and no fade-out
                                // when it ends at the total time.
                                val inAnimation = if (startTime > 0) OVERLAY_ANIMATION.FADE_IN else OVERLAY_ANIMATION.NONE
                                val outAnimation = if (endTime < project.totalTime) OVERLAY_ANIMATION.FADE_OUT else OVERLAY_ANIMATION.NONE
                                presetExpression(overlayItem, inAnimation, outAnimation, 0.5f, 0.5f)

                                project.addOverlay(overlayItem)
                                // Backdrop layers for a take whose ratio differs from the screen,
                                // stacked just below it. The muted enlarged copy sits at z-3, the
                                // dark solid at z-2 and the blur filter at z-1. For the first take
                                // at 20 these are 17, 18 and 19.
                                if (screenRatio != videoRatio) {
                                    // 미디어파일의 비율이 기기 화면과 다를 때 남는 빈공간을 흐리고 어둡게 한 영상 복사본으로 채워줌
                                    val backgroundOverlayItem = nexOverlayItem(externalImage, width / 2, height / 2, startTime, endTime)
                                    if (endTrim > startTrim) {
                                        try {
                                            backgroundOverlayItem.setTrim(startTrim, endTrim)
                                        } catch (e: ClipIsNotVideoException) {
                                            Timber.e("[addRecItems] overlayItem.setTrim Error. Ignore Trim : $e")
                                        } catch (e: InvalidRangeException) {
                                            Timber.e("[addRecItems] overlayItem.setTrim Error. Ignore Trim : $e")
                                        }
                                    }
                                    backgroundOverlayItem.setRotate(overlayItem.rotate)
                                    // Makes the opposite choice to the foreground scale, so the
                                    // copy covers the screen. For a 1280x720 take on 1080x1920,
                                    // the foreground uses 1080/1280 = 0.84 but the copy uses
                                    // 1920/720 = 2.67, with its sides cropped.
                                    val backgroundScale = if (screenRatio > videoRatio) width.toFloat() / clipWidth.toFloat() else height.toFloat() / clipHeight.toFloat()
                                    backgroundOverlayItem.setScale(backgroundScale, backgroundScale)
                                    backgroundOverlayItem.zOrder = overlayItem.zOrder - 3

                                    val inAnimation = if (startTime > 0) OVERLAY_ANIMATION.FADE_IN else OVERLAY_ANIMATION.NONE
                                    val outAnimation = if (endTime < project.totalTime) OVERLAY_ANIMATION.FADE_OUT else OVERLAY_ANIMATION.NONE
                                    presetExpression(backgroundOverlayItem, inAnimation, outAnimation, 0.5f, 0.5f)

                                    Timber.d("[addRecItems] add Background. screenRatio:" + screenRatio + ", videoRatio:" + videoRatio + ", start:" + clipStartTime + ", end:" + clipEndTime + ", zOrder:" + backgroundOverlayItem.zOrder)
                                    project.addOverlay(backgroundOverlayItem)

                                    // The copy plays the same clip, so it is muted to leave only
                                    // the foreground's sound.
                                    backgroundOverlayItem.volume = 0

                                    // Solid image stretched over the whole screen by the next
                                    // scale. It lies between the copy and the blur filter and
                                    // shares the take's fades.
                                    val blackImage = nexOverlayImage("solid1", 0x9F000000.toInt())
                                    val screenOverlayItem = nexOverlayItem(blackImage, 0, false, 1f*width/2, 1f*height/2, startTime, endTime)
                                    screenOverlayItem.setScale(1f * width / blackImage.width, 1f * height / blackImage.height)
                                    screenOverlayItem.zOrder = overlayItem.zOrder - 2

                                    presetExpression(screenOverlayItem, inAnimation, outAnimation, 0.5f, 0.5f)

                                    project.addOverlay(screenOverlayItem)

                                    // If the blur effect is not installed, the take keeps only the
                                    // copy and the dark layer. Its Blur Strength range option is
                                    // set to 10 before use.
                                    val filter = nexEffectLibrary.getEffectLibrary(mContext).findOverlayEffectById("com.lanlaza.csd.blurall")
                                    if (filter != null) {
                                        filter.width = nexApplicationConfig.getAspectProfile().width
                                        filter.height = nexApplicationConfig.getAspectProfile().height

                                        val options = filter.effectOption
                                        for (option in options.rangeOptions) {
                                            if (option.label == "Blur Strength") {
                                                option.value = 10
                                                break
                                            }
                                        }

                                        // Filter item covering the whole screen for the same
                                        // range, placed between the dark layer and the take.
                                        val filterOverlayItem = nexOverlayItem(filter, 0, false, 1f*width/2, 1f*height/2, startTime, endTime)
                                        filterOverlayItem.zOrder = overlayItem.zOrder - 1

                                        presetExpression(filterOverlayItem, inAnimation, outAnimation, 0.5f, 0.5f)

                                        Timber.d("[addRecItems] add Blur. width:" + filter.width + ", height:" + filter.height + ", start:" + clipStartTime + ", end:" + clipEndTime + ", zOrder:" + filterOverlayItem.zOrder)
                                        project.addOverlay(filterOverlayItem)
                                    }
                                } else {
                                    Timber.d("[addRecItems] skip Background. screenRatio:" + screenRatio + ", videoRatio:" + videoRatio + ", start:" + clipStartTime + ", end:" + clipEndTime)
                                }

                                // setAudioEffect
                                setAudioEffectById(recordItem.id, recordItem.audioEffect, false)
                                index++
                            }
                        } else {
                            Timber.e("[addRecItems] start time is bigger than end time. Skip this record item.")
                        }
                    }
                }
            }
            // One project update after all records; the caller updates the engine afterwards.
            project.updateProject()
            Timber.d("[addRecItems] End ============")
        }
    }

    /**
     * Builds a project from a template. It picks the template data whose ratio list matches the
     * screen and trims the main media to startTime..endTime. It then adds effects, overlays,
     * texts, beat effects, lyrics, the main item, album images and recordings, mirroring each into
     * kmShareProjectInfo. Template id none, or no matching data, falls back to setMixProject,
     * which ignores the trim range. A failed main media gives false.
     */
    fun setTemplate(template: SingPlayBoxTemplate, projectData: SingPlayProject, startTime: Int, endTime: Int) : Boolean {
        // 오디오 영상 모두 쓰여질 것
        closeProject()
        if (template.id == "none") {
            return setMixProject(projectData)
        } else {
            // Prepare KM Project
            kmShareProjectInfo.clear()
            kmShareProjectInfo.title = projectData.title
            kmShareProjectInfo.kmAssets = template.kmAssets
            kmShareProjectInfo.screenWidth = nexApplicationConfig.getAspectProfile().width
            kmShareProjectInfo.screenHeight = nexApplicationConfig.getAspectProfile().height
            kmShareProjectInfo.thumbnailUri = when (projectData.extraImageUris.size > 0) {
                true -> projectData.extraImageUris[0]
                else -> null
            }

            // Find suitable template data for project.
            val screenRatio : Float = nexApplicationConfig.getAspectProfile().width.toFloat() / nexApplicationConfig.getAspectProfile().height.toFloat()
            var templateData : TemplateData? = null
            if (template.data != null) {
                // The first data entry with any matching ratio wins. For example, 9:16 gives
                // 0.5625, which accepts screen ratios from 0.4625 to 0.6625, so a 1080x1920 screen
                // matches.
                for (index in 0 until template?.data!!.size) {
                    var ratioResult = false
                    val ratios = template.data!![index].ratioArr
                    if (ratios != null) {
                        var ratioIter = ratios.listIterator()
                        while (ratioIter.hasNext()) {
                            val ratioArr = ratioIter.next().split(":").toTypedArray()
                            // The screen ratio matches when it is within 0.1 of the template ratio
                            val clipRatioMin = ratioArr[0].toInt().toFloat() / ratioArr[1].toInt()
                            val clipRatioMax = clipRatioMin + 0.1f
                            if ((clipRatioMin - 0.1f <= screenRatio) && (screenRatio <= clipRatioMax)) {
                                ratioResult = true
                                break
                            }
                        }
                    }

                    if (ratioResult) {
                        templateData = template.data!![index]
                        Timber.d("Find correct Template Data at $index. ratio = " + templateData.ratioArr)
                        break
                    }
                }
            }

            // Decide Template Data
            if (templateData == null) {
                // Use default Template Data
                Timber.e("Can't find TemplateData which match to aspect ratio. Use default Template.")
                return setMixProject(projectData)
            } else {
                // Prepare Video Clip (basic setting)
                val pair = prepareBasicProject(projectData.srcUri.toString(), startTime, endTime)
                val mainMediaId = pair.first
                val mainMediaType = pair.second
                // A failed main media closes the project again and reports false.
                if (mainMediaId < 0) {
                    closeProject()
                    return false
                } else {
                    projectData.mainMediaType = mainMediaType
                    projectData.mainMediaId = mainMediaId
                    setAudioEffectById(projectData.mainMediaId, projectData.audioEffect, true)

                    if (mEngine != null) {
                        val project : nexProject? = mEngine!!.project
                        if (project != null) {
                            // Recorded after the main media and any trim, so the share info
                            // carries the trimmed length that template times are also resolved
                            // against.
                            kmShareProjectInfo.totalTime = project.totalTime

                            // Add Items
                            val effectArr = templateData.effectArr
                            if (effectArr != null) {
                                // Add effect list
                                addEffectObjectWithTemplate(project, effectArr, kmShareProjectInfo)
                            }
                            // Overlays must be added before the album images and recordings below.
                            // Those look up template blanks through the nexOverlayItemId that each
                            // overlay object receives here.
                            val overlayArr = templateData.overlayArr
                            if (overlayArr != null) {
                                // Add overlay list
                                addOverlayObjectWithTemplate(project, overlayArr, kmShareProjectInfo)
                            }
                            val textArr = templateData.textArr
                            if (textArr != null) {
                                // Add text list
                                for (textObject in textArr) {
                                    addTextObjectWithTemplate(project, projectData, textObject, kmShareProjectInfo)
                                }
                            }
                            // Beat effects need projectData.beatInfo; without it, the template's
                            // beat effects are skipped.
                            val beatInfo = projectData.beatInfo
                            if (beatInfo != null) {
                                val beatEffectArr = templateData.beatEffectArr
                                if (beatEffectArr != null) {
                                    for (beatEffectObject in beatEffectArr) {
                                        addBeatEffectObjectWithTemplate(project, beatEffectObject, beatInfo)
                                    }
                                }
                            }
                            val lyricsTemplate = templateData.lyrics
                            if (lyricsTemplate != null) {
                                val lyricItems = projectData.lyrics?.lyrics
                                if (lyricItems != null) {
                                    addLyricsWithTemplate(project, lyricItems, lyricsTemplate, kmShareProjectInfo)
                                }
                            }

                            // Add Primary Video Item & Audio (if no video)
                            if (project.getTotalClipCount(true) > 0) {
                                val clip = project.getClip(0, true)
                                if (clip != null) {
                                    val audioChannelCount = getAudioChannelCount(clip.path)
                                    kmShareProjectInfo.addPrimaryItem(clip, audioChannelCount, projectData.audioEffect, kmShareProjectInfo.kmAssets)
                                }
                            }
                            // For audio main media, the song and the album images also go into the
                            // share info, and the images are fitted into template blanks.
                            if (projectData.mainMediaType == MainMediaType.AUDIO) {
                                val audioItem = project.getAudioItem(0)
                                if (audioItem != null) {
                                    val audioChannelCount = getAudioChannelCount(audioItem.clip.path)
                                    kmShareProjectInfo.addAudioItem(audioItem, audioChannelCount, projectData.audioEffect)
                                }

                                // External Image (if video is audio and image)
                                addExternalImages(projectData.extraImageUris, 10, kmShareProjectInfo, templateData)
                            }

                            // Add missable clip
                            addRecItemsWidthTemplate(project, projectData.records, templateData, kmShareProjectInfo)

                            // Update Project & Go Preview.
                            project.updateProject()
                            mEngine?.let {
                                it.updateProject()
                                preparePlay()
                            }

                            return true
                        }
                    }
                }
            }
        }
        return true
    }

    /**
     * Preview 에 해당 Z-Order 의 Lyrics item들을 Engine에 추가한다.
     *  \param arrayLyrics : Add할 Lyrics Item들
     *  \param zOrder : 추가할 z-order
     */
    fun addLyrics(arrayLyrics: ArrayList<LyricItem>?, zOrder: Int) {
        // 입력값 Validation Check
        if (arrayLyrics == null || arrayLyrics.size == 0) {
            return
        }

        val project = mEngine?.project
        if (project != null) {
            // Calculate Lyrics item position
            val lyricsX = nexApplicationConfig.getAspectProfile().getWidth() / 2
            val mainLyricsY = 7 * nexApplicationConfig.getAspectProfile().getHeight() / 10
            val nextLyricsY = 8 * nexApplicationConfig.getAspectProfile().getHeight() / 10

            // Preview 에 해당 Z-Order 의 Lyrics item들을 Engine에서 제거한다.
            removeOverlayItems(project, zOrder)

            // 입력된 Lyric Item들을 순회하며 Engine에 추가
            var prevEndTime = 0 // 이전 가사의 종료시간을 기억해 둠
            var addCount = 0 // 실제 Preview Engine에 Add한 Item 개수
            val nextItemDefaultDuration = 5000  // 마지막 가사 이후~다음 Lyrics Item 이 없을때, Dummy 처리한 다음 Item이 보여질 종료시간
            arrayLyrics.forEachIndexed { index, lyricItem ->
                var currText: nexOverlayTextEffectText? = null
                var nextText: nexOverlayTextEffectText? = null
                var currLyricsStartTime = 0
                var currLyricsEndTime = 0

                val currLyricsItem = arrayLyrics[index]
                val nextLyricsItem =
                    if (index < arrayLyrics.size - 1) arrayLyrics[index + 1] else null

                if (currLyricsItem != null) {
                    currLyricsStartTime = currLyricsItem.startTime
                    currText = nexOverlayTextEffectText(mContext, currLyricsItem.lyric, 70)
                    currText.outlineColor = Color.WHITE
                    currText.textColor = Color.YELLOW
                    currText.textSize = 20f
                    currText.outlineColor = Color.TRANSPARENT
                    currText.text = currLyricsItem.lyric

                    Timber.d("CurrText. width(${currText.width}), height(${currText.height})")
                    Timber.d("CurrText. maxWidth(${currText.textEffect.maxTextImageWidth}), maxHeight(${currText.textEffect.maxTextImageHeight})")
                }

                if (nextLyricsItem != null) {
                    // 현재 Lyrics 의 종료 시간은 다음 Lyrics의 시작시간 전
                    currLyricsEndTime = nextLyricsItem.startTime
                    nextText = nexOverlayTextEffectText(mContext, nextLyricsItem.lyric, 50)
                    nextText.textColor = Color.LTGRAY
                    nextText.outlineColor = Color.TRANSPARENT
                    nextText.textSize = 16f
                    nextText.text = nextLyricsItem.lyric
                } else if (addCount > 0) { // 이미 한개 이상의 Item이 추가되었다면,
                    // 다음 Lyrics Item이 없으면, 기본 시간(5초)을 늘려서 표시해줌
                    currLyricsEndTime = currLyricsStartTime + nextItemDefaultDuration
                }

                Timber.d(String.format("[addLyricsToProject] startTime:%d, endTime:%d", currLyricsStartTime, currLyricsEndTime))

                // 이전 Item의 종료시간이 넘어가는 경우, 추가하지 않음
                if (currLyricsStartTime < currLyricsEndTime && prevEndTime <= currLyricsStartTime) {
                    if (currText != null) {
                        // The overlay ends at end - 1, so this pair is gone before the next pair
                        // starts at exactly end.
                        val currOverlayItem = nexOverlayItem(
                            currText as nexOverlayImage?,
                            lyricsX,
                            mainLyricsY,
                            currLyricsStartTime,
                            currLyricsEndTime - 1
                        )
                        currOverlayItem.zOrder = zOrder
                        project.addOverlay(currOverlayItem)
                        Timber.d(
                            "Add Current Lyrics [${StringUtil.convMsecToTime(currLyricsStartTime)} ~ ${
                                StringUtil.convMsecToTime(
                                    currLyricsEndTime
                                )
                            }]${currLyricsItem?.lyric}"
                        )
                    }

                    if (nextText != null) {
                        val nextOverlayItem = nexOverlayItem(
                            nextText as nexOverlayImage?,
                            lyricsX,
                            nextLyricsY,
                            currLyricsStartTime,
                            currLyricsEndTime - 1
                        )
                        nextOverlayItem.zOrder = zOrder
                        project.addOverlay(nextOverlayItem)
                        Timber.d(
                            "Add Next Lyrics [${StringUtil.convMsecToTime(currLyricsStartTime)} ~ ${
                                StringUtil.convMsecToTime(
                                    currLyricsEndTime
                                )
                            }]${nextLyricsItem?.lyric}"
                        )
                    }

                    // Increase add count
                    addCount++
                    prevEndTime = currLyricsEndTime
                }
            }

            // Lyrics Add가 완료되었다면, Engine 갱신
            project.updateProject()
            mEngine?.updateProject()
        }
    }

    /**
     * Prepare Basic project
     *
     * - A/V Clip 인식
     * - 기본 프로젝트 설정
     *
     * @param mainMediaPath : 프로젝트에 설정하기 위한 기본 Main 음악미디어
     * @param startTime : Main 미디어의 시작 시간
     * @param endTime : Main 미디어의 종료 시간
     *
     * @return Main Clip 추가 index, 추가된 Clip의 Type [AUDIO|VIDEO]
     */
    private fun prepareBasicProject(
        mainMediaPath: String?,
        startTime: Int = 0,
        endTime: Int = 0
    ): Pair<Int, MainMediaType> {
        // Whenever a path and an engine exist, the engine's project is replaced by a new
        // nexProject with a new DefaultEngineListener. Audio main media plays as an audio item
        // over a solid image clip. Video main media becomes the primary clip. Returns (-1, AUDIO)
        // when there is no path, no engine or an unsupported clip, so callers check the id before
        // the type.
        Timber.d("[prepareBasicProject] mainMediaPath: ${mainMediaPath ?: "null"}, startTime($startTime), endTime($endTime)")
        var insertIndex = -1
        var clipType = MainMediaType.AUDIO

        // Main Media 경로를 설정한다.
        if (mainMediaPath != null && mainMediaPath.isNotEmpty()) {
            this.mMainMediaPath = mainMediaPath
        }

        // Project 설정 & Add Media to project
        if (this.mMainMediaPath != null && this.mEngine != null) {
            val project = nexProject()
            mEngine?.setEventHandler(DefaultEngineListener())
            mEngine?.project = project

            project.setManualVolumeControl(1)

            // Add Main Media To Project
            val mainClip = getAVClipByUri(this.mMainMediaPath!!)
            if (mainClip == null) {
                Timber.e("Not supported clip")
            } else if (mainClip.clipType == 3) { // audio clip
                val duration = mainClip.audioDuration
                // The solid clip gives the audio-only project its primary picture track.
                project.add(0, true, nexClip.getSolidClip(-15720400))
                // A trim range is used only when endTime > 0 and endTime > startTime. For example,
                // (0, 0) or (5000, 3000) both add the whole song.
                if (endTime > 0 && endTime > startTime)
                    insertIndex = project.addAudio(mainClip, startTime, endTime)
                else
                    insertIndex = project.addAudio(mainClip, 0, duration)

                val imageClip = project.getClip(0, true)
                // The image clip spans the full song even when the audio item was trimmed.
                // mDuration holds that full duration until preparePlay replaces it with the
                // project total.
                imageClip.setImageClipDuration(duration);
                mDuration.value = duration
            } else if (mainClip.clipType == 4) { // video clip
                clipType = MainMediaType.VIDEO
                // Duration of the longer track. The rotation stored in the file's metadata is
                // applied to the clip before it is added.
                mDuration.value = max(mainClip.videoDuration, mainClip.audioDuration)
                mainClip.setRotateDegree(mainClip.rotateInMeta)

                insertIndex = project.add(mainClip)
                // A rejected trim range is logged and the clip stays whole; updateTimeLine then
                // runs in either case.
                if (endTime > 0 && endTime > startTime) {
                    val item = project.getClip(insertIndex, true)
                    if (item != null) {
                        try {
                            item.videoClipEdit.setTrim(startTime, endTime)
                        } catch (e: InvalidRangeException) {
                            Timber.e("[prepareBasicProject] Video Clip setTrim Error. Ignore Trim : $e")
                        }
                    }
                    project.updateTimeLine();
                }

                // Set Random crop area
                val videoClip = project.lastPrimaryClip
                // Random start and end crop positions in FIT mode for the primary video. Thumbnail
                // loading is then started, and its callback only logs.
                videoClip.crop.randomizeStartEndPosition(
                    false,
                    nexCrop.CropMode.FIT
                )
                mainClip.loadVideoClipThumbnails {
                    Timber.d("[prepareBasicProject] video clip thumbnails loaded")
                }
            }

            // Project 갱신
            project.updateProject()
        }

        return Pair(insertIndex, clipType)
    }

    // Fits recorded overlay items (z-order 8..30) into the first blank of the template overlay active at their start time
    private fun updateRecItemsWithTemplate(project: nexProject, template: TemplateData) {
        val overlayItems = project.overlayItems
        val maxDuration = mEngine?.project?.totalTime ?: 0

        if (maxDuration > 0 && template.overlayArr != null) {
            for (recOverlay in overlayItems) {
                val recZOrder = recOverlay.zOrder

                if (8 > recZOrder || 30 < recZOrder) {
                    continue
                }

                val recItemTime = recOverlay.startTime

                template.overlayArr?.forEach {
                    val startTime = calculateTemplateTime(it.startTime, maxDuration)
                    val endTime = calculateTemplateTime(it.endTime, maxDuration)

                    if (startTime <= recItemTime && endTime >= recItemTime) {
                        if (it.blanks != null) {
                            var overlayItem: nexOverlayItem?
                            for (blanks in it.blanks!!) {
                                overlayItem = project.getOverlay(it.nexOverlayItemId)
                                if (overlayItem != null) {
                                    val ovW =
                                        overlayItem.getBoundInfo(0).width * overlayItem.scaledX
                                    val ovH =
                                        overlayItem.getBoundInfo(0).height * overlayItem.scaledY

                                    val ovX = overlayItem.positionX - ovW / 2 + ovW * blanks.positionX
                                    val ovY = overlayItem.positionY - ovH / 2 + ovH * blanks.positionY

                                    recOverlay.setPosition(ovX.toInt(), ovY.toInt())

                                    val recOverlayWidth = if (recOverlay.rotate == 0 || recOverlay.rotate == 180) recOverlay.getBoundInfo(0).width * recOverlay.scaledX else recOverlay.getBoundInfo(0).height * recOverlay.scaledY
                                    val recOverlayHeight = if (recOverlay.rotate == 0 || recOverlay.rotate == 180) recOverlay.getBoundInfo(0).height * recOverlay.scaledY else recOverlay.getBoundInfo(0).width * recOverlay.scaledX

                                    val templateRatio = (getWidth() * blanks.width) * it.width / (getHeight() * blanks.height * it.height)
                                    val overlayRatio = recOverlayWidth / recOverlayHeight

                                    val scale: Float
                                    scale = if (templateRatio > overlayRatio) {
                                        (getHeight() * blanks.height) * it.height / recOverlayHeight * recOverlay.scaledY
                                    } else {
                                        (getWidth() * blanks.width) * it.width / recOverlayWidth * recOverlay.scaledX
                                    }

                                    recOverlay.setScale(scale, scale)
                                }
                                // Only the first blank is applied
                                break
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Template variant of addRecItems with the same placement, trim and backdrop rules. In
     * addition, every video layer is moved and scaled into the first blank of the template overlay
     * active at its start, and every item is recorded in kmProjectInfo. Here startTrim and endTrim
     * are the timeline start and end, while clipStartTrim and clipEndTrim are offsets inside the
     * clip.
     */
    private fun addRecItemsWidthTemplate( project:nexProject, records:ArrayList<RecordItem>, template:TemplateData, kmProjectInfo: KMShareProjectInfo? ) {

        val projectWidth = nexApplicationConfig.getAspectProfile().width
        val projectHeight = nexApplicationConfig.getAspectProfile().height

        Timber.d( "[addRecItems] Start ============")
        var overlayIndex = 0;
        for( item in records ){

            Timber.d( "[addRecItems] index : "+overlayIndex);
            if( item != null && item.enable ) {
                val clip = getAVClipByUri(item.uri.toString())
                if( clip != null ){
                    val videoDuration = if( clip.hasVideo() ) clip.videoDuration else Integer.MAX_VALUE
                    val audioDuration = if( clip.hasAudio() ) clip.audioDuration else Integer.MAX_VALUE
                    // Shorter of the tracks present, with a missing track counting as
                    // Integer.MAX_VALUE, as in addRecItems.
                    val clipDuration = min(videoDuration, audioDuration)

                    val start = item.startTime + item.syncOffset
                    val end = item.startTime + item.syncOffset + clipDuration
                    var clipStartTrim = item.startTrim - item.startTime //start 기준 trim
                    var clipEndTrim = item.endTrim- item.startTime

                    // startTrim 이 음수가 될수 없음. 자르는거니까
                    if( start + clipStartTrim < 0 )
                        // Clamp example: a start of -300 with clipStartTrim 0 raises the offset to
                        // 300, so the timeline range starts at 0.
                        clipStartTrim = - start

                    val startTrim = start + clipStartTrim
                    val endTrim = start + clipEndTrim

                    Timber.d( "[addRecItems] start : "+start+", end : "+end+",  clipType : "+clip.clipType)
                    // Exception case
                    if( startTrim >= endTrim)
                        // A record whose trimmed range is empty or inverted is skipped without
                        // touching the project or the share info.
                        Timber.e( "[addRecItems] start time is bigger than end time. Skip this record item.")
                    else{
                        if( clip.clipType == nexClip.kCLIP_TYPE_AUDIO) {
                            // -1 means the audio item could not be added. Otherwise its id is
                            // stored, and the item is trimmed, given its effect and recorded with
                            // its file's channel count.
                            val audioId = project.addAudio(clip, startTrim, endTrim)
                            if( audioId == -1 ) Timber.e( "Can't add more than 3 audio clip at the same position")
                            else {
                                item.id = audioId
                                val audioItem = project.findAudioItem(audioId)
                                audioItem?.let{
                                    try {
                                        it.setTrim(clipStartTrim, clipEndTrim)
                                    } catch ( e:InvalidRangeException) {
                                        Timber.e("[addRecItemsWidthTemplate] AudioItem setTrim error : " + e.toString())
                                    }

                                    val clip = it.getClip()
                                    setAudioEffect(clip, item.audioEffect, false)

                                    val channelCount = getAudioChannelCount(item.uri.toString())
                                    kmProjectInfo?.addAudioItem(it, channelCount, item.audioEffect, true)
                                }
                            }
                        }else if( clip.clipType == nexClip.kCLIP_TYPE_VIDEO ) {

                            val overlayItem: nexOverlayItem

                            val overlayImage = nexOverlayImage("external", clip) // clip 을 overlay 에 set
                            overlayItem = nexOverlayItem(overlayImage, projectWidth / 2, projectHeight / 2, startTrim, endTrim) // overlayItem 생성

                            // clipEndTrim may exceed the clip length and is clamped to totalTime;
                            // the clamped value is also used for the background copy's trim.
                            if (clipEndTrim > clipStartTrim) {
                                // duration 넘는 end trim 이 올 수 있음.
                                val duration = clip.totalTime
                                if( clipEndTrim > duration) clipEndTrim = duration
                                Timber.e("overlayItem.setTrim(${clipStartTrim}, ${clipEndTrim}), duration : ${duration}")
                                try {
                                    overlayItem.setTrim(clipStartTrim, clipEndTrim)
                                } catch (e: ClipIsNotVideoException) {
                                    Timber.e("[addRecItemsWidthTemplate] overlayItem.setTrim Error. Ignore Trim : " + e.toString())
                                } catch (e: InvalidRangeException) {
                                    Timber.e("[addRecItemsWidthTemplate] overlayItem.setTrim Error. Ignore Trim : " + e.toString())
                                }

                                Timber.e("overlayItem.setTrim(${clipStartTrim}, ${clipEndTrim}) Done")
                            }

                            // Rotation from the take's metadata, as in addRecItems. It decides
                            // which image side counts as width below.
                            val metaRetriever = MediaMetadataRetriever()
                            metaRetriever.setDataSource(item.uri.toString())
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                                val rotation = metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION)
                                if (rotation != null) {
                                    Timber.d("Video File Rotation : $rotation");
                                    overlayItem.rotate = Integer.parseInt(rotation)
                                }
                            }
                            metaRetriever.release()

                            // Channel count of the take's file for the share info; 0 when the file
                            // cannot be read.
                            val channelCount = getAudioChannelCount(item.uri.toString())

                            var scaleValue: Float

                            val screenRatio = projectWidth.toFloat() / projectHeight.toFloat()
                            // 회전을 반영한 video 의 가로, 세로
                            val videoWidth = if (overlayItem.rotate == 0 || overlayItem.rotate == 180)
                                overlayImage.width
                            else
                                overlayImage.height
                            val videoHeight = if (overlayItem.rotate == 0 || overlayItem.rotate == 180)
                                overlayImage.height
                            else
                                overlayImage.width
                            val videoRatio = videoWidth.toFloat() / videoHeight.toFloat()

                            if (screenRatio > videoRatio) {
                                // video가 위아래 꽉차고 좌우 공백
                                scaleValue = projectHeight.toFloat() / videoHeight
                            } else {
                                // video가 좌우로 꽉차고 위아래 공백
                                scaleValue = projectWidth.toFloat() / videoWidth
                            }

                            scaleValue *= 1.0f  // 보장하려면 비율을 재조정해야 함.
                            overlayItem.setScale(scaleValue, scaleValue)
                            // Same stacking as addRecItems: the n-th video take, counting from 0,
                            // gets z 20 + n.
                            overlayItem.zOrder = overlayIndex + 20;

                            item.id = overlayItem.id
                            presetExpression(overlayItem, if(startTrim>0)OVERLAY_ANIMATION.FADE_IN else OVERLAY_ANIMATION.NONE, if(endTrim<project.totalTime)OVERLAY_ANIMATION.FADE_OUT else OVERLAY_ANIMATION.NONE, 0.5f, 0.5f);

                            // Moves and rescales the take into the first blank of the template
                            // overlay whose window contains its start. Each backdrop layer below
                            // gets the same treatment.
                            applyOverlayBlanks(project, overlayItem, template.overlayArr);
                            project.addOverlay(overlayItem)
                            // The overlay must already be in the project for this id lookup, hence
                            // the call after addOverlay.
                            setAudioEffectById(item.id, item.audioEffect, false)

                            // The share info receives the main layer first, then the backdrop
                            // copy, the dark layer and the blur, in the same order as the project.
                            kmProjectInfo?.addVideoLayer(clip, channelCount, overlayItem, item.audioEffect, if(startTrim>0) OVERLAY_ANIMATION.FADE_IN else OVERLAY_ANIMATION.NONE, if(endTrim<project.totalTime) OVERLAY_ANIMATION.FADE_OUT else OVERLAY_ANIMATION.NONE, 0.5f, 0.5f);

                            //background
                            if (screenRatio != videoRatio)
                            {
                                val videobg = nexOverlayItem(overlayImage, projectWidth / 2, projectHeight / 2, startTrim, endTrim) // overlayItem 생성
                                if (clipEndTrim > clipStartTrim) {
                                    try {
                                        videobg.setTrim(clipStartTrim, clipEndTrim)
                                    } catch (e: ClipIsNotVideoException) {
                                        Timber.e("[addRecItemsWidthTemplate], BG overlayItem.setTrim Error. Ignore Trim : " + e.toString())
                                    } catch (e: InvalidRangeException) {
                                        Timber.e("[addRecItemsWidthTemplate] BG overlayItem.setTrim Error. Ignore Trim : " + e.toString())
                                    }
                                }

                                videobg.rotate = overlayItem.rotate;

                                // Cover scale, the opposite of the foreground's fit, so the copy
                                // fills the screen behind the take.
                                if (screenRatio > videoRatio)
                                    scaleValue = projectWidth.toFloat() / videoWidth
                                else
                                    scaleValue = projectHeight.toFloat() / videoHeight
                                videobg.setScale(scaleValue, scaleValue);
                                videobg.setZOrder(overlayItem.zOrder - 3);
                                presetExpression(videobg, if(startTrim>0)OVERLAY_ANIMATION.FADE_IN else OVERLAY_ANIMATION.NONE, if(endTrim<project.totalTime)OVERLAY_ANIMATION.FADE_OUT else OVERLAY_ANIMATION.NONE, 0.5f, 0.5f);
                                Timber.d("[addRecItems] add Background. screenRatio:"+screenRatio+", videoRatio:"+videoRatio+", start:"+start+", end:"+end+", zOrder:"+videobg.zOrder);
                                project.addOverlay(videobg);
                                // Muted after being added; the foreground layer keeps the take's
                                // sound.
                                videobg.setVolume(0) //video 와 bg video 는 둘중에 하나 꺼줌.
                                applyOverlayBlanks(project, videobg, template.overlayArr);

                                val solid = nexOverlayImage("solid1", 0x9f000000.toInt());
                                val solidImage = nexOverlayItem(solid, 0, false, projectWidth.toFloat() / 2.0f, projectHeight.toFloat() / 2.0f,
                                        startTrim, endTrim); // overlayItem 생성
                                solidImage.setScale(projectWidth.toFloat()/solid.width, projectHeight.toFloat()/solid.height);
                                solidImage.setZOrder(overlayItem.zOrder - 2);
                                presetExpression(solidImage, if(startTrim>0)OVERLAY_ANIMATION.FADE_IN else OVERLAY_ANIMATION.NONE, if(endTrim<project.totalTime)OVERLAY_ANIMATION.FADE_OUT else OVERLAY_ANIMATION.NONE, 0.5f, 0.5f);
                                project.addOverlay(solidImage);
                                applyOverlayBlanks(project, solidImage, template.overlayArr);


                                kmProjectInfo?.addVideoLayer(clip, channelCount, videobg, item.audioEffect, if(startTrim>0) OVERLAY_ANIMATION.FADE_IN else OVERLAY_ANIMATION.NONE, if(endTrim<project.totalTime) OVERLAY_ANIMATION.FADE_OUT else OVERLAY_ANIMATION.NONE, 0.5f, 0.5f);
                                // The dark layer is described in the share info by a kmm color URL
                                // and its bound size.
                                kmProjectInfo?.addImageLayer("kmm://color/9F000000", solidImage.getBoundInfo(0).width, solidImage.getBoundInfo(0).height, solidImage, if(startTrim>0) OVERLAY_ANIMATION.FADE_IN else OVERLAY_ANIMATION.NONE, if(endTrim<project.totalTime) OVERLAY_ANIMATION.FADE_OUT else OVERLAY_ANIMATION.NONE, 0.5f, 0.5f);

                                // blur
                                val blurAll:nexOverlayFilter? = nexEffectLibrary.getEffectLibrary(mContext).findOverlayEffectById("com.lanlaza.csd.blurall")
                                if( blurAll != null ) {
                                    blurAll.setWidth( nexApplicationConfig.getAspectProfile().getWidth())
                                    blurAll.setHeight(nexApplicationConfig.getAspectProfile().getHeight())


                                    val options:nexEffectOptions = blurAll.getEffectOption()
                                    for(opt in options.getRangeOptions()) {
                                        if(opt.label == "Blur Strength") {
                                            opt.setValue(10)
                                            break;
                                        }
                                    }

                                    val blur = nexOverlayItem(blurAll, 0, false, projectWidth.toFloat() / 2.0f, projectHeight.toFloat() / 2.0f, startTrim, endTrim);
                                    blur.setZOrder(overlayItem.zOrder-1);
                                    presetExpression(blur, if(startTrim>0)OVERLAY_ANIMATION.FADE_IN else OVERLAY_ANIMATION.NONE, if(endTrim<project.totalTime)OVERLAY_ANIMATION.FADE_OUT else OVERLAY_ANIMATION.NONE, 0.5f, 0.5f);
                                    Timber.d( "[addRecItems] add Blur. width:"+blurAll.getWidth()+", height:"+blurAll.getHeight()+", start:"+start+", end:"+end+", zOrder:"+blur.zOrder);
                                    project.addOverlay(blur);
                                    applyOverlayBlanks(project, blur, template.overlayArr);
                                    if (kmProjectInfo != null) {
                                        // Asset index of the blur effect from kmAssets, or 0 when
                                        // it is not listed.
                                        kmProjectInfo.addEffectLayer(kmProjectInfo.kmAssets?.get(blurAll.getId()) ?: 0, blur, blurAll, blurAll.getWidth(), blurAll.getHeight(), if(startTrim>0)OVERLAY_ANIMATION.FADE_IN else OVERLAY_ANIMATION.NONE, if(endTrim<project.totalTime)OVERLAY_ANIMATION.FADE_OUT else OVERLAY_ANIMATION.NONE, 0.5f, 0.5f);
                                    }
                                }
                            } else {
                                Timber.d( "[addRecItems] skip Background. screenRatio:"+screenRatio+", videoRatio:"+videoRatio+", start:"+start+", end:"+end);
                            }

                            overlayIndex++;
                        }
                    }// else
                }else {
                    // Logged with the count of video layers placed so far, not with the position
                    // in records.
                    Timber.e( "[addRecItems] Not supported Clip at index "+overlayIndex+". ")
                }// if(clip != null)
            } // if( item != null && item.enable)
        }//for( item in records )

        project.updateProject()
        Timber.d( "[addRecItems] End ============");
    }

    // File 의 Channel Count 구하기(Stereo, Mono)
    private fun getAudioChannelCount( path:String) : Int {

        var channelCount = 0
        var audioFormat: MediaFormat? = null

        val extractor: MediaExtractor = MediaExtractor()
        val numTracks : Int
        try{
            val tempPath = if (path.startsWith("content://")) {
                // The path is a content URI, so resolve it to a file path.
                val uri: Uri? = Uri.parse(path)
                val context = mContext
                val resolvedPath = if (context != null && uri != null) FileUtil.getPath(context, uri) else null
                if (resolvedPath != null) resolvedPath else path
            } else {
                path
            }

            extractor.setDataSource(File(tempPath).absolutePath)
            val extractorTrackCount = extractor.getTrackCount()
            numTracks = extractorTrackCount
        }
        catch ( e:Exception)
        {
            // The extractor is released here because this path returns before the second try,
            // whose finally does the release otherwise.
            extractor.release()
            return channelCount
        }

        try{
            for( trackIndex in 0 until numTracks ) {

                val format = extractor.getTrackFormat(trackIndex)
                var mime = format.getString(MediaFormat.KEY_MIME)

                if (mime != null && mime.startsWith("audio/", true)) {
                    audioFormat = format;

                    // Each audio track overwrites the count, so a file with a mono and then a
                    // stereo track reports 2.
                    channelCount = audioFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT)
                }
            }
        }
        catch ( e:Exception)
        {
            // Returns the count found so far; the finally block still releases the extractor.
            return channelCount
        }
        finally
        {
            extractor.release()
        }


        return channelCount
    }

    /**
     * For each template overlay whose window contains the item's start and which has blanks,
     * centers the item on the first blank of the placed overlay found by nexOverlayItemId, then
     * rescales it. A later match applies on top, multiplying the scale again. Blank positions are
     * fractions of the overlay's box from its top-left: an overlay at (540, 960) sized 1000x500,
     * with a blank at (0.5, 0.5), puts the item at (540, 960).
     */
    private fun applyOverlayBlanks(project: nexProject, overlayItem: nexOverlayItem, overlayArr: ArrayList<OverlayObject>?) {
        if (overlayArr == null) {
            return
        }

        val itemStartTime = overlayItem.startTime
        val projectTime = project.totalTime

        for (object1 in overlayArr) {

            val startTime = calculateTemplateTime(object1.startTime, projectTime)
            val endTime = calculateTemplateTime(object1.endTime, projectTime)

            // Template times are resolved against the current project length, as they were when
            // the overlays were placed.
            if (startTime > itemStartTime || endTime < itemStartTime || object1.blanks == null) {
                continue
            }

            // 첫 번째 blank 만 적용
            for (blankObject in object1.blanks!!) {
                val targetOverlay = project.getOverlay(object1.nexOverlayItemId)

                if (targetOverlay != null) {
                    val targetOverlayWidth = targetOverlay.getBoundInfo(0).width * targetOverlay.scaledX
                    val targetOverlayHeight = targetOverlay.getBoundInfo(0).height * targetOverlay.scaledY
                    overlayItem.setPosition((targetOverlay.positionX - (targetOverlayWidth / 2.0f) + (targetOverlayWidth * blankObject.positionX)).toInt(),
                            (targetOverlay.positionY - (targetOverlayHeight / 2.0f) + (targetOverlayHeight * blankObject.positionY)).toInt())

                    // The blank's size as a fraction of the screen; the larger fraction multiplies
                    // the current scale. Example: a 1000x500 overlay with a 0.5 x 0.8 blank on a
                    // 1080x1920 screen gives 500/1080 = 0.463 and 400/1920 = 0.208, so the scale
                    // becomes 0.463 times scaledX.
                    val blankObjectWidth = (targetOverlayWidth * blankObject.width) / nexApplicationConfig.getAspectProfile().width
                    val blankObjectHeight = (targetOverlayHeight * blankObject.height) / nexApplicationConfig.getAspectProfile().height
                    var scaleValue: Float
                    if (blankObjectWidth < blankObjectHeight) { // v1의 blank가 h가 크면
                        scaleValue = blankObjectHeight * overlayItem.scaledY
                    } else { // v1의 blank가 w가 크면
                        scaleValue = blankObjectWidth * overlayItem.scaledX
                    }

                    overlayItem.setScale(scaleValue, scaleValue)
                }

                // The loop ends after the first blank, even when the overlay id no longer
                // resolves.
                break
            }
        }
    }

    /**
     * Splits the project length evenly among the images, each fitted at zOrder. The first image is
     * also laid across the whole project at zOrder - 2 as a cropped, darkened, blurred backdrop.
     * The project must already hold the main audio, because its total time sets the slots.
     * Example: 60000 ms with 3 images gives 0-20000, 20000-40000 and 40000-60000; with 10000 ms
     * each slot is 3333 ms and the last ends at 9999.
     */
    private fun addExternalImages(uris: ArrayList<Uri>, zOrder: Int, kmShareProjectInfo: KMShareProjectInfo? = null, template: TemplateData? = null) {
        val numClips = uris.size
        if (numClips > 0) {
            val project = mEngine?.project

            val totalDuration = project?.totalTime ?: 0

            // A zero total time gives slots of length 0. addMP3AlbumArt then treats start == end
            // as the whole project, which is also 0, so nothing is added.
            val timeLength = totalDuration / numClips

            val outPutUri = uris[0]

            Timber.d("[addExternalImages][0] uri:${outPutUri}, zOrder:${zOrder-2}")
            // Equal start and end times of 0 make the backdrop span the whole project.
            addMP3AlbumArt(uris[0].toString(), zOrder-2, 0, 0, MediaFitType.CENTER_CROP, true, kmShareProjectInfo, template) // setting offline BG image.

            var index = 0

            uris.forEach { uri ->
                if (uri != null) {
                    val offset = timeLength * index
                    val duration = offset + timeLength
                    index += 1
                    Timber.d("[addExternalImages][${index}] uri:${uri.toString()}, start:${offset}, end:${duration}, zOrder:${zOrder-2}")
                    addMP3AlbumArt(uri.toString(), zOrder, offset, duration, MediaFitType.FIT_TO_CENTER, false, kmShareProjectInfo, template) //set as foreground of Background image.
                }
            }
        }
    }

    /**
     * Adds one image file as an overlay centered on the screen, rotated by its EXIF orientation
     * and scaled by mediaFitType. With blurFilter set, the image is darkened and a blur filter is
     * stacked one z-order above it. Nothing is added for a missing file, an image that fails to
     * load, no engine or an empty range. Template blanks and share info are applied when st and
     * sprInfo are given.
     */
    private fun addMP3AlbumArt(
        path: String?, zOrder: Int, overlayStartTime: Int, overlayEndTime: Int,
        mediaFitType: MediaFitType, blurFilter: Boolean, sprInfo: KMShareProjectInfo?,
        st: TemplateData?,
    ) {
        var bitmap: nexOverlayImage? = null
        // Only paths naming an existing file pass; anything else fails File.exists and adds
        // nothing.
        if (path != null && File(path).exists() && mEngine != null) {
            try {
                bitmap = nexOverlayImage("external", path)
            } catch (e: ClipIsNotVideoException) {
                Timber.e("[addMP3AlbumArt] create nexOverlayImage error : $e")
            }
        }
        bitmap?.let {
            mEngine?.project?.let { project ->
                // let start, end
                var areaStart = if (overlayStartTime == overlayEndTime) 0 else overlayStartTime
                var areaEnd = if (overlayStartTime == overlayEndTime) (project.totalTime) else overlayEndTime
                var bitmapWidth = it.width
                var bitmapHeight = it.height

                val nWidth = nexApplicationConfig.getAspectProfile().width
                val nHeight = nexApplicationConfig.getAspectProfile().height

                // default is center
                val positionX = (nWidth / 2)
                val positionY = (nHeight / 2)

                // An empty range, such as the whole range of a project of length 0, adds nothing.
                if (areaEnd > areaStart) {
                    val addItem = nexOverlayItem(it, positionX, positionY, areaStart, areaEnd)
                    if (blurFilter) {
                        // Darkens the backdrop image that the blur filter sits above.
                        addItem.setBrightness(-90)
                    }

                    // rotate
                    path?.run {
                        // Orientations 90, 270 and transverse swap the width and height used for
                        // scaling. 180 keeps them, and all other orientations add no rotation.
                        val exif = ExifInterface(path)
                        when (exif.getAttributeInt(
                            ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL
                        )) {
                            ExifInterface.ORIENTATION_ROTATE_90 -> {
                                addItem.setRotate(90)
                                bitmapWidth = it.height
                                bitmapHeight = it.width
                            }
                            ExifInterface.ORIENTATION_ROTATE_180 -> {
                                addItem.setRotate(180)
                            }
                            ExifInterface.ORIENTATION_ROTATE_270,
                            ExifInterface.ORIENTATION_TRANSVERSE,
                            -> {
                                addItem.setRotate(270)
                                bitmapWidth = it.height
                                bitmapHeight = it.width
                            }
                            else -> {
                            }
                        }
                    }

                    // set scale
                    val contentsRatio = (bitmapWidth.toFloat() / bitmapHeight.toFloat())
                    val mOutputRatio = (nWidth.toFloat() / nHeight.toFloat())
                    // Example on a 1080x1920 output (0.5625) with a 4000x3000 photo (1.333): the
                    // letterbox branch runs. CENTER_CROP gives 1920/3000 = 0.64 (2560x1920, sides
                    // cropped), FIT_TO_CENTER gives 1080/4000 = 0.27 (1080x810), and CENTER keeps
                    // scale 1.
                    val scale = if (mOutputRatio > contentsRatio) {
                        // Pillarbox.
                        when (mediaFitType) { // scale 적용하여 center, fill, fit 구현
                            MediaFitType.CENTER_CROP -> (nWidth.toFloat() / bitmapWidth.toFloat())
                            MediaFitType.FIT_TO_CENTER -> (nHeight.toFloat() / bitmapHeight.toFloat())
                            else -> 1f // LETTER_BOX(= center)
                        }
                    } else {
                        // Letterbox.
                        when (mediaFitType) {
                            MediaFitType.CENTER_CROP -> (nHeight.toFloat() / bitmapHeight.toFloat())
                            MediaFitType.FIT_TO_CENTER -> (nWidth.toFloat() / bitmapWidth.toFloat())
                            else -> 1f // LETTER_BOX(= center)
                        }
                    }
                    // Set Scale !!
                    addItem.setScale(scale, scale)

                    addItem.setZOrder(zOrder)
                    project.addOverlay(addItem)
                    st?.let { it1 -> applyOverlayBlanks(project, addItem, it1.overlayArr) }
                    Timber.d("[addMP3AlbumArt] add image. zOrder:${addItem.zOrder}, blur:${blurFilter}")
                    // path is non-null here, since the image was created only for a non-null path.
                    sprInfo?.addImageLayer(path!!, bitmapWidth, bitmapHeight, addItem)

                    if (blurFilter) {
                        val blurFilterId = "com.lanlaza.csd.blurall"
                        val effect = nexEffectLibrary.getEffectLibrary(mContext)
                            .findOverlayEffectById(blurFilterId)
                        if (effect != null) {
                            effect.setWidth(nexApplicationConfig.getAspectProfile().width)
                            effect.setHeight(nexApplicationConfig.getAspectProfile().height)

                            // Sets every range option labelled Blur Strength to 10.
                            for (option in effect.effectOption.rangeOptions) {
                                if (option.label == "Blur Strength") {
                                    option.value = 10
                                }
                            }

                            // default is center
                            val addEffectItem = nexOverlayItem(
                                effect,
                                0,
                                false,
                                nexApplicationConfig.getAspectProfile().width / 2.0f,
                                nexApplicationConfig.getAspectProfile().height / 2.0f,
                                areaStart,
                                areaEnd
                            )
                            addEffectItem.setZOrder(zOrder + 1)
                            project.addOverlay(addEffectItem)
                            st?.let { it1 -> applyOverlayBlanks(project, addEffectItem, it1.overlayArr) }
                            Timber.d("[addMP3AlbumArt] add blur. zOrder:${addEffectItem.zOrder}")
                            sprInfo?.addEffectLayer(0, addEffectItem, effect, nWidth, nHeight)
                        }
                    }

                    project.updateProject()

                }
            }
        }
    }

    /**
     * Renders text from to.plainText at a fixed 45 px size. It then scales the text to fit the
     * padded videoWidth x videoHeight box and places it at (x, y), shifted by the position bases
     * and the padding difference. The background is either a full-width color strip or an asset
     * scaled to 1.2 times the box. Returns (text item, background item), both null when plainText
     * is null; nothing is added to the project here.
     */
    private fun makePlainTextOverlay(
        areaStartTime: Int,
        areaEndTime: Int,
        videoWidth: Int,
        videoHeight: Int,
        x: Int,
        y: Int,
        overlayText: String,
        to: TextObject,
        sprInfo: KMShareProjectInfo? = null,
    ): Pair<nexOverlayItem?, nexOverlayItem?> {
        var overlayItem: nexOverlayItem? = null
        var backgroundItem: nexOverlayItem? = null
        to.plainText?.let {
            val integerZOrder = to.zOrder
            val integerSnapHorizontal = to.horizontalPositionBase
            val integerSnapVertical = to.verticalPositionBase

            //padding
            val paddingStart = it.backgroundPadding?.start ?: 0f
            // Padding values are fractions of the box, so a start padding of 0.1 on an 800 px wide
            // box is 80 px.
            val paddingStartValue = (paddingStart * videoWidth.toFloat())
            val paddingEnd = it.backgroundPadding?.end ?: 0f
            val paddingEndValue = (paddingEnd * videoWidth.toFloat())
            val paddingTop = it.backgroundPadding?.top ?: 0f
            val paddingTopValue = (paddingTop * videoHeight.toFloat())
            val paddingBottom = it.backgroundPadding?.bottom ?: 0f
            val paddingBottomValue = (paddingBottom * videoHeight.toFloat())

            // Text image size limited to 4096x4096.
            val textEffect = NexTextEffect(mContext)
            textEffect.init()
            textEffect.setMaxTextImageLimit(4096, 4096)
            textEffect.setUseMaxPddingTextImageArea(false)

            textEffect.setText(overlayText)
            // Fixed 45 px size; the final on-screen size comes from the item scale computed below.
            textEffect.setTextSize(0, 45.0f)   // pixel size
            textEffect.setTextColor(it.textColor)

            // With a full-width background, the color goes on the separate strip instead of the
            // text image.
            if (!it.fullWidthBackground) {
                textEffect.setBackgroundColor(it.backgroundColor)
            }

            //Outline
            if (it.enableOutline) {
                textEffect.setStroke(it.outlineWidth, it.outlineColor)
            } else {
                textEffect.clearStroke()
            }

            //Shadow
            if (it.enableShadow) {
                textEffect.addDropShadow(
                    it.shadowDistance,
                    it.shadowIncSize,
                    it.shadowSpread,
                    it.shadowAngle,
                    it.shadowColor
                )
            } else {
                textEffect.clearDropShadows()
            }

            //Glow
            if (it.enableGlow) {
                textEffect.addOuterGlow(it.glowSize, it.glowSpread, it.glowColor)
            } else {
                textEffect.clearOuterGlows()
            }

            // Align
            var align = Gravity.CENTER_HORIZONTAL
            // Horizontal alignment is combined with the vertical one. Any vertical value other
            // than TOP or BOTTOM centers vertically.
            when (it.textHAlign) {
                PlainText.TEXT_H_ALIGN.LEFT -> {
                    align = Gravity.LEFT
                }
                PlainText.TEXT_H_ALIGN.CENTER -> {
                    align = Gravity.CENTER_HORIZONTAL
                }
                PlainText.TEXT_H_ALIGN.RIGHT -> {
                    align = Gravity.RIGHT
                }
            }
            when (it.textVAlign) {
                PlainText.TEXT_V_ALIGN.TOP -> {
                    align = align or Gravity.TOP
                }
                PlainText.TEXT_V_ALIGN.BOTTOM -> {
                    align = align or Gravity.BOTTOM
                }
                else -> {
                    align = align or Gravity.CENTER_VERTICAL
                }
            }
            textEffect.setGravity(align)

            // letter space
            //  formula : setLetterSpacing(space / 50)
            val letterSpacingValue =
                (it.characterSpace.toFloat() / 50.0f)
            // For example, characterSpace 25 gives 0.5.
            textEffect.setLetterSpacing(letterSpacingValue)

            // line space
            //  formula : setLineSpacing(add = 0, multiplier = (space + 50) / 50 ))
            val lineSpacingValue = (0.0f to ((it.lineSpace + 50).toFloat() / 50.0f))
            // lineSpace 0 gives a multiplier of 1.0, and 25 gives 1.5.
            textEffect.setLineSpacing(lineSpacingValue.first, lineSpacingValue.second)

            // Empty text effect whose internal text effect is replaced by the configured one; the
            // template typeface below is then applied to that replacement.
            val effect = nexOverlayTextEffectText(mContext, "", 0)
            effect.textEffect = textEffect
            // apply the template typeface to the text effect
            it.typeface?.let { typeface ->
                // try - nexFont.getFont(pakaname_fontId)
                var fontId = typeface.id.replace(" ", "").lowercase(Locale.getDefault()).replace("_", "")
                // Font ids are built from the template id with spaces and underscores removed,
                // lowercased, then prefixed by type. For example, My_Font A as a built-in font
                // looks up builtin.font.myfonta. An id that nexFont does not know keeps the
                // default typeface.
                when (typeface.type) {
                    TypefaceObject.FONT_TYPE.BUILTIN_FONT -> {
                        fontId = "builtin.font.$fontId"
                    }
                    TypefaceObject.FONT_TYPE.SYSTEM_FONT -> {
                        fontId = "system.$fontId"
                    }
                    else -> {
                    }
                }
                val newFont = nexFont.getFont(fontId)
                if (newFont != null) {
                    (effect).textEffect.setTypeface(newFont.typeFace)
                }
            }

            // Size of the text image rendered at 45 px, used as the base for scaling and snapping.
            val rect = textEffect.calculateTextImageRect()
            Timber.d("TexEffect. Rect(${rect.toString()}, $overlayText")

            var xPosition = x
            var yPosition = y

            // Scale
            var scale = 1.0f
            val availableWidth = (videoWidth - paddingStartValue - paddingEndValue)
            val availableHeight = (videoHeight - paddingTopValue - paddingBottomValue)

            val availableRatio = availableWidth / availableHeight
            val textRatio = (rect.width().toFloat() / rect.height().toFloat())
            // Fits the text inside the padded box while keeping its ratio. In an 800x200 box
            // (ratio 4), a 600x100 text (ratio 6) is scaled by width to 1.33, and a 200x100 text
            // (ratio 2) is scaled by height to 2.
            scale = if (availableRatio > textRatio) {
                availableHeight / rect.height().toFloat()
            } else {
                availableWidth / rect.width().toFloat()
            }


            // the padding difference is added to the position as an offset
            val paddingOffsetHorizontal = (paddingStartValue - paddingEndValue)
            val paddingOffsetVertical = (paddingTopValue - paddingBottomValue)
            val contentsRect =
                Rect(0, 0, videoWidth, videoHeight)
            //hard-coded paddings
            var paddingSnapHorizontal = when (integerSnapHorizontal) {
                POSITION_BASE.START -> {
                    (rect.width() * scale) / 2.0f
                }
                POSITION_BASE.CENTER -> 0f
                POSITION_BASE.END -> -((rect.width() * scale) / 2.0f)
                else -> 0f
            }
            var paddingSnapVertical = when (integerSnapVertical) {
                POSITION_BASE.TOP -> {
                    (rect.height() * scale) / 2.0f
                }
                POSITION_BASE.CENTER -> 0f
                POSITION_BASE.BOTTOM -> -((rect.height() * scale) / 2.0f)
                else -> 0f
            }

            // START and TOP make (x, y) the left or top edge by moving right or down half the
            // scaled size; END and BOTTOM move the other way. For example, a scaled width of 400
            // with START moves x by +200.
            xPosition += paddingSnapHorizontal.toInt()
            yPosition += paddingSnapVertical.toInt()
            // The padding difference shifts the item; a start padding of 80 px with an end padding
            // of 0 moves it 80 px right.
            val addItem = nexOverlayItem(
                effect,
                (xPosition + paddingOffsetHorizontal.toInt()),
                yPosition + paddingOffsetVertical.toInt(),
                areaStartTime,
                areaEndTime
            )

            // Scale
            addItem.setScale(scale, scale)
            addItem.setZOrder(integerZOrder)

            var backgroundImageWidth = 0
            var backgroundImageHeight = 0
            var backgroundType = 0
            // Full-width strip that spans the profile width, is as tall as the scaled text, and
            // sits at the snapped y without the padding offset. It gets no animation and no share
            // info entry.
            if (it.fullWidthBackground) {
                val backWidth = nexApplicationConfig.getAspectProfile().width
                val backgroundRect = Rect(
                    0,
                    (yPosition),
                    backWidth,
                    ((yPosition) + rect.height().toFloat() * scale).toInt()
                )

                // Solid image in the background color, named by zOrder, stretched to the strip by
                // bgItem's scale.
                val drawable = nexOverlayImage(
                    "background_${integerZOrder}",
                    it.backgroundColor
                )
                val bgItem = nexOverlayItem(
                    drawable,
                    (backgroundRect.width() / 2),
                    (backgroundRect.top),
                    areaStartTime,
                    areaEndTime
                )

                val bitmapScaleWidth = backgroundRect.width().toFloat() / drawable.width
                val bitmapScaleHeight = backgroundRect.height().toFloat() / drawable.height
                bgItem.setScale(bitmapScaleWidth, bitmapScaleHeight)
                bgItem.setZOrder((integerZOrder - 1))
                backgroundItem = bgItem
            } else if (it.backgroundId.isNotEmpty()) {
                // Asset background. A background-category asset is decoded from the app's
                // preloaded assets and marked as type 1; any other installed asset is used as an
                // overlay by id. An uninstalled id or a missing context leaves no background.
                var bgItem: nexOverlayItem? = null
                mContext?.let { context ->
                    val assetManager = nexAssetPackageManager.getAssetPackageManager(context)
                    val installedAssetItem =
                        assetManager.getInstalledAssetItemById(it.backgroundId)
                    installedAssetItem?.let { assetItem ->
                        if (assetItem.category() == nexAssetPackageManager.Category.background) {

                            val externalId = it.backgroundId
                            val imageAssetPath =
                                nexAssetPackageManager.getPreloadedMediaAppAssetPath(
                                    context,
                                    externalId
                                )
                            val am: AssetManager = context.assets
                            try {
                                val inputStream = am.open(imageAssetPath)
                                val assetBitmap =
                                    AssetMediaMaker(inputStream) as nexOverlayImage.runTimeMakeBitMap
                                val bg = nexOverlayImage("External", assetBitmap)
                                backgroundImageWidth = bg.width
                                backgroundImageHeight = bg.height
                                bgItem = nexOverlayItem(
                                    bg,
                                    0,
                                    false,
                                    (xPosition).toFloat(),
                                    (yPosition).toFloat(),
                                    areaStartTime,
                                    areaEndTime
                                )
                                backgroundType = 1
                            } catch (e: IOException) {
                                Timber.e("[addOverlayObjectWithTemplate] Can't open background asset file. ($e)")
                            }
                        } else {
                            bgItem = nexOverlayItem(
                                it.backgroundId,
                                0,
                                false,
                                (xPosition).toFloat(),
                                (yPosition).toFloat(),
                                areaStartTime,
                                areaEndTime
                            )
                        }
                    }
                }
                bgItem?.let { bg ->
                    //scale out
                    val width = bg.getBoundInfo(0).width
                    val height = bg.getBoundInfo(0).height
                    val scaleX = 1.2f
                    val scaleY = 1.2f
                    // Stretched to 1.2 times the box on each axis independently, and placed one
                    // z-order below the text.
                    bg.setScale((videoWidth.toFloat() / width.toFloat()) * scaleX, (videoHeight.toFloat() / height.toFloat()) * scaleY)
                    bg.setZOrder((integerZOrder - 1))
                }
                backgroundItem = bgItem
            }
            overlayItem = addItem

            presetExpression(addItem, to.animationIn, to.animationOut, to.animationInDuration, to.animationOutDuration)
            // The text layer goes into the share info with the unscaled text image size.
            sprInfo?.addTextLayer(addItem, overlayText, to, rect.width(), rect.height(), sprInfo.kmAssets)
            backgroundItem?.let { item ->
                if (!it.fullWidthBackground) {
                    presetExpression(item, to.animationIn, to.animationOut, to.animationInDuration, to.animationOutDuration)
                }
                sprInfo?.apply {
                    if (!it.fullWidthBackground) {
                        if (it.backgroundId.isNotEmpty()) {
                            if (backgroundType == 1) {
                                addImageLayer(
                                    "kmm://assetitemid/${it.backgroundId}?serveridx=${
                                        kmAssets?.get(it.backgroundId) ?: 0
                                    }",
                                    backgroundImageWidth,
                                    backgroundImageHeight,
                                    item,
                                    to.animationIn,
                                    to.animationOut,
                                    to.animationInDuration,
                                    to.animationOutDuration
                                )
                            } else {
                                addOverlayLayer(
                                    it.backgroundId,
                                    kmAssets?.get(it.backgroundId) ?: 0,
                                    item,
                                    item.getBoundInfo(0).width,
                                    item.getBoundInfo(0).height,
                                    to.animationIn,
                                    to.animationOut,
                                    to.animationInDuration,
                                    to.animationOutDuration
                                )
                            }
                        }
                    }
                }
            }
        }
        // First the text item, then the background or null.
        return (overlayItem to backgroundItem)
    }

    /**
     * Places a template text overlay effect in a width x height box centered at (posX, posY). The
     * effect is sized by the scale type, its options are applied, its text tags are filled from
     * arrText, and it is positioned by the position bases. Returns null when the template has no
     * overlay or the effect is not installed. A missing effect also shows a Toast, so this must
     * run on a thread that can show one.
     */
    private fun makeTextOverlay(
        startTime: Int,
        endTime: Int,
        width: Int,
        height: Int,
        posX: Int,
        posY: Int,
        arrText: Map<String, String>,
        zOrder: Int,
        textTemplate: TextObject,
        kmShareProjectInfo: KMShareProjectInfo? = null
    ): nexOverlayItem? {
        var item: nexOverlayItem? = null
        val overlay = textTemplate.textOverlay ?: return null

        // Any failure while building the overlay is logged and whatever item was built so far is returned
        try {
            val effect = nexEffectLibrary.getEffectLibrary(mContext).findOverlayEffectById(overlay.id) ?: run {
                val msg = "Can't find Overlay Effect. (${overlay.id})"
                Timber.e(msg)
                Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show()
                return null
            }

            val baseX = textTemplate.horizontalPositionBase
            val baseY = textTemplate.verticalPositionBase
            val scaleType = textTemplate.scaleType

            // Ratios of the effect's intrinsic size and of the box, compared to choose the fitted
            // size.
            val aspectRatio = effect.intrinsicWidth.toFloat() / effect.intrinsicHeight.toFloat()
            val clipAspectRatio = width.toFloat() / height.toFloat()
            var offsetX = posX
            var offsetY = posY

            var outWidth = 0
            var outHeight = 0

            // Scale type by ordinal: 1 to 3 fit the effect inside the box, 4 covers the box, and
            // others stretch to it. Example: an 800x400 box (ratio 2) with a square effect gives
            // 400x400 when fitting and 800x800 when covering. FIT_START then moves it 200 px left
            // and FIT_END 200 px right.
            when (scaleType.ordinal) {
                1, 2, 3 -> {
                    if (clipAspectRatio > aspectRatio) {
                        outWidth = (height * aspectRatio).toInt()
                        outHeight = height
                    } else {
                        outHeight = (width / aspectRatio).toInt()
                        outWidth = width
                    }
                    when (scaleType) {
                        CLIP_SCALE_TYPE.FIT_START -> if (clipAspectRatio > aspectRatio) {
                            offsetX -= (width - outWidth) / 2
                        } else {
                            offsetY -= (height - outHeight) / 2
                        }
                        CLIP_SCALE_TYPE.FIT_END -> if (clipAspectRatio > aspectRatio) {
                            offsetX += (width - outWidth) / 2
                        } else {
                            offsetY += (height - outHeight) / 2
                        }
                        else -> {}
                    }
                }
                4 -> {
                    if (clipAspectRatio > aspectRatio) {
                        outWidth = width
                        outHeight = (width / aspectRatio).toInt()
                    } else {
                        outWidth = (height * aspectRatio).toInt()
                        outHeight = height
                    }
                }
                else -> {
                    outWidth = width
                    outHeight = height
                }
            }

            effect.width = outWidth
            effect.height = outHeight
            // Option keys are the type value and the id joined by a colon; an option missing on
            // the effect is skipped by setEffectOption.
            val effectOptions = overlay.options
            effectOptions?.forEach { effectOption ->
                val effectOptionString = "${effectOption.type.value}:${effectOption.id}"
                val option = effect.effectOption.getOptionById(effectOptionString)
                setEffectOption(effectOption, option)
            }

            // Each tag fills its text option; a tag with no entry in arrText gets an empty string.
            overlay.tags.forEach {
                val text = if (arrText.containsKey(it.id)) arrText[it.id]!! else ""
                val optionString = "text:${it.optionId}"
                (effect.effectOption.getOptionById(optionString) as nexEffectOptions.TextOpt?)?.setText(text)
            }

            // Base by ordinal: 0 adds half the box width to the anchor and 1 subtracts it. TOP
            // adds half the height and BOTTOM subtracts it.
            val baseXValue: Float = when (baseX.ordinal) {
                0 -> width / 2.0f
                1 -> -width / 2.0f
                else -> 0.0f
            }
            val baseYValue: Float = when (baseY) {
                POSITION_BASE.TOP -> height / 2.0f
                POSITION_BASE.BOTTOM -> -height / 2.0f
                else -> 0.0f
            }
            // Placed at the box position plus the scale-type offset and the base shift, shown from
            // startTime to endTime.
            val overlayItem = nexOverlayItem(effect, 0, false, offsetX + baseXValue, offsetY + baseYValue, startTime, endTime)
            item = overlayItem
            overlayItem.apply {
                setZOrder(zOrder)
                presetExpression(this, textTemplate.animationIn, textTemplate.animationOut, textTemplate.animationInDuration, textTemplate.animationOutDuration)
            }
            if (kmShareProjectInfo != null) {
                // The layer is recorded in the share info only when kmAssets lists the effect id.
                kmShareProjectInfo.kmAssets?.get(effect.id)?.let {
                    kmShareProjectInfo.addOverlayLayer(effect.id, it, overlayItem, outWidth, outHeight, textTemplate.animationIn, textTemplate.animationOut, textTemplate.animationInDuration, textTemplate.animationOutDuration)
                }
            }

            return item
        } catch (e: Exception) {
            Timber.e("Can't find Overlay Effect. (${overlay.id})")
        }
        return item
    }

    /**
     * Casts the effect's option to the class matching the template option type and copies the
     * value; a null option is skipped. The template option must be the subclass that matches its
     * type, or the cast throws.
     */
    private fun setEffectOption(effectOption: EffectOption, option: nexEffectOptions.Option?) {
        when(effectOption.type) {
            EffectOption.OPTION_TYPE.COLOR -> {
                (option as nexEffectOptions.ColorOpt?)?.setARGBColor((effectOption as EffectColorOption).color)
            }
            EffectOption.OPTION_TYPE.RANGE -> {
                (option as nexEffectOptions.RangeOpt?)?.setValue((effectOption as EffectRangeOption).range)
            }
            EffectOption.OPTION_TYPE.SWITCH -> {
                (option as nexEffectOptions.SwitchOpt?)?.setValue((effectOption as EffectSwitchOption).switch)
            }
            EffectOption.OPTION_TYPE.SELECTION -> {
                (option as nexEffectOptions.SelectOpt?)?.setSelectIndex((effectOption as EffectSelectionOption).selection)
            }
            EffectOption.OPTION_TYPE.TEXT -> {
                (option as nexEffectOptions.TextOpt?)?.setText((effectOption as EffectTextOption).text)
            }
            EffectOption.OPTION_TYPE.TYPEFACE -> {
                (option as nexEffectOptions.TypefaceOpt?)?.setTypeface((effectOption as EffectTypefaceOption).typeface)
            }
            else -> {

            }
        }
    }

    /**
     * Groups lyrics into blocks of lyricLineNum lines. For each block, every lyrics template entry
     * is rendered over that block's time, showing the current, previous or next block. A block
     * ends where the next begins; the last ends at mDuration. Example with 2 lines and lyrics
     * A(0), B(2000), C(4000): the blocks are A and B joined by a newline at 0, and C with a
     * trailing newline at 4000.
     */
    private fun addLyricsWithTemplate(
        project: nexProject,
        arrayLyrics: ArrayList<LyricItem>,
        lyricsTemplate: LyricsObject,
        kmShareProjectInfo: KMShareProjectInfo? = null
    ) {
        if (arrayLyrics.size == 0) {
            return
        }

        // Without lyric templates, only the project is updated.
        val lyricTemplates = lyricsTemplate.lyricsArr ?: run {
            project.updateProject()
            return
        }

        lyricTemplates.forEach {
            removeOverlayItems(project, it.zOrder)
        }

        val lyrics = ArrayList<LyricItem>()
        val lineNum = lyricsTemplate.lyricLineNum
        var startTime = -1

        if (lineNum > 1) {
            var text = ""
            var isLastAdded = false
            for (i in 0 until arrayLyrics.size) {
                // lineCount 0 starts a block and sets its start time, and lineCount lineNum - 1
                // closes it. A partial last block is added after the loop.
                val lineCount = i % lineNum
                if (lineCount == lineNum - 1) {
                    text += arrayLyrics[i].lyric
                    lyrics.add(LyricItem(startTime, text))
                    text = ""
                    isLastAdded = true
                } else {
                    text += (arrayLyrics[i].lyric + "\n")
                    isLastAdded = false
                    if (lineCount == 0) {
                        startTime = arrayLyrics[i].startTime
                    }
                }
            }
            if (!isLastAdded) {
                lyrics.add(LyricItem(startTime, text))
            }
        } else {
            for (i in 0 until arrayLyrics.size) {
                lyrics.add(arrayLyrics[i])
            }
        }

        var previousEndTime = 0
        for (index in 0 until lyrics.size) {
            // Neighbours are whole blocks, not single lines, when lyricLineNum is above 1.
            val previous = if (index > 0) lyrics[index - 1] else null
            val current = lyrics[index]
            val next = if (index < lyrics.size - 1) lyrics[index + 1] else null

            val lyricStartTime = current.startTime
            // The last block ends at mDuration, which at this point is the length
            // prepareBasicProject published for the main media.
            val lyricsEndTime = next?.startTime ?: (mDuration.value ?: 0)

            // Skips a block that ends at or before its start, or that starts before the previous
            // block's end.
            if (!(lyricStartTime < lyricsEndTime && previousEndTime <= lyricStartTime)) {
                continue
            }

            previousEndTime = lyricsEndTime
            lyricTemplates.forEach {
                // Positions and sizes are fractions of the profile size.
                val posX = (nexApplicationConfig.getAspectProfile().width * it.positionX).toInt()
                val posY = (nexApplicationConfig.getAspectProfile().height * it.positionY).toInt()
                val width = (nexApplicationConfig.getAspectProfile().width * it.width).toInt()
                val height = (nexApplicationConfig.getAspectProfile().height * it.height).toInt()

                if (it.type == TextObject.TEXT_TYPE.PLAIN_TEXT && it.plainText != null) {
                    val tag = it.plainText?.tag
                    // Tags nextLyric and previousLyric show the neighbouring blocks, empty at the
                    // ends; any other tag shows the current block.
                    val text = when (tag) {
                        "nextLyric" -> next?.lyric ?: ""
                        "previousLyric" -> previous?.lyric ?: ""
                        else -> current.lyric
                    }
                    // The first value is the text item and the second the background, despite the
                    // names. Both are added, and their z-orders set the stacking.
                    val (background, textOverlay) = makePlainTextOverlay(lyricStartTime, lyricsEndTime, width, height, posX, posY, text, it, kmShareProjectInfo)
                    background?.let { item -> project.addOverlay(item) }
                    textOverlay?.let { item -> project.addOverlay(item) }
                } else if (it.type == TextObject.TEXT_TYPE.TEXT_OVERLAY && it.textOverlay != null) {
                    // Text overlays receive all three blocks and pick one per tag id.
                    val map = mapOf(
                        "previousLyric" to (previous?.lyric ?: ""),
                        "currentLyric" to current.lyric,
                        "nextLyric" to (next?.lyric ?: "")
                    )
                    makeTextOverlay(lyricStartTime, lyricsEndTime, width, height, posX, posY, map, it.zOrder, it, kmShareProjectInfo)?.let { item -> project.addOverlay(item) }
                }
            }
        }
        project.updateProject()
    }

    /**
     * Adds one template text object over its resolved time window, with its box and position given
     * as fractions of the profile size. Plain text shows the project title or artist by tag, and
     * text overlays fill the same tags. Nothing happens while the project has no length.
     */
    private fun addTextObjectWithTemplate(project: nexProject, projectData: SingPlayProject, template: TextObject, kmShareProjectInfo: KMShareProjectInfo? = null) {
        val duration = mEngine?.project?.totalTime ?: 0
        if (duration > 0) {
            val startTime = calculateTemplateTime(template.startTime, duration)
            val endTime = calculateTemplateTime(template.endTime, duration)
            val width = (nexApplicationConfig.getAspectProfile().width * template.width).toInt()
            val height = (nexApplicationConfig.getAspectProfile().height * template.height).toInt()
            val posX = (nexApplicationConfig.getAspectProfile().width * template.positionX).toInt()
            val posY = (nexApplicationConfig.getAspectProfile().height * template.positionY).toInt()

            if (template.type == TextObject.TEXT_TYPE.PLAIN_TEXT && template.plainText != null) {
                val text = getProjectTagString(template, projectData)!!
                val (background, textOverlay) = makePlainTextOverlay(startTime, endTime, width, height, posX, posY, text, template, kmShareProjectInfo)
                background?.let { item -> project.addOverlay(item) }
                textOverlay?.let { item -> project.addOverlay(item) }
            } else if (template.type == TextObject.TEXT_TYPE.TEXT_OVERLAY && template.textOverlay != null) {
                makeTextOverlay(startTime, endTime, width, height, posX, posY, getProjectTagsString(template, projectData), template.zOrder, template, kmShareProjectInfo)?.let { item -> project.addOverlay(item) }
            }
            project.updateProject()
        }
    }

    /**
     * Only the title and artist tags are known; any other tag, or a null title or artist, gives an
     * empty string.
     */
    private fun getProjectTagString(template: TextObject, projectData: SingPlayProject): String {
        var text = ""
        when (template.plainText?.tag) {
            "title" -> text = projectData.title ?: ""
            "artist" -> text = projectData.artist ?: ""
        }
        return text
    }

    /**
     * Map from tag id to text for the overlay's tags. Unknown tags are left out, and
     * makeTextOverlay fills them with an empty string.
     */
    private fun getProjectTagsString(template: TextObject, projectData: SingPlayProject): Map<String, String> {
        val tagsMap = mutableMapOf<String, String>()
        template.textOverlay?.tags?.forEach { textOverlayTag ->
            when (textOverlayTag.id) {
                "title" -> tagsMap[textOverlayTag.id] = projectData.title ?: ""
                "artist" -> tagsMap[textOverlayTag.id] = projectData.artist ?: ""
            }
        }

        return tagsMap
    }

    /**
     * Adds each template effect found in the effect library over its window, clamped to the
     * project length. A positive effectDuration in seconds repeats the effect as back-to-back
     * items, and the last item absorbs the remainder. A remainder under 3000 ms is folded into the
     * last item instead of making a short extra one. Only the first item fades in and only the
     * last fades out.
     */
    private fun addEffectObjectWithTemplate(project: nexProject, effectArr: ArrayList<EffectObject>, kmShareProjectInfo: KMShareProjectInfo? = null) {
        val duration = mEngine?.project?.totalTime ?: 0
        if (duration > 0) {
            effectArr.forEach { effect ->
                val item = nexEffectLibrary.getEffectLibrary(mContext).findOverlayEffectById(effect.id)
                if (item != null) {
                    val profile = nexApplicationConfig.getAspectProfile()
                    val aspectWidth = profile.width
                    val aspectHeight = profile.height
                    val option: nexEffectOptions = item.effectOption
                    val optionIds = option.optionIds
                    Timber.d("[addEffectObjectWidthTemplate] effect id : ${effect.id}")
                    for (i in optionIds.indices) {
                        Timber.d("[addEffectObjectWidthTemplate] effectOptionIds : ${optionIds[i]}")
                    }

                    effect.options?.forEach { effectOption ->
                        val optionId = effectOption.type.value + ":" + effectOption.id
                        val currentOption = item.effectOption.getOptionById(optionId)
                        setEffectOption(effectOption, currentOption)
                    }

                    // Effect size as fractions of the profile; the position below uses fractions
                    // too.
                    item.width = (aspectWidth * effect.width).toInt()
                    item.height = (aspectHeight * effect.height).toInt()

                    val effectDuration = effect.effectDuration

                    val startTime = calculateTemplateTime(effect.startTime, duration)
                    var endTime = calculateTemplateTime(effect.endTime, duration)
                    // The start must lie from 0 up to but excluding the project length, and the
                    // end is clamped to that length. An end at or before the start is logged and
                    // skipped.
                    if (startTime in 0..duration) {
                        if (startTime < duration) {
                            endTime = if (endTime > duration) duration else endTime
                            if (endTime <= startTime) {
                                Timber.e("[addEffectObjectWidthTemplate] startTime($startTime) is bigger than endTime($endTime)")
                            } else  {
                                val effectDurationMs = (effectDuration * 1000).toInt()
                                if (effectDurationMs > 0) {
                                    // 이펙트 반복
                                    val totalTime = endTime - startTime
                                    // Example: a 0-10000 window with effectDuration 3 gives 3000
                                    // ms, ceil(3.33) = 4 and a remainder of 1000 < 3000. So there
                                    // are 3 items: 0-3000 fading in, 3000-6000, and 6000-10000
                                    // fading out. With a single item, both fades apply over the
                                    // whole window.
                                    var effectCount = ceil(totalTime.toFloat() / effectDurationMs).toInt()
                                    val remain = totalTime % effectDurationMs

                                    if (effectCount > 1 && remain != 0 && remain < 3000) {
                                        effectCount -= 1
                                    }

                                    for (count in 0 until effectCount) {
                                        var fadeInTime = 0.5f
                                        var fadeInOption = OVERLAY_ANIMATION.NONE
                                        var fadeOutTime = 0.5f
                                        var fadeOutOption = OVERLAY_ANIMATION.NONE

                                        var effectStartTime = startTime
                                        var effectEndTime = endTime

                                        if (count == 0) {
                                            effectEndTime = startTime + effectDurationMs
                                            fadeInOption = effect.animationIn
                                            fadeInTime = effect.animationInDuration
                                        }
                                        if (count == effectCount - 1) {
                                            effectStartTime = startTime + (count * effectDurationMs)
                                            effectEndTime = endTime
                                            fadeOutOption = effect.animationOut
                                            fadeOutTime = effect.animationOutDuration
                                        }

                                        if (count in 1 until effectCount - 1) {
                                            effectStartTime = startTime + (count * effectDurationMs)
                                            effectEndTime = effectStartTime + effectDurationMs
                                        }

                                        // The same filter object backs every repetition.
                                        val overlayItem = nexOverlayItem(item, 0, false, aspectWidth * effect.positionX, aspectHeight * effect.positionY,
                                                effectStartTime, effectEndTime)
                                        overlayItem.zOrder = effect.zOrder
                                        presetExpression(overlayItem, fadeInOption, fadeOutOption, fadeInTime, fadeOutTime)
                                        project.addOverlay(overlayItem)

                                        if (kmShareProjectInfo != null) {
                                            val assets = kmShareProjectInfo.kmAssets?.get(item.id) ?: 0
                                            kmShareProjectInfo.addEffectLayer(assets, overlayItem, item, aspectWidth, aspectHeight,
                                                    fadeInOption, fadeOutOption, fadeInTime, fadeOutTime)
                                        }
                                    }
                                } else {
                                    val overlayItem = nexOverlayItem(item, 0, false, aspectWidth * effect.positionX,
                                            aspectHeight * effect.positionY, startTime, endTime)
                                    overlayItem.zOrder = effect.zOrder
                                    presetExpression(overlayItem, effect.animationIn, effect.animationOut, effect.animationInDuration,
                                            effect.animationOutDuration)
                                    project.addOverlay(overlayItem)

                                    if (kmShareProjectInfo != null) {
                                        val assets = kmShareProjectInfo.kmAssets?.get(item.id) ?: 0
                                        kmShareProjectInfo.addEffectLayer(assets, overlayItem, item, aspectWidth, aspectHeight,
                                                effect.animationIn, effect.animationOut, effect.animationInDuration, effect.animationOutDuration)
                                    }
                                }
                            }
                        }
                    } else {
                        Timber.d("[addEffectObjectWithTemplate] Skip. startTime($startTime) > project duration($duration)")
                    }


                }
            }
        }
    }

    /**
     * Places the template's beat actions on detected beats, from the first beat after the start
     * time to the last beat at or before the end time. Each round applies every action at its
     * beatIndex offset from the round's first beat. The next round begins after the last beat
     * used. Each item starts on its beat and lasts action.duration ms.
     */
    private fun addBeatEffectObjectWithTemplate(project: nexProject, beatEffect: BeatEffectObject, beatInfo: NexAudioFeatureResultInfo) {
        val duration = mEngine?.project?.totalTime ?: 0
        if (duration <= 0) return
        val repeat = beatEffect.repeat    //현재 미지원

        val startTime = calculateTemplateTime(beatEffect.startTime, duration)
        val endTime = calculateTemplateTime(beatEffect.endTime, duration)
        val zOrder = beatEffect.zOrder
        val lastBeatIndex = beatInfo.beatPositions.size - 1

        var startBeatIndex = -1
        // First beat strictly after startTime; if there is none, nothing is added.
        for (i in beatInfo.beatPositions.indices) {
            if (beatInfo.beatPositions[i] > startTime) {
                startBeatIndex = i
                Timber.d("[Beat] startTime: $startTime, startBeatIndex = $startBeatIndex, startBeatTime:${beatInfo.beatPositions[i]} ")
                break
            }
        }

        if (startBeatIndex < 0) return

        // The end beat is the last one at or before endTime that is followed by a beat after
        // endTime. If none is found, the last detected beat is used.
        var endBeatIndex = lastBeatIndex
        if (startBeatIndex in 0 until beatInfo.beatPositions.size - 1) {
            for (i in startBeatIndex + 1 until beatInfo.beatPositions.size - 1) {
                // Example: beats 500, 1000, 1500, 2000, 2500 with start 0 and end 2200 give start
                // index 0 and end index 3. Actions at offsets 0 and 1 then use beats 0 and 1, then
                // 2 and 3; the next round would start at 4, so the loop stops.
                if (beatInfo.beatPositions[i] <= endTime && beatInfo.beatPositions[i + 1] > endTime) {
                    endBeatIndex = i
                    Timber.d("[Beat] endTime: $endTime, endBeatIndex = $endBeatIndex, endBeatTime:${beatInfo.beatPositions[i]}")
                    break
                }
            }
        }

        Timber.d("[Beat] startIndex:${startBeatIndex} (${beatInfo.beatPositions[startBeatIndex]}), endIndex:$endBeatIndex (${beatInfo.beatPositions[endBeatIndex]})")

        // Without actions, nothing is added.
        val actions = beatEffect.actions
        if (actions != null && actions.isNotEmpty()) {
            var actionIndex = startBeatIndex
            while (actionIndex <= endBeatIndex) {
                var index = -1
                for (action in actions) {
                    index = actionIndex + action.beatIndex
                    // Past the end beat, this round stops. The next actionIndex is then beyond
                    // the end beat, so the while loop ends too.
                    if (index > endBeatIndex) {
                        Timber.d("[Beat] reached the end of beatInfo.")
                        break
                    }
                    Timber.d("[Beat] set Time. beatIndex:$index, (last:$actionIndex, actionIndex:${action.beatIndex}")
                    val overlayFilter = nexEffectLibrary.getEffectLibrary(mContext).findOverlayEffectById(action.id)
                    if (overlayFilter != null) {
                        // The shared filter object gets this action's size before each item.
                        overlayFilter.width = (nexApplicationConfig.getAspectProfile().width * action.width).toInt()
                        overlayFilter.height = (nexApplicationConfig.getAspectProfile().height * action.height).toInt()
                        val startTimeMs: Int = beatInfo.beatPositions[index]
                        val endTimeMs: Int = startTimeMs + action.duration
                        // A beat outside the project ends this round, and the following round
                        // still starts after it.
                        if (startTimeMs !in 0..duration) {
                            Timber.d("[addBeatEffectObjectWithTemplate] Skip. startTime($startTimeMs) > project duration($duration)")
                            break
                        }
                        val overlayItem = nexOverlayItem(overlayFilter, 0, false,
                                nexApplicationConfig.getAspectProfile().width * action.positionX,
                                nexApplicationConfig.getAspectProfile().height * action.positionY,
                                startTimeMs, endTimeMs)
                        overlayItem.zOrder = zOrder
                        project.addOverlay(overlayItem)
                    }
                }

                // The next round of actions starts after the last beat used in this round
                actionIndex = index + 1
            }
        }
    }

    private fun addEffectObjectWithBeatInfo(project: nexProject, effectArr: ArrayList<EffectObject>, projectData: SingPlayProject) {
        val effect = effectArr[0]
        val beatInfo: NexAudioFeatureResultInfo = projectData.beatInfo ?: return
        val item = nexEffectLibrary.getEffectLibrary(mContext).findOverlayEffectById(effect.id)
        if (item != null) {
            var beatCount = 0
            beatInfo.beatPositions.forEach { beat ->
                if (beatCount % 4 == 0) {
                    item.width = (nexApplicationConfig.getAspectProfile().width * effect.width).toInt()
                    item.height = (nexApplicationConfig.getAspectProfile().height * effect.height).toInt()

                    val overlayItem = nexOverlayItem(item, 0, false, nexApplicationConfig.getAspectProfile().width * effect.positionX,
                            nexApplicationConfig.getAspectProfile().height * effect.positionY, beat, beat + 200)
                    overlayItem.zOrder = effect.zOrder
                    project.addOverlay(overlayItem)
                }
                beatCount++
            }
        }
    }

    /**
     * Places template overlay objects, iterating the list from last to first. A
     * background-category asset becomes an image from the app's preloaded assets, other installed
     * assets become overlays by id, and uninstalled ones are skipped. Each item is scaled into its
     * box, positioned by scale type and position bases, animated and added. Its id is stored in
     * nexOverlayItemId for later blank lookups.
     */
    private fun addOverlayObjectWithTemplate(project: nexProject, overlayArr: ArrayList<OverlayObject>,
                                             km: KMShareProjectInfo?) {
        // Overlay objects are added in reverse order.
        for (overlayObject in overlayArr.asReversed()) {
            // The project length is read for each object; an empty project skips every object.
            val totalTime = mEngine?.let { engine ->
                engine.project?.let { project ->
                    project.totalTime
                }
            } ?: 0
            if (totalTime <= 0) {
                continue
            }
            val startTime = calculateTemplateTime(overlayObject.startTime, totalTime)
            var endTime = calculateTemplateTime(overlayObject.endTime, totalTime)

            var positionX = (nexApplicationConfig.getAspectProfile().width * overlayObject.positionX)
            var positionY = nexApplicationConfig.getAspectProfile().height * overlayObject.positionY
            // The start must lie from 0 up to but excluding the project length, and the end is
            // clamped to it.
            if (startTime < 0 || startTime >= totalTime) {
                Timber.d("[addOverlayObjectWithTemplate] Skip. startTime(%d) > project duration(%d", startTime, totalTime)
                continue
            }
            if (endTime > totalTime) {
                endTime = totalTime
            }
            var overlayItem: nexOverlayItem? = null
            var isBackground = false

            // Background
            var org_width = 0
            var org_height = 0

            // Without a context, or with an asset that is not installed, overlayItem stays null
            // and the object is skipped.
            mContext?.let { context ->
                val assetManager: nexAssetPackageManager = nexAssetPackageManager.getAssetPackageManager(context)
                val assetItem: nexAssetPackageManager.Item? = assetManager.getInstalledAssetItemById(overlayObject.id)
                if (assetItem != null) {
                    if (assetItem.category() == nexAssetPackageManager.Category.background) {
                        isBackground = true
                        val filename = nexAssetPackageManager.getPreloadedMediaAppAssetPath(context, overlayObject.id)
                        val assets: AssetManager = context.assets
                        try {
                            val istr: InputStream = assets.open(filename)
                            val maker = AssetMediaMaker(istr)
                            val bg = nexOverlayImage("External", maker)
                            org_width = bg.width
                            org_height = bg.height
                            overlayItem = nexOverlayItem(bg, 0, false, positionX, positionY, startTime, endTime)
                        } catch (e: IOException) {
                            overlayItem = null
                            Timber.e("[addOverlayObjectWithTemplate] Can't open background asset file. (%s)", e.toString())
                        }
                    } else {
                        overlayItem = nexOverlayItem(overlayObject.id, 0, false, positionX, positionY, startTime, endTime)
                    }
                }
            }

            overlayItem?.let { oi ->
                val screenWidth = nexApplicationConfig.getAspectProfile().width
                val screenHeight = nexApplicationConfig.getAspectProfile().height
                val IMGWidth = oi.getBoundInfo(0).width
                val IMGHeight = oi.getBoundInfo(0).height

                // Initial factors stretch the image to fill the box.
                var factor_x = (screenWidth.toFloat() / IMGWidth.toFloat() * overlayObject.width)
                var factor_y = (screenHeight.toFloat() / IMGHeight.toFloat() * overlayObject.height)

                // Aspect ratio of the area the object occupies on the project and of the image itself
                val aspect_proj = (screenWidth * overlayObject.width) / (screenHeight * overlayObject.height)
                val aspect_ori = IMGWidth.toFloat() / IMGHeight.toFloat()

                // Uniform scale chosen by the ordinal of the scale type
                when (overlayObject.scaleType.ordinal) {
                    1, 2, 3 -> {
                        if (aspect_proj > aspect_ori) {
                            factor_x = factor_y
                        } else {
                            factor_y = factor_x
                        }
                    }
                    4 -> {
                        if (aspect_proj > aspect_ori) {
                            factor_y = factor_x
                        } else {
                            factor_x = factor_y
                        }
                    }
                    else -> {}
                }

                // Example: a 1080x540 box (ratio 2) with a 500x500 image gives factors of 2.16 and
                // 1.08. Fit types 1 to 3 use 1.08 on both axes (540x540), and type 4 uses 2.16
                // (cover). Other types keep the stretched pair.
                oi.setScale(factor_x, factor_y)

                val IMGDestWidth = IMGWidth * factor_x / 2.0f
                val IMGDestHeight = IMGHeight * factor_y / 2.0f

                // FIT_START and FIT_END push the fitted image to the start or end of the box along
                // the axis with spare room. In the example the box is 1080 wide and the image 540,
                // so x moves by 540 - 270 = 270.
                if (overlayObject.scaleType == CLIP_SCALE_TYPE.FIT_START) {
                    if (aspect_proj > aspect_ori) {
                        positionX -= (nexApplicationConfig.getAspectProfile().width / 2.0f * overlayObject.width) - IMGDestWidth
                        // positionY unchanged
                    } else {
                        positionY -= (nexApplicationConfig.getAspectProfile().height / 2.0f * overlayObject.height) - IMGDestHeight
                        // positionX unchanged
                    }
                } else if (overlayObject.scaleType == CLIP_SCALE_TYPE.FIT_END) {
                    if (aspect_proj > aspect_ori) {
                        positionX += (nexApplicationConfig.getAspectProfile().width / 2.0f * overlayObject.width) - IMGDestWidth
                    } else {
                        positionY += (nexApplicationConfig.getAspectProfile().height / 2.0f * overlayObject.height) - IMGDestHeight
                    }
                }

                // Position bases then treat the position as the left, right, top or bottom edge,
                // moving it by half the scaled image.
                when (overlayObject.horizontalPositionBase) {
                    POSITION_BASE.START -> {
                        positionX += IMGDestWidth
                    }
                    POSITION_BASE.END -> {
                        positionX -= IMGDestWidth
                    }
                    else -> {}
                }

                when (overlayObject.verticalPositionBase) {
                    POSITION_BASE.TOP -> {
                        positionY = positionY.toInt() + IMGDestHeight
                    }
                    POSITION_BASE.BOTTOM -> {
                        positionY = positionY.toInt() - IMGDestHeight
                    }
                    else -> {}
                }

                oi.setPosition(positionX.toInt(), positionY.toInt())

                // The template rotation is truncated to an integer, and a rotation of 0 leaves the
                // item's rotation unset.
                if (overlayObject.rotate != 0.0f) {
                    oi.setRotate(overlayObject.rotate.toInt())
                }

                oi.setZOrder(overlayObject.zOrder)
                presetExpression(oi, overlayObject.animationIn, overlayObject.animationOut,
                    overlayObject.animationInDuration, overlayObject.animationOutDuration)

                project.addOverlay(oi)

                // Stored on the shared template object so applyOverlayBlanks can find this placed
                // overlay later.
                overlayObject.nexOverlayItemId = oi.id

                // Backgrounds go into the share info as image layers, with a kmm asset URL and
                // their decoded size; other overlays go in as overlay layers with their bound
                // size.
                if (km != null) {
                    if (isBackground) {
                        km.addImageLayer("kmm://assetitemid/${overlayObject.id}?serveridx=${
                                    km.kmAssets?.get(overlayObject.id) ?: 0 }", org_width, org_height, oi,
                            overlayObject.animationIn, overlayObject.animationOut,
                            overlayObject.animationInDuration, overlayObject.animationOutDuration)
                    } else {
                        km.addOverlayLayer(overlayObject.id, km.kmAssets?.get(overlayObject.id) ?: 0 ,
                            oi, IMGWidth, IMGHeight,
                            overlayObject.animationIn, overlayObject.animationOut,
                            overlayObject.animationInDuration, overlayObject.animationOutDuration )
                    }
                }
            }
        }
    }

    /**
     * RATIO values are fractions of the duration and other units are seconds; the END base counts
     * back from the end. With 60000 ms, ratio 0.25 gives 15000, or 45000 from the end; 2.5 s gives
     * 2500, or 57500 from the end.
     */
    private fun calculateTemplateTime(timeObject: TimeObject, duration: Int): Int {
        return when (timeObject.unit) {
            TimeObject.TIME_UNIT.RATIO -> {
                when (timeObject.base) {
                    TimeObject.TIME_BASE.END -> {
                        duration - (timeObject.value * duration.toFloat()).toInt()
                    }
                    else -> {
                        (timeObject.value * duration.toFloat()).toInt()
                    }
                }
            }
            else -> {
                when (timeObject.base) {
                    TimeObject.TIME_BASE.END -> {
                        duration - (timeObject.value * 1000.0f).toInt()
                    }
                    else -> {
                        (timeObject.value * 1000.0f).toInt()
                    }
                }
            }
        }
    }

    /**
     * Ids are collected in one pass and removed in a second pass, after the scan over overlayItems
     * has finished.
     */
    private fun removeOverlayItems(project: nexProject, zOrder: Int) {
        val list = ArrayList<Int>()
        for (item in project.overlayItems) {
            if (item.zOrder == zOrder) {
                list.add(item.id)
            }
        }
        for (id in list) {
            project.removeOverlay(id)
        }
    }

    /**
     * Linear search by id; a null project gives null.
     */
    private fun findOverlayItem(project: nexProject?, id: Int): nexOverlayItem? {
        project?.let { p ->
            for (overlayItem in p.overlayItems) {
                if (overlayItem.id == id) {
                    return overlayItem
                }
            }
        }
        return null
    }

    /**
     * Returns the first primary clip when it has audio. Otherwise, or when there is no primary
     * clip, it returns the clip of the audio item with this id, which is how audio main media is
     * found behind its solid image clip. May return null.
     */
    private fun findMainMediaClip(project: nexProject, id: Int): nexClip? {
        var clip: nexClip? = null
        if (project.getTotalClipCount(true) > 0) {
            clip = project.getClip(0, true)
        } else {
            Timber.e("[findMainMediaClip] MainMediaClip is not added yet.")
        }
        if (clip == null || !clip.hasAudio()) {
            val recItem = project.findAudioItem(id)
            if (recItem != null) {
                clip = recItem.clip
            }
        }
        return clip
    }

    private fun findRecordClipById(project: nexProject, id: Int): nexClip? {
        var clip: nexClip? = null
        val recItem = project.findAudioItem(id)
        if (recItem != null) {
            clip = recItem.clip
        } else {
            findOverlayItem(project, id)
        }
        return clip
    }

    /**
     * Main media also gets speed, kept pitch and vocal removal. The volume is halved unless pitch
     * or vocal removal is on: volume 100 with pitch 0 sets 50, and with pitch 2 sets 100.
     */
    private fun setAudioEffect(clip: nexClip, audioEffect: AudioEffect, isMainMedia: Boolean) {
        if (clip.hasAudio()) {
            if (isMainMedia) {
                clip.getVideoClipEdit().setSpeedControl(audioEffect.speed)
                clip.getVideoClipEdit().setKeepPitch(1)
                clip.getAudioEdit().setVocalRemoverFactor(audioEffect.voiceRemove)
            }
            // Half volume when neither pitch nor vocal removal is applied
            val volumeGain = if (isAppliedEffect(audioEffect)) 1.0f else 0.5f
            clip.setClipVolume((audioEffect.volume * volumeGain).toInt())
            if (clip.getAudioEdit() != null) {
                setAudioEditParams(clip.getAudioEdit(), audioEffect)
            }
        } else {
            Timber.e("[Error] This clip has no Audio.")
        }
    }

    /**
     * Only a positive pitch or vocal removal counts, so a negative pitch still gets the halved
     * volume.
     */
    private fun isAppliedEffect(audioEffect: AudioEffect): Boolean {
        return audioEffect.pitch > 0 || audioEffect.voiceRemove
    }

    /**
     * Overlay audio uses the volume as given, without the halving applied to clips.
     */
    private fun setAudioEffect(overlayItem: nexOverlayItem, audioEffect: AudioEffect) {
        if (overlayItem.getAudioEdit() != null) {
            overlayItem.setVolume(audioEffect.volume)
            setAudioEditParams(overlayItem.getAudioEdit(), audioEffect)
        } else {
            Timber.e("[Error] This overlayItem has no Audio.")
        }
    }

    /**
     * Pitch and compressor are always set. Each preset name is resolved through its list, and an
     * empty result clears that effect; for the voice changer, the factor is also reset to 0.
     */
    private fun setAudioEditParams(audioEdit: nexAudioEdit, audioEffect: AudioEffect) {
        audioEdit.setPitch(audioEffect.pitch)
        audioEdit.setCompressor(audioEffect.compressor)
        var json = getVoiceChangerJSON(audioEffect.voiceChanger)
        if (json.isNotEmpty()) {
            audioEdit.setVoiceChangerJson(json)
        } else {
            audioEdit.setVoiceChangerJson(null)
            audioEdit.setVoiceChangerFactor(0)
        }
        json = getEqualizerJSON(audioEffect.equalizer)
        if (json.isNotEmpty()) {
            audioEdit.setEqualizer(json)
        } else {
            audioEdit.setEqualizer(null)
        }
        json = getReverbJSON(audioEffect.reverb)
        if (json.isNotEmpty()) {
            audioEdit.setReverbJson(json)
        } else {
            audioEdit.setReverbJson(null)
        }
    }

    /**
     * With apply, draws the watermark bitmap at the top right, 32 px in from the right edge and
     * the top. On a 1080 px wide profile its area runs from x 950.8 to 1048. A bitmap that fails
     * to decode is only logged, and apply false turns the watermark off. Nothing happens without
     * an engine.
     */
    private fun configWatermark(apply: Boolean = true) {
        mEngine?.let { engine->
            if (apply) {
                val DRAW_AREA = RectF()
                val WATERMARK_IMG_WIDTH = 97.200005f
                val OFFSET_RIGHT = 32.0f
                val OFFSET_TOP = 32.0f
                DRAW_AREA.left =
                    nexApplicationConfig.getAspectProfile().width.toFloat() - WATERMARK_IMG_WIDTH - OFFSET_RIGHT
                DRAW_AREA.top = OFFSET_TOP
                DRAW_AREA.right = DRAW_AREA.left + WATERMARK_IMG_WIDTH
                DRAW_AREA.bottom = 113.600006f
                val options = BitmapFactory.Options()
                options.inScaled = true
                // Decoded with inScaled, so the bitmap is scaled for the device density.
                val bitmap = BitmapFactory.decodeResource(mContext?.resources, R.drawable.watermark_1, options)
                if (null != bitmap) {
                    engine.setWatermarkConfiguration(bitmap, DRAW_AREA, 150)
                    engine.setWatermark(true)
                } else {
                    Timber.e("Can't create Watermark Bitmap")
                }
            } else {
                engine.setWatermark(false)
            }
        }
    }

    private fun removeRecItems(project: nexProject, records: ArrayList<RecordItem>) {
        for (record in records) {
            val recItem = project.findAudioItem(record.id)
            if (recItem != null) {
                project.remove(recItem.clip)
            } else {
                val recVideoItem = findOverlayItem(project, record.id)
                if (recVideoItem != null) {
                    project.removeOverlay(record.id)
                }
            }
        }
    }

    /**
     * Normal never matches, so it maps to the empty string that clears the effect; the first asset
     * with the given name wins. The two lookups below follow the same rule.
     */
    private fun getVoiceChangerJSON(name: String): String {
        for (asset in voiceChangerList) {
            if (asset.name == name && name != "Normal") {
                return asset.jsonString
            }
        }
        return ""
    }

    private fun getEqualizerJSON(name: String): String {
        for (asset in equalizerList) {
            if (asset.name == name && name != "Normal") {
                return asset.jsonString
            }
        }
        return ""
    }

    private fun getReverbJSON(name: String): String {
        for (asset in reverbList) {
            if (asset.name == name && name != "Normal") {
                return asset.jsonString
            }
        }
        return ""
    }

    /**
     * Delegates the animation setup to ClipAnimationManager, with default in and out durations of
     * 0.5.
     */
    private fun presetExpression(overlayItem: nexOverlayItem, inAnimation: OVERLAY_ANIMATION, outAnimation: OVERLAY_ANIMATION,
                                 animationInDuration: Float = 0.5f, animationOutDuration: Float = 0.5f){
        ClipAnimationManager.animation(overlayItem, inAnimation, outAnimation, animationInDuration, animationOutDuration)
    }

    /**
     * Publishes the new project: time 0, duration equal to the project total time, and state
     * READY. Called after each build and engine update.
     */
    private fun preparePlay() {
        mCurrentTime.value = 0
        mDuration.value = mEngine?.project?.totalTime ?: 0
        mState.value = State.READY
    }

    /**
     * Toggles playback by state. READY or END_OF_CONTENT calls play() from 0, or resume() when the
     * published time is past 0; PLAY pauses and PAUSE resumes. Other states, and a null state, do
     * nothing.
     */
    fun playOrPause() {
        mEngine?.let { engine ->
            mState.value?.let { state ->
                when(state) {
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

    /**
     * Same as playOrPause, but it never pauses.
     */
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

    /**
     * Sets READY before stopping the engine. READY, PREPARING and EXPORT are left unchanged, so an
     * export is not stopped here. The published time is not reset, so the next play resumes when
     * it is past 0.
     */
    fun stop(){
        mEngine?.let { engine ->
            mState.value?.let { state ->
                when(state) {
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

    /**
     * Acts only while in PLAY; resume below acts only while in PAUSE.
     */
    fun pause() {
        mEngine?.let { engine ->
            if (mState.value == State.PLAY) {
                engine.pause()
                mState.value = State.PAUSE
            }
        }
    }

    private fun resume() {
        mEngine?.let { engine ->
            if (mState.value == State.PAUSE) {
                engine.resume()
                mState.value = State.PLAY
            }
        }
    }

    /**
     * Seek whose completion is reported to listener from onSetTimeDone. It is refused while a seek
     * is running or an earlier listener is still pending. The target is clamped to 0..duration,
     * but mCurrentTime gets the unclamped value: 65000 on a 60000 ms project seeks to 60000 while
     * publishing 65000.
     */
    fun seek(seekTime: Int, listener: SeekCompleteListener) {
        var mSeekTarget = seekTime
        mEngine?.let { engine ->

            if (mSeeking || seekListener != null) {
                Timber.d("Seek__ Skip ($mSeekTarget), mSeeking:$mSeeking, seekListener:$seekListener")

                return
            }
            mSeeking = true
            seekListener = listener

            mSeekTarget = when {
                mSeekTarget < 0 -> 0
                mSeekTarget > (mDuration.value?: 0) -> mDuration.value?: 0
                else -> mSeekTarget
            }
            Timber.d("Seek__ ($mSeekTarget)")
            mCurrentTime.value = seekTime
            engine.seek(mSeekTarget)
            // mSeeking is cleared as soon as the engine call returns; seekListener still blocks
            // new calls until onSetTimeDone.
            mSeeking = false
        }
        Timber.d("Seek__ ($mSeekTarget) Done!")

    }

    /**
     * Seek with optional async completion. A call arriving during another seek is not run; its
     * time is kept in mLastSkipSeekTime and replayed when the async seek completes, and a playing
     * engine is marked to resume. Otherwise a playing engine is paused for the seek and resumed
     * afterwards.
     */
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
            // forcePause makes the completion resume the engine.
            if(mState.value == State.PLAY) {
                engine.pause()
                forcePause = true
            }

            mSeekTarget = when {
                mSeekTarget < 0 -> 0
                mSeekTarget > (mDuration.value?: 0) -> mDuration.value?: 0
                else -> mSeekTarget
            }

            Timber.d("Seek__ ($mSeekTarget), Sync($async)")
            // Publishes the requested, unclamped time first; the completion replaces it with the
            // clamped target.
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
                        // A seek skipped while this one ran is applied now (it may come after a new project).
                        if (mLastSkipSeekTime >= 0) seek(mLastSkipSeekTime)
                    }
                })
            } else {
                // Synchronous path: the engine seek returns before the resume, and no skipped seek
                // is replayed here.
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
     * Stops playback and seeks to time. onSetTimeDone then captures the frame, and captureListener
     * passes it to listener, or passes null when the capture fails. isCapturingFrame is set before
     * the seek so that this seek's onSetTimeDone performs the capture.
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

    /**
     * Sets the published state directly. In this class, RECORD is entered only through this
     * method.
     */
    fun setState(state: State) {
        mState.value = state
    }

    /**
     * Picks the output size from the aspect ratio mode and quality, turns the watermark on or off,
     * caps the AVC level by the device, and starts the export. Mode 1 gives 1920x1080, 2 gives
     * 1080x1080, 6 gives 1440x1080, 7 gives 1080x1440, and others 1080x1920. LOW halves both sides
     * (1920x1080 becomes 960x540), MEDIUM divides them by 1.5 (1280x720), and HIGH keeps the size
     * and default bitrate.
     */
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
                exportHeight = (exportWidth * 4f / 3f).toInt()
            }
            else -> {
                exportHeight = (exportWidth * 16f / 9f).toInt()
            }
        }

        // Set Spatial Quality
        when (quality) {
            ExportQuality.LOW -> {
                exportWidth = (exportWidth / 2f).toInt()
                exportHeight = (exportHeight / 2f).toInt()
                exportBitrate = 2233467
            }
            ExportQuality.MEDIUM -> {
                exportWidth = (exportWidth / 1.5f).toInt()
                exportHeight = (exportHeight / 1.5f).toInt()
                exportBitrate = 3963617
            }
            else -> {
                // nothing todo
            }
        }

        // A call during an export changes nothing beyond the sizes already computed.
        if (mState.value == State.EXPORT) return
        exportListener = listener

        // 워터마크 설정
        configWatermark(watermark)

        // Lower target codec level for lower bitrates, capped by what the device encoder supports
        var exportTargetLevel = 4096
        // LOW and MEDIUM bitrates are below 7864320 and get the lower target level; HIGH's 8912896
        // keeps the higher one. A device maximum below the target replaces it, including 0 when no
        // encoder qualifies.
        if(exportBitrate <= 7864320)
            exportTargetLevel = 512
        var exportLevel = getSupportedCodecMaxLevel("video/avc", MediaCodecInfo.CodecProfileLevel.AVCProfileBaseline)
        if (exportLevel < exportTargetLevel) {
            Timber.d("exportProject - the level is changed from $exportTargetLevel to $exportLevel")
        } else {
            exportLevel = exportTargetLevel
        }

        // The remaining export arguments are fixed; only path, size, bitrate and level vary
        // between calls.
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
                // The state becomes EXPORT first. An error code reports FAILURE to the listener
                // and puts it back to READY, as does an exception.
                mState.value = State.EXPORT
                // 0 means started and -1 is only logged; both leave the state at EXPORT until
                // onEncodingDone. Other codes notify FAILURE, and stopExport returns the state to
                // READY.
                when (result) {
                    0 -> {
                    }
                    -1 -> {
                        Timber.d("Already exported")
                    }
                    -2 -> {
                        Timber.d("Effect error while export")
                        exportListener?.onFinish(ExportResult.FAILURE)
                        stopExport()
                    }
                    else -> {
                        Timber.d("Export error : $result")
                        exportListener?.onFinish(ExportResult.FAILURE)
                        stopExport()
                    }
                }
            } catch (e: Exception) {
                Timber.d("Export Exception : $e")
                engine.stop()
                mState.value = State.READY
            }
        }
    }

    /**
     * Notifies CANCEL, then stops the export. stopExport clears the listener, so an onEncodingDone
     * arriving afterwards notifies no one.
     */
    fun cancelExport() {
        exportListener?.onFinish(ExportResult.CANCEL)
        stopExport()
    }

    /**
     * The engine is stopped, the state set to READY and progress reset only during EXPORT; the
     * listener is cleared in every case.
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
     * Returns the highest level that any encoder of the mime type offers for the given profile,
     * skipping encoders whose names contain one of the four listed substrings. Returns 0 when no
     * encoder qualifies.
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

    /**
     * Cancels any running detection, then starts detection on the new clip. Returns false for an
     * unsupported file, in which case beatDetectClip is null.
     */
    fun startBeatDetect(mediaPath: String, listener: NexEngineAudioFeatureListener): Boolean {
        beatDetectClip?.cancelBeatDetection()

        beatDetectClip = getAVClipByUri(mediaPath)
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

    /**
     * Receives SUCCESS or FAILURE from onEncodingDone, FAILURE from a rejected export start, and
     * CANCEL from cancelExport.
     */
    interface ExportListener {
        fun onFinish(result: ExportResult)
    }

    /**
     * On failure, onCapture receives null before onCaptureFail is called.
     */
    interface CaptureListener {
        fun onCapture(bitmap: Bitmap?)

        fun onCaptureFail(nexErrorCode: nexEngine.nexErrorCode)
    }

    /**
     * Called with the time reported by onSetTimeDone.
     */
    interface SeekCompleteListener {
        fun onSeekComplete(movedTime: Int)
    }

    enum class MainMediaType {
        AUDIO, VIDEO
    }

    enum class State {
        IDLE,
        PREPARING,
        READY,
        PLAY,
        PAUSE,
        /**
         * Reachable only through setState; onTimeChange still publishes time in this state.
         */
        RECORD,
        EXPORT,
        /**
         * Set by onPlayEnd, after which play and playOrPause resume from the published time.
         */
        END_OF_CONTENT,
    }

    /**
     * Used by addMP3AlbumArt: CENTER keeps scale 1, CENTER_CROP covers the screen, and
     * FIT_TO_CENTER fits inside it.
     */
    enum class MediaFitType {
        CENTER, CENTER_CROP, FIT_TO_CENTER
    }

    enum class ExportResult {
        SUCCESS, CANCEL, FAILURE
    }

    /**
     * value repeats the constant's name as a string.
     */
    enum class ExportQuality(val value: String) {
        LOW("LOW"), MEDIUM("MEDIUM"), HIGH("HIGH")
    }

    /**
     * Engine callbacks for the current project, installed by prepareBasicProject. They write
     * LiveData through .value, under the same thread rule as the rest of the class.
     */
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

        /**
         * result 0 maps to SUCCESS and anything else to FAILURE. stopExport then returns to READY,
         * resets progress and clears the listener.
         */
        override fun onEncodingDone(iserror: Boolean, result: Int) {
            val exportResult = when(result) {
                0 -> ExportResult.SUCCESS
                else -> ExportResult.FAILURE
            }
            exportListener?.onFinish(exportResult)
            stopExport()
        }

        override fun onEncodingProgress(percent: Int) {
            Timber.d("onEncodingProgress:")
            // Negative percentages are ignored.
            if (percent >= 0)
                mExportProgress.value = percent
        }

        override fun onExportingThumbnail(obj: Any) {
            val bitmap = obj as Bitmap
            // Scales the longer side to 960 while keeping the ratio: 1920x1080 gives 960x540, and
            // 1080x1920 gives 540x960.
            val (newWidth, newHeight) = if (bitmap.width > bitmap.height) {
                Pair(960 , (bitmap.height * (960f/bitmap.width)).toInt())
            } else {
                Pair((bitmap.width * (960f/bitmap.height)).toInt(), 960)
            }
            // Publishes a scaled copy; the bitmap the engine passed is left as it is.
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
            Timber.d("onPlayEnd:")
            // After this, play and playOrPause resume from the published time when it is past 0.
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

        /**
         * Clears mSeeking when the engine reports a seek finished, including seeks from the
         * surface-change handler.
         */
        override fun onSeekStateChanged(isSeeking: Boolean) {
            Timber.d("onSeekStateChanged: $isSeeking")
            if (!isSeeking) {
                mSeeking = false
            }
        }

        /**
         * Completes seek(time, listener) once and frees it for the next call. A pending
         * getFrameBitmap captures here, at the new position.
         */
        override fun onSetTimeDone(currentTime: Int) {
            Timber.d("onSetTimeDone : $currentTime")

            // call listener
            seekListener?.onSeekComplete(currentTime)
            seekListener = null

            // frame capture
            if (isCapturingFrame) {
                // An error other than NONE is only logged. The flag is cleared either way, and
                // captureListener reports any failure it receives.
                val error = mEngine?.captureCurrentFrame(captureListener)
                if (error != nexEngine.nexErrorCode.NONE) Timber.e("mEngine.captureCurrentFrame failure. (error : $error)")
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

        /**
         * Only PLAY, PAUSE and RECORD publish engine time, so in READY, EXPORT or END_OF_CONTENT
         * the value set by seeks stays in place.
         */
        override fun onTimeChange(currentTime: Int) {
            Timber.d("onTimeChange : $currentTime")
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
         * Starts loading audio levels for the file. resultCB runs when they arrive and is skipped
         * for a null result. Returns false for an unsupported file or one without audio.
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
         * Loads video thumbnails and passes (time, bitmap) pairs, as many as the shorter of the
         * two lists, or an empty list when either list is missing. Returns false for an
         * unsupported file or one without video; the callback's event code is not checked.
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
}
