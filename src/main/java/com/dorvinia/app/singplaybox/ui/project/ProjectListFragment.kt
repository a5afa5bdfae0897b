/*
 * Shows the saved projects and routes the user from that list. Tapping a row makes it the current
 * project through the view model and opens the editor, or, when no project comes back, offers to
 * delete it; the row menu opens settings or asks before deleting. The view model's projects
 * LiveData feeds the adapter, and its tooltip flag shows or hides the tutorial tooltip.
 * onCreateView builds a bouncing animator for the tooltip. onResume restarts it and, while the
 * tooltip preference is unset, starts a 4-second timer that hides the tooltip; onPause cancels
 * both. Creating a project is handed to the listener given to setListener.
 */
package com.dorvinia.app.singplaybox.ui.project

import android.animation.ObjectAnimator
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.DividerItemDecoration
import com.dorvinia.app.singplaybox.R
import com.dorvinia.app.singplaybox.databinding.FragmentProjectListBinding
import com.dorvinia.app.singplaybox.model.SingPlayBoxEvent
import com.dorvinia.app.singplaybox.model.SingPlayProject
import com.dorvinia.app.singplaybox.ui.base.BaseFragment
import com.dorvinia.app.singplaybox.ui.main.AboutActivity
import com.dorvinia.app.singplaybox.ui.main.EditActivity
import com.dorvinia.app.singplaybox.ui.main.ProjectSettingsActivity
import com.dorvinia.app.singplaybox.ui.main.TutorialActivity
import com.dorvinia.app.singplaybox.util.ResourceUtil
import com.dorvinia.app.singplaybox.util.SingPlayBoxMsgDialog
import com.dorvinia.app.singplaybox.util.SingPlayBoxMsgDialogViewModel
import timber.log.Timber

class ProjectListFragment : BaseFragment<ProjectListViewModel, FragmentProjectListBinding>(ProjectListViewModel::class.java) {
    /**
     * Stays null until setListener is called; while null, the open-media-browser button does
     * nothing because of the safe call.
     */
    private var listener     : ProjectActivity.NewProjectListener? = null

    private var tooltipAnimator      : ObjectAnimator? = null
    private var toolTipTimer         : CountDownTimer? = null
    /**
     * In milliseconds. It is used as both the timer's total length and its tick interval, so the
     * timer only reaches onFinish, once, after 4 seconds.
     */
    private val TOOLTIP_DISPLAY_TIME : Long            = 4000

    init {
        Timber.d("[ProjectListFragment] default constructor was called.")
    }

    fun setListener (listener: ProjectActivity.NewProjectListener) {
        this.listener = listener
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        Timber.d("[ProjectListFragment] onSaveInstanceState. outState:" + outState)
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        Timber.d("[ProjectListFragment] onViewStateRestored. savedInstanceState:" + savedInstanceState)
    }

    override fun getLayoutRes(): Int {
        return R.layout.fragment_project_list
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)

        val adapter = ProjectAdapter()

        adapter.setItemClickListener(object : ProjectAdapter.ItemClickListener {
            override fun onClick(view: View, position: Int) {
                Timber.d(position.toString() + "-th Item was selected.")
                // The project manager picks the row; a null result is handled as a project with no
                // main media.
                val project = viewModel.setCurrentProject(position)

                if(project != null) {
                    val intent = Intent(context, EditActivity::class.java)
                    startActivity(intent)
                    activity?.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
                }
                else {
                    noMediaAndDeleteProjectWithConfirm(position)
                }
            }

            override fun onMenuClick(index: Int, menuItemId: Int) {
                when(menuItemId) {
                    R.id.menu_project_setting           -> {
                        Timber.d("Project Setting")
                        // The settings intent carries no extras, so the chosen row reaches that
                        // screen only through the current project set here.
                        viewModel.setCurrentProject(index)
                        SingPlayBoxEvent.VIEW_PROJECT_SETTING.logEvent("from", "project_list")
                        val intent = Intent(context, ProjectSettingsActivity::class.java)
                        startActivity(intent)
                        activity?.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
                    }
                    R.id.menu_project_delete            -> {
                        Timber.d("Project Delete")
                        deleteProjectWithConfirm(index)
                    }
                }
            }
        })

        // Bound to viewLifecycleOwner, so the observer goes away with the view; each emission
        // replaces the adapter's whole list.
        viewModel.projects.observe(viewLifecycleOwner, object : Observer<ArrayList<SingPlayProject>> {
            override fun onChanged(list: ArrayList<SingPlayProject>) {
                Timber.d("Project changed : " + list.size)
                adapter.data = list
            }
        })

