/*
 * Shows a just-recorded clip for confirmation. It reads the clip range, uri, auto-stop flag and
 * aspect size from the intent extras, hands them to RecordConfirmActivityViewModel, and hosts a
 * PreviewFragment in the preview frame. The seek bar, play/pause button and guide overlay follow
 * the view model's playtime, playState and showGuide LiveData, while clicks and drags go back
 * through playPause and seek. Retry, apply and back each finish the activity with a result code
 * for the caller, and pausing the activity stops playback.
 */
package com.dorvinia.app.singplaybox.ui.main

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.os.Bundle
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.widget.SeekBar
import androidx.lifecycle.Observer
import com.dorvinia.app.singplaybox.R
import com.dorvinia.app.singplaybox.databinding.ActivityRecordConfirmBinding
import com.dorvinia.app.singplaybox.editor.EditorEngineManager.State
import com.dorvinia.app.singplaybox.ui.base.BaseActivity
import timber.log.Timber

class RecordConfirmActivity : BaseActivity<RecordConfirmActivityViewModel, ActivityRecordConfirmBinding>(RecordConfirmActivityViewModel::class.java) {
    override fun getLayoutRes(): Int = R.layout.activity_record_confirm

    /**
     * startTime and endTime bound the clip range; the seek bar works in offsets from startTime.
     */
    private var startTime = 0
    private var endTime = 0
    private var uri: Uri? = null
    private var autoStop: Boolean = false
    private lateinit var previewFragment: PreviewFragment
    private var aspectRatioWidth = 16
    private var aspectRatioHeight = 9
    private var aspectRatio = 3
    private var mainView: View? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.intent.extras?.let {
            startTime = it.getInt("startTime", 0)
            endTime = it.getInt("endTime", 0)
            // uri and autoStop are read only while the view model is uninitialized. After
            // recreation, such as rotation, they stay null and false, so setRecordMedia is skipped
            // and the project is not rebuilt.
            if(!viewModel.isInitialized) {
                val path = it.getString("uri", "")
                if (path.isNotEmpty())
                    uri = Uri.parse(path)
                autoStop = it.getBoolean("autoStop", false)
            }
            it.getInt("orientation", Configuration.ORIENTATION_PORTRAIT)
            aspectRatioWidth = it.getInt("aspectRatioWidth", 16)
            aspectRatioHeight = it.getInt("aspectRatioHeight", 9)
            // 가로:세로 비율을 에디터의 aspect mode 값으로 변환한다.
            aspectRatio = if(aspectRatioWidth == 4 && aspectRatioHeight == 3) {
                6
            } else if (aspectRatioWidth == 1 && aspectRatioHeight == 1) {
                2
            } else if (aspectRatioWidth == 3 && aspectRatioHeight == 4) {
                7
            } else if (aspectRatioWidth == 9 && aspectRatioHeight == 16) {
                3
            } else {
                1
            }
        }
        // Runs only when a non-empty uri was read, which happens on first creation.
        uri?.let {
            viewModel.setRecordMedia(it, startTime, endTime, aspectRatio)
        }

        initUI()

        binding.recordConfirmRetry.setOnClickListener { retryRecord() }
        binding.recordConfirmApply.setOnClickListener { applyRecord() }
        binding.btnRecordConfirmPlayPause.setOnClickListener { viewModel.playPause() }
        binding.recordConfirmPreviewFrame.setOnClickListener {
            // 가로 모드에서만 미리보기 터치로 재생/일시정지한다.
            if(resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE)
                viewModel.playPause()
        }

        // The bar spans the clip length: with startTime 5000 and endTime 20000, max is 15000, and
        // a drag to 3000 seeks to 8000.
        binding.recordConfirmSeekBar.max = endTime - startTime
        binding.recordConfirmSeekBar.progress = 0
        // The thumb is transparent at rest and shows the pressed handle only while the user drags.
        binding.recordConfirmSeekBar.thumb = resources.getDrawable(R.drawable.selector_transparent_background, null)
        binding.recordConfirmSeekBar.setOnSeekBarChangeListener(object: SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // Only user drags seek, so progress set from playtime does not feed back into
                // seek.
                if (fromUser) {
                    val time = startTime + progress
                    viewModel.seek(time)
                }
            }

            override fun onStartTrackingTouch(p0: SeekBar?) {
                p0?.thumb = resources.getDrawable(R.drawable.component_slider_handle_press, null)
            }

