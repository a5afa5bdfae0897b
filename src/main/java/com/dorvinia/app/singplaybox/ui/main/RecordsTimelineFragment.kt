/*
 * Shows the recording timeline and keeps a TimelineView2 in step with the view model's LiveData
 * for duration, records, playback time, play state and PCM data. Selecting a track on the timeline
 * opens a child RecordItemMenuFragment in a frame and hides the activity's bottom navigation. The
 * record button opens a RecordSubMenuSheet whose choices start RecordActivity with
 * rangeStart/rangeEnd extras. A record tooltip bounces until the record button is first clicked,
 * which is remembered in default shared preferences.
 */
package com.dorvinia.app.singplaybox.ui.main

import android.animation.ObjectAnimator
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.core.text.HtmlCompat
import androidx.lifecycle.Observer
import androidx.preference.PreferenceManager
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.dorvinia.app.singplaybox.R
import com.dorvinia.app.singplaybox.databinding.FragmentRecordsTimelineBinding
import com.dorvinia.app.singplaybox.editor.EditorEngineManager
import com.dorvinia.app.singplaybox.model.SingPlayBoxEvent
import com.dorvinia.app.singplaybox.ui.base.BaseFragment
import com.dorvinia.app.singplaybox.ui.base.SingPlayBoxDefine
import com.dorvinia.app.singplaybox.ui.timeline.TimelineView2
import com.dorvinia.app.singplaybox.util.ResourceUtil
import timber.log.Timber
import java.io.Serializable

