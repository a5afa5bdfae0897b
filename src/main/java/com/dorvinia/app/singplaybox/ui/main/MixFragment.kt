/*
 * Mixing screen that hosts a preview, the records timeline and the lyrics view as child fragments
 * inside one constrained layout. onViewCreated places those children, applies any preview height
 * stored earlier, and wires the top bar. The bar's back button goes back, and its menu items log
 * an event tagged "from"/"recording" before opening settings, tutorial, about or the feedback
 * page. Each onResume shows the bottom navigation and loads the current project for mixing through
 * the ViewModel, showing an error popup on failure, and onPause pauses the editor.
 */
package com.dorvinia.app.singplaybox.ui.main

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.constraintlayout.widget.ConstraintSet
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.dorvinia.app.singplaybox.R
import com.dorvinia.app.singplaybox.databinding.FragmentMixBinding
import com.dorvinia.app.singplaybox.model.DataRepository
import com.dorvinia.app.singplaybox.model.SingPlayBoxEvent
import com.dorvinia.app.singplaybox.ui.base.BaseFragment
import com.dorvinia.app.singplaybox.util.AppUtils
import com.dorvinia.app.singplaybox.util.ResourceUtil
import timber.log.Timber

/**
 * 믹싱 화면
 */
class MixFragment :
    BaseFragment<MixFragmentViewModel, FragmentMixBinding>(MixFragmentViewModel::class.java) {
    /**
     * Created in onViewCreated; lateinit, so reading it earlier throws.
     */
    private lateinit var lyricsFragment: LyricsFragment
    private lateinit var recordsTimelineFragment: RecordsTimelineFragment

    /**
     * A dp height given to setHeight before the binding existed; it is kept and applied again in
     * onViewCreated.
     */
    private var frameHeight: Int? = null

    override fun getLayoutRes(): Int = R.layout.fragment_mix

    init {
        Timber.d("[init] New MixFragment.")
    }

    override fun initViewModel(viewModel: MixFragmentViewModel) {
        binding.viewModel = viewModel
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        Timber.d("[onViewCreated] start.")
        super.onViewCreated(view, savedInstanceState)

        Timber.d("[onViewCreated] start2.")
        // The lyrics fragment is told it runs inside the mix screen before it is attached.
        lyricsFragment = LyricsFragment().apply {
            from = LyricsFragment.From.MIX
        }
        // replace, not add, so a recreated view swaps out the children in each frame instead of
        // stacking new ones.
        childFragmentManager
            .beginTransaction()
            .replace(R.id.rec_preview_frame, PreviewFragment())
            .commit()
        recordsTimelineFragment = RecordsTimelineFragment()
        childFragmentManager
            .beginTransaction()
            .replace(R.id.rec_records_frame, recordsTimelineFragment)
            .commit()
        childFragmentManager
            .beginTransaction()
            .replace(R.id.mix_lyrics_frame, lyricsFragment)
            .commit()
        // Applies a height that setHeight could not apply because the binding was not ready.
        frameHeight?.let {
            setHeight(it)
        }
        binding.mixTopAppBar.setNavigationOnClickListener {
            activity?.onBackPressed()
        }

        // Returns true for the handled items and false otherwise, so other items are left to
        // default handling.
        binding.mixTopAppBar.setOnMenuItemClickListener {
            when (it.itemId) {
                R.id.menu_project_setting -> {
                    // The menu actions cast the host to EditActivity, so hosting this fragment in
                    // another activity throws ClassCastException.
                    SingPlayBoxEvent.VIEW_PROJECT_SETTING.logEvent("from", "recording")
                    (activity as EditActivity).callActivity(
                        Intent(
                            this.context,
                            ProjectSettingsActivity::class.java
                        )
                    )
                    return@setOnMenuItemClickListener true
                }
                R.id.menu_tutorial -> {
                    SingPlayBoxEvent.VIEW_TUTORIAL.logEvent("from", "recording")
                    (activity as EditActivity).callActivity(
                        Intent(
                            this.context,
                            TutorialActivity::class.java
                        )
                    )
                    return@setOnMenuItemClickListener true
                }
                R.id.menu_feedback -> {
                    SingPlayBoxEvent.VIEW_FEEDBACK.logEvent("from", "recording")
                    // The feedback link is read from the global settings on each click.
                    val feedbackLink = DataRepository.getInstance(requireContext()).globalSettings.feedbackLink
                    AppUtils.openWebPage(feedbackLink, requireContext())
                    return@setOnMenuItemClickListener true
                }
                R.id.menu_about -> {
                    SingPlayBoxEvent.VIEW_ABOUT.logEvent("from", "recording")
                    (activity as EditActivity).callActivity(
                        Intent(
                            this.context,
                            AboutActivity::class.java
                        )
                    )
                    return@setOnMenuItemClickListener true
                }
                else -> {
                    return@setOnMenuItemClickListener false
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        (activity as EditActivity).findViewById<BottomNavigationView>(R.id.bottomNavigationView).visibility =
            View.VISIBLE
        //preview frame 세팅
        val result = viewModel.loadProject()
        if (!result) {
            showPrepareProjectErrorPopup()
        }
    }

    override fun onPause() {
        // The editor is paused before the fragment's own pause handling.
        viewModel.pause()
        super.onPause()
    }

    /**
     * The preview gets 40% of the given dp height; for example 500 dp gives 200 dp, converted to
     * pixels and truncated by toInt.
     */
    fun setHeight(dpHeight: Int) {
        val prevHeight = dpHeight * 0.4f
        val pixel = ResourceUtil.convertDpToPixel(prevHeight, context)
        if (isBindingInitialized()) {
            val set = ConstraintSet()
            // Cloning the current constraints means only the preview frame's height changes.
            set.clone(binding.mixFrameLayout)
            set.constrainHeight(R.id.rec_preview_frame, pixel.toInt())
            set.applyTo(binding.mixFrameLayout)
        } else {
            // Stores the unscaled dp height; the 40% is applied when onViewCreated calls setHeight
            // again.
            frameHeight = dpHeight
        }
    }
}