            override fun onStopTrackingTouch(p0: SeekBar?) {
                p0?.thumb = resources.getDrawable(R.drawable.selector_transparent_background, null)
            }
        })
        viewModel.playtime.observe(this, Observer<Int> {
            // Subtracting startTime undoes the offset added when seeking.
            binding.recordConfirmSeekBar.progress = it - startTime
        })

        viewModel.playState.observe(this, Observer<State?> {
            it?.let { state ->
                when (state) {
                    State.PLAY -> {
                        if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT)
                            binding.btnRecordConfirmPlayPause.visibility = View.VISIBLE
                        else
                            binding.btnRecordConfirmPlayPause.visibility = View.GONE
                        binding.btnRecordConfirmPlayPause.setImageResource(R.drawable.sound_btn_practice_pause)
                    }
                    else -> {
                        binding.btnRecordConfirmPlayPause.visibility = View.VISIBLE
                        binding.btnRecordConfirmPlayPause.setImageResource(R.drawable.sound_btn_practice_play)
                    }
                }
                return@Observer
            }
            // A null state shows the play button.
            binding.btnRecordConfirmPlayPause.visibility = View.VISIBLE
            binding.btnRecordConfirmPlayPause.setImageResource(R.drawable.sound_btn_practice_play)
        })
        // With autoStop set, the view model counts down before playing and the guide frame fades
        // with showGuide. Otherwise playback starts at once and the guide is hidden.
        viewModel.showGuide(autoStop)
        if(autoStop) {
            viewModel.showGuide.observe(this, Observer<Boolean?> { show ->
                if(show == true) {
                    fadein(binding.recordConfirmGuideFrame)
                } else {
                    fadeout(binding.recordConfirmGuideFrame)
                }
            })
        } else
            binding.recordConfirmGuideFrame.visibility = View.GONE


        // readyProject turns false when the view model cannot build the confirm project, which
        // opens the error popup.
        viewModel.readyProject.observe(this, Observer<Boolean> {
            if (!it) {
                showPrepareProjectErrorPopup()
            }
        })
    }

    /**
     * Retry finishes with RESULT_OK and apply with RESULT_CANCELED; the caller reads these codes.
     */
    private fun retryRecord() {
        setResult(Activity.RESULT_OK, Intent())
        finish()
    }

    private fun applyRecord() {
        setResult(Activity.RESULT_CANCELED, Intent())
        finish()
    }

    private fun processBackKey() {
        // Cancels a pending guide countdown before leaving so it cannot start playback later, then
        // reports RESULT_OK.
        viewModel.cancel()

        setResult(Activity.RESULT_OK, Intent())
        onBackPressed()
    }

    override fun onCreateView(name: String, context: Context, attrs: AttributeSet): View? {
        mainView = super.onCreateView(name, context, attrs)
        return mainView
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Back is handled here first, then still passed on to the default key handling.
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            processBackKey()
        }
        return super.onKeyDown(keyCode, event)
    }

    private fun initUI() {
        hideToolbar()

        //basically set screen on
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        previewFragment = PreviewFragment()
        // Once the preview surface exists, the fragment gets the same aspect mode that was passed
        // to setRecordMedia.
        previewFragment.setListener(object: PreviewFragment.IListener {
            override fun onCreatedView(surfaceView: View) {
                previewFragment.changeAspectRatio(aspectRatio)
            }

            override fun onViewSizeChanged(width: Int, height: Int) {
                Timber.d("Preview Size Changed : $width x $height")
            }

            override fun onClick() {
            }
        })

        supportFragmentManager
                ?.beginTransaction()
                ?.replace(R.id.record_confirm_preview_frame, previewFragment)
                ?.commit()

        binding.recordConfirmPreviewFrame
    }

    override fun onPause() {
        // Stops playback before the activity leaves the foreground.
        viewModel.stop()
        super.onPause()
    }

    override fun initViewModel(viewModel: RecordConfirmActivityViewModel) {
        binding.viewModel = viewModel
    }

    /**
     * The view becomes GONE after fading out.
     */
    private fun fadeout(view: View) {
        view.animate()
                .alpha(0f)
                .setDuration(500)
                .setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        view.visibility = View.GONE
                    }
                })
    }

    private fun fadein(view: View) {
        view.animate()
                .alpha(1f)
                .setDuration(500)
                .setListener(null)
    }
}
