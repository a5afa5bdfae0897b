/*
 * Shows the practice screen. It fills four frames with child fragments for controls, preview,
 * lyrics and audio effects, and wires the top app bar menu to tutorial, about, feedback, lyrics
 * reset and project settings. A shared view model flag decides whether the audio effect frame is
 * expanded. An observer animates that frame between full height below the app bar and a 62dp
 * strip. The back handler collapses the frame before letting the activity go back. The project is
 * loaded into the editor on every resume, and the view model is paused on every pause.
 */
package com.dorvinia.app.singplaybox.ui.main

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.constraintlayout.widget.ConstraintSet
import androidx.lifecycle.Observer
import androidx.transition.TransitionManager
import com.dorvinia.app.singplaybox.R
import com.dorvinia.app.singplaybox.databinding.FragmentPracticeBinding
import com.dorvinia.app.singplaybox.model.DataRepository
import com.dorvinia.app.singplaybox.model.SingPlayBoxEvent
import com.dorvinia.app.singplaybox.ui.base.BaseFragment
import com.dorvinia.app.singplaybox.util.AppUtils
import com.dorvinia.app.singplaybox.util.ResourceUtil
import timber.log.Timber

class PracticeFragment :
        BaseFragment<PracticeFragmentViewModel, FragmentPracticeBinding>(PracticeFragmentViewModel::class.java) {

    init {
        Timber.d("[init] New PracticeFragment.")
    }

    /**
     * Kept as fields because the reset-lyrics menu action must reach the same lyrics instance that
     * was placed in its frame.
     */
    private lateinit var lyricsFragment: LyricsFragment
    private lateinit var audioEffectFragment: AudioEffectFragment

    override fun getLayoutRes(): Int = R.layout.fragment_practice

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        // The rest of this method reads binding and viewModel, so the base call comes first.
        super.onCreateView(inflater, container, savedInstanceState)

        lyricsFragment = LyricsFragment().apply {
            from = LyricsFragment.From.PRACTICE
        }
        // Given this fragment's view model so the audio effect panel and this screen share one
        // expanded flag.
        audioEffectFragment = AudioEffectFragment().apply {
            practiceViewModel = this@PracticeFragment.viewModel
        }

        // Each frame gets its own transaction, and commit() is asynchronous, so the child
        // fragments are attached after this method returns.
        childFragmentManager
            .beginTransaction()
            .replace(R.id.controller_frame, ControllerFragment())
            .commit()
        childFragmentManager
            .beginTransaction()
            .replace(R.id.preview_frame, PreviewFragment())
            .commit()
        childFragmentManager
            .beginTransaction()
            .replace(R.id.lyrics_frame, lyricsFragment)
            .commit()
        childFragmentManager
            .beginTransaction()
            .replace(R.id.audio_effect_frame, audioEffectFragment)
            .commit()

        binding.practiceTopAppBar.setNavigationOnClickListener {
            activity?.onBackPressed()
        }
        // Returns true for each handled item and false for unknown ids so they can be handled
        // elsewhere. The casts to EditActivity throw ClassCastException if this fragment is hosted
        // by any other activity.
        binding.practiceTopAppBar.setOnMenuItemClickListener { menuItem ->
            when (menuItem.itemId) {
                R.id.menu_tutorial -> {
                    showTutorial()
                    true
                }
                R.id.menu_about -> {
                    SingPlayBoxEvent.VIEW_ABOUT.logEvent("from", "practice")
                    (activity as EditActivity).callActivity(
                            Intent(
                                    context,
                                    AboutActivity::class.java
                            )
                    )
                    true
                }
                R.id.menu_feedback -> {
                    SingPlayBoxEvent.VIEW_FEEDBACK.logEvent("from", "practice")
                    AppUtils.openWebPage(
                        DataRepository.getInstance(requireContext()).globalSettings.feedbackLink,
                        requireContext()
                    )
                    true
                }
                // The project's lyrics are reset first, then the lyrics fragment reloads so the
                // screen matches the reset project.
                R.id.menu_reset_lyrics -> {
                    viewModel.resetLyrics()
                    lyricsFragment.reloadLyrics()
                    true
                }
                R.id.menu_project_setting -> {
                    SingPlayBoxEvent.VIEW_PROJECT_SETTING.logEvent("from", "practice")
                    (activity as EditActivity).callActivity(
                        Intent(
                            context,
                            ProjectSettingsActivity::class.java
                        )
                    )
                    true
                }
                else -> false
            }
        }


        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        Timber.d("[onViewCreated] start.")
        super.onViewCreated(view, savedInstanceState)
        Timber.d("[onViewCreated] start2.")

        // When the flag is true, height 0 (match constraints) plus a top link to the app bar
        // bottom stretches the frame over the area below the app bar. When it is false, a fixed
        // 62dp height with the top constraint cleared leaves the frame as a strip. A null value
        // changes nothing, but the cloned set is still applied.
        viewModel.expendAudioEffect.observe(viewLifecycleOwner, object : Observer<Boolean> {
            override fun onChanged(b: Boolean?) {
                ConstraintSet().apply {
                    clone(binding.practiceLayout)

                    // Must run before applyTo so the constraint change is animated instead of
                    // jumping.
                    TransitionManager.beginDelayedTransition(binding.practiceLayout)

                    when (b) {
                        true -> {
                            constrainHeight(R.id.audio_effect_frame, 0)
                            connect(R.id.audio_effect_frame, ConstraintSet.TOP, R.id.practice_appBarLayout, ConstraintSet.BOTTOM)
                        }
                        false -> {
                            constrainHeight(R.id.audio_effect_frame, ResourceUtil.convertDpToPixel(62f, context).toInt())
                            clear(R.id.audio_effect_frame, ConstraintSet.TOP)
                        }
                        null -> {

                        }
                    }

                    applyTo(binding.practiceLayout)
                }
            }
        })
    }

    override fun initViewModel(viewModel: PracticeFragmentViewModel) {
        binding.viewModel = viewModel
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Tied to viewLifecycleOwner so the callback is removed with the view. When the panel is
        // expanded, back only collapses it. Otherwise the callback disables itself before
        // forwarding, so the dispatcher passes the press on instead of calling this callback
        // again.
        activity?.onBackPressedDispatcher?.addCallback(viewLifecycleOwner,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    if (viewModel.expendAudioEffect.value == true) {
                        viewModel.toggleAudioEffectState()
                    } else {
                        this.isEnabled = false
                        activity?.onBackPressed()
                    }
                }
            })
    }

    override fun onResume() {
        // Loaded on every resume, so returning from the settings or about screens reads the
        // current project again; a false result shows an error popup.
        if (!viewModel.loadProject()) {
            showPrepareProjectErrorPopup()
        }

        super.onResume()
    }

    override fun onPause() {
        // The view model is paused on every pause, before the base class handles it.
        viewModel.pause()
        super.onPause()
    }

    private fun showTutorial() {
        SingPlayBoxEvent.VIEW_TUTORIAL.logEvent("from", "practice")
        (activity as EditActivity).callActivity(
                Intent(
                        context,
                        TutorialActivity::class.java
                )
        )
    }
}
