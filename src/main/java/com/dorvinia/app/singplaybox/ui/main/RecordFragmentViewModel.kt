/*
 * Coordinates recording a camera video or microphone audio track while the editor plays the
 * project, keeping the take aligned to the editor timeline. Call initProject first, then
 * setActivity and setCameraView to start the preview, then startStopRecord to toggle recording.
 * Starting begins editor playback and the recorder and notes the start time. Stopping measures the
 * recorded clip, builds a pending RecordItem and reports it through RecordListener. addRecordTrack
 * or reRecordTrack then settles that pending item. _recording, the start/end time LiveData and
 * tmpRecordItem are the state shared across these steps, and both currentTime and the
 * END_OF_CONTENT observer can end a take automatically.
 */
package com.dorvinia.app.singplaybox.ui.main

import android.app.Activity
import android.app.Application
import android.graphics.Bitmap
import android.graphics.RectF
import android.net.Uri
import androidx.camera.core.ZoomState
import androidx.camera.view.PreviewView
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import com.dorvinia.app.singplaybox.editor.EditorEngineManager
import com.dorvinia.app.singplaybox.model.AudioRecorderManager
import com.dorvinia.app.singplaybox.model.RecordItem
import com.dorvinia.app.singplaybox.model.SingPlayBoxEvent
import com.dorvinia.app.singplaybox.model.VideoRecorderManager
import com.dorvinia.app.singplaybox.ui.base.BaseEditorViewModel
import com.dorvinia.app.singplaybox.util.StringUtil
import com.lanlaza.nexeditorsdk.nexApplicationConfig
import com.lanlaza.nexeditorsdk.nexClip
import java.io.File
import java.util.ArrayList
import java.util.Date
import kotlin.Pair
import kotlin.math.min
import org.jetbrains.anko.runOnUiThread
import timber.log.Timber

class RecordFragmentViewModel(app: Application): BaseEditorViewModel(app){

    /**
     * Mirrors the editor engine state. As a MediatorLiveData it only receives source updates while
     * it has an active observer, so the END_OF_CONTENT auto-stop in init runs only while the UI
     * observes this.
     */
    private val _playState = MediatorLiveData<EditorEngineManager.State>()
    private val _thumbnails = MediatorLiveData<ArrayList<Pair<Int, Bitmap>>>()
    private val _pcmData = MediatorLiveData<ByteArray>()
    /**
     * True from the start branch of startStopRecord until stop or cancel; every start/stop/cancel
     * path branches on it.
     */
    private var _recording = MutableLiveData<Boolean>(false)
    private var _zoomState = MediatorLiveData<ZoomState>()
    /**
     * Editor-timeline time at which the current take began, captured right after playback and
     * recording start; reset to 0 by initProject.
     */
    private var _recStartTime = MutableLiveData<Int>(0)
    /**
     * Advanced by currentTime while recording, then replaced by start plus the measured clip
     * duration when a take stops; on a video error it is set back to the start time.
     */
    private var _recEndTime = MutableLiveData<Int>(0)
    private var _recordType = MutableLiveData<RecordItem.RecordType>(RecordItem.RecordType.VIDEO)
    private var _faceRects = MediatorLiveData<ArrayList<RectF>>()
    private var _showLyrics = MutableLiveData<Boolean>(true)
    /**
     * Its width and height are passed to initCamera, its label is logged for video takes, and it
     * decides whether toggleShowTimeline has any effect.
     */
    private var _aspectRatio = MutableLiveData<ASPECT_RATIO>(ASPECT_RATIO.RATIO_9v16)
    private var _showTimeline = MutableLiveData<Boolean>(true)

    var showHeadsetGuide :Boolean = false

    private val mCamcorder: VideoRecorderManager = dataRepository.camcorder
    private val audioRecorder: AudioRecorderManager? = dataRepository.audioRecorder

    interface RecordListener{
        fun onRecordSuccess(recordItem: RecordItem, autoStop:Boolean)
        fun onRecordFailure(error:Int)
    }

