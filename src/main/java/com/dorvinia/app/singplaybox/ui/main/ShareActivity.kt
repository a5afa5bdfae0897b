/*
 * Shows a finished video for sharing: the launching intent supplies an output file URI and an
 * optional captured frame, and the user either hands the video to a chosen app or expands a
 * preview card into an inline player. The view model holds the shared state (output file, visible
 * and playing flags, saved position, seek bar values), and its LiveData drives this activity:
 * shareEvent picks a share target, isVideoViewVisible runs the expand or collapse animation, and
 * isShareDone closes the screen. Playback uses a VideoView whose position a TimeThread polls every
 * 100 ms while isRunning is true. onPause saves the position, onStop stops playback, and onResume
 * reloads the file and restores the position.
 */
package com.dorvinia.app.singplaybox.ui.main

import android.animation.Animator
import android.animation.Animator.AnimatorListener
import android.animation.AnimatorSet
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.media.MediaMetadataRetriever
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.os.SystemClock
import android.util.DisplayMetrics
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.SeekBar

import androidx.lifecycle.Observer

import com.google.android.play.core.review.ReviewManagerFactory
import com.dorvinia.app.singplaybox.R
import com.dorvinia.app.singplaybox.databinding.ActivityShareBinding
import com.dorvinia.app.singplaybox.model.SingPlayBoxEvent
import com.dorvinia.app.singplaybox.ui.base.BaseActivity
import com.dorvinia.app.singplaybox.ui.base.SingPlayBoxDefine
import com.dorvinia.app.singplaybox.util.ImageLoader
import com.dorvinia.app.singplaybox.util.ObjectAnimation
import com.dorvinia.app.singplaybox.util.ScreenCompatibilityUtil
import com.dorvinia.app.singplaybox.util.SingPlayBoxPackageManager
import com.lanlaza.nexeditorsdk.nexApplicationConfig


import timber.log.Timber

/**
 * Every exit path goes through closeActivity, which returns RESULT_CANCELED with an empty intent,
 * so the caller receives no data from this screen.
 */
class ShareActivity : BaseActivity<ShareViewModel, ActivityShareBinding>(ShareViewModel::class.java) {
    /**
     * Loop condition for every TimeThread; setting it false, as stopVideo and the collapse
     * animation do, ends each poller at its next check after its 100 ms sleep.
     */
    var isRunning: Boolean = false
    /**
     * Copied into viewModel.outputFile here and in initViewModel; when the "uri" extra is absent,
     * outputFile keeps its existing value.
     */
    private var outUri: String? = null  // Uri string
    /**
     * Encoded image bytes that are decoded into viewModel.mBitmap; when null, the default album
     * cover resource is used instead.
     */
    var capturedFrame: ByteArray? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        hideToolbar()
        // Keeps the display awake while the preview or the inline player is on screen.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        binding.shareTopAppBar.setNavigationOnClickListener { closeActivity() }

        outUri = intent.getStringExtra("uri")
        outUri?.let { viewModel.outputFile = it }
        capturedFrame = intent.getByteArrayExtra(SingPlayBoxDefine.INTENT_CAPTURED_FRAME)
        Timber.d("[onCreate] capturedFrame = ${capturedFrame}")
        // mBitmap later becomes the player's background during the expand animation, so a still
        // image shows while the video loads.
        viewModel.mBitmap =
            if (capturedFrame != null) BitmapFactory.decodeByteArray(capturedFrame!!, 0, capturedFrame!!.size)
            else BitmapFactory.decodeResource(resources, R.drawable.default_albumcover_color)

        initPreView()
        initExportImageView()
        initVideoViewTouch()
        // Sizes the VideoView to the aspect mode reported by nexApplicationConfig before any
        // playback starts.
        initVideoView()

