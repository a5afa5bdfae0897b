/*
 * Runs the video editing screen: a template carousel, a child preview fragment, play and seek
 * controls, an aspect-ratio menu and sharing of the project to the DorviNia app. The view model
 * owns the state, and its LiveData (templates, currentTime, duration, state, tooltip and share
 * progress) drive the views; user actions call back into it through selectTemplate, seek, play,
 * pause and changeAspectRatio. Sharing has two steps: prepareProjectShareToKM checks that the
 * target package is installed and new enough, and shows a dialog if not; the view model then
 * shares, and the progress popup's OK button sends the intent. templateIndex and currPlayTime keep
 * the template and play position across the detach and attach in onConfigurationChanged, which
 * rebuilds the view and runs onCreateView again.
 */
package com.dorvinia.app.singplaybox.ui.main

import android.animation.ObjectAnimator
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.os.Bundle
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.SeekBar
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.PopupMenu
import androidx.lifecycle.Observer
import androidx.preference.PreferenceManager
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.dorvinia.app.beatsync.ui.main.layout.TemplateScrollListener
import com.dorvinia.app.singplaybox.R
import com.dorvinia.app.singplaybox.databinding.FragmentEditVideoBinding
import com.dorvinia.app.singplaybox.editor.EditorEngineManager
import com.dorvinia.app.singplaybox.model.DataRepository
import com.dorvinia.app.singplaybox.model.SingPlayBoxEvent
import com.dorvinia.app.singplaybox.ui.base.BaseFragment
import com.dorvinia.app.singplaybox.ui.base.SingPlayBoxDefine
import com.dorvinia.app.singplaybox.util.AppUtils
import com.dorvinia.app.singplaybox.util.ResourceUtil
import com.dorvinia.app.singplaybox.util.SingPlayBoxMsgDialog
import com.dorvinia.app.singplaybox.util.SingPlayBoxMsgDialogViewModel
import com.dorvinia.app.singplaybox.util.SingPlayBoxPackageManager
import timber.log.Timber

class EditVideoFragment : BaseFragment<EditVideoFragmentViewModel, FragmentEditVideoBinding>(EditVideoFragmentViewModel::class.java) {
    /**
     * Assigned a new instance on every onCreateView, so it must not be read before the view
     * exists.
     */
    lateinit var previewFragment: PreviewFragment
    /**
     * Set to true once the preview reports that its view exists; nothing here sets it back to
     * false.
     */
    var initPreviewFragment: Boolean = false
    /**
     * Template to centre when the view is built; it starts at 0 and is only updated in
     * onConfigurationChanged.
     */
    private var templateIndex: Int = 0
    private var toolTipTimer: CountDownTimer? = null
    private var tooltipAnimator: ObjectAnimator? = null
    /**
     * Milliseconds the first-run tooltip stays up; the bounce animation uses 3/10 of it, 1200 ms
     * per cycle.
     */
    private val TOOLTIP_DISPLAY_TIME: Long = 4000

    /**
     * Lazy, so one dialog instance serves the fragment's whole life and is shown and dismissed
     * again for each share; the observer below checks isAdded before showing it.
     */
    private val progressPopup: KMProjectShareProgressDialog by lazy {
        KMProjectShareProgressDialog(R.layout.km_project_share_progress_popup,
            object : KMProjectShareProgressDialog.DialogActionListener {
                // Hides the popup first, then sends the intent and reports "success" only if the
                // view model has produced a file URI.
                override fun selectOK() {
                    viewModel.showKMProjectShareProgress(false)

                    val kmProjectShareFileUri = viewModel.kmProjectShareFileUri
                    if (kmProjectShareFileUri != null) {
                        shareProjectToKM(kmProjectShareFileUri)
                        viewModel.sendShareToDorviNia("success")
                    }
                }

                override fun selectCancel() {
                    viewModel.sendShareToDorviNia("cancel")
                }
            })
    }