    /**
     * The label string goes into the aspect_ratio analytics field; width and height are handed to
     * the camcorder as the preview ratio.
     */
    enum class ASPECT_RATIO(val value:String, val width: Int, val height: Int){
        RATIO_16v9("16:9",16, 9),
        RATIO_4v3("4:3",4, 3),
        RATIO_1v1("1:1",1, 1),
        RATIO_3v4("3:4",3, 4),
        RATIO_9v16("9:16",9, 16)   // default
    }


    /**
     * Both activity and textureView must be set before startCameraPreview does anything;
     * setActivity alone does not start the preview, so call it before setCameraView.
     */
    private var activity: Activity? = null
    private var textureView: PreviewView? = null
    private var listener: RecordListener? = null

    // 재생 시작 시간, 종료 시간
    var playStartTime = 0
    /**
     * Int.MAX_VALUE means no end limit; a value of 0 or less also disables the end check in
     * currentTime.
     */
    var playEndTime : Int = Int.MAX_VALUE

    init {
        _zoomState.addSource(mCamcorder.getZoomState()){
            _zoomState.value = it
        }
        _faceRects.addSource(mCamcorder.getFaceRects()){
            _faceRects.value = it
        }
        // When playback reaches the end of content, any running take is stopped and the editor is
        // moved back to playStartTime so the next play starts at the range start.
        _playState.addSource(dataRepository.editorManager.getState()) {
            _playState.value = it
            if(it==EditorEngineManager.State.END_OF_CONTENT) {
                Timber.d("End of Content.")
                autoStopRecord()
                editorManager.seek(playStartTime)
            }
        }

    }

    /**
     * Runs for each progress value, but only while currentTime is observed. Example: with
     * playStartTime 10000 and playEndTime 40000, a progress of 40020 during RECORD or PLAY stops
     * the take, pauses and seeks back to 10000.
     */
    val currentTime = Transformations.map(progress) {
        Timber.d("[RecordFragment] Update Current Time : $it")
        if(_recording.value == true)
            // Keeps the displayed end of the take growing live; the final value is set once the
            // recorder reports the real clip length.
            _recEndTime.value = it
        if(  (_playState.value == EditorEngineManager.State.RECORD || _playState.value == EditorEngineManager.State.PLAY)
            && playEndTime > 0 &&  it >= this.playEndTime){
                Timber.d("[RecordFragment] Stop Record. Rich to the record end time ($it, $playEndTime)")
                autoStopRecord()
                editorManager.pause()
                editorManager.seek(this.playStartTime)
        }
        return@map it
    }

    fun getPlayState(): LiveData<EditorEngineManager.State> {
        return _playState
    }
    fun getThumbnails(): LiveData<ArrayList<Pair<Int, Bitmap>>>{
        return _thumbnails
    }
    fun getPcmData(): LiveData<ByteArray>{
        return _pcmData
    }

    fun getRecording(): LiveData<Boolean>{
        return _recording
    }

    fun getZoomState(): LiveData<ZoomState> {
        return _zoomState
    }

    fun getRecStartTime(): LiveData<Int>{
        return _recStartTime
    }
    fun getRecEndTime(): LiveData<Int>{
        return _recEndTime
    }

    fun getRecordType(): LiveData<RecordItem.RecordType>{
        return _recordType
    }
    fun getFaceRects(): LiveData<ArrayList<RectF>>{
        return _faceRects
    }

    fun getShowLyrics(): LiveData<Boolean>{
        return _showLyrics
    }

    fun getAspectRatio(): LiveData<ASPECT_RATIO>{
        return _aspectRatio
    }
    fun getShowTimeline(): LiveData<Boolean>{
        return _showTimeline
    }

    fun setListneer(l:RecordListener){
        listener = l
    }

    // 프로젝트 초기화 및 정보 가져오기
    fun initProject(index: Int):Boolean {
        Timber.d("[initProject] start. index:$index")
        nexApplicationConfig.setAspectMode(1)
        // A negative index keeps whatever project is already current.
        if (index >= 0) { // 기존 프로젝트 Rec 모드
            dataRepository.projectManager.setProject(index)
        }
        // Clears any range left from a previous take before loading the project into the editor;
        // the return value is whatever setBasicProject reports.
        _recStartTime.value = 0
        _recEndTime.value = 0
        return dataRepository.editorManager
            .setBasicProject(dataRepository.projectManager.currProject)
    }

