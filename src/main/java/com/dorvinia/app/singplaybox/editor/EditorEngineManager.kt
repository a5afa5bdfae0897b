package com.dorvinia.app.singplaybox.editor

import android.content.Context
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Build
import android.view.SurfaceView
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.dorvinia.app.singplaybox.model.AudioEffect
import com.dorvinia.app.singplaybox.model.SingPlayProject
import com.dorvinia.app.singplaybox.model.SoundEffectAsset
import com.dorvinia.genproject.KMShareProjectInfo
import com.lanlaza.nexeditorsdk.nexApplicationConfig
import com.lanlaza.nexeditorsdk.nexAudioItem
import com.lanlaza.nexeditorsdk.nexClip
import com.lanlaza.nexeditorsdk.nexConfig
import com.lanlaza.nexeditorsdk.nexEngine
import com.lanlaza.nexeditorsdk.nexFont
import com.lanlaza.nexeditorsdk.nexOverlayImage
import com.lanlaza.nexeditorsdk.nexOverlayItem
import com.lanlaza.nexeditorsdk.nexProject
import java.util.ArrayList
import timber.log.Timber

class EditorEngineManager {

    private val TAG = "EditEngineManager"

    private var beatDetectClip: nexClip? = null

    private val appLock = Object()

    private var mEditorView: SurfaceView? = null
    private var mEngine: nexEngine? = null

    private val mCurrentTime = MutableLiveData(0)
    private val mDuration = MutableLiveData(0)

    private var mContext: Context? = null

    private var forcePause = false
    private var mSeeking = false

    private var seekListener: SeekCompleteListener? = null
    private var exportListener: ExportListener? = null

    private val mState = MutableLiveData<State>()

    private var frameCaptureListener: CaptureListener? = null
    private var isCapturingFrame = false

    private val mExportProgress = MutableLiveData<Int>()
    private val mExportThumbnail = MutableLiveData<Bitmap>()

    private var mLastSkipSeekTime = -1

    val kmShareProjectInfo = KMShareProjectInfo()

    var voiceChangerList: ArrayList<SoundEffectAsset> = arrayListOf()
    var equalizerList: ArrayList<SoundEffectAsset> = arrayListOf()
    var reverbList: ArrayList<SoundEffectAsset> = arrayListOf()

    private var mLastProject: SingPlayProject? = null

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

    private val appAssetPackageVersionCode = 1641194502983L