    /**
     * Pending seek target; -1 means none. It is set in onConfigurationChanged and used once in
     * scrollStopped.
     */
    private var currPlayTime: Int = -1

    override fun getLayoutRes(): Int = R.layout.fragment_edit_video
    override fun initViewModel(viewModel: EditVideoFragmentViewModel) {
        binding.viewModel = viewModel
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)

        val adapter = TemplateAdapter()
        binding.templateRecyclerView.adapter = adapter
        binding.templateRecyclerView.setCenterItemTitleView(binding.editTemplateName)
        // Restores the carousel position after a rebuild; on the first build this centres template
        // 0.
        binding.templateRecyclerView.scrollToCenterPosition(templateIndex)
        binding.templateRecyclerView.addOnScrollListener(object : TemplateScrollListener() {
            override fun scrollingNow() {
            }

            // Selection happens only when scrolling settles, so swipes and item clicks share this
            // path. If selectTemplate fails, the error popup is shown. On success a pending time
            // is sought once and cleared, e.g. a stored 12000 is sought and currPlayTime goes back
            // to -1, so later scrolls do not seek.
            override fun scrollStopped() {
                binding.templateRecyclerView.getSnapPosition(adapter.itemCount)?.let {
                    Timber.d("scrollStopped. index(${it})")

                    val index = it as Int

                    if (viewModel.selectTemplate(index) == false) {
                        showPrepareProjectErrorPopup()
                    } else {
                        if (currPlayTime >= 0) {
                            viewModel.seek(currPlayTime)
                            currPlayTime = -1
                        }
                    }
                }
            }
        })
        adapter.setItemClickListener(object : TemplateAdapter.ItemClickListener {
            override fun onClick(view: View, position: Int) {
                Timber.d("${position}-th Item was selected.")
                // A click only scrolls the item to the centre; the actual template change happens
                // in scrollStopped.
                binding.templateRecyclerView.scrollToCenterPosition(position)
            }
        })
        viewModel.templates.observe(viewLifecycleOwner, Observer {
            adapter.data = it
        })
        // These are set from code, so onProgressChanged sees fromUser false and does not seek
        // again.
        viewModel.currentTime.observe(viewLifecycleOwner, Observer {
            binding.editProgressBar.progress = it
        })
        viewModel.duration.observe(viewLifecycleOwner, Observer {
            binding.editProgressBar.max = it
        })

        viewModel.showToolTip.observe(
            viewLifecycleOwner,
            Observer {
                binding.kmExportTooltip.visibility = if (it) View.VISIBLE else View.GONE
            })

        // A fragment dialog that is already added cannot be shown again, so a repeated true is
        // only logged.
        viewModel.showKMProjectShareProgress.observe(viewLifecycleOwner, Observer {
            if (it) {
                if (progressPopup.isAdded == false) {
                    progressPopup.show(childFragmentManager, null)
                } else {
                    Timber.e("KM Share Progress Popup is already added.")
                }
            } else {
                if (progressPopup.isVisible) {
                    progressPopup.dismiss()
                }
            }
        })
        // Values below 100 show the in-progress strings and 100 or more the success strings, e.g.
        // 42 shows progress and 100 shows success. Updates that arrive before the popup is visible
        // are logged and dropped.
        viewModel.kmProjectShareProgress.observe(viewLifecycleOwner, Observer { progress ->
            if (progressPopup.isVisible) {
                if (progress < 100) {
                    progressPopup.setTitle(resources.getString(R.string.km_share_title_progress))
                    progressPopup.setDescription(resources.getString(R.string.km_share_description_progress))
                } else {
                    progressPopup.setTitle(resources.getString(R.string.km_share_title_success))
                    progressPopup.setDescription(resources.getString(R.string.km_share_description_success))
                }
                progressPopup.setProgress(progress)
            } else {
                Timber.d("[onCreateView] SharePopup is not visible yet. progress : ${progress}")
            }
        }
        )