    fun getProjectIndex() = dataRepository.projectManager.projectIndex


    fun getClipThumbPCMData(){
        // Does nothing when no project is current; otherwise the callback result is published as
        // the waveform data.
        val proj = dataRepository.projectManager.currProject
        proj?.let{
            val srcUri =  it.srcUri.toString()
            EditorEngineManager.getClipPCMData(srcUri) {_pcmData.value = it}
        }
    }

    /**
     * Throws if the editor's duration LiveData has no value yet.
     */
    fun getProjectDuration(): Int = dataRepository.editorManager.getDuration().value!!

    fun setActivity(activity: Activity){
        this.activity =  activity
    }

    fun setCameraView(view: PreviewView){

        // The old preview is deinitialized before the camera is bound to the new view.
        if(this.textureView!=null)
            stopCameraPreview()

        this.textureView = view
        startCameraPreview()
    }
    fun setAspectRatio(aspectRatio: ASPECT_RATIO){
        _aspectRatio.value = aspectRatio
    }

    //---------------------------------------------------------------------------------------------
    // Camera 녹화 관련 메소드
    //---------------------------------------------------------------------------------------------
    private fun startCameraPreview(){

        val activity = this.activity
        val textureView = this.textureView
        if(activity!=null && textureView!=null) {
            // Nothing happens if no aspect ratio is set; it starts out as 9:16.
            _aspectRatio.value?.let{  mCamcorder.initCamera(activity, textureView, it.width, it.height)}
        } else
            Timber.d("Camcorder preview is not ready yet. (Activity:$activity, TextureView:$textureView")
    }

    private fun stopCameraPreview(){
        mCamcorder.deinitCamera()
    }

    /**
     * 녹화 시작/종료
     */
    fun startStopRecord(autoStop: Boolean):Boolean{
        val projPath = dataRepository.projectManager.currProject?.projectPath
        projPath?.let{
            if(_recordType.value==RecordItem.RecordType.VIDEO)
                startStopVideoRecord("${it}/videoRec_tmp.mp4", autoStop)
            else
                startStopAudioRecord("${it}/audioRec_tmp.aac", autoStop)
            return true
        }
        return false
    }

    /**
     *  녹화 중이면 녹화 취소
     */
    fun cancelRecord(){
        if(_recording.value==true){
            if(_recordType.value == RecordItem.RecordType.VIDEO) {
                SingPlayBoxEvent.EDIT_RECORD_VIDEO.logEvent("result", "cancel")
                cancelVideoRecord()
            }
            else {
                SingPlayBoxEvent.EDIT_RECORD_AUDIO.logEvent("result", "cancel")
                cancelAudioRecord()
            }
        }
    }

    private fun autoStopRecord(){
        if(_recording.value==true){
            // Passes autoStop = true so the listener can tell a time-limit or end-of-content stop
            // from a user stop.
            startStopRecord(true)
        }
    }