class RecordsTimelineFragment :
    BaseFragment<RecordsTimelineFragmentViewModel, FragmentRecordsTimelineBinding>(RecordsTimelineFragmentViewModel::class.java) {

    /**
     * Created at the end of onViewCreated; it repeats without end, so onPause cancels it and
     * onResume starts it again.
     */
    private var tooltipAnimator: ObjectAnimator? = null
    /**
     * Assigned by initTimelineMenuItems, which onViewCreated runs before any observer that reads
     * menuFragment.
     */
    private lateinit var menuFragment: RecordItemMenuFragment

    init {
        Timber.d("[init] New RecordTimelineFragment.")
    }

    override fun getLayoutRes(): Int {
        return R.layout.fragment_records_timeline
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        Timber.d("[onCreateView] start")
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        Timber.d("[onViewCreated] start")
        super.onViewCreated(view, savedInstanceState)
        Timber.d("[onViewCreated] start2")
        initTimelineMenuItems()
        val timeline = binding.recordsTimeline
        timeline.setListener(object : TimelineView2.TimelineEventListener {
            override fun onMainMenuSelected() {
                // The view model holds the toggle state and returns the new value, which the
                // timeline only mirrors.
                val isMainVoiceRemove = viewModel.toggleMainVoiceRemove()
                timeline.mainVoiceRemove = isMainVoiceRemove
            }

            override fun onRecTrackMenuSelected(position: Int) {
            }
        })

        // Sets the current duration at once; the duration observer below applies later changes.
        timeline.projectDuration = viewModel.getProjectDuration()

        viewModel.duration.observe(viewLifecycleOwner, Observer {
            timeline.projectDuration = it
            // Each duration change requests PCM data again; the result reaches the timeline
            // through the pcmData observer.
            viewModel.getPCMData()
        })

        // Example: item 3 sets isMainMedia false, shows the menu and seeks to item 3's start; -1
        // leaves isMainMedia untouched and hides the menu; the main media index shows the menu
        // without seeking.
        timeline.selectedItem.observe(viewLifecycleOwner, Observer {
            Timber.d("Record Item $it was selected.")
            viewModel.selectedRecordItem = it

            if (it != -1) {
                // 999 marks the main media track
                menuFragment.isMainMedia = it == SingPlayBoxDefine.MAIN_SOURCE_MEDIA_INDEX
            }

            if (it in 0..SingPlayBoxDefine.MAIN_SOURCE_MEDIA_INDEX) {
                showRecordItemMenu(true)

                if (it != SingPlayBoxDefine.MAIN_SOURCE_MEDIA_INDEX) {
                    viewModel.seekToRecordItemStartTime(it)
                }
            } else {
                showRecordItemMenu(false)
            }
        })
        timeline.seekTime.observe(viewLifecycleOwner, Observer {
            viewModel.seek(it)
        })
        // Any record item change makes the view model rebuild its record items, then the timeline
        // redraws.
        timeline.getRecItem().observe(viewLifecycleOwner, Observer {
            viewModel.updateRecordItems()
            timeline.invalidate()
        })
        // Every state other than PLAY shows the play icon.
        viewModel.state.observe(viewLifecycleOwner, Observer { state ->
            when (state) {
                EditorEngineManager.State.PLAY -> {
                    binding.btnMixPlay.setImageResource(R.drawable.timeline_icons_ic_timeset_pause)
                }
                else -> {
                    binding.btnMixPlay.setImageResource(R.drawable.timeline_icons_ic_timeset_play)
                }
            }
        })

        // Only false acts here; a true value never opens the menu, which only a timeline selection
        // does.
        viewModel.showMenu.observe(viewLifecycleOwner, Observer {
            if (!it) {
                showRecordItemMenu(it)
            }
        })
        viewModel.records.observe(viewLifecycleOwner, Observer {
            Timber.d("Records was updated.")
            timeline.setRecords(it)
        })
        viewModel.currentTime.observe(viewLifecycleOwner, Observer {
            Timber.d("Current time was updated : $it")
            // A null time draws the cursor at 0.
            timeline.currentTime = it ?: 0
        })
        viewModel.pcmData.observe(viewLifecycleOwner, Observer {
            timeline.pcmData = it
        })

        viewModel.showToolTip.observe(viewLifecycleOwner, Observer {
            binding.recordTooltip.visibility = if (it) View.VISIBLE else View.INVISIBLE
        })

        // A click stores the preference flag, so checkRecordToolTip hides the tooltip on later
        // views; a long click hides it only for now.
        binding.btnRecord.setOnClickListener {
            viewModel.showRecordToolTip(false)
            showRecordOptionAndMoveToRecord(it)

            setRecordToolTip(true)
        }
        binding.btnRecord.setOnLongClickListener {
            viewModel.showRecordToolTip(false)

            showRecordOptionAndMoveToRecord(it)
            // Returning true consumes the long press, so the click listener does not also fire.
            true
        }
        binding.btnMixPlay.setOnClickListener {
            if (viewModel.state.value == EditorEngineManager.State.PLAY) {
                viewModel.pause()
            } else {
                viewModel.play()
            }
        }
        // The tooltip string is parsed as HTML in compact mode and set as spannable text.
        val tipStr = resources.getString(R.string.record_tooltip)

        binding.recordTooltip.setText(
            HtmlCompat.fromHtml(
                tipStr,
                HtmlCompat.FROM_HTML_MODE_COMPACT
            ), TextView.BufferType.SPANNABLE
        )

        // The tooltip shows only while the record preference is still false.
        if (!checkRecordToolTip()) {
            viewModel.showRecordToolTip(true)
        }

        // The offset d and the bounce bounceD come from -15 and 6 through
        // ResourceUtil.convertDpToPixel; the animation runs d, d + bounceD, d.
        val dpValue = -15f
        val d = ResourceUtil.convertDpToPixel(dpValue, context)
        val bounceValue = 6f
        val bounceD = ResourceUtil.convertDpToPixel(bounceValue, context)

        tooltipAnimator =  ObjectAnimator.ofFloat(
            binding.recordTooltip, "translationX", d, d + bounceD, d
        ).apply {
            // One swing out and back takes 1200 ms and then repeats.
            duration = 1200L
            repeatCount = ObjectAnimator.INFINITE
            start()
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Registered with the fragment as lifecycle owner, so the dispatcher calls it only while
        // the fragment is started.
        val backCallback: OnBackPressedCallback = object: OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                // The first back press closes the item menu; otherwise the callback turns itself
                // off before passing the press on, so it does not get the same press again.
                if (binding.tlRecordItemMenuFrame.visibility == View.VISIBLE) {
                    showRecordItemMenu(false)
                } else {
                    isEnabled = false
                    activity?.onBackPressed()
                }
            }
        }
        requireActivity().onBackPressedDispatcher.addCallback(this, backCallback)
    }

    override fun initViewModel(viewModel: RecordsTimelineFragmentViewModel) {
        binding.viewModel = viewModel
    }

    /**
     * Hiding the menu here also brings the bottom navigation back before the fragment leaves the
     * screen.
     */
    override fun onPause() {
        super.onPause()
        showRecordItemMenu(false)
        tooltipAnimator?.cancel()
    }

    override fun onResume() {
        super.onResume()
        tooltipAnimator?.start()
    }

    /**
     * Returns true only when it closed a visible menu, so a caller can treat the back press as
     * handled.
     */
    fun hideSubMenu(): Boolean {
        if (binding.tlRecordItemMenuFrame.visibility == View.VISIBLE) {
            showRecordItemMenu(false)
            return true
        }

        return false
    }

    /**
     * Each option logs its choice, fills rangeStart/rangeEnd with -1 on any side it leaves open,
     * seeks playback, then starts RecordActivity.
     */
    private fun showRecordOptionAndMoveToRecord(view: View) {
        val menuFrag = RecordSubMenuSheet(object : RecordSubMenuSheet.MenuSelectListener {
            override fun allRange() {
                SingPlayBoxEvent.EDIT_MIX_ADD_TRACK.logEvent("submenu", "all")

                val intent = Intent(requireContext(), RecordActivity::class.java).apply {
                    putExtra("rangeStart", -1)
                    putExtra("rangeEnd", -1)
                }
                viewModel.seek(0)
                startActivity(intent)
            }

            override fun sameRangeWithSelectedItem() {
                SingPlayBoxEvent.EDIT_MIX_ADD_TRACK.logEvent("submenu", "same as selected track")
                val intent = Intent(requireContext(), RecordActivity::class.java).apply {
                    putExtra("rangeStart", viewModel.selectedRecordItemStartTime())
                    putExtra("rangeEnd", viewModel.selectedRecordItemEndTime())
                }
                viewModel.seek(viewModel.selectedRecordItemStartTime())
                startActivity(intent)
            }

            override fun fromEndOfSelectedItem() {
                SingPlayBoxEvent.EDIT_MIX_ADD_TRACK.logEvent("submenu", "from end of selected track")
                val intent = Intent(requireContext(), RecordActivity::class.java).apply {
                    putExtra("rangeStart", viewModel.selectedRecordItemEndTime())
                    putExtra("rangeEnd", -1)
                }
                viewModel.seek(viewModel.selectedRecordItemEndTime())
                startActivity(intent)
            }

            override fun fromStartOfSelectedItem() {
                SingPlayBoxEvent.EDIT_MIX_ADD_TRACK.logEvent("submenu", "from start of selected track")
                val intent = Intent(requireContext(), RecordActivity::class.java).apply {
                    putExtra("rangeStart", -1)
                    putExtra("rangeEnd", viewModel.selectedRecordItemStartTime())
                }
                // Only the end is bound here, so playback seeks to 0 rather than to the item.
                viewModel.seek(0)
                startActivity(intent)
            }

            override fun fromCurrentPosition() {
                SingPlayBoxEvent.EDIT_MIX_ADD_TRACK.logEvent("submenu", "from current position")
                val intent = Intent(requireContext(), RecordActivity::class.java).apply {
                    // currentTime is nullable, so this calls the Serializable overload, and a null
                    // time is stored as null.
                    putExtra("rangeStart", viewModel.currentTime.value as Serializable?)
                    putExtra("rangeEnd", -1)
                }

                // Seeks to the start if currentTime has no value yet.
                viewModel.seek(viewModel.currentTime.value ?: 0)
                startActivity(intent)
            }

            override fun toCurrentPosition() {
                SingPlayBoxEvent.EDIT_MIX_ADD_TRACK.logEvent("submenu", "to current position")
                val intent = Intent(requireContext(), RecordActivity::class.java).apply {
                    putExtra("rangeStart", -1)
                    putExtra("rangeEnd", viewModel.currentTime.value as Serializable?)
                }
                viewModel.seek(0)
                startActivity(intent)
            }
        })

        // Selected-item options need selectedRecordItem in 0..998; -1 and other values disable all
        // three. Example with project duration 60000: an item at 500..59500 disables from-start
        // (500 < 1000) and from-end (59500 > 59000).
        if (viewModel.selectedRecordItem in 0..998) {
            val (start, end) = viewModel.getSelectRecordItemTime()
            when {
                start < 1000 -> {
                    menuFrag.disableFromStartOfSelectedItem()
                }
            }
            when {
                end > (viewModel.getProjectDuration() - 1000)-> {
                    menuFrag.disableFromEndOfSelectedItem()
                }
            }
        } else {
            menuFrag.disableSameRangeWithSelectedItem()
            menuFrag.disableFromEndOfSelectedItem()
            menuFrag.disableFromStartOfSelectedItem()
        }

        // With no time yet, no current-position option is disabled; ct = 500 disables
        // toCurrentPosition, ct = 59500 of 60000 disables fromCurrentPosition.
        val ct = viewModel.currentTime.value
        if (ct != null) {
            when {
                ct < 1000 -> {
                    menuFrag.disableToCurrentPosition()
                }
            }
            when {
                ct > (viewModel.getProjectDuration() - 1000) -> {
                    menuFrag.disableFromCurrentPosition()
                }
            }
        }

        // Shown through childFragmentManager, so the sheet belongs to this fragment.
        menuFrag.show(childFragmentManager, "RecordSubMenuSheet")
    }

    private fun initTimelineMenuItems() {
        // A new menu fragment is made on each view creation and replaces any one already in the
        // frame.
        menuFragment = RecordItemMenuFragment()
        menuFragment.setListener(object: BaseFragment.FragmentAttachListener {
            override fun onAttached() {
                // The commit is asynchronous, so onAttached may run when the view is gone;
                // viewLifecycleOwner throws without a view, hence the check.
                val currentView = view
                if (currentView != null) {
                    Timber.d("[onAttached] viewLifecycleOwner : $viewLifecycleOwner")
                    viewModel.mainAudioEffect.observe(viewLifecycleOwner, Observer {
                        Timber.d("viewModel.mainAudioEffect changed.")
                        binding.recordsTimeline.mainVoiceRemove = it.voiceRemove
                        menuFragment.updateMainAudioEffect()
                    })
                    Timber.d("[onAttached] set viewModel.mainAudioEffect.observe done.")
                } else {
                    Timber.d("[onAttached] View is NULL.")
                }
            }
        })
        // replace fragment
        Timber.d("[initTimelineMenuItems] start replace fragment.")
        childFragmentManager.beginTransaction()
            .replace(R.id.tl_record_item_menu_frame, menuFragment).commit()
        Timber.d("[initTimelineMenuItems] end of replace fragment.")
    }

    private fun showRecordItemMenu(show: Boolean) {
        // The menu frame and the bottom navigation always take opposite visibility.
        val v =  if (show) View.VISIBLE else View.GONE
        val h =  if (show) View.GONE else View.VISIBLE

        binding.tlRecordItemMenuFrame.visibility = v
        // isShow is set to false whether the menu is shown or hidden.
        menuFragment.isShow = false
        // The host activity must be an EditActivity, or this cast throws.
        val activity = (requireActivity() as EditActivity)
        activity.findViewById<BottomNavigationView>(R.id.bottomNavigationView).visibility = h
    }

    /**
     * Defaults to false, so the tooltip appears until the record button's click stores true.
     */
    private fun checkRecordToolTip(): Boolean {
        val pref = PreferenceManager.getDefaultSharedPreferences(context)
        return pref.getBoolean(SingPlayBoxDefine.PREF_TOOLTIP_RECORD, false)
    }

    private fun setRecordToolTip(value: Boolean) {
        val pref = PreferenceManager.getDefaultSharedPreferences(context)
        pref.edit().putBoolean(SingPlayBoxDefine.PREF_TOOLTIP_RECORD, value).apply()
    }
}
