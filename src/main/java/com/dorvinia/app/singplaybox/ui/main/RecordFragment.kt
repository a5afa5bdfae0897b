/*
 * Runs the recording screen. It hosts a preview child and a lyrics child, and connects a media
 * timeline and many LiveData streams from RecordFragmentViewModel to button icons, visibility and
 * layout constraints. Taps, pinches and button clicks become view-model calls. A take starts only
 * after a three-second countdown, and only when the permission flag for the current record type is
 * set; permission answers come in through setPermissionResult. A finished take is packed into
 * RecordResult and sent to RecordConfirmActivity, whose result decides between adding the track
 * and recording again, while the project index survives recreation through saved state.
 */
package com.dorvinia.app.singplaybox.ui.main

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.view.GestureDetector
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import android.view.ViewGroup

import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.camera.core.ZoomState
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.transition.Slide
import androidx.transition.TransitionManager

import com.dorvinia.app.singplaybox.R
import com.dorvinia.app.singplaybox.databinding.FragmentRecordBinding
import com.dorvinia.app.singplaybox.editor.EditorEngineManager
import com.dorvinia.app.singplaybox.model.RecordItem
import com.dorvinia.app.singplaybox.model.SingPlayBoxEvent
import com.dorvinia.app.singplaybox.ui.base.BaseFragment
import com.dorvinia.app.singplaybox.util.AppUtils
import com.dorvinia.app.singplaybox.util.SingPlayBoxMsgDialog
import com.dorvinia.app.singplaybox.util.SingPlayBoxMsgDialogViewModel
import com.dorvinia.app.singplaybox.util.StringUtil

import timber.log.Timber

class RecordFragment : BaseFragment<RecordFragmentViewModel, FragmentRecordBinding>(RecordFragmentViewModel::class.java) {

    /**
     * Created in onCreateView and used later by the record-type observer, so touching it before
     * onCreateView throws the lateinit error.
     */
    private lateinit var lyricsFragment: LyricsFragment

    /**
     * Both detectors receive every touch on the root view. They are assigned in onCreateView after
     * the touch listener is registered, which is before the view can deliver any touch.
     */
    private lateinit var gestureDetector: GestureDetector
    private lateinit var scaleDetector: ScaleGestureDetector

    /**
     * Each flag becomes true only when the runtime permissions for its mode are found or reported
     * granted. The record button ignores clicks while the flag for the current type is false.
     */
    private  var enableAudio: Boolean = false
    private  var enableVideo: Boolean = false

    /**
     * Kept as fields so onPause can cancel a guide or countdown that is still running.
     */
    private var headsetGuideTimer : CountDownTimer? = null
    private var recordStartCountdown : CountDownTimer? = null

    /**
     * Written by checkHeadSetConnection and read by showHideHeadsetGuide to choose which guide
     * text, if any, appears.
     */
    private var isHeadsetConnect = false
    private var isBluetoothConnect = false
    /**
     * True while the cancel-recording dialog is open. A take that finishes in that window is
     * stored in recordResult instead of opening the confirm screen.
     */
    private var showCancelPopup = false
    /**
     * Both stay -1 until setRange is called. rangeStart and rangeEnd give the timeline its initial
     * trim, and rangeStart is also the position onResume seeks to.
     */
    private var rangeStart = -1
    private var rangeEnd = -1
    /**
     * Cached formatted times for the recording status text. recIconOn flips each time the
     * formatted end time changes, which makes the record dot blink.
     */
    private var recStartTimeString = "00:00"
    private var recEndTimeString = "00:00"
    private var recIconOn = true

    /**
     * Set by the record listener when a take ends while the cancel dialog is showing.
     */
    public var recordResult: RecordResult? = null
    /**
     * minScale and maxScale are copied from every ZoomState update. onConfigurationChanged resets
     * scaleFactor to 1.
     */
    public var scaleFactor = 1.0f
    public var maxScale = 1.0f
    public var minScale = 1.0f
    private var showTimeline = true
    /**
     * The ratio to use after the next rotation. The landscape button sets it before asking for a
     * new orientation, onConfigurationChanged pushes it to the view model, and RecordResult takes
     * its width and height from it.
     */
    public var tmpAspectRatio = RecordFragmentViewModel.ASPECT_RATIO.RATIO_9v16
    /**
     * The request codes tell setPermissionResult which permission set it is answering.
     */
    private val PERMISSION_REQUEST_CODE_CAMERA = 2000
    private val PERMISSION_REQUEST_CODE_AUDIO = 2001

    /**
     * Mirrors the view model's record type so the lyrics attach listener can pick the matching
     * mode whenever the child attaches.
     */
    var recordType : RecordItem.RecordType? = RecordItem.RecordType.VIDEO

    //Save/Restore
    private var projectIndex: Int = -1

    /**
     * Used as both the total time and the tick interval of the guide timer, so the timer does its
     * work only in onFinish, five seconds after start.
     */
    private val HEADSET_GUIDE_DISPLAY_TIME = 5000L