    /**
     * Result of the last finished take, held until addRecordTrack saves it or reRecordTrack
     * discards it.
     */
    private var tmpRecordItem : RecordItem? = null
    private fun startStopVideoRecord(projPath: String, autoStop: Boolean){
        if(_recording.value==false){
            // Playback is started before the recorder, and the start time is read after both, so
            // the take is anchored to the editor time at that moment.
            dataRepository.editorManager.play()
            mCamcorder.startRecordingVideo(projPath)
            _recStartTime.value = dataRepository.editorManager.getCurrentTime().value!!
            _recording.value = true

        } else {
            // Cleared before the asynchronous stop so currentTime stops extending the end time
            // right away.
            _recording.value = false
            dataRepository.editorManager.pause()
            mCamcorder.stopRecordingVideo(object : VideoRecorderManager.OnRecordCompleteListener{
                override fun onSuccess() {
                    val clip = nexClip.getSupportedClip(projPath)
                    clip?.let{
                        // A missing track counts as Int.MAX_VALUE, so min picks the track that
                        // exists. Example: video 12000 ms, audio 11950 ms, start 5000 gives dur
                        // 11950 and recEnd 16950.
                        val vdur = if(it.hasVideo()) it.videoDuration else Int.MAX_VALUE
                        val adur = if(it.hasAudio()) it.audioDuration else Int.MAX_VALUE
                        val dur = min(vdur, adur)
                        val recEnd = _recStartTime.value!! + dur
                        // The completion callback is not assumed to run on the main thread, and
                        // LiveData value assignment must, so the end time is posted to the UI
                        // thread.
                        context.runOnUiThread {
                            _recEndTime.value = recEnd
                        }
                        Timber.d("Video Record is Done. ${StringUtil.convMsecToTime(_recStartTime.value!!)} -> ${StringUtil.convMsecToTime(_recEndTime.value!!)}")
                        // Built from the local recEnd, not the LiveData, because the posted update
                        // may not have run yet.
                        tmpRecordItem = RecordItem(RecordItem.RecordType.VIDEO, Uri.parse(projPath), _recStartTime.value!!, recEnd)
                        this@RecordFragmentViewModel.listener?.onRecordSuccess(tmpRecordItem!!, autoStop)
                    }

                }

                override fun onError(error: Int, errorMessage: String) {
                    context.runOnUiThread {
                        _recEndTime.value = _recStartTime.value
                        _recording.value = false
                    }

                }
            })
            // Called right after requesting the stop, without waiting for the recorder callback.
            dataRepository.editorManager.stop()

        }
    }
    private fun cancelVideoRecord(){
        if(_recording.value== true ){
            _recording.value = false
            // Empty callbacks: a cancelled video take produces no item and no listener call.
            mCamcorder.stopRecordingVideo(object : VideoRecorderManager.OnRecordCompleteListener{
                override fun onSuccess() {
                }
                override fun onError(error: Int, errorMessage: String) {
                }
            })
            dataRepository.editorManager.stop()
        }
    }

    private fun startStopAudioRecord(projPath: String, autoStop:Boolean){
        if(_recording.value==false){
            dataRepository.editorManager.play()
            audioRecorder?.startRecord(projPath)
            _recStartTime.value = dataRepository.editorManager.getCurrentTime().value!!
            _recording.value = true
        } else {
            dataRepository.editorManager.pause()
            // Throws if the repository supplied no audio recorder. Stopping is synchronous here,
            // so the file is measured immediately afterwards, unlike the video path.
            audioRecorder!!.stopRecord()

            val clip = nexClip.getSupportedClip(projPath)
            clip?.let{
                val vdur = if(it.hasVideo()) it.videoDuration else Int.MAX_VALUE
                val adur = if(it.hasAudio()) it.audioDuration else Int.MAX_VALUE
                val dur = min(vdur, adur)
                val recEnd = _recStartTime.value!! + dur
                context.runOnUiThread {
                    _recEndTime.value = recEnd
                }
                Timber.d("Audio Record is Done. ${StringUtil.convMsecToTime(_recStartTime.value!!)} -> ${StringUtil.convMsecToTime(_recEndTime.value!!)}")
                tmpRecordItem = RecordItem(RecordItem.RecordType.AUDIO, Uri.parse(projPath), _recStartTime.value!!, recEnd)
                listener?.onRecordSuccess(tmpRecordItem!!, autoStop)
            }

            dataRepository.editorManager.stop()
            // Cleared only after the listener has been called, so during onRecordSuccess recording
            // still reads true.
            _recording.value = false
        }
    }
    private fun cancelAudioRecord(){
        if(_recording.value== true ){
            _recording.value = false
            audioRecorder!!.stopRecord()
            dataRepository.editorManager.stop()
        }
    }

    fun zoomCamera(zoom:Float){
        mCamcorder.zoomCamera(zoom)
    }
    fun switchCamera(){
        mCamcorder.switchCamera()
    }