    init {
        Timber.d("[EditorEngineManager] Construct.")
    }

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
    fun initEditorEngine(context: Context?, view: SurfaceView?): Boolean {

        mContext = context
        mEditorView = view

        // createApp, config and init run once until deinitEditorEngine clears the flag. Later
        // calls only swap mContext and mEditorView; the view is attached by setEngineView.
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
                // The flag is set before createEngine, which itself does nothing if an engine
                // already exists.
                mIsNexEditorInitialized = true

                createEngine()

                val fonts = nexFont.getPresetList()
                for (font in fonts) {
                    Timber.d("Font id : " + font.id + ", sample : " + font.sampleText)
                }
            }
            else {
                Timber.d("already KMSDK Initialized !!")
            }
        }
        // The result is true whether or not this call did the initialization.
        return true
    }

    fun deinitEditorEngine() {
        Timber.d("[deinitEditorEngine] start.")
        // Only releases the app when an engine exists, so calling it twice is harmless. Afterwards
        // initEditorEngine initializes again.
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

    fun getCurrentProject(): nexProject? {
        return mEngine?.project
    }

    private fun createEngine() {
        Timber.d("[createEngine] start.")
        if( mEngine != null ) {
            return
        }
        mEngine = nexEngine(mContext)
        nexEngine.setLoadListAsync(true)
        mEngine?.updateScreenMode()
        // LiveData.setValue must run on the main thread, so init and project setup must be called
        // from it.
        mState.value = State.IDLE
        mCurrentTime.value = 0
        Timber.d("[createEngine] end.")
    }

    fun setEngineView(view: SurfaceView?) {
        Timber.d("[setEngineView] start. mEngine(${mEngine}), mEditorView(${view})")
        mEditorView = view
        if( mEngine != null && mEditorView != null ) {
            mEngine?.setView(view)
            Timber.d("[setEngineView] setView called.")
            // After a surface change the engine reseeks to the last reported time so the new
            // surface shows the current frame.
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
        val clip = nexClip.getSupportedClip(path)
        // Returns null unless this is an audio clip with positive audio duration, or a video clip
        // with a positive video or audio duration.
        if ((clip == null || (clip.getClipType() != 3 || clip.getAudioDuration() <= 0)) &&
            (clip == null || (clip.getClipType() != 4 || Math.max(clip.getVideoDuration(), clip.getAudioDuration()) <= 0))
        ) {
            return null
        }
        return clip
    }

    fun isSupportMedia(uri: Uri): Boolean {
        return getAVClipByUri(uri.toString()) != null
    }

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
     * Any loaded project is closed first. mLastProject is replaced even if loading fails. On
     * success, the project's mainMediaType and mainMediaId are overwritten.
     */
    fun setBasicProject(project: SingPlayProject?): Boolean {
        Timber.d("[setBasicProject] start.")
        closeProject()
        mLastProject = project
        if (project != null) {
            val pair = prepareBasicProject(project.srcUri.toString())
            val id = pair.first
            val type = pair.second
            // A negative id means the main media could not be loaded; the engine is then cleared
            // again and false is returned.
            if (id >= 0) {
                project.mainMediaType = type
                project.mainMediaId = id
                setAudioEffectById(project.mainMediaId, project.audioEffect, true)

                // Extra images are added only when the main media is audio-only.
                if (project.mainMediaType == MainMediaType.AUDIO) {
                    addExternalImages(project.extraImageUris, 10)
                }

                mEngine?.let {
                    it.updateProject()
                    preparePlay()
                }
                // Returns true once the main media loaded, even when no engine is present to
                // update.
                return true
            }
            closeProject()
        }
        return false
    }

    /**
     * Same as setBasicProject plus the recorded items, but mLastProject is left unchanged.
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
     * If the recording is unsupported or no engine exists, false is returned. The main media
     * loaded here stays in the engine.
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
                    // An audio recording goes onto the timeline as an audio item between startTime
                    // and endTime. Anything else becomes a centered video overlay over that span.
                    if (newClip.getClipType() == 3) {
                        project.addAudio(newClip, startTime, endTime)
                    } else {
                        val image = nexOverlayImage("external", newClip)
                        val overlayItem = nexOverlayItem(image, getWidth() / 2, getHeight() / 2, startTime, endTime)
                        // If setDataSource rejects the recording, the overlay is still added, just
                        // without rotation.
                        try {
                            val mediaMetadataRetriever = MediaMetadataRetriever()
                            mediaMetadataRetriever.setDataSource(recUri.toString())
                            // METADATA_KEY_VIDEO_ROTATION only exists from API 17.
                            if (Build.VERSION.SDK_INT >= 17) {
                                val aplicationRotation = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION)
                                if (aplicationRotation != null) {
                                    Timber.d("Video File Rotation : $aplicationRotation")
                                    overlayItem.setRotate(aplicationRotation.toInt())
                                }
                            }
                        } catch (e: IllegalArgumentException) {
                            Timber.e("[setRecordConfirmProject] exception at setDataSource. error:${e}" )
                        }

                        // Fit-to-frame scale for the overlay. For example, a 1920x1080 output
                        // gives f≈1.78, and a 1280x720 image rotated 90 gives 720x1280 (ratio
                        // 0.5625). The output is wider, so the height decides: scale = 1080/1280 =
                        // 0.84375, applied to both axes.
                        val f = getWidth().toFloat() / getHeight().toFloat()
                        // A 90 or 270 rotation swaps the image's width and height before fitting.
                        val imageWidth = (if (overlayItem.getRotate() == 0 || overlayItem.getRotate() == 180) image.getWidth() else image.getHeight()).toFloat()
                        val imageHeight = (if (overlayItem.getRotate() == 0 || overlayItem.getRotate() == 180) image.getHeight() else image.getWidth()).toFloat()
                        val scaleX: Float
                        scaleX = if (f > imageWidth / imageHeight) {
                            getHeight() / imageHeight
                        } else {
                            getWidth() / imageWidth
                        }
                        overlayItem.setScale(scaleX, scaleX)
                        overlayItem.setZOrder(20)
                        project.addOverlay(overlayItem)
                    }
                    // Both the project and the engine are updated before playback is prepared.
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
     * Does nothing without a loaded project. A main clip without audio is left unchanged.
     */
    fun setAudioEffectById(id: Int, audioEffect: AudioEffect, mainMedia: Boolean) {
        val project: nexProject? = mEngine?.project
        if (project != null) {
            val state = mState.value
            val currentTime = mCurrentTime.value ?: 0

            // Playback is paused around the effect change and resumed afterwards only if it was
            // playing.
            if (state == State.PLAY) {
                pause()
            }

            if (mainMedia) {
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
                    // Records added as overlays are not audio items, so an id not found among
                    // audio items is looked up as an overlay.
                    val recordOverlay: nexOverlayItem? = findOverlayItem(project, id)
                    if (recordOverlay != null) {
                        setAudioEffect(recordOverlay, audioEffect)
                    }
                }
            }

            project.updateProject()
            mEngine?.updateProject()

            if (state == State.PLAY) {
                resume()
            }
        }
    }


    interface ExportListener {
        fun onFinish(result: ExportResult)
    }

    interface CaptureListener {
        fun onCapture(bitmap: Bitmap?)

        fun onCaptureFail(nexErrorCode: nexEngine.nexErrorCode)
    }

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
        RECORD,
        EXPORT,
        END_OF_CONTENT,
    }
}