        binding.saveButton.setOnClickListener { closeActivity() }
        SingPlayBoxEvent.VIEW_SHARE.logEvent()
        // Runs the review flow only when viewModel.isShowInAppReview allows it.
        showInAppReview()
    }

    /**
     * Rebuilds playback only while the inline player is expanded, because onStop released it.
     */
    override fun onResume() {
        super.onResume()
        viewModel.onResume()
        if (viewModel.isVideoViewVisible.value == true) {
            prepareVideo()

            // The saved position is restored as playing or paused to match the last state; if the
            // playing flag has no value, neither branch runs.
            if (viewModel.isVideoViewPlaying.value == true) startVideo( viewModel.videoPlayerPosition )
            else if ( viewModel.isVideoViewPlaying.value == false) seekVideo( viewModel.videoPlayerPosition )

            isRunning = true
            TimeThread().start()
        }
    }

    /**
     * Wires the view model into the layouts and registers the observers that drive sharing, the
     * expand or collapse animation, and closing.
     */
    override fun initViewModel(viewModel: ShareViewModel) {
        outUri?.let { viewModel.outputFile = it }
        binding.viewModel = viewModel
        binding.targetButtons?.viewModel = viewModel
        viewModel.shareEvent.observe(this, Observer { sns ->
            val params: MutableMap<String, String> = mutableMapOf()
            sns?.let {
                when (it) {
                    ShareViewModel.TargetSns.FACEBOOK  -> {
                        callShareTargetApp(SingPlayBoxPackageManager.PackageName.FaceBook.value)
                        params["target_name"] = "facebook"
                        params["target_package"] = SingPlayBoxPackageManager.PackageName.FaceBook.value
                        SingPlayBoxEvent.SHARE_VIDEO.logEvent(params)
                    }
                    ShareViewModel.TargetSns.TIKTOK    -> {
                        // The package is read from viewModel.sTiktokPackageName, which
                        // callShareTargetApp may replace with the opposite package before this
                        // line records it.
                        callShareTargetApp( viewModel.sTiktokPackageName )
                        params["target_name"] = "tiktok"
                        params["target_package"] = viewModel.sTiktokPackageName
                        SingPlayBoxEvent.SHARE_VIDEO.logEvent(params)
                    }
                    ShareViewModel.TargetSns.YOUTUBE   -> {
                        callShareTargetApp(SingPlayBoxPackageManager.PackageName.YouTube.value)
                        params["target_name"] = "youtube"
                        params["target_package"] = SingPlayBoxPackageManager.PackageName.YouTube.value
                        SingPlayBoxEvent.SHARE_VIDEO.logEvent(params)
                    }
                    ShareViewModel.TargetSns.INSTAGRAM -> {
                        callShareTargetApp(SingPlayBoxPackageManager.PackageName.Instagram.value)
                        params["target_name"] = "instagram"
                        params["target_package"] = SingPlayBoxPackageManager.PackageName.Instagram.value
                        SingPlayBoxEvent.SHARE_VIDEO.logEvent(params)
                    }
                    ShareViewModel.TargetSns.KWAI      -> {
                        callShareTargetApp(SingPlayBoxPackageManager.PackageName.KwaiChina.value)
                        params["target_name"] = "kwai"
                        params["target_package"] = SingPlayBoxPackageManager.PackageName.KwaiChina.value
                        SingPlayBoxEvent.SHARE_VIDEO.logEvent(params)
                    }
                    ShareViewModel.TargetSns.WECHAT -> {
                        callShareTargetApp(SingPlayBoxPackageManager.PackageName.WeChatChina.value)
                        params["target_name"] = "wechat"
                        params["target_package"] = SingPlayBoxPackageManager.PackageName.WeChatChina.value
                        SingPlayBoxEvent.SHARE_VIDEO.logEvent(params)
                    }
                    ShareViewModel.TargetSns.QQ -> {
                        callShareTargetApp(SingPlayBoxPackageManager.PackageName.QQ.value)
                        params["target_name"] = "QQ"
                        params["target_package"] = SingPlayBoxPackageManager.PackageName.QQ.value
                        SingPlayBoxEvent.SHARE_VIDEO.logEvent(params)
                    }
                    // MORE logs its event before launching the chooser, while the other branches
                    // launch the target first.
                    ShareViewModel.TargetSns.MORE    -> {
                        params["target_name"] = "more"
                        SingPlayBoxEvent.SHARE_VIDEO.logEvent(params)
                        callShareMoreApp()
                    }
                    else -> {}
                }
            }
        })
        viewModel.isVideoViewVisible.observe(this, Observer {
            // A null value counts as false and runs the collapse path.
            animForPlayingShareVideo(it == true)
        })
        viewModel.isShareDone.observe(this, Observer {
            if (it == true) closeActivity()
        })
    }

    /**
     * A position of 0 is not stored, so a saved position such as 12000 ms survives when the player
     * reports 0, for example after stopPlayback.
     */
    override fun onPause() {
        val curPositionVideo = getCurPositionVideo()
        if (curPositionVideo != 0) viewModel.videoPlayerPosition = curPositionVideo
        super.onPause()
    }

    override fun onStop() {
        // Stops the polling loop and releases the player; onResume calls prepareVideo again if the
        // player is still expanded.
        stopVideo()
        super.onStop()
    }

    override fun onBackPressed() {
        // Back first collapses an expanded player and closes the screen only from the collapsed
        // state; a null value does nothing.
        if (viewModel.isVideoViewVisible.value == true) viewModel.onClickVideoViewVisible(false)
        else if (viewModel.isVideoViewVisible.value == false) closeActivity()
    }

    override fun callActivity(intent: Intent) {
        startActivity(intent)
        // animatedActivityTransition decides whether the slide transition is applied.
        if (animatedActivityTransition)
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
    }

    override fun getLayoutRes() = R.layout.activity_share

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        // Recomputes the VideoView size because the display width and height change after
        // rotation.
        initVideoView()
    }

    private fun initPreView() {
    }

    /**
     * Aspect mode codes not listed here leave the VideoView's layout params unchanged.
     */
    private fun initVideoView() {
        // aspect mode codes reported by nexApplicationConfig
        when (nexApplicationConfig.getAspectMode()) {
            1 -> setVideoViewRatio(16, 9)
            3 -> setVideoViewRatio( 9, 16)
            2 -> setVideoViewRatio( 1, 1)
            6 -> setVideoViewRatio( 4, 3)
            7 -> setVideoViewRatio( 3, 4)
        }
    }

    private fun closeActivity() {
        setResult(RESULT_CANCELED, Intent())
        finish()
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
    }

    private fun initBackgroundImageView() {
        ImageLoader().loadBlurImage(binding.bgImageView, viewModel.mBitmap)
    }

    private fun initExportImageView() {
        binding.imageView3.clipToOutline = true
    }

    /**
     * When the requested package is the current sTiktokPackageName and is not installed, the
     * opposite package is tried. If that one is installed, it is opened and stored back into the
     * view model, so later shares use it directly. If no package is found, the store page for the
     * originally requested package is opened.
     */
    private fun callShareTargetApp(targetPackageName: String) {
        var packageName = targetPackageName
        val outputFileUri = viewModel.outputFile

        var installFlag = isInstalledApp(packageName)
        if (!installFlag && packageName.equals(viewModel.sTiktokPackageName) && isInstalledApp(viewModel.getOppositeTiktokPackageName())) {
            installFlag = true
            packageName = viewModel.getOppositeTiktokPackageName()
            viewModel.sTiktokPackageName = packageName
        }

        when (installFlag) {
            true -> openApp(packageName)
            false -> goStore(packageName)
        }
    }

    /**
     * A package counts as installed only when it has a launch intent, so an installed app with no
     * launcher activity is reported as not installed.
     */
    private fun isInstalledApp( targetPackageName: String ): Boolean {
        val packageManager = packageManager
        val intent = packageManager.getLaunchIntentForPackage(targetPackageName)
        var installFlag = false
        if (intent != null)
            installFlag = true
        else // not installed
            installFlag = false
        return installFlag
    }

    private fun openApp( targetPackageName: String ) {
        val uri = Uri.parse(viewModel.videoUri)
        val intent = Intent(Intent.ACTION_SEND)
        intent.type = "video/*"
        intent.putExtra(Intent.EXTRA_STREAM, uri)
        intent.setPackage(targetPackageName)
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)

        try {
            startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            Timber.d("ActivityNotFoundException")
            goStore( targetPackageName )
        }
    }

    /**
     * Returns true when the store intent started and false when no activity could handle the
     * market URI.
     */
    private fun goStore( targetPackageName: String ): Boolean  {
        val uri = "market://details?id=$targetPackageName"
        return try {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse(uri)
            startActivity(intent)
            true
        } catch(e: ActivityNotFoundException) {
            e.printStackTrace()
            false
        }
    }

    private fun callShareMoreApp() {
        // packageName here is this app's own package from the Context, not a share target.
        callActivity(viewModel.callShareMoreApp(packageName, resources.getString(R.string.share_more_title)))
    }

    private fun initVideoViewTouch() {
        // On ACTION_UP, a tap pauses and saves the position when playing, or resumes otherwise.
        // Returning true consumes every touch, and any exception is only logged.
        binding.shareVideoView.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                try {
                    if( event.action == MotionEvent.ACTION_UP) {
                        if( isPlayingVideo() ) viewModel.videoPlayerPosition = pauseVideo()
                        else resumeVideo()
                    }
                } catch (e: Exception) {
                    Timber.d("MotionEvent Exception")
                }
                return true
            }
        })

        // VideoView keeps a single completion listener, so once prepareVideo runs, its listener
        // replaces this one.
        binding.shareVideoView.setOnCompletionListener(MediaPlayer.OnCompletionListener {
            viewModel.videoPlayerPosition = 0
        })

        binding.progressBar.setOnSeekBarChangeListener( object: SeekBar.OnSeekBarChangeListener{
            override fun onProgressChanged(seekBar: SeekBar?, progresValue: Int, p2: Boolean) {
                // Progress reaches the LiveData only while the user drags;
                // inSeekingPlayingProgressbar is set on touch start and cleared by seekVideo on
                // release.
                if (viewModel.inSeekingPlayingProgressbar) {
                    viewModel.playingProgressSeekBar.value = progresValue
                }
            }
            override fun onStartTrackingTouch(p0: SeekBar?) {
                viewModel.inSeekingPlayingProgressbar = true
            }
            override fun onStopTrackingTouch(p0: SeekBar?) {
                // Seeks to the last value written during the drag.
                seekVideo(viewModel.playingProgressSeekBar.value!!)
            }
        })

        binding.progressbarHolder.setOnTouchListener( object: View.OnTouchListener{
            // Consumes all touches on the holder so they do not reach the views beneath it.
            override fun onTouch(v: View?, event: MotionEvent?): Boolean { return true }
        })
    }

    /**
     * Loads outputFile into the VideoView, installs listeners that publish the duration and rewind
     * on completion, then starts a poller.
     */
    private fun prepareVideo() {
        // video initialize
        binding.shareVideoView.setVideoPath( viewModel.outputFile )

        binding.shareVideoView.setOnPreparedListener {
            it.isLooping = false
            // The duration in ms becomes both the seek bar maximum and its formatted text.
            viewModel.durationSeekBar.value = it.duration // embedded seekbar duration
            viewModel.durationText.value = viewModel.getTimeStampForTextView(it.duration) // text view duration
        }

        binding.shareVideoView.setOnCompletionListener {
            // After completion, the player rewinds to 0 and pauses, so the next tap replays from
            // the start.
            it.seekTo(0)
            pauseVideo()
        }

        isRunning = true
        TimeThread().start()
    }

    /**
     * Seeks before starting, so playback begins at cur ms and the playing flag becomes true.
     */
    private fun startVideo(cur:Int) {
        binding.shareVideoView.seekTo(cur)
        binding.shareVideoView.start()
        viewModel.isVideoViewPlaying.value = true
    }

    private fun resumeVideo() {
        binding.shareVideoView.start()
        viewModel.isVideoViewPlaying.value = true
    }

    /**
     * Ends seeking mode, so progress changes made by setProgress are no longer written back as
     * user seeks.
     */
    private fun seekVideo( cur:Int ) {
        binding.shareVideoView.seekTo(cur)
        viewModel.inSeekingPlayingProgressbar = false
    }

    /**
     * Returns the position read after pausing, so callers can save it as videoPlayerPosition.
     */
    private fun pauseVideo() : Int {
        binding.shareVideoView.pause()
        viewModel.isVideoViewPlaying.value = false
        return binding.shareVideoView.currentPosition
    }

    private fun stopVideo() {
        isRunning = false
        binding.shareVideoView.stopPlayback()
    }

    private fun isPlayingVideo(): Boolean {
        return binding.shareVideoView.isPlaying
    }

    internal fun getCurPositionVideo(): Int {
        return binding.shareVideoView.currentPosition
    }

    /**
     * Posts to the UI thread because the VideoView and LiveData value updates must run on the main
     * thread. At 100 ms per loop, the progress updates about 10 times a second.
     */
    inner class TimeThread : Thread() {
        override fun run() {
            while ( isRunning ) {
                SystemClock.sleep(100)
                runOnUiThread {
                    viewModel.setProgress(getCurPositionVideo())
                }
            }
        }
    }

    /**
     * Expanding scales the card to the screen width: with a 1080 px screen and a 720 px card,
     * scaleX is 1.5. Collapsing reverses the steps.
     */
    private fun animForPlayingShareVideo(on: Boolean) {

        val screenSize = ScreenCompatibilityUtil.getInstance(this).getScreenSize(this)
        val width = screenSize[0]
        val height = screenSize[1]


        /*** Scale factor ***/
        val scaleX = width.toFloat() / binding.cardViewLayout.width

        if (on) {
            val  dpi = resources.displayMetrics.xdpi
            // rem is 16 dp in pixels, based on xdpi; at 480 dpi, 16 × 3 = 48 px.
            val rem = Math.round(16 * (dpi / 160))
            /*** Translation value ***/
            val ty = height / 2 - binding.cardViewLayout.height / 2 + ScreenCompatibilityUtil.getInstance(this).cutoutHeight(this) - binding.cardViewLayout.y - rem.toFloat()
            // Uses width / card width, the same as scaleX, so the card scales uniformly.
            val scaleY = width.toFloat() / binding.cardViewLayout.width
            val translateY = ObjectAnimation.translateY(binding.cardViewLayout, ty, 300)
            val cardScaleY = ObjectAnimation.scaleY(binding.cardViewLayout, 1f, scaleY, 300)
            val cardScaleX = ObjectAnimation.scaleX(binding.cardViewLayout, 1f, scaleX, 300)
            val videoViewFadeIn = ObjectAnimation.fade(binding.shareVideoViewContainer, 0f, 1f, 300)
            videoViewFadeIn.addListener(object : AnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                    // The player is prepared when the fade begins. Starting and then pausing at 0
                    // loads the first frame while mBitmap covers the view.
                    prepareVideo()

                    viewModel.setProgress(0)
                    binding.shareVideoView.background = BitmapDrawable(resources, viewModel.mBitmap)
                    startVideo(0)
                    pauseVideo()

                    binding.shareVideoViewContainer.visibility = View.VISIBLE

                    binding.saveButton.visibility = View.GONE
                    binding.shareAppBarLayout.visibility = View.GONE
                }

                override fun onAnimationEnd(animation: Animator) {
                    // The cover bitmap is removed only after the fade, then playback starts from
                    // 0.
                    binding.shareVideoView.background = null
                    startVideo(0)
                }

                override fun onAnimationCancel(animation: Animator) {}
                override fun onAnimationRepeat(animation: Animator) {}
            })

            // Order: translation first, then scale X and Y together, then the fade-in.
            val animatorSet = AnimatorSet()
            animatorSet.play(translateY).before(cardScaleX)
            animatorSet.play(cardScaleX).before(videoViewFadeIn)
            animatorSet.playTogether(cardScaleX, cardScaleY)
            animatorSet.addListener(object : AnimatorListener {
                override fun onAnimationStart(animation: Animator) {}

                override fun onAnimationEnd(animation: Animator) {
                    binding.imageView3.visibility = View.GONE
                    videoViewFadeIn.removeAllListeners()

                    // The visible flag is true here, so orientation follows the sensor while the
                    // player is expanded.
                    changePreViewRatio()
                }

                override fun onAnimationCancel(animation: Animator) {}
                override fun onAnimationRepeat(animation: Animator) {}
            })

            animatorSet.start()
        } else {
            // Skips the collapse when no poller is running, such as a false value delivered before
            // the player was ever expanded.
            if (!isRunning) return

            val videoViewFadeOut = ObjectAnimation.fade(binding.shareVideoViewContainer, 1f, 0f, 300)
            val cardScaleX = ObjectAnimation.scaleX(binding.cardViewLayout, scaleX, 1f, 300)
            // Starts from scaleX on both axes, matching the uniform scale used when expanding.
            val cardScaleY = ObjectAnimation.scaleY(binding.cardViewLayout, scaleX, 1f, 300)
            val translateY = ObjectAnimation.translateY(binding.cardViewLayout, 0f, 300)
            videoViewFadeOut.addListener(object : AnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                    binding.imageView3.visibility = View.VISIBLE
                    // Saves the position and stops polling before the frame grab.
                    viewModel.videoPlayerPosition = pauseVideo()
                    isRunning = false
                    val retriever = MediaMetadataRetriever()
                    try {
                        retriever.setDataSource(viewModel.context, Uri.parse(viewModel.outputFile))
                        // The position in ms is converted to microseconds (12345 ms → 12,345,000
                        // µs), and the nearest earlier sync frame is used as a still for the
                        // fading view.
                        val bitmap = retriever.getFrameAtTime(
                            viewModel.videoPlayerPosition.toLong() * 1000,
                            MediaMetadataRetriever.OPTION_PREVIOUS_SYNC
                        )
                        binding.shareVideoView.background = BitmapDrawable(resources, bitmap)
                    } catch (ex: Exception) {
                        binding.shareVideoView.background = null
                        ex.printStackTrace()
                    } finally {
                        // The retriever is released whether or not the grab succeeded.
                        retriever.release()
                    }
                }

                override fun onAnimationEnd(animation: Animator) {
                    binding.shareVideoView.background = null
                    // Rewinds so the next expand starts clean; startVideo(0) also seeks there.
                    binding.shareVideoView.seekTo(0)

                    binding.shareVideoViewContainer.visibility = View.GONE
                    binding.saveButton.visibility = View.VISIBLE
                    binding.shareAppBarLayout.visibility = View.VISIBLE
                }

                override fun onAnimationCancel(animation: Animator) {}
                override fun onAnimationRepeat(animation: Animator) {}
            })

            val animatorSet = AnimatorSet()
            // Order: fade-out first, then scale X and Y together, then translation back to 0.
            animatorSet.play(videoViewFadeOut).before(cardScaleY)
            animatorSet.playTogether(cardScaleY, cardScaleX)
            animatorSet.play(cardScaleX).before(translateY)
            animatorSet.addListener(object : AnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                    // The visible flag is false by now, so the screen is locked to portrait as the
                    // card returns.
                    changePreViewRatio()
                }

                override fun onAnimationEnd(animation: Animator) {
                    videoViewFadeOut.removeAllListeners()
                }

                override fun onAnimationCancel(animation: Animator) {}
                override fun onAnimationRepeat(animation: Animator) {}
            })

            animatorSet.start()
        }
    }

    /**
     * Uses sensor orientation while the player is visible and portrait otherwise, including a null
     * value.
     */
    private fun changePreViewRatio() {
        requestedOrientation =
            if (viewModel.isVideoViewVisible.value== true) ActivityInfo.SCREEN_ORIENTATION_SENSOR
            else ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }

    /**
     * Fits an x:y box inside the display. On 1080×2340 (ratio 0.46) with 16:9 (1.78), the width is
     * kept: 1080 × 607. On 2340×1080 (2.17) with 16:9, the height is kept: 1920 × 1080.
     */
    private fun setVideoViewRatio(x: Int, y: Int) {
        changePreViewRatio()

        val dm = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(dm)
        val deviceHeight = dm.heightPixels
        val deviceWidth = dm.widthPixels

        val desiredRatio = deviceWidth.toFloat() / deviceHeight
        val givenRatio = x.toFloat() / y

        val lp = binding.shareVideoView.layoutParams
        if (desiredRatio > givenRatio) {
            lp.height = deviceHeight
            lp.width = (deviceHeight  * givenRatio).toInt()
        } else {
            lp.width = deviceWidth
            lp.height = (deviceWidth / givenRatio).toInt()
        }
        binding.shareVideoView.layoutParams = lp
    }

    private fun showInAppReview() {
        if(viewModel.isShowInAppReview()) {
            val manager = ReviewManagerFactory.create(this) // in context of Activity, Fragment, View, or Service
            val request = manager.requestReviewFlow() // Request a Review Flow object

            // A failed review request is dropped without logging an event.
            request.addOnCompleteListener { task ->
                if (task.isSuccessful) {
                    val reviewInfo = task.result

                    val flow = manager.launchReviewFlow(this, reviewInfo) // Launch Review Flow
                    flow.addOnCompleteListener { _ ->
                        // 현재 눌렀는지 안 눌렀는지 안 알려 줌
                        // The flow has finished. The API does not indicate whether the user
                        // reviewed or not, or even whether the review dialog was shown.
                        SingPlayBoxEvent.REVIEW_COMPLETE.logEvent()
                    }
                }
            }
        }
    }
}