    /**
     * A snapshot of one finished take. Every field becomes an intent extra in
     * lunchRecordConfirmActivity.
     */
    data class RecordResult (val uri : Uri, val startTime : Int, val endTime : Int, val autoStop : Boolean, val orientation : Int, val aspectRatioWidth : Int, val aspectRatioHeight : Int)

    init {
        Timber.d("[init] New RecordFragment.")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        Timber.d("[onCreateView] start.")
        super.onCreateView(inflater, container, savedInstanceState)
        // Restores the index that onSaveInstanceState wrote. On a fresh start it stays -1 until
        // onResume passes it to initProject.
        if(savedInstanceState != null) {
            Timber.d("[onCreateView] savedInstanceState is exist")
            projectIndex = savedInstanceState.getInt("projectIndex")
            Timber.d("[onCreateView] projectIndex = ${projectIndex}")
        }
        // replace keeps a single preview child in the container when the view is rebuilt, for
        // example after the detach and attach in onConfigurationChanged.
        childFragmentManager.beginTransaction().replace(R.id.preview_pip_frame, PreviewFragment()).commit()
        lyricsFragment = LyricsFragment()

        lyricsFragment.from = LyricsFragment.From.RECORD
        // The listener is set before the commit so that it is already in place when the child
        // attaches.
        lyricsFragment.setListener(object : BaseFragment.FragmentAttachListener {
            override fun onAttached() {
                // Apply the current record mode once the lyrics view is attached
                if (recordType == RecordItem.RecordType.VIDEO) {
                    lyricsFragment.setVideoRecMode()
                } else {
                    lyricsFragment.setAudioRecMode()
                }
            }
        })
        childFragmentManager.beginTransaction().replace(R.id.record_lyrics_frame, lyricsFragment).commit()
        val timeline = binding.mediaTimeline
        // The duration and the initial trim must reach the timeline before its LiveData observers
        // start feeding values back.
        timeline.projectDuration = viewModel.getProjectDuration()
        timeline.setInitTrimTime(rangeStart, rangeEnd)
        // Timeline edits flow back into the view model: seeking moves playback, and the trim edges
        // become the play start and end times.
        timeline.seekTime.observe(viewLifecycleOwner, object : Observer<Int> {
            override fun onChanged(time: Int) {
                viewModel.seek(time)
            }
        })

        timeline.trimStartTime.observe(viewLifecycleOwner, object : Observer<Int> {
            override fun onChanged(time: Int) {
                viewModel.playStartTime = time
            }
        })

        timeline.trimEndTime.observe(viewLifecycleOwner, object : Observer<Int> {
            override fun onChanged(time: Int) {
                viewModel.playEndTime = time
            }
        })

        viewModel.currentTime.observe(viewLifecycleOwner, MediaTimelineCurrentTimeObserver<Int>(timeline))

        // Only PLAY shows the pause icon. Every other state, and null, shows the play icon.
        viewModel.getPlayState().observe(viewLifecycleOwner, object : Observer<EditorEngineManager.State> {
            override fun onChanged(state: EditorEngineManager.State?) {
                state?.let {
                    when(it) {
                        EditorEngineManager.State.PLAY -> binding.btnPlayPause.setImageResource(
                            R.drawable.select_sound_btn_pause_line)
                        else -> binding.btnPlayPause.setImageResource(
                            R.drawable.select_sound_btn_play_line)
                    }
                } ?: let {
                    binding.btnPlayPause.setImageResource(
                        R.drawable.select_sound_btn_play_line)
                }
            }
        })

        // Besides swapping the icon and the timeline's record mode, this reruns setUI with the
        // recording flag so mode, camera and playback controls are disabled for the whole take.
        viewModel.getRecording().observe(viewLifecycleOwner, object : Observer<Boolean> {
            override fun onChanged(bool: Boolean) {
                if(bool == true) {
                    binding.btnRecordStartStop.setImageResource(R.drawable.sound_btn_rec_stop)
                    timeline.startRecord()
                } else {
                    binding.btnRecordStartStop.setImageResource(R.drawable.sound_btn_rec)
                    timeline.stopRecord()
                }
                setUI(viewModel.getRecordType().value, bool)
            }
        })

        // Cached so the end-time observer can build the status line without formatting the start
        // again.
        viewModel.getRecStartTime().observe(viewLifecycleOwner, object : Observer<Int> {
            override fun onChanged(time: Int) {
               recStartTimeString = StringUtil.convMsecToTime(time)
            }
        })

        // The dot flips only when the formatted end time changes, so several updates within the
        // same displayed second leave it unchanged.
        viewModel.getRecEndTime().observe(viewLifecycleOwner, object : Observer<Int> {
            override fun onChanged(time: Int) {
                val newTimeString = StringUtil.convMsecToTime(time)
                if(newTimeString  != recEndTimeString) {
                    recIconOn = !recIconOn
                }

                if(recIconOn) {
                    binding.imgRecordAnimation.setImageResource(R.drawable.ic_round_record_on_24)
                } else {
                    binding.imgRecordAnimation.setImageResource(R.drawable.ic_round_record_off_24)
                }

                recEndTimeString = newTimeString

                // Requires a start-time value before any end time arrives. Example, if the strings
                // use the mm:ss form of their "00:00" defaults: start 5000 ms and end 12000 ms
                // give "00:07 (00:05 - 00:12)".
                val str =  StringUtil.convMsecToTime(time-viewModel.getRecStartTime().value!!) + " (" + recStartTimeString + " - " + recEndTimeString + ")"
                binding.txtRecordingState.text = str
            }
        })

        // A null list is ignored. A non-null list replaces the timeline's thumbnails as a whole.
        viewModel.getThumbnails().observe(viewLifecycleOwner, object : Observer<ArrayList<Pair<Int, Bitmap>>> {
            override fun onChanged(bitmap: ArrayList<Pair<Int, Bitmap>>?) {
                if(bitmap != null) {
                    Timber.d("[Record] Add thumbnail")
                    timeline.thumbnails = bitmap
                }
            }
        })

        viewModel.getPcmData().observe(viewLifecycleOwner, MediaTimelinePcmObserver<ByteArray>(timeline))

        // The same zoom LiveData has a second observer below for the label. Here only the bounds
        // are stored.
        viewModel.getZoomState().observe(viewLifecycleOwner, object : Observer<ZoomState> {
            override fun onChanged(zoomState: ZoomState) {
                maxScale = zoomState.maxZoomRatio
                minScale = zoomState.minZoomRatio
            }
        })

        // Every type change requests any missing permissions. VIDEO needs both CAMERA and
        // RECORD_AUDIO, while AUDIO needs only RECORD_AUDIO. The lyrics mode and setUI change at
        // once, whatever the permission state.
        viewModel.getRecordType().observe(viewLifecycleOwner, object : Observer<RecordItem.RecordType> {
            override fun onChanged(type: RecordItem.RecordType) {
                recordType = type
                binding.mediaTimeline.recType = type
                when(type) {
                    RecordItem.RecordType.VIDEO -> {
                        if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.CAMERA) !=
                            PackageManager.PERMISSION_GRANTED ||
                            ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.RECORD_AUDIO) !=
                            PackageManager.PERMISSION_GRANTED
                        ) {
                            // The request goes through the activity. Its answer is turned into the
                            // enable flags by setPermissionResult.
                            ActivityCompat.requestPermissions(
                                requireActivity(),
                                arrayOf(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO),
                                PERMISSION_REQUEST_CODE_CAMERA
                            )
                        } else {
                            // Only this branch and setPermissionResult set the flag; a later
                            // denial is caught only through setPermissionResult.
                            enableVideo = true
                        }
                        lyricsFragment.setVideoRecMode()
                    }
                    RecordItem.RecordType.AUDIO -> {
                        if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.RECORD_AUDIO) !=
                            PackageManager.PERMISSION_GRANTED
                        ) {
                            ActivityCompat.requestPermissions(
                                requireActivity(),
                                arrayOf(Manifest.permission.RECORD_AUDIO),
                                PERMISSION_REQUEST_CODE_AUDIO
                            )
                        } else {
                            enableAudio = true
                        }
                        lyricsFragment.setAudioRecMode()
                    }
                    else -> {}
                }
                setUI(type)
            }
        })

        // The list is copied into a list with nullable elements for the overlay. A null list
        // clears the overlay's rectangles.
        viewModel.getFaceRects().observe(viewLifecycleOwner, object : Observer<ArrayList<RectF>> {
            override fun onChanged(array: ArrayList<RectF>?) {
                binding.viewFinderOverlay.faceRects = array?.let { ArrayList<RectF?>(it) }
            }
        })

        viewModel.getZoomState().observe(viewLifecycleOwner, object : Observer<ZoomState> {
            override fun onChanged(zoomState: ZoomState) {
                // Example: a zoomRatio of 2.0 shows "x2.0".
                binding.txtZoom.text =   String.format("x%.1f", zoomState.zoomRatio)
            }
        })

        viewModel.getShowLyrics().observe(viewLifecycleOwner, object : Observer<Boolean> {
            override fun onChanged(show: Boolean) {
                // Shown lyrics get the hide icon and hidden lyrics get the show icon, so the
                // button always offers the opposite action.
                binding.recordLyricsFrame.visibility = if(show) View.VISIBLE else View.GONE
                val zoomDrawable : Drawable
                zoomDrawable = if(show) {
                    resources.getDrawable(R.drawable.record_icons_ic_subtitle_hide, null)
                } else {
                    resources.getDrawable(R.drawable.record_icons_ic_subtitle_show, null)
                }
                binding.btnRecordSubtitle.setImageDrawable(zoomDrawable)
            }
        })

        viewModel.getAspectRatio().observe(viewLifecycleOwner, object : Observer<RecordFragmentViewModel.ASPECT_RATIO> {
            override fun onChanged(ratio: RecordFragmentViewModel.ASPECT_RATIO) {
                viewFinderAspectRatio(ratio)
            }
        })

        viewModel.getShowTimeline().observe(viewLifecycleOwner, object : Observer<Boolean>{
            override fun onChanged(show: Boolean) {
                // Acts only in the 16:9 and 4:3 ratios, and only when the value differs from the
                // cached showTimeline. In 9:16, taps leave the layout and the cache unchanged.
                if((viewModel.getAspectRatio().value == RecordFragmentViewModel.ASPECT_RATIO.RATIO_16v9 ||
                        viewModel.getAspectRatio().value == RecordFragmentViewModel.ASPECT_RATIO.RATIO_4v3) &&
                    (show != showTimeline)) {
                    val visible = if(show) View.VISIBLE else View.GONE
                    showTimeline = show
                    // When the timeline is hidden, the record state frame gets the spacing_xl top
                    // margin; when it is shown, the margin is 0.
                    if(visible == View.VISIBLE) {
                        setMarginTop(binding.recordStateFrame, 0)
                    } else {
                        setMarginTop(binding.recordStateFrame, resources.getDimension(R.dimen.spacing_xl).toInt())
                    }

                    // When hidden, the timeline's top is pinned to the parent's bottom, which
                    // moves it off screen. When shown, its bottom is pinned to the parent's
                    // bottom. beginDelayedTransition before applyTo animates the change.
                    val constraintSet = ConstraintSet()
                    constraintSet.clone(binding.recordMainFrame)
                    TransitionManager.beginDelayedTransition(binding.recordMainFrame)
                    if(visible == View.GONE) {
                        constraintSet.clear(R.id.media_timeline, ConstraintSet.BOTTOM)
                        constraintSet.connect(
                            R.id.media_timeline,
                            ConstraintSet.TOP,
                            ConstraintSet.PARENT_ID,
                            ConstraintSet.BOTTOM
                        )
                    } else {
                        constraintSet.clear(R.id.media_timeline, ConstraintSet.TOP)
                        constraintSet.connect(
                            R.id.media_timeline,
                            ConstraintSet.BOTTOM,
                            ConstraintSet.PARENT_ID,
                            ConstraintSet.BOTTOM
                        )
                    }
                    constraintSet.applyTo(binding.recordMainFrame)
                    // The zoom label stays hidden either way. The camera buttons follow the
                    // timeline only in video mode.
                    if (viewModel.getRecordType().value == RecordItem.RecordType.VIDEO) {
                        binding.zoomBg.visibility = View.INVISIBLE
                        binding.txtZoom.visibility = View.INVISIBLE
                        binding.btnCameraAspectRatio.visibility = visible
                        binding.btnCameraSwitch.visibility = visible
                    } else {
                        binding.zoomBg.visibility = View.INVISIBLE
                        binding.txtZoom.visibility = View.INVISIBLE
                        binding.btnCameraAspectRatio.visibility = View.INVISIBLE
                        binding.btnCameraSwitch.visibility = View.INVISIBLE
                    }
                    binding.btnRecordLandscape.visibility = visible
                    binding.btnRecordSubtitle.visibility = visible
                    binding.btnRecBack.visibility = visible
                    binding.btnRecVideo.visibility = visible
                    binding.btnRecAudio.visibility = visible
                    binding.topMenuDivider.visibility = visible
                    binding.recordDimFrameTop.visibility = visible
                    binding.recordDimFrameBottom.visibility = visible
                }
            }
        })

        // Returning true consumes every touch on the root. Both detectors see each event, so a
        // pinch and a tap are recognized independently.
        binding.root.setOnTouchListener(object : View.OnTouchListener{
            override fun onTouch(v: View?, event: MotionEvent): Boolean {
                gestureDetector.onTouchEvent(event)
                scaleDetector.onTouchEvent(event)
                return true
            }
        })

        gestureDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
            // Waiting for a confirmed single tap keeps the first tap of a double tap from toggling
            // the timeline.
            override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
                viewModel.toggleShowTimeline()
                return super.onSingleTapConfirmed(e)
            }
        })

        scaleDetector = ScaleGestureDetector(context, ZoomScaleListener(this))

        binding.zoomBg.visibility = View.INVISIBLE
        binding.txtZoom.visibility = View.INVISIBLE
        return binding.root
    }

    /**
     * recording defaults to false for calls from the record-type observer. With a null type, only
     * the two mode buttons are updated.
     */
    private fun setUI(recordType: RecordItem.RecordType?, recording : Boolean = false) {

        binding.btnRecAudio.isEnabled = !recording
        binding.btnRecVideo.isEnabled = !recording

        Timber.d("[Record] setUI : ${recordType}")
        when(recordType) {
            RecordItem.RecordType.VIDEO -> {
                binding.btnRecAudio.setTextColor(requireContext().resources.getColor(R.color.background200, null))
                binding.btnRecVideo.setTextColor(requireContext().resources.getColor(R.color.secondary, null))
                Timber.d("[Record] setUI : Show viewFinder")
                binding.viewFinder.visibility = View.VISIBLE

                binding.txtZoom.visibility = View.INVISIBLE
                binding.zoomBg.visibility = View.INVISIBLE

                binding.previewPipFrame.visibility = View.INVISIBLE
                binding.btnCameraSwitch.visibility = View.VISIBLE
                binding.btnCameraAspectRatio.visibility = View.VISIBLE
                binding.btnRecordLandscape.isEnabled = !recording
                binding.btnCameraSwitch.isEnabled = !recording
                binding.btnCameraAspectRatio.isEnabled = !recording
                binding.btnPlayPause.isEnabled = !recording
                binding.mediaTimeline.isEnabled = !recording
            }
            RecordItem.RecordType.AUDIO -> {
                binding.btnRecVideo.setTextColor(requireContext().resources.getColor(R.color.background200, null))
                binding.btnRecAudio.setTextColor(requireContext().resources.getColor(R.color.secondary, null))
                Timber.d("[Record] setUI : Hide viewFinder")
                binding.txtZoom.visibility = View.INVISIBLE
                binding.zoomBg.visibility = View.INVISIBLE

                // Audio mode swaps the camera viewfinder for the preview child and hides the
                // camera-only buttons.
                binding.previewPipFrame.visibility = View.VISIBLE
                binding.btnCameraSwitch.visibility = View.INVISIBLE
                binding.btnCameraAspectRatio.visibility = View.INVISIBLE

                binding.viewFinder.visibility = View.GONE
                binding.btnRecordLandscape.isEnabled = !recording
                binding.mediaTimeline.isEnabled = !recording
                binding.btnPlayPause.isEnabled = !recording

                viewModel.setCameraView(binding.viewFinder)
            }
            else -> {}
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        Timber.d("[onViewCreated] start.")
        super.onViewCreated(view, savedInstanceState)

        Timber.d("[onViewCreated] start2.")
        // Runs before the click listeners, so any view-model call they make already has the
        // activity.
        viewModel.setActivity(requireActivity())

        binding.btnPlayPause.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                viewModel.playPause()
            }
        })

        binding.btnRecordStartStop.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Clicks do nothing unless the permission flag for the current mode is set.
                // Stopping is immediate. Starting cancels any running countdown first, so that two
                // timers cannot both call startStopRecord(true).
                if((viewModel.getRecordType().value == RecordItem.RecordType.VIDEO && enableVideo) ||
                    (viewModel.getRecordType().value == RecordItem.RecordType.AUDIO && enableAudio)) {
                    if(viewModel.getRecording().value == true) {
                        viewModel.startStopRecord(false)
                    } else {
                        recordStartCountdown?.cancel()
                        recordStartCountdown()
                    }
                }
            }
        })

        binding.btnRecordSubtitle.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                viewModel.toggleLyrics()
            }
        })

        binding.btnRecordLandscape.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Orientation is read from the system resources. From landscape, 16:9 becomes 9:16
                // and any other ratio becomes 3:4; from portrait, 9:16 becomes 16:9 and any other
                // becomes 4:3. A null ratio counts as 9:16. Example: portrait 3:4 becomes
                // landscape 4:3.
                val activity = activity as RecordActivity
                val resources = Resources.getSystem()
                val config = resources.configuration

                val aspectRatio = viewModel.getAspectRatio().value ?: RecordFragmentViewModel.ASPECT_RATIO.RATIO_9v16

                if(config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    tmpAspectRatio = when(aspectRatio) {
                        RecordFragmentViewModel.ASPECT_RATIO.RATIO_16v9 -> RecordFragmentViewModel.ASPECT_RATIO.RATIO_9v16
                        else -> RecordFragmentViewModel.ASPECT_RATIO.RATIO_3v4
                    }
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                } else {
                    tmpAspectRatio = when(aspectRatio) {
                        RecordFragmentViewModel.ASPECT_RATIO.RATIO_9v16 -> RecordFragmentViewModel.ASPECT_RATIO.RATIO_16v9
                        else -> RecordFragmentViewModel.ASPECT_RATIO.RATIO_4v3
                    }
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
                }
            }
        })

        binding.btnCameraAspectRatio.setOnClickListener(AspectRatioButtonClickListener(this))

        binding.btnRecBack.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                cancelRecordingWithConfirm()
            }
        })

        binding.btnRecVideo.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                viewModel.setRecordType(RecordItem.RecordType.VIDEO)
                SingPlayBoxEvent.EDIT_RECORD_VIDEO.logEvent()
            }
        })

        binding.btnRecAudio.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                viewModel.setRecordType(RecordItem.RecordType.AUDIO)
                SingPlayBoxEvent.EDIT_RECORD_AUDIO.logEvent()
            }
        })

        binding.btnCameraSwitch.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                viewModel.switchCamera()
            }
        })

        // Called last, after every observer in onCreateView is registered, so the data it delivers
        // reaches the timeline.
        viewModel.getClipThumbPCMData()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Takes the index from the view model rather than the field, so the project that is
        // currently loaded is what gets restored.
        var projectIndex = viewModel.getProjectIndex()
        Timber.d("[onSaveInstanceState] projectIndex = ${projectIndex}")
        outState.putInt("projectIndex", projectIndex)
    }

    override fun getLayoutRes(): Int {
        return R.layout.fragment_record
    }

    override fun initViewModel(viewModel: RecordFragmentViewModel) {
        viewModel.setListneer(object : RecordFragmentViewModel.RecordListener {
            // A callback that arrives with no activity attached is dropped. Failures run
            // onRecordFailure, which changes nothing on screen.
            override fun onRecordSuccess(recordItem: RecordItem, autoStop : Boolean) {
                activity?.let {
                    val activity = it as RecordActivity

                    if(!showCancelPopup)
                        // Orientation comes from what the activity last requested, not from the
                        // current configuration.
                        lunchRecordConfirmActivity(RecordResult(recordItem.uri, recordItem.startTime, recordItem.endTime, autoStop, activity.requestedOrientation, tmpAspectRatio.width, tmpAspectRatio.height))
                    else
                        recordResult  = RecordResult(recordItem.uri, recordItem.startTime, recordItem.endTime, autoStop, activity.requestedOrientation, tmpAspectRatio.width, tmpAspectRatio.height)
                }
            }

            override fun onRecordFailure(error: Int) {

            }
        })
        binding.viewModel = viewModel
    }

    /**
     * rangeEnd matters only when it is set before onCreateView, where the initial trim is applied.
     * rangeStart is also read on every onResume.
     */
    public fun setRange(startTime : Int, endTime : Int) {
        Timber.d("[setRange] startTime: $startTime, endTime: $endTime")
        rangeStart = startTime
        rangeEnd = endTime
    }

    public fun setPermissionResult(requestCode : Int, permissions : Array<out String>, grantResults: IntArray) {
        if(requestCode == PERMISSION_REQUEST_CODE_CAMERA) {
            // The camera request lists CAMERA then RECORD_AUDIO, so both indexes must be granted.
            // An empty result array counts as denied and opens the close dialog.
            enableVideo = (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED &&
                    grantResults[1] == PackageManager.PERMISSION_GRANTED)
            if(enableVideo == false)
                noPermissionCloseConfirm(RecordItem.RecordType.VIDEO)
        }
        else if(requestCode == PERMISSION_REQUEST_CODE_AUDIO) {
            enableAudio = (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            if(enableAudio == false)
                noPermissionCloseConfirm(RecordItem.RecordType.AUDIO)
        }

        // Runs after both request types, so an audio answer also rebinds the camera view once
        // video was enabled.
        if(enableVideo) {
            viewModel.setCameraView(binding.viewFinder)
        }
    }

    /**
     * Request code 1000 is the one onActivityResult matches. The extra keys are what the confirm
     * screen receives.
     */
    internal fun lunchRecordConfirmActivity(recordResult: RecordResult) {
        val intent = Intent(context, RecordConfirmActivity::class.java).apply {
            putExtra("uri", recordResult.uri.toString())
            putExtra("startTime", recordResult.startTime)
            putExtra("endTime", recordResult.endTime)
            putExtra("autoStop", recordResult.autoStop)
            putExtra("orientation", recordResult.orientation)
            putExtra("aspectRatioWidth", recordResult.aspectRatioWidth)
            putExtra("aspectRatioHeight", recordResult.aspectRatioHeight)
        }
        startActivityForResult(intent, 1000)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        // Detaching and reattaching rebuilds the view with the new configuration. Allowing state
        // loss lets the transactions run even after state was saved.
        parentFragmentManager
            .beginTransaction()
            .detach(this)
            .commitAllowingStateLoss()
        super.onConfigurationChanged(newConfig)
        parentFragmentManager
            .beginTransaction()
            .attach(this)
            .commitAllowingStateLoss()

        scaleFactor = 1.0f
        // Pushing tmpAspectRatio triggers the aspect-ratio observer, which reshapes the viewfinder
        // for the new orientation.
        viewModel.setAspectRatio(tmpAspectRatio)
    }

    override fun onPause() {
        super.onPause()

        Timber.d("onPause...")
        headsetGuideTimer?.let {
            it.cancel()
        }

        // The countdown view is hidden only if a countdown was created at some point. Any
        // recording and playback are stopped either way.
        recordStartCountdown?.let {
            it.cancel()
            binding.recordCountdown.visibility = View.GONE
        }

        viewModel.cancelRecord()

        if(viewModel.state.value == EditorEngineManager.State.PLAY) {
            viewModel.pause()
        }
    }

    override fun onResume() {
        super.onResume()
        Timber.d("[onResume] initProject($projectIndex)")
        // On success, playback seeks to the range start and the headset check runs 300 ms later on
        // the main thread. Any other result shows the error popup.
        if(viewModel.initProject(projectIndex) == true) {
            viewModel.seek(rangeStart)

            Handler(Looper.getMainLooper()).postDelayed(object : Runnable {
                override fun run() {
                    checkHeadSetConnection()
                }
            }, 300)
        } else {
            showPrepareProjectErrorPopup()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // RESULT_CANCELED from the confirm screen adds the recorded track and leaves through back
        // navigation. Any other result calls reRecordTrack.
        if(requestCode == 1000) {
            if(resultCode == Activity.RESULT_CANCELED) {
                Timber.d("onActiveResult ($requestCode), result($resultCode)")
                viewModel.addRecordTrack()
                activity?.let {
                    it.onBackPressed()
                }
            } else {
                viewModel.reRecordTrack()
            }
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        activity?.let {
            // Tied to the view lifecycle, so system back runs the same confirm path as the back
            // button only while the view exists.
            it.onBackPressedDispatcher?.addCallback(viewLifecycleOwner, object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    cancelRecordingWithConfirm()
                }
            })
        }
    }

    private fun setMarginTop(view: View, top:  Int) {
        // Keeps the left, right and bottom margins and replaces only the top one.
        val mlp = view.getLayoutParams() as ViewGroup.MarginLayoutParams
        mlp.setMargins(mlp.leftMargin, top, mlp.rightMargin,
            mlp.bottomMargin)
        view.setLayoutParams(mlp)
    }

    /**
     * Gives the view finder the shape of the chosen ratio and, in video mode with the camera
     * allowed, restarts the camera preview so it is set up with that ratio.
     */
    private fun viewFinderAspectRatio(ratio: RecordFragmentViewModel.ASPECT_RATIO) {
        val constraintSet = ConstraintSet()
        constraintSet.clone(binding.viewFinderHolder)
        // Example: RATIO_16v9 gives the constraint string "16:9", assuming its width is 16 and its
        // height is 9.
        constraintSet.setDimensionRatio(R.id.viewFinder, "${ratio.width}:${ratio.height}")
        constraintSet.applyTo(binding.viewFinderHolder)
        if(enableVideo && viewModel.getRecordType().value == RecordItem.RecordType.VIDEO) {
            viewModel.setCameraView(binding.viewFinder)
        }
    }

    private fun cancelRecordingWithConfirm() {
        // When not recording, the activity finishes at once. When recording, a dialog asks first.
        // Inside this branch the local viewModel shadows the fragment's and refers to the dialog's
        // model.
        if(viewModel.getRecording().value == true) {
            var viewModel = SingPlayBoxMsgDialogViewModel(activity!!.application)
            viewModel.textContents.set(resources.getString(R.string.dialog_cancel_recording))
            viewModel.setButton3rd(R.string.ok,
                object : View.OnClickListener {
                    override fun onClick(view: View) {
                        this@RecordFragment.activity?.let {
                            it.supportFragmentManager?.let {
                                it.popBackStack()
                            }
                        }
                        // The back stack is popped before the finish listener runs.
                        CancelRecordingFinishClickListener(viewModel, this@RecordFragment).onClick(view)
                    }
                }
                , false
            )
            viewModel.setButton2nd(R.string.cancel,
                object : View.OnClickListener {
                    override fun onClick(view: View) {
                        Timber.d("cancel recording cancel")
                        CancelRecordingResultClickListener(viewModel, this@RecordFragment).onClick(view)
                    }
                }
                , true
            )

            SingPlayBoxMsgDialog.make(activity!! as AppCompatActivity , viewModel)
                .removeTitle(true)
                .show()

            // Set right after the dialog is shown and cleared by its close event. While it is set,
            // a finished take goes into recordResult.
            showCancelPopup = true
            viewModel.closeDialogEvent?.observe(viewLifecycleOwner, object  : Observer<Any?> {
                override fun onChanged(data: Any?) {
                    Timber.d("close dialog event")
                    showCancelPopup = false
                }
            })
        } else {
            activity?.let {
                it.finish()
            }
        }
    }

    /**
     * Both buttons pop the back stack and then call cancelRecordingWithConfirm, which finishes the
     * activity when no take is running. The settings button first opens this app's details screen.
     */
    private fun noPermissionCloseConfirm(type : RecordItem.RecordType) {
        var viewModel = SingPlayBoxMsgDialogViewModel(activity!!.application)
        // Only VIDEO gets the camera text; every other type gets the audio text.
        val text = when(type) {
            RecordItem.RecordType.VIDEO -> resources.getString(R.string.dialog_no_camera_permission)
            else -> resources.getString(R.string.dialog_no_audio_record_permission)
        }
        viewModel.textContents.set(text)
        viewModel.setButton3rd(R.string.ok,
            object : View.OnClickListener {
                override fun onClick(view: View) {
                    this@RecordFragment.activity?.let {
                        it.supportFragmentManager?.let {
                            it.popBackStack()
                        }
                    }
                    cancelRecordingWithConfirm()
                }
            }
            , false
        )
        viewModel.setButton2nd(R.string.app_setting,
            object : View.OnClickListener {
                override fun onClick(view: View) {
                    val intent = Intent().apply {
                        action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                        data = Uri.fromParts("package", "com.dorvinia.app.singplaybox", null)
                        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    }
                    this@RecordFragment.startActivity(intent)
                    this@RecordFragment.activity?.let {
                        it.supportFragmentManager?.let {
                            it.popBackStack()
                        }
                    }

                    cancelRecordingWithConfirm()
                }
            }
            , true
        )

        SingPlayBoxMsgDialog.make(activity!! as AppCompatActivity , viewModel)
            .removeTitle(true)
            .show()
    }

    private fun checkHeadSetConnection() {
        // requireContext throws IllegalStateException if the fragment is detached when the delayed
        // call from onResume fires; the catch logs it.
        try {
            isHeadsetConnect = AppUtils.isHeadsetConnected(requireContext())
            isBluetoothConnect = AppUtils.isBluetoothConnected()
            Timber.d("Headset : ${isHeadsetConnect}, Bluetooth : ${isBluetoothConnect}")
            showHideHeadsetGuide()
        } catch (ex : IllegalStateException) {
            Timber.e("[checkHeadSetConnection] exception : ${ex}")
        }

    }

    private fun showHideHeadsetGuide() {
        var needHeadsetGuide = false
        // The guide appears at most once per view model. With neither device connected, the
        // headset text is used. With Bluetooth but no wired headset, the Bluetooth text is used. A
        // wired headset shows nothing.
        if(viewModel.showHeadsetGuide == false) {
            if(isHeadsetConnect == false && isBluetoothConnect == false) {
                binding.txtRecordHeadsetGuide.setText(R.string.record_headset_guide)
                needHeadsetGuide = true
            } else if(isHeadsetConnect == false && isBluetoothConnect == true) {
                binding.txtRecordHeadsetGuide.setText(R.string.record_bluetooth_guide)
                needHeadsetGuide = true
            }

            viewModel.showHeadsetGuide = true
        }

        // Hiding first resets the guide even when nothing is to be shown.
        slideVisibility(binding.recordHeadsetGuide, false)

        if(needHeadsetGuide) {
            headsetGuideTimer = object : CountDownTimer(HEADSET_GUIDE_DISPLAY_TIME, HEADSET_GUIDE_DISPLAY_TIME) {
                override fun onTick(l: Long) {
                }

                override fun onFinish() {
                    slideVisibility(binding.recordHeadsetGuide, false)
                }
            }
            slideVisibility(binding.recordHeadsetGuide, true)
            headsetGuideTimer!!.start()
        }
    }

    /**
     * Playback is paused before counting. Ticks come about every 500 ms over 3000 ms, so
     * countdownValue 0, 2 and 4 show "3", "2" and "1". onFinish then hides the overlay and starts
     * recording.
     */
    private fun recordStartCountdown() {
        var countdownTime = 3 // seconds
        var countdownValue = 0
        viewModel.pause()
        recordStartCountdown = object : CountDownTimer(countdownTime * 1000L, 500) {
            override fun onTick(l: Long) {
                Timber.d("[recordStartCountdown] onTick.")
                // Ticks come every 500 ms; the shown count changes on every second one.
                if (countdownValue++ % 2 == 0) {
                    binding.txtRecordCountdown.setText(countdownTime.toString())
                    countdownTime--
                }
            }

            override fun onFinish() {
                Timber.d("[recordStartCountdown] onFinish.")
                binding.recordCountdown.visibility = View.GONE
                viewModel.startStopRecord(true)
            }
        }
        recordStartCountdown?.let {
            // The first number is shown before the timer starts, so it is visible without waiting
            // for the first tick.
            binding.recordCountdown.visibility = View.VISIBLE
            binding.txtRecordCountdown.setText(countdownTime.toString())
            Timber.d("[recordStartCountdown] start ${countdownTime}")
            it.start()
        }
    }

    fun slideVisibility(view: View, visibility: Boolean,  durationTime: Long = 500) {
        // Animates the visibility change on the parent with a slide from the top edge. The
        // duration defaults to 500 ms.
        val slide = Slide(Gravity.TOP)
        slide.setDuration(durationTime)
        slide.addTarget(view)
        TransitionManager.beginDelayedTransition((view.parent) as ViewGroup, slide)
        view.visibility = if (visibility) View.VISIBLE else View.GONE
    }
}
