/*
 * Shows the edit menu for one recorded item and lets the user change that item's audio effect
 * settings or delete it. Menu entries come from the shared timeline view model's menus LiveData
 * into RecordItemMenuAdapter. Tapping an entry either opens a delete confirmation dialog or swaps
 * the list for a sub-menu editor holding a slider, spinner or switch, seeded from the view model.
 * The sub-menu's OK button writes the edited value back through setAudioEffectValue. currMenu and
 * currMenuPosition carry the open entry between showSubMenu, the sub-menu buttons and hideSubMenu,
 * which clears them.
 */
package com.dorvinia.app.singplaybox.ui.main

import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.Spinner
import android.widget.Switch
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import com.google.android.material.button.MaterialButton
import com.google.android.material.slider.Slider
import com.dorvinia.app.singplaybox.R
import com.dorvinia.app.singplaybox.databinding.FragmentRecordItemMenuBinding
import com.dorvinia.app.singplaybox.model.OnOffRecordItemMenu
import com.dorvinia.app.singplaybox.model.RangeRecordItemMenu
import com.dorvinia.app.singplaybox.model.RecordItemMenu
import com.dorvinia.app.singplaybox.model.SelectRecordItemMenu
import com.dorvinia.app.singplaybox.model.SingPlayBoxEvent
import com.dorvinia.app.singplaybox.ui.base.BaseFragment
import com.dorvinia.app.singplaybox.util.SingPlayBoxMsgDialog
import com.dorvinia.app.singplaybox.util.SingPlayBoxMsgDialogViewModel
import com.dorvinia.app.singplaybox.util.SoundEffectAdapter
import timber.log.Timber
import java.text.NumberFormat

/**
 * Every menu read, effect value, delete and close goes through RecordsTimelineFragmentViewModel
 * with no record argument, so which record they act on is decided by that view model's own state.
 */
