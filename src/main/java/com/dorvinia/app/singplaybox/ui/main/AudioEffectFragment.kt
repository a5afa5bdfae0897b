/*
 * Shows the audio effect controls and keeps them in step with AudioEffectFragmentViewModel: a
 * vocal removal switch, volume and pitch sliders, a compressor switch, and equalizer, reverb and
 * voice changer spinners. Values flow in from the view model's LiveData through the observers set
 * in initViewModel, and flow back when the user moves a control, through the listeners attached in
 * onViewCreated. Each spinner is backed by a list of (display label, key) pairs; only the key is
 * sent to or matched against the view model. Touches on the title and the arrow button open, close
 * or toggle the panel through the optional practiceViewModel.
 */
package com.dorvinia.app.singplaybox.ui.main

import android.os.Bundle
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.widget.AdapterView
import androidx.lifecycle.Observer
import com.google.android.material.slider.Slider
import com.dorvinia.app.singplaybox.R
import com.dorvinia.app.singplaybox.databinding.FragmentAudioEffectBinding
import com.dorvinia.app.singplaybox.ui.base.BaseFragment
import com.dorvinia.app.singplaybox.util.SoundEffectAdapter
import timber.log.Timber

class AudioEffectFragment
    : BaseFragment<AudioEffectFragmentViewModel, FragmentAudioEffectBinding>(
    AudioEffectFragmentViewModel::class.java
) {
    // When null, the title gestures and the arrow button do nothing, and the arrow icon is never
    // updated.
    var practiceViewModel: PracticeFragmentViewModel? = null
    // Set by the matching set*List method to the position of the entry whose key equals the
    // current value; keeps its old value if no key matches.
    var selectedEqualizer = 0
    var selectedReverb = 0
    var selectedVoiceChanger = 0
    // When false, the vocal removal switch is hidden and no listeners are attached to it or to its
    // reset button.
    var forMainMedia = true
    var effectArray = arrayListOf<Pair<String, String>>()

    // Each pair holds (label in the device language, key). The spinner adapters are built over
    // these same list objects, so the lists are refilled in place with clear and add rather than
    // replaced.
    var arrVoiceChanger: ArrayList<Pair<String, String>> = arrayListOf()
    var arrEqualizer: ArrayList<Pair<String, String>> = arrayListOf()
    var arrReverb: ArrayList<Pair<String, String>> = arrayListOf()

    init {
        Timber.d("[init] New AudioEffectFragment.")
    }

    // A single confirmed tap toggles the panel; a vertical scroll opens or closes it depending on
    // its direction.
    private val gestureListener = object : GestureDetector.SimpleOnGestureListener() {
        override fun onSingleTapConfirmed(e: MotionEvent?): Boolean {
            Timber.d("[onSingleTapConfirmed] $e")
            practiceViewModel?.toggleAudioEffectState()
            return super.onContextClick(e)
        }

        override fun onScroll(
            e1: MotionEvent?,
            e2: MotionEvent?,
            distanceX: Float,
            distanceY: Float
        ): Boolean {
            Timber.d("[onScroll] ($distanceX, $distanceY)")
            practiceViewModel?.let {
                when {
                    // distanceY is the previous Y minus the current Y. A finger moving down from
                    // y=300 to y=320 gives -20 and closes the panel; moving up gives a positive
                    // value and opens it. A value of 0 does nothing.
                    distanceY < 0 -> {
                        it.closeAudioEffect()
                    }
                    distanceY > 0 -> {
                        it.openAudioEffect()
                    }
                }
            }
            return true
        }
    }
    private val mGestureDetector = GestureDetector(context, gestureListener)

    override fun getLayoutRes(): Int = R.layout.fragment_audio_effect

    override fun initViewModel(viewModel: AudioEffectFragmentViewModel) {
        binding.viewModel = viewModel

        // vocal
        viewModel.voiceRemove.observe(viewLifecycleOwner, Observer { ischecked ->
            if (binding.switchRemoveVoice.isChecked != ischecked) {
                binding.switchRemoveVoice.isChecked = ischecked
            }
        })

        // volume
        viewModel.volume.observe(viewLifecycleOwner, Observer {
            // Clamps to 0..200 before assigning, so 250 shows as 200. The label is read back from
            // the slider, so it shows the clamped number.
            binding.sliderVolume.value = when {
                it < 0 -> 0.0f
                it > 200 -> 200.0f
                else -> it.toFloat()
            }
            binding.volumeValue.text = binding.sliderVolume.value.toInt().toString()
        })

        // pitch
        viewModel.pitch.observe(viewLifecycleOwner, Observer {
            // Same clamping for pitch: -9 shows as -6, 8 as 6.
            binding.sliderPitch.value = when {
                it < -6 -> -6.0f
                it > 6 -> 6.0f
                else -> it.toFloat()
            }
            binding.pitchValue.text = binding.sliderPitch.value.toInt().toString()
        })

        // audioCompressor
        viewModel.compressor.observe(viewLifecycleOwner, Observer {
            // Any positive level counts as on; the switch listener in onViewCreated writes 4 for
            // on and 0 for off.
            binding.switchCompressor.isChecked = it > 0
        })

        // equalizer
        viewModel.equalizer.observe(viewLifecycleOwner, Observer { select ->
            val index = getEqualizerIndex(select)
            if (binding.spinnerEqualizer.selectedItemPosition != index) {
                binding.spinnerEqualizer.setSelection(index)
            }
        })

        // reverb
        viewModel.reverb.observe(viewLifecycleOwner, Observer { select ->
            val index = getReverbIndex(select)
            if (binding.spinnerReverb.selectedItemPosition != index) {
                binding.spinnerReverb.setSelection(index)
            }
        })

        // voice_changer
        viewModel.voiceChanger.observe(viewLifecycleOwner, Observer { select ->
            val index = getVoiceChangerIndex(select)
            if (binding.spinnerVoiceChanger.selectedItemPosition != index) {
                binding.spinnerVoiceChanger.setSelection(index)
            }
        })
    }

    // A null value falls back to the key "NONE". If no entry has that key, the selected* index
    // keeps its previous value.
    private fun initAudioEffectValues() {
        var curVoiceChanger = viewModel.voiceChanger.value ?: "NONE"
        setVoiceChangerList(curVoiceChanger)

        var curEqualizer = viewModel.equalizer.value ?: "NONE"
        setEqualizerList(curEqualizer)

        var curReverb = viewModel.reverb.value ?: "NONE"
        setReverbList(curReverb)
    }

    private fun setVoiceChangerList(select: String) {
        // The first locale's language picks the display label through getName(lang). The
        // no-argument getName() is the key compared with view model values.
        val lang = requireContext().resources.configuration.locales.get(0).language
        val voiceChannelList = viewModel.getVoiceChannelList()

        arrVoiceChanger.clear()
        for (i in voiceChannelList.indices) {
            arrVoiceChanger.add(
                Pair(
                    voiceChannelList[i].getName(lang),
                    voiceChannelList[i].getName()
                )
            )
            if (voiceChannelList[i].getName() == select) {
                selectedVoiceChanger = i
            }
        }
    }

    private fun setEqualizerList(select: String) {
        val lang = requireContext().resources.configuration.locales.get(0).language
        val equalizerList = viewModel.getEqualizerList()

        arrEqualizer.clear()
        for (i in equalizerList.indices) {
            arrEqualizer.add(
                Pair(
                    equalizerList[i].getName(lang),
                    equalizerList[i].getName()
                )
            )
            if (equalizerList[i].getName() == select) {
                selectedEqualizer = i
            }
        }
    }

    private fun setReverbList(select: String) {
        val lang = requireContext().resources.configuration.locales.get(0).language
        val reverbList = viewModel.getReverbList()

        arrReverb.clear()
        for (i in reverbList.indices) {
            arrReverb.add(Pair(reverbList[i].getName(lang), reverbList[i].getName()))
            if (reverbList[i].getName() == select) {
                selectedReverb = i
            }
        }
    }

    // Linear search returning the first position whose key matches, or 0 when none does, so an
    // unknown key shows the first entry.
    private fun getVoiceChangerIndex(select: String): Int {
        var index = 0
        for (i in arrVoiceChanger.indices) {
            if (arrVoiceChanger[i].second == select) {
                index = i
                break
            }
        }
        return index
    }

    private fun getEqualizerIndex(select: String): Int {
        var index = 0
        for (i in arrEqualizer.indices) {
            if (arrEqualizer[i].second == select) {
                index = i
                break
            }
        }
        return index
    }

    // This loop has no break, so it returns the last matching position rather than the first; 0
    // when nothing matches.
    private fun getReverbIndex(select: String): Int {
        var index = 0
        for (i in arrReverb.indices) {
            if (arrReverb[i].second == select)
                index = i
        }

        return index
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        Timber.d("[onViewCreated] start.")
        super.onViewCreated(view, savedInstanceState)
        Timber.d("[onViewCreated] start2.")
        // Must run before the adapters below are created, so they start with filled lists.
        initAudioEffectValues()

        // voice removal
        when (forMainMedia) {
            true -> {
                binding.switchRemoveVoice.setOnCheckedChangeListener { buttonView, isChecked ->
                    viewModel.setVoiceRemove(isChecked)
                }

                binding.btnRemoveVoiceReset.setOnClickListener {
                    viewModel.setVoiceRemove(false)
                }
            }
            false -> {
                binding.switchRemoveVoice.visibility = View.GONE
            }
        }

        // The volume is written only when the touch ends, so dragging does not push every
        // intermediate value. The volume observer then updates the label.
        binding.sliderVolume.addOnSliderTouchListener(object : Slider.OnSliderTouchListener {
            override fun onStartTrackingTouch(slider: Slider) {
            }

            override fun onStopTrackingTouch(slider: Slider) {
                viewModel.setVolume(slider.value.toInt())
            }
        })

        binding.btnVolumeReset.setOnClickListener {
            // 100 is the default volume; the observer moves the slider and label to match.
            viewModel.setVolume(100)
        }

        binding.sliderPitch.addOnSliderTouchListener(object : Slider.OnSliderTouchListener {
            override fun onStartTrackingTouch(slider: Slider) {
            }

            override fun onStopTrackingTouch(slider: Slider) {
                viewModel.setPitch(slider.value.toInt())
            }
        })

        binding.btnPitchReset.setOnClickListener {
            viewModel.setPitch(0)
        }

        // The switch maps to compressor level 4 when on and 0 when off.
        binding.switchCompressor.setOnCheckedChangeListener { buttonView, isChecked ->
            viewModel.setCompressor(
                if (isChecked)
                    4
                else
                    0
            )
        }

        binding.btnCompressorReset.setOnClickListener {
            viewModel.setCompressor(0)
        }

        val adapterEqualizer = SoundEffectAdapter(
            requireContext(),
            R.layout.custom_spinner,
            arrEqualizer
        )
        adapterEqualizer.setDropDownViewResource(R.layout.custom_spinner_dropdown)
        binding.spinnerEqualizer.adapter = adapterEqualizer
        binding.spinnerEqualizer.onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parent: AdapterView<*>?,
                    view: View?,
                    position: Int,
                    id: Long
                ) {
                    // Guards against positions outside the current list, e.g. a stale position
                    // after the list was refilled.
                    if (position in 0 until arrEqualizer.size) {
                        viewModel.setEqualizer(arrEqualizer[position].second)
                    }
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {
                }
            }

        binding.btnEqualizerReset.setOnClickListener {
            // Resets to the first entry's key, which is treated as the default. This requires the
            // list to be non-empty when clicked.
            viewModel.setEqualizer(arrEqualizer[0].second)
        }

        val adapterReverb = SoundEffectAdapter(
            requireContext(),
            R.layout.custom_spinner,
            arrReverb
        )
        adapterReverb.setDropDownViewResource(R.layout.custom_spinner_dropdown)
        binding.spinnerReverb.adapter = adapterReverb
        binding.spinnerReverb.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                if (position in 0 until arrReverb.size)
                    viewModel.setReverb(arrReverb[position].second)
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
            }
        }

        binding.btnReverbReset.setOnClickListener {
            // Same first-entry default as the equalizer reset.
            viewModel.setReverb(arrReverb[0].second)
        }


        val adapterVoiceChanger = SoundEffectAdapter(
            requireContext(),
            R.layout.custom_spinner,
            arrVoiceChanger
        )
        adapterVoiceChanger.setDropDownViewResource(R.layout.custom_spinner_dropdown)

        binding.spinnerVoiceChanger.adapter = adapterVoiceChanger
        binding.spinnerVoiceChanger.onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parent: AdapterView<*>?,
                    view: View?,
                    position: Int,
                    id: Long
                ) {
                    if (position in 0 until arrVoiceChanger.size)
                        viewModel.setVoiceChanger(arrVoiceChanger[position].second)
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {
                }
            }

        binding.btnVoiceChangerReset.setOnClickListener {
            // Same first-entry default as the other spinner resets.
            viewModel.setVoiceChanger(arrVoiceChanger[0].second)
        }

        // Every touch on the title is fed to the gesture detector and consumed, so the title
        // itself never handles clicks.
        binding.effectTitle.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                mGestureDetector.onTouchEvent(event)
                return true
            }
        })

        binding.btnEffectUpDown.setOnClickListener {
            practiceViewModel?.toggleAudioEffectState()
        }
        // Only explicit true or false change the arrow; null leaves the icon as it is. A down
        // arrow means the panel is expanded.
        practiceViewModel?.expendAudioEffect?.observe(viewLifecycleOwner, {
            if (it == true) {
                binding.btnEffectUpDown.setImageResource(R.drawable.slider_ic_arrow_down)
            } else if (it == false) {
                binding.btnEffectUpDown.setImageResource(R.drawable.slider_ic_arrow_up)
            }
        })

        // consume touches so they don't reach views underneath
        binding.root.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                return true
            }
        })

        // Called last, after all listeners are attached, so the view model pushes the current
        // effect state once the controls are wired.
        viewModel.updateAudioEffect()
    }
}