        previewFragment = PreviewFragment()
        previewFragment.setListener(object : PreviewFragment.IListener {
            override fun onCreatedView(preview: View) {
                initPreviewFragment = true
                // The ratio observer is registered only after the preview's view exists, so
                // changeAspectRatio never reaches a preview without a view.
                viewModel.currentRatio.observe(viewLifecycleOwner, Observer {
                    previewFragment.changeAspectRatio(it)
                })
            }

            override fun onViewSizeChanged(width: Int, height: Int) {
                // Issues play again after the preview is resized, but only while already playing.
                if (viewModel.state.value == EditorEngineManager.State.PLAY) {
                    viewModel.play()
                }
            }

            override fun onClick() {
                if (viewModel.state.value == EditorEngineManager.State.PLAY) {
                    viewModel.pause()
                } else {
                    viewModel.play()
                }
            }
        })
        // replace swaps out any preview left from an earlier view of this fragment.
        childFragmentManager.beginTransaction().replace(R.id.edit_preview_frame, previewFragment)
            .commit()

        setHasOptionsMenu(true)
        return view
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.menu_edit_video_fragment, menu)
    }

    /**
     * Only defers to the base class; the top app bar handles its own items further down.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return super.onOptionsItemSelected(item)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewModel.state.observe(viewLifecycleOwner, Observer {
            when (it) {
                // The play button fades out while playing and fades back in for every other state.
                EditorEngineManager.State.PLAY -> playingAnimation(true)
                else -> playingAnimation(false)
            }
            when (it) {
                // 영상의 끝까지 재생하면, currnetTime을 0 으로 바꿔줘야한다.
                EditorEngineManager.State.END_OF_CONTENT -> {
                    viewModel.seek(0)
                }
                else -> { }
            }
        })

        binding.btnEditExport.setOnClickListener {
            var intent = Intent(context, ExportActivity::class.java)
            startActivity(intent)
        }
        binding.btnEditPlay.setOnClickListener {
            if (viewModel.state.value == EditorEngineManager.State.PLAY) {
                viewModel.pause()
            } else {
                viewModel.play()
            }
        }
        binding.btnEditAspectRatio.setOnClickListener {
            // Menu items are addressed by position: 0 to 4 are treated as 16:9, 4:3, 1:1, 3:4 and
            // 9:16. If the list contains "all", every item keeps its inflated state. Otherwise all
            // five are disabled and only the listed ratios are enabled again, e.g. ["1:1", "9:16"]
            // enables items 2 and 4; unknown strings are ignored.
            val menu = PopupMenu(requireContext(), binding.btnEditAspectRatio)
            val menuInflater = menu.menuInflater
            menuInflater.inflate(R.menu.menu_aspect_ratio, menu.menu)
            // Unless all ratios are supported, enable only the supported ones
            val supportAspectRatio = viewModel.supportAspectRatio
            if (supportAspectRatio.contains("all") == false) {
                menu.menu.getItem(0).setEnabled(false)
                menu.menu.getItem(1).setEnabled(false)
                menu.menu.getItem(2).setEnabled(false)
                menu.menu.getItem(3).setEnabled(false)
                menu.menu.getItem(4).setEnabled(false)
                for (ratio in supportAspectRatio) {
                    when(ratio) {
                        "16:9" -> menu.menu.getItem(0).setEnabled(true)
                        "4:3" -> menu.menu.getItem(1).setEnabled(true)
                        "1:1" -> menu.menu.getItem(2).setEnabled(true)
                        "3:4" -> menu.menu.getItem(3).setEnabled(true)
                        "9:16" -> menu.menu.getItem(4).setEnabled(true)
                    }
                }
            }
            ResourceUtil.showPopupMenuIcon(requireContext(), menu)
            menu.setOnMenuItemClickListener { item ->
                var changeRatio = true
                // Maps each menu id to the code passed to changeAspectRatio: 3:4 to 7, 4:3 to 6,
                // 9:16 to 3, 1:1 to 2, and any other item, including 16:9, to 1.
                when (item.itemId) {
                    R.id.menu_aspect_ratio_3x4 -> {
                        changeRatio = viewModel.changeAspectRatio(7)
                    }
                    R.id.menu_aspect_ratio_4x3 -> {
                        changeRatio = viewModel.changeAspectRatio(6)
                    }
                    R.id.menu_aspect_ratio_9x16 -> {
                        changeRatio = viewModel.changeAspectRatio(3)
                    }
                    R.id.menu_aspect_ratio_1x1 -> {
                        changeRatio = viewModel.changeAspectRatio(2)
                    }
                    else -> {
                        changeRatio = viewModel.changeAspectRatio(1)
                    }
                }

                // A refused change shows the error popup; the click counts as handled either way.
                if (changeRatio == false) {
                    showPrepareProjectErrorPopup()
                }

                return@setOnMenuItemClickListener true
            }
            menu.setOnDismissListener { }
            menu.show()
        }
        // The thumb is invisible at rest, and the pressed handle appears only while the user
        // drags.
        binding.editProgressBar.setThumb(resources.getDrawable(R.drawable.selector_transparent_background, null))

        binding.editProgressBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                if (fromUser) {
                    viewModel.seek(progress)
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                seekBar?.setThumb(resources.getDrawable(R.drawable.component_slider_handle_press, null))
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                seekBar?.setThumb(resources.getDrawable(R.drawable.selector_transparent_background, null))
            }
        })

        binding.editVideoTopAppBar.setNavigationOnClickListener {
            activity?.onBackPressed()
        }

        // Each item logs its event with from=make_video before opening. The casts require the host
        // activity to be EditActivity.
        binding.editVideoTopAppBar.setOnMenuItemClickListener { item ->
            when (item.itemId) {
                R.id.menu_about -> {
                    SingPlayBoxEvent.VIEW_ABOUT.logEvent("from", "make_video")
                    (activity as EditActivity).callActivity(Intent(context, AboutActivity::class.java))
                    true
                }
                R.id.menu_feedback -> {
                    SingPlayBoxEvent.VIEW_FEEDBACK.logEvent("from", "make_video")
                    val dataRepository = DataRepository.getInstance(requireContext())
                    val url = dataRepository.globalSettings.feedbackLink
                    AppUtils.openWebPage(url, requireContext())
                    true
                }
                R.id.menu_project_setting -> {
                    SingPlayBoxEvent.VIEW_PROJECT_SETTING.logEvent("from", "make_video")
                    (activity as EditActivity).callActivity(Intent(context, ProjectSettingsActivity::class.java))
                    true
                }
                R.id.menu_tutorial -> {
                    SingPlayBoxEvent.VIEW_TUTORIAL.logEvent("from", "make_video")
                    (activity as EditActivity).callActivity(Intent(context, TutorialActivity::class.java))
                    true
                }
                else -> false
            }
        }

        binding.btnEditExportToDorvinia.setOnClickListener {
            // The button stays disabled while the install check and the share start run on this
            // thread, then is enabled again. On success the tooltip preference is set to true, so
            // the tooltip never returns, and the tooltip is hidden now.
            binding.btnEditExportToDorvinia.isEnabled = false
            Timber.d("Start KM Share")
            if (prepareProjectShareToKM(SingPlayBoxPackageManager.PackageName.DorviNia.value)) {
                if (viewModel.shareProjectToDorviNia()) {
                    setKMExportToolTip(true)
                    viewModel.showKMExportToolTip(false)
                }
            }
            Timber.d("KM Share Done")
            binding.btnEditExportToDorvinia.isEnabled = true
        }

        // The tooltip appears only while the preference is still false. The timer's tick interval
        // equals its total, so it only serves to hide the tooltip and stop the bounce after 4000
        // ms.
        if (checkKMExportToolTip() == false) {
            viewModel.showKMExportToolTip(true)
            toolTipTimer = object : CountDownTimer(TOOLTIP_DISPLAY_TIME, TOOLTIP_DISPLAY_TIME) {
                override fun onTick(millisUntilFinished: Long) {
                }

                override fun onFinish() {
                    viewModel.showKMExportToolTip(false)
                    tooltipAnimator?.cancel()
                }
            }
            toolTipTimer?.start()

            val offsetY = ResourceUtil.convertDpToPixel(10f, context)
            val deltaY = ResourceUtil.convertDpToPixel(6f, context)
            tooltipAnimator?.cancel()
            // Moves the tooltip from 10 dp down to 16 dp and back, repeating until the timer ends
            // or the view is destroyed.
            tooltipAnimator = ObjectAnimator.ofFloat(binding.kmExportTooltip, "translationY", offsetY, offsetY + deltaY, offsetY).apply {
                duration = TOOLTIP_DISPLAY_TIME * 3 / 10
                repeatCount = ObjectAnimator.INFINITE
                start()
            }
        }
    }

    override fun onResume() {
        // Assumes the host is EditActivity with a BottomNavigationView, and shows that bar again
        // for this screen.
        var view = (activity as EditActivity).findViewById<View>(R.id.bottomNavigationView)
        (view as BottomNavigationView).visibility = View.VISIBLE
        Timber.d("onResume : Refresh Template.")
        // Templates are reloaded on every resume, and a failure shows the error popup.
        if (viewModel.reloadTemplate() == false) {
            showPrepareProjectErrorPopup()
        }
        super.onResume()
    }
    override fun onPause() {
        // Stops playback when the screen is left. The tooltip timer is cancelled, so its hide step
        // will not run after this.
        viewModel.pause()
        toolTipTimer?.cancel()
        super.onPause()
    }
    override fun onDestroyView() {
        // Stops the infinite animation so it does not go on moving a view from a destroyed layout.
        tooltipAnimator?.cancel()
        tooltipAnimator = null
        super.onDestroyView()
    }
    override fun onConfigurationChanged(newConfig: Configuration) {
        // Detaching and attaching rebuilds the view for the new configuration. The template index
        // and play time are saved between the two, so the new onCreateView and scrollStopped can
        // restore them. A null currentTime gives 0.
        parentFragmentManager.beginTransaction().detach(this).commitAllowingStateLoss()
        super.onConfigurationChanged(newConfig)
        templateIndex = viewModel.getTemplateIndex()
        currPlayTime = viewModel.currentTime.value?.toInt() ?: 0
        parentFragmentManager.beginTransaction().attach(this).commitAllowingStateLoss()
    }
    private fun playingAnimation(onAnimation: Boolean) {
        // Fading out runs only if the button is still visible, so repeated PLAY states do not
        // replay it. Fading in always runs, even if the button is already shown.
        if (onAnimation == true) {
            if (binding.btnEditPlay.getVisibility() == View.VISIBLE) {
                val animation = AnimationUtils.loadAnimation(context, R.anim.fadeout)
                animation.setDuration(300L)
                binding.btnEditPlay.setVisibility(View.GONE)
                binding.btnEditPlay.startAnimation(animation)
            }
        } else {
            val animation = AnimationUtils.loadAnimation(context, R.anim.fadein)
            binding.btnEditPlay.setVisibility(View.VISIBLE)
            binding.btnEditPlay.startAnimation(animation)
        }
    }

    /**
     * Sends the file with ACTION_SEND to the DorviNia package only and grants it read access to
     * the URI. If no matching activity exists, the view model is told "failure".
     */
    fun shareProjectToKM(projectUri: Uri) {
        var intent = Intent(Intent.ACTION_SEND).apply {
            type = "*/*"
            putExtra(Intent.EXTRA_STREAM, projectUri)
            flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
            setPackage(SingPlayBoxPackageManager.PackageName.DorviNia.value)
        }

        try {
            startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            Timber.d("ActivityNotFoundException")
            viewModel.sendShareToDorviNia("failure")
        }
    }

    /**
     * False, the default, means the export tooltip has not been dealt with yet.
     */
    private fun checkKMExportToolTip(): Boolean {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(SingPlayBoxDefine.PREF_TOOLTIP_KM_PROJECT_EXPORT, false)
    }

    private fun setKMExportToolTip(value: Boolean) {
        PreferenceManager.getDefaultSharedPreferences(context)
            .edit()
            .putBoolean(SingPlayBoxDefine.PREF_TOOLTIP_KM_PROJECT_EXPORT, value)
            .apply()
    }

    /**
     * Returns true when sharing may go on. With no attached activity it returns true at once.
     * Otherwise it builds a dialog view model (this local viewModel hides the fragment's, which is
     * reached as this.viewModel). OK reports the case, opens the store and pops the back stack.
     * Cancel reports and pops. Back only reports. The flags read by these callbacks are set below,
     * before the dialog can show.
     */
    private fun prepareProjectShareToKM (shareApplication: String): Boolean {
        val application = activity?.getApplication() ?: return true

        var isNotInstalled = false
        var needUpdate = false
        var installedDorviNiaVersion = "none"

        val viewModel = SingPlayBoxMsgDialogViewModel(application)
        viewModel.setButton2nd(
            R.string.ok,
            View.OnClickListener {
                if(isNotInstalled) {
                    this.viewModel.sendShareDorviNiaNotInstalled("success")
                } else if (needUpdate) {
                    this.viewModel.sendShareDorviNiaNeedUpdate("success", installedDorviNiaVersion)
                }
                SingPlayBoxPackageManager.openStore(
                    requireContext(),
                    shareApplication
                )
                activity?.supportFragmentManager?.popBackStack()
            },
            true
        )

        viewModel.setButton3rd(R.string.cancel, View.OnClickListener {
            if(isNotInstalled) {
                this.viewModel.sendShareDorviNiaNotInstalled("cancel")
            } else if (needUpdate) {
                this.viewModel.sendShareDorviNiaNeedUpdate("cancel", installedDorviNiaVersion)
            }
            activity?.supportFragmentManager?.popBackStack()
        })

        viewModel.setOnBackKeyListener(object : SingPlayBoxMsgDialogViewModel.OnCancelListener {
            override fun onCancel() {
                if(isNotInstalled) {
                    this@EditVideoFragment.viewModel.sendShareDorviNiaNotInstalled("cancel")
                } else if (needUpdate) {
                    this@EditVideoFragment.viewModel.sendShareDorviNiaNeedUpdate("cancel", installedDorviNiaVersion)
                }
            }
        })

        var isAvailableToShare = false
        if (!SingPlayBoxPackageManager.isAppInstalled(requireContext(), shareApplication)) {
            Timber.e("DorviNia is not installed on the device")
            viewModel.setContents(R.string.msg_install_KM_to_share_project)
            isNotInstalled = true
        } else {
            // The result is read as a pair of version code (Int) and version name (String).
            val externalAppVersion = SingPlayBoxPackageManager.getExternalAppVersion(
                requireContext(),
                shareApplication
            )
            val versionCode = externalAppVersion[0]
            val versionName = externalAppVersion[1]
            Timber.d("KM versionCode: $versionCode,  KM versionName: $versionName")

            // DorviNia's version code should be at least 22525 so that it supports share intent
            if ((versionCode as Int) < 22525) {
                Timber.e("DorviNia needs to be updated")
                viewModel.setContents(R.string.msg_KM_need_update_to_share_project)
                needUpdate = true
                installedDorviNiaVersion = versionName as String
            } else {
                isAvailableToShare = true
            }
        }

        // The dialog appears only when sharing cannot proceed, showing the install or update
        // message set above.
        if (!isAvailableToShare) {
            SingPlayBoxMsgDialog.make(activity as AppCompatActivity, viewModel)
                .removeTitle(true)
                .show()
        }

        return isAvailableToShare
    }
}
