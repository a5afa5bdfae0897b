/*
 * Shows the screen used when there are no projects. It has a new-project button that calls the
 * listener, About and Tutorial buttons that log an event and open those activities through the
 * host ProjectActivity, and a tooltip that bobs up and down next to the tutorial button. The
 * tooltip's visibility follows the view model's showTutorialToolTip LiveData. onResume may start a
 * four-second timer that hides the tooltip through the view model and stops its animation, and
 * onPause cancels both the timer and the animation. setListener has to be called before the user
 * taps the new-project button.
 */
package com.dorvinia.app.singplaybox.ui.project

import android.animation.ObjectAnimator
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.Observer

import com.dorvinia.app.singplaybox.R
import com.dorvinia.app.singplaybox.databinding.FragmentEmptyProjectBinding
import com.dorvinia.app.singplaybox.model.SingPlayBoxEvent
import com.dorvinia.app.singplaybox.ui.base.BaseFragment
import com.dorvinia.app.singplaybox.ui.main.AboutActivity
import com.dorvinia.app.singplaybox.ui.main.TutorialActivity
import com.dorvinia.app.singplaybox.util.ResourceUtil

import timber.log.Timber

class EmptyProjectFragment() : BaseFragment<ProjectListViewModel, FragmentEmptyProjectBinding>(ProjectListViewModel::class.java) {
    /**
     * Stays null until setListener is called, and while it is null a tap on the new-project button
     * does nothing.
     */
    private var listener: ProjectActivity.NewProjectListener? = null
    private var toolTipTimer: CountDownTimer? = null
    private var tooltipAnimator: ObjectAnimator? = null
    /**
     * Used as both the countdown length and the tick interval, so only the timer's onFinish does
     * any work.
     */
    private val TOOLTIP_DISPLAY_TIME: Long = 4000

    init {
        Timber.d("[EmptyProjectFragment] default constructor was called.")
    }

    fun setListener(listener: ProjectActivity.NewProjectListener) {
        this.listener = listener
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        Timber.d("[EmptyProjectFragment] onSaveInstanceState. outState:$outState")
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        Timber.d("[EmptyProjectFragment] onViewStateRestored. savedInstanceState:$savedInstanceState")
    }


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)

        binding.btnOpenMediaBrowser.setOnClickListener {
            listener?.newProject()
        }

        binding.btnAbout.setOnClickListener {
            SingPlayBoxEvent.VIEW_ABOUT.logEvent("from", "project_list")
            // The cast requires the fragment to be hosted by ProjectActivity, because callActivity
            // is defined there.
            var activity = getActivity() as ProjectActivity
            activity?.callActivity(Intent(context, AboutActivity::class.java))
        }

        binding.btnTutorial.setOnClickListener {
            SingPlayBoxEvent.VIEW_TUTORIAL.logEvent("from", "project_list")
            var activity = getActivity() as ProjectActivity
            activity?.callActivity(Intent(context, TutorialActivity::class.java))
            // Passes true to the view model's tutorial-tooltip setting after the tutorial has been
            // launched.
            viewModel.setTutorialToolTip(true)
        }

        // The animation goes from 26dp down to 32dp and back to 26dp, converted to pixels. Each
        // cycle takes 1200 ms and repeats without end.
        val initialStartY = ResourceUtil.convertDpToPixel(26f, context)
        val translationRange = ResourceUtil.convertDpToPixel(6f, context)
        tooltipAnimator = ObjectAnimator.ofFloat(binding.tutorialTooltip, "translationY", initialStartY, initialStartY + translationRange, initialStartY)
        tooltipAnimator?.apply {
            duration = 1200
            repeatCount = ObjectAnimator.INFINITE
            start()
        }

        return binding.root
    }

    override fun onPause() {
        super.onPause()
        // Stopping both here means no hide can fire while the fragment is paused. onResume starts
        // them again.
        tooltipAnimator?.cancel()
        toolTipTimer?.cancel()
    }

    override fun onResume() {
        super.onResume()

        // A new timer is built on every resume when checkTutorialToolTip returns false, so the
        // four-second window starts over each time the user comes back.
        if (!viewModel.checkTutorialToolTip()) {
            // show tooltip for 4 seconds
            toolTipTimer = object : CountDownTimer(TOOLTIP_DISPLAY_TIME, TOOLTIP_DISPLAY_TIME) {
                override fun onTick(millisUntilFinished: Long) {
                    // do nothing
                }

                override fun onFinish() {
                    viewModel.hideTutorialToolTip()
                    tooltipAnimator?.cancel()
                }
            }
            toolTipTimer?.start()
        }

        // Starts again on every resume, even if an earlier onFinish cancelled it. Whether the
        // tooltip can be seen is still decided by the LiveData observer.
        tooltipAnimator?.start()
    }

    override fun initViewModel(viewModel: ProjectListViewModel) {
        binding.projectListViewModel = viewModel

        // Bound to viewLifecycleOwner, so the observer is removed when the fragment's view is
        // destroyed.
        viewModel.showTutorialToolTip.observe(viewLifecycleOwner, Observer<Boolean> { show ->
            binding.tutorialTooltip.visibility = if (show) View.VISIBLE else View.GONE
        })
    }

    override fun getLayoutRes(): Int {
        return R.layout.fragment_empty_project
    }

}