    fun toggleLyrics(){
        _showLyrics.value?.let{
            _showLyrics.value = !it
        }
    }

    fun setRecordType(type: RecordItem.RecordType){
        // Switching type cancels a running take of the other type without logging an event, then
        // starts or stops the camera preview to match.
        if(_recordType.value!= type) {
            if(type == RecordItem.RecordType.VIDEO) {    //Video 선택시
                // Uses !!, so this throws if the value is null; it starts out false.
                if(_recording.value!!)  // 녹화중이면 취소 처리
                    cancelAudioRecord()
                startCameraPreview()
            } else{   // Audio 선택시
                if(_recording.value==true) // 녹화중이면 취소 처리
                    cancelVideoRecord()
                stopCameraPreview()
            }
            _recordType.value= type
        }
    }

    fun addRecordTrack(){
        // Renames the temporary file to a name like videoRec_<millis>.mp4 so the next take's
        // temporary path is free, then stores the item in the project. The name is chosen by the
        // current record type, not the type of the pending item.
        val tmpItem = tmpRecordItem
        if( tmpItem!=null) {
            val date = Date()
            val old_path = tmpItem.uri.toString()
            val new_path :String
            val tmpFile = File(tmpItem.uri.toString())
            if(_recordType.value == RecordItem.RecordType.VIDEO)
                new_path = old_path.replace("videoRec_tmp.mp4", "videoRec_${date.time}.mp4")
            else
                new_path = old_path.replace("audioRec_tmp.aac", "audioRec_${date.time}.aac")
            tmpFile.renameTo(File(new_path))

            val recItem = RecordItem(_recordType.value!!, Uri.parse(new_path), tmpItem.startTime!!, tmpItem.endTime!!)
            dataRepository.projectManager.addRecordItem(recItem)
            tmpRecordItem = null

            sendRecordEvent(recItem, "success")
        }
    }

    fun reRecordTrack(){
        val recType = _recordType.value ?: RecordItem.RecordType.VIDEO
        // With no pending item, the logged event falls back to zero times.
        val uri = Uri.parse(this.tmpRecordItem?.uri.toString()) ?: Uri.EMPTY
        val startTime = tmpRecordItem?.startTime ?: 0
        val endTime = tmpRecordItem?.endTime ?: 0
        val recItem = RecordItem(recType, uri, startTime, endTime)

        // The pending item is dropped without touching its file; the next take reuses the same
        // temporary path.
        tmpRecordItem = null

        sendRecordEvent(recItem,"rerecord")

    }

    fun toggleShowTimeline(){
        // Only the landscape ratios 16:9 and 4:3 let the timeline be toggled; the other ratios
        // leave it unchanged.
        _aspectRatio.value?.let{
            when(it){
                ASPECT_RATIO.RATIO_9v16 ->Unit
                ASPECT_RATIO.RATIO_3v4 ->Unit
                ASPECT_RATIO.RATIO_16v9 -> _showTimeline.value?.let{ st -> _showTimeline.value = !st }
                ASPECT_RATIO.RATIO_4v3 -> _showTimeline.value?.let{ st -> _showTimeline.value = !st }
                ASPECT_RATIO.RATIO_1v1 -> Unit
            }
        }
    }

    private fun sendRecordEvent(recItem: RecordItem, result: String){

        val map = mutableMapOf<String, Any>()
        // Duration is end minus start in editor time; e.g. 5000 to 16950 logs 11950.
        map.put("duration", recItem.endTime - recItem.startTime)
        map.put("result", result)

        // Only video events carry the aspect ratio label, with "unknown" when none is set.
        if(recItem.recordType == RecordItem.RecordType.VIDEO) {
            val aspect = _aspectRatio.value?.value ?: "unknown"
            map.put("aspect_ratio", aspect)
            SingPlayBoxEvent.EDIT_RECORD_VIDEO.logEvent(map)
        }
        else {
            SingPlayBoxEvent.EDIT_RECORD_AUDIO.logEvent(map)
        }
    }
}
