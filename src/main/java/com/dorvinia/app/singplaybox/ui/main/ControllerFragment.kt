/*
 * Drives the playback controller screen: a seek bar, current-time and duration labels, and
 * play/pause, rewind and forward buttons. After super.onViewCreated returns, it takes the views
 * from the binding and observes the view model's progress, duration and state LiveData. It also
 * sends user input back as seek, playPause, rew and ff calls. The dragProgress flag, set between
 * touch start and stop on the seek bar, keeps incoming progress updates from fighting the user's
 * drag. When playback reaches the end of the content, the player is rewound to 0.
 */
package com.dorvinia.app.singplaybox.ui.main

import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.SeekBar
import android.widget.TextView

import com.dorvinia.app.singplaybox.R
import com.dorvinia.app.singplaybox.databinding.FragmentControllerBinding
import com.dorvinia.app.singplaybox.editor.EditorEngineManager
import com.dorvinia.app.singplaybox.ui.base.BaseFragment
import com.dorvinia.app.singplaybox.util.StringUtil

import timber.log.Timber

class ControllerFragment :
    BaseFragment<ControllerViewModel, FragmentControllerBinding>(
        ControllerViewModel::class.java
    ) {

    private lateinit var progressBar: SeekBar
    private lateinit var currTime: TextView
    private lateinit var duration: TextView
    private lateinit var play: ImageButton
    private lateinit var rew: ImageButton
    private lateinit var ff: ImageButton

    /**
     * True from onStartTrackingTouch until onStopTrackingTouch; while it is true the progress
     * observer leaves the label and the bar untouched.
     */
    private var dragProgress = false

    init {
        Timber.d("[init] New ControllerFragment.")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        Timber.d("[onViewCreated] start.")
        super.onViewCreated(view, savedInstanceState)
        Timber.d("[onViewCreated] start2.")

        currTime = binding.txtCurrTime
        duration = binding.txtDuration
        progressBar = binding.progressBar
        play = binding.btnPlay
        rew = binding.btnBack15
        ff = binding.btnForward10

        // This fills the label only if a duration already exists; progressBar.max is set only by
        // the duration observer below.
        viewModel.duration.value?.let {
            duration.text = StringUtil.convMsecToTime(it)
        }

        viewModel.progress.observe(viewLifecycleOwner)
        { it ->
            Timber.d("progress : " + it)
            // During a drag the label is already updated by onProgressChanged, so engine progress
            // would make the thumb jump back.
            if (!dragProgress) {
                currTime.text = StringUtil.convMsecToTime(it)
                progressBar.progress = it
            }
        }

        viewModel.duration.observe(viewLifecycleOwner)
        { it ->
            Timber.d("duration : " + it)
            duration.text = StringUtil.convMsecToTime(it)
            // The bar's max is in milliseconds, the same unit as progress, so engine times map
            // straight onto bar positions.
            progressBar.max = it
        }

        viewModel.state.observe(viewLifecycleOwner)
        {
            when(it) {
                EditorEngineManager.State.PLAY -> play.setImageResource(R.drawable.sound_btn_practice_pause)
                else -> play.setImageResource(R.drawable.sound_btn_practice_play)
            }
            // At END_OF_CONTENT the state is not PLAY, so the icon above shows play, and seeking
            // to 0 puts the playhead back at the start.
            when(it) {
                EditorEngineManager.State.END_OF_CONTENT -> viewModel.seek(0)
                else -> {}
            }
        }

        progressBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // setProgress from the observer also fires this callback with fromUser false;
                // without this check each engine update would be sent back as a seek.
                if(fromUser) {
                    currTime.text = StringUtil.convMsecToTime(progress)  // dragging...
                    Timber.d("Seek__  onProgressChanged : " + progress)
                    // A seek is sent on every movement during the drag, not only when the thumb is
                    // released.
                    viewModel.seek(progress)
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
                dragProgress = true
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                dragProgress = false
            }
        })

        play.setOnClickListener {
            viewModel.playPause()
        }

        rew.setOnClickListener {
            viewModel.rew()
        }

        ff.setOnClickListener {
            viewModel.ff()
        }
    }

    override fun getLayoutRes(): Int {
        return R.layout.fragment_controller
    }

    override fun initViewModel(viewModel: ControllerViewModel) {
        // This hands the view model to the layout's data binding.
        binding.viewModel = viewModel
    }
}