class RecordItemMenuFragment :
    BaseFragment<RecordsTimelineFragmentViewModel, FragmentRecordItemMenuBinding>(
        RecordsTimelineFragmentViewModel::class.java
    ) {
    private lateinit var adapter: RecordItemMenuAdapter
    /**
     * Setting this to false closes any open sub-menu and shows the list again; setting it to true
     * changes nothing on screen by itself.
     */
    var isShow: Boolean = false
        set(value) {
            field = value
            if (!value) {
                hideSubMenu()
            }
        }
    /**
     * currMenu is non-null only while a sub-menu is open, and currMenuPosition is -1 otherwise;
     * updateMainAudioEffect relies on that -1 to know nothing needs redisplaying.
     */
    private var currMenu: RecordItemMenu? = null
    private var currMenuPosition: Int = -1
    /**
     * Each assignment rebuilds the view model's menu list for main or non-main media, even when
     * the value does not change, so viewModel must already be usable when this is set.
     */
    var isMainMedia: Boolean = false
        set(value) {
            field = value
            viewModel.initRecordItemMenu(field)
        }

    init {
        Timber.d("[init] New RecordItemMenuFragment.")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        Timber.d("[onViewCreated] start. ")
        super.onViewCreated(view, savedInstanceState)
        Timber.d("[onViewCreated] start2. ")

        // A new adapter is made on every view creation; the observer below refills it from the
        // view model whenever the menu list changes.
        adapter = RecordItemMenuAdapter()

        binding.menuList.adapter = adapter

        viewModel.menus.observe(viewLifecycleOwner, object : Observer<ArrayList<RecordItemMenu>> {
            override fun onChanged(list: ArrayList<RecordItemMenu>) {
                adapter.data = list
            }
        })


        // Keeps the value text in step while the slider is dragged; nothing is saved until OK. The
        // AV sync entry is found by matching its text to the string resource and shown as seconds:
        // 1250 becomes "1.25" plus the unit. Any other range shows the plain integer.
        binding.recordSubMenuFrame.findViewById<Slider>(R.id.slider_menu_range_value).addOnChangeListener { _, value, _ ->
            currMenu?.let {
                if (it.text == requireContext().getString(R.string.av_sync_offset)) {
                    binding.recordSubMenuFrame.findViewById<TextView>(R.id.txt_sub_menu_value).text =
                        String.format("%3.2f", (value.toInt() / 1000.0)) + " " + resources.getString(R.string.unit_second) + " "
                } else {
                    binding.recordSubMenuFrame.findViewById<TextView>(R.id.txt_sub_menu_value).text =
                        value.toInt().toString()
                }
            }
        }

        adapter.setItemClickListener(object : RecordItemMenuAdapter.ItemClickListener {
            override fun onClick(view: View, position: Int) {
                // getMenu may return null for the tapped position, in which case the tap is
                // ignored and currMenuPosition keeps its previous value.
                currMenu = viewModel.getMenu(position)
                if (currMenu != null) {
                    currMenuPosition = position
                    when (currMenu!!.type) {
                        RecordItemMenu.MenuType.DELETE -> {
                            activity?.application?.let {
                                // This local dialog view model shadows the fragment's viewModel,
                                // which is why the delete handler below reaches the fragment's own
                                // with a qualified this.
                                val viewModel = SingPlayBoxMsgDialogViewModel(it)
                                viewModel.textContents.set(
                                    resources.getString(
                                        R.string.dialog_delete_record_item
                                    )
                                )
                                viewModel.setButton3rd(
                                    R.string.ok,
                                    object : View.OnClickListener {
                                        override fun onClick(v: View) {
                                            // 믹싱에 사용한 녹음된 트랙을 삭제하는 경우
                                            SingPlayBoxEvent.EDIT_MIX_DELETE_TRACK.logEvent()

                                            // Deletes through the timeline view model first and
                                            // then pops the activity's back stack; Cancel pops the
                                            // back stack without deleting.
                                            this@RecordItemMenuFragment.viewModel.deleteRecordItem()
                                            activity?.supportFragmentManager?.popBackStack()
                                        }
                                    },
                                    false
                                )
                                viewModel.setButton2nd(
                                    R.string.cancel,
                                    object : View.OnClickListener {
                                        override fun onClick(v: View) {
                                            activity?.supportFragmentManager?.popBackStack()
                                        }
                                    },
                                    true
                                )
                                SingPlayBoxMsgDialog.make(
                                    activity as AppCompatActivity,
                                    viewModel
                                ).removeTitle(true).show()
                            }
                        }
                        else -> {
                            // Every non-delete type hides the list and opens the sub-menu;
                            // hideSubMenu makes the list visible again.
                            binding.recordMenuFrame.visibility = View.GONE
                            showSubMenu(currMenu!!)
                        }
                    }
                }
            }
        })

        // Returning true consumes every touch on the root, so taps on empty areas do not reach
        // views underneath this fragment.
        binding.root.setOnTouchListener { _, _ ->
            return@setOnTouchListener true
        }

        // OK reads whichever control matches the entry type and stores it as an Int: the slider
        // value truncated, the spinner index, or 1 or 0 for the switch. The sub-menu is then
        // closed even when currMenu is null or of another type.
        binding.recordSubMenuFrame.findViewById<MaterialButton>(R.id.btn_sub_menu_ok)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    currMenu?.let {
                        when (it.type) {
                            RecordItemMenu.MenuType.RANGE -> {
                                binding.recordSubMenuFrame.findViewById<Slider>(R.id.slider_menu_range_value).value.toInt()
                                    .let { value ->
                                        viewModel.setAudioEffectValue(it, value)
                                    }
                            }
                            RecordItemMenu.MenuType.SELECT -> {
                                binding.recordSubMenuFrame.findViewById<Spinner>(R.id.menu_select_list).selectedItemPosition.let { position ->
                                    viewModel.setAudioEffectValue(it, position)
                                }
                            }
                            RecordItemMenu.MenuType.ONOFF -> {
                                binding.recordSubMenuFrame.findViewById<Switch>(R.id.menu_switch).isChecked.let { isChecked ->
                                    viewModel.setAudioEffectValue(it, if (isChecked) 1 else 0)
                                }
                            }
                            else -> {}
                        }
                    }
                    hideSubMenu()
                }
            })
        binding.recordSubMenuFrame.findViewById<MaterialButton>(R.id.btn_sub_menu_cancel).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                hideSubMenu()
            }
        })
        // Reset moves the visible control to the entry's default without saving; the value reaches
        // the view model only if OK is pressed afterwards. For a switch any default above zero
        // turns it on.
        binding.recordSubMenuFrame.findViewById<ImageButton>(R.id.btn_sub_menu_reset).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                currMenu?.let {
                    when (it.type) {
                        RecordItemMenu.MenuType.RANGE -> {
                            binding.recordSubMenuFrame.findViewById<Slider>(R.id.slider_menu_range_value).value = it.default.toFloat()
                        }
                        RecordItemMenu.MenuType.SELECT -> {
                            binding.recordSubMenuFrame.findViewById<Spinner>(R.id.menu_select_list).setSelection(it.default)
                        }
                        RecordItemMenu.MenuType.ONOFF -> {
                            binding.recordSubMenuFrame.findViewById<Switch>(R.id.menu_switch).isChecked = it.default > 0
                        }
                        else -> {}
                    }
                }
            }
        })

        // Closing is left entirely to the view model; this fragment does not hide itself here.
        binding.btnMenuClose.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                viewModel.closeMenu()
            }
        })
    }

    /**
     * Binding the view model to the layout lets the layout's own expressions read it.
     */
    override fun initViewModel(viewModel: RecordsTimelineFragmentViewModel) {
        binding.viewModel = viewModel
    }

    override fun getLayoutRes(): Int {
        return R.layout.fragment_record_item_menu
    }

    /**
     * The binding check makes this a no-op when isShow is set before the view exists, so the
     * open-entry fields are then left unchanged.
     */
    private fun hideSubMenu() {
        if (this@RecordItemMenuFragment.isBindingInitialized()) {
            binding.recordSubMenuFrame.visibility = View.GONE
            binding.recordMenuFrame.visibility = View.VISIBLE
            currMenu = null
            currMenuPosition = -1
        }
    }

    /**
     * The spinner and slider are hidden first, and each known type then sets all four controls'
     * visibility itself; for any other type only those two stay hidden and just the title is
     * updated.
     */
    private fun showSubMenu(menu: RecordItemMenu) {
        binding.recordSubMenuFrame.visibility = View.VISIBLE
        binding.recordSubMenuFrame.findViewById<Spinner>(R.id.menu_select_list).visibility =
            View.GONE
        binding.recordSubMenuFrame.findViewById<Slider>(R.id.slider_menu_range_value).visibility =
            View.GONE
        when (menu.type) {
            RecordItemMenu.MenuType.RANGE -> {
                (menu as RangeRecordItemMenu).let {
                    binding.recordSubMenuFrame.findViewById<Slider>(R.id.slider_menu_range_value).visibility =
                        View.VISIBLE
                    binding.recordSubMenuFrame.findViewById<TextView>(R.id.txt_sub_menu_value).visibility =
                        View.VISIBLE
                    binding.recordSubMenuFrame.findViewById<Spinner>(R.id.menu_select_list).visibility =
                        View.GONE
                    binding.recordSubMenuFrame.findViewById<Switch>(R.id.menu_switch).visibility =
                        View.GONE

                    // The bounds come from the menu entry, while the starting value comes from the
                    // view model's stored effect value, not from the entry.
                    binding.recordSubMenuFrame.findViewById<Slider>(R.id.slider_menu_range_value).valueFrom =
                        it.minValue.toFloat()
                    binding.recordSubMenuFrame.findViewById<Slider>(R.id.slider_menu_range_value).valueTo =
                        it.maxValue.toFloat()
                    binding.recordSubMenuFrame.findViewById<Slider>(R.id.slider_menu_range_value).value =
                        viewModel.getAudioEffectValue(menu).toFloat()
                    // The AV sync entry stores milliseconds, so both the thumb label and the value
                    // text divide by 1000; its label keeps up to two decimals, so 1250 shows as
                    // 1.25.
                    if (menu.text == requireContext().getString(R.string.av_sync_offset)) {
                        binding.recordSubMenuFrame.findViewById<Slider>(R.id.slider_menu_range_value)
                            .setLabelFormatter {
                                NumberFormat.getInstance().apply {
                                    maximumFractionDigits = 2
                                }.format(it / 1000)
                            }
                        binding.recordSubMenuFrame.findViewById<TextView>(R.id.txt_sub_menu_value).text =
                            String.format(
                                "%3.2f",
                                (viewModel.getAudioEffectValue(menu) / 1000.0)
                            ) + " " + resources.getString(R.string.unit_second) + " "
                    } else {
                        // Other ranges label the thumb as whole numbers with no fraction digits.
                        binding.recordSubMenuFrame.findViewById<Slider>(R.id.slider_menu_range_value)
                            .setLabelFormatter {
                                NumberFormat.getInstance().apply {
                                    maximumFractionDigits = 0
                                }.format(it)
                            }
                        binding.recordSubMenuFrame.findViewById<TextView>(R.id.txt_sub_menu_value).text =
                            viewModel.getAudioEffectValue(menu).toString()
                    }
                }
            }
            RecordItemMenu.MenuType.SELECT -> {
                binding.recordSubMenuFrame.findViewById<Slider>(R.id.slider_menu_range_value).visibility =
                    View.GONE
                binding.recordSubMenuFrame.findViewById<TextView>(R.id.txt_sub_menu_value).visibility =
                    View.GONE
                binding.recordSubMenuFrame.findViewById<Spinner>(R.id.menu_select_list).visibility =
                    View.VISIBLE
                binding.recordSubMenuFrame.findViewById<Switch>(R.id.menu_switch).visibility =
                    View.GONE
                (menu as SelectRecordItemMenu).let {
                    // The stored value for a select entry is a list index, matching what OK saves
                    // from selectedItemPosition, and it is applied after the new adapter is
                    // attached.
                    val currentValue = viewModel.getAudioEffectValue(menu);
                    val adapter =
                        SoundEffectAdapter(
                            requireContext(),
                            R.layout.custom_spinner,
                            it.list
                        )
                    adapter.setDropDownViewResource(R.layout.custom_spinner_dropdown)
                    binding.recordSubMenuFrame.findViewById<Spinner>(R.id.menu_select_list).adapter =
                        adapter
                    binding.recordSubMenuFrame.findViewById<Spinner>(R.id.menu_select_list)
                        .setSelection(currentValue)
                }
            }
            RecordItemMenu.MenuType.ONOFF -> {
                binding.recordSubMenuFrame.findViewById<Slider>(R.id.slider_menu_range_value).visibility =
                    View.GONE
                binding.recordSubMenuFrame.findViewById<TextView>(R.id.txt_sub_menu_value).visibility =
                    View.GONE
                binding.recordSubMenuFrame.findViewById<Spinner>(R.id.menu_select_list).visibility =
                    View.GONE
                binding.recordSubMenuFrame.findViewById<Switch>(R.id.menu_switch).visibility =
                    View.VISIBLE
                (menu as OnOffRecordItemMenu).let {
                    // The switch state comes from the entry's own value field, positive meaning
                    // on, rather than from getAudioEffectValue as for the other two types.
                    binding.recordSubMenuFrame.findViewById<Switch>(R.id.menu_switch).isChecked =
                        it.value > 0
                }
            }
            else -> {}
        }
        // The title is set for every type, including ones with no matching control.
        binding.recordSubMenuFrame.findViewById<TextView>(R.id.txt_sub_menu_title).text =
            menu.text.toString()
    }

    /**
     * Rebuilds the menu list as main media without changing isMainMedia. If a sub-menu was open,
     * it fetches the entry at the same position from the new list and shows it again so the
     * controls reflect fresh values. If that lookup returns null, currMenu becomes null while the
     * sub-menu stays on screen.
     */
    fun updateMainAudioEffect() {
        viewModel?.let { viewModel ->
            viewModel.initRecordItemMenu(true)
            if (currMenuPosition >= 0) {
                currMenu = viewModel.getMenu(currMenuPosition)
                currMenu?.let { menu ->
                    showSubMenu(menu)
                }
            }

        }

    }
}