        // Driven by checkTutorialToolTip, setTutorialToolTip and hideTutorialToolTip in the view
        // model.
        viewModel.showTutorialToolTip.observe(viewLifecycleOwner, object : Observer<Boolean> {
            override fun onChanged(visible: Boolean) {
                binding.tutorialTooltip.visibility = if(visible) View.VISIBLE else View.GONE
            }
        })

        binding.projectList.adapter = adapter
        val dividerItemDecoration = DividerItemDecoration(context, DividerItemDecoration.VERTICAL)
        dividerItemDecoration.setDrawable(resources.getDrawable(R.drawable.list_divider, null))
        binding.projectList.addItemDecoration(dividerItemDecoration)

        viewModel.loadProjects()

        binding.btnOpenMediaBrowser.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                listener?.newProject()
            }
        })

        binding.btnAbout.setOnClickListener {
            SingPlayBoxEvent.VIEW_ABOUT.logEvent("from", "project_list")
            (activity as ProjectActivity).callActivity(Intent(context, AboutActivity::class.java))
        }

        // Storing true in the tooltip preference also sets the visibility flag to false. The
        // tooltip hides now and stays hidden on later resumes.
        binding.btnTutorial.setOnClickListener {
            SingPlayBoxEvent.VIEW_TUTORIAL.logEvent("from", "project_list")
            (activity as ProjectActivity).callActivity(Intent(context, TutorialActivity::class.java))
            viewModel.setTutorialToolTip(true)
        }

        // The tooltip moves from 26dp down to 32dp and back, 6dp of travel, over 1200 ms. It
        // repeats without end until cancelled.
        val offset   = ResourceUtil.convertDpToPixel(26f, context)
        val distance = ResourceUtil.convertDpToPixel(6f, context)
        tooltipAnimator = ObjectAnimator.ofFloat(binding.tutorialTooltip, "translationY", offset, offset + distance, offset).apply {
            duration = 600 * 2
            repeatCount = ObjectAnimator.INFINITE
            start()
        }

        return binding.root
    }

    override fun onPause() {
        super.onPause()
        // The animator and timer are only cancelled here, and onResume starts them again, so the
        // tooltip animates only while the fragment is resumed.
        tooltipAnimator?.cancel()
        toolTipTimer?.cancel()
    }

    override fun onResume() {
        super.onResume()
        // The check also sets the visibility LiveData. With the preference unset (false), the
        // tooltip is shown and the hide timer runs; once set (true), the tooltip is hidden and no
        // timer is made.
        if (!viewModel.checkTutorialToolTip()) {
            // A new timer is created on each resume; the previous one has already been cancelled
            // in onPause.
            toolTipTimer = object : CountDownTimer(TOOLTIP_DISPLAY_TIME, TOOLTIP_DISPLAY_TIME) {
                override fun onTick(p0: Long) {}

                override fun onFinish() {
                    viewModel.hideTutorialToolTip()
                    // Stops the bounce once hidden; the next onResume starts it again whatever the
                    // flag is.
                    tooltipAnimator?.cancel()
                }
            }.also { it.start() }
        }
        tooltipAnimator?.start()
    }

    override fun initViewModel(viewModel: ProjectListViewModel) {
        binding.projectListViewModel = viewModel
    }

    private fun deleteProjectWithConfirm(index: Int) {
        // The !! throws if the fragment has no activity when the dialog is built.
        SingPlayBoxMsgDialogViewModel(activity?.application!!).apply {
            textContents.set(resources.getString(R.string.dialog_delete_project))
            // OK deletes the row by its index and then pops the activity's back stack; Cancel only
            // pops it.
            setButton3rd(R.string.ok, View.OnClickListener {
                viewModel.deleteProject(index)
                activity?.supportFragmentManager?.popBackStack()
            }, false)
            setButton2nd(R.string.cancel, View.OnClickListener {
                activity?.supportFragmentManager?.popBackStack()
            }, true)
        }.also {
            SingPlayBoxMsgDialog.make(activity as AppCompatActivity, it).removeTitle(true).show()
        }
    }

    private fun noMediaAndDeleteProjectWithConfirm(index: Int) {
        // Same flow as deleteProjectWithConfirm with a no-main-media message, but the boolean
        // passed with each button is swapped.
        SingPlayBoxMsgDialogViewModel(activity?.application!!).apply {
            textContents.set(resources.getString(R.string.project_no_main_media))
            setButton3rd(R.string.ok, View.OnClickListener {
                viewModel.deleteProject(index)
                activity?.supportFragmentManager?.popBackStack()
            }, true)
            setButton2nd(R.string.cancel, View.OnClickListener {
                activity?.supportFragmentManager?.popBackStack()
            }, false)
        }.also {
            SingPlayBoxMsgDialog.make(activity as AppCompatActivity, it).removeTitle(true).show()
        }
    }
}
