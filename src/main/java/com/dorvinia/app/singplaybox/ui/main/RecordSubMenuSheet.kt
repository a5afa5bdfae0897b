/*
 * Shows a bottom sheet with six range choices and a cancel button. Each choice calls the matching
 * `MenuSelectListener` method and then closes the sheet. The five `disable*` methods only clear
 * private flags, and `onViewCreated` reads those flags once to enable or disable the rows. They
 * therefore have to be called before the sheet's view is created, which in practice means before
 * it is shown. The "all range" row is never disabled.
 */
package com.dorvinia.app.singplaybox.ui.main

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.button.MaterialButton
import com.dorvinia.app.singplaybox.R

class RecordSubMenuSheet(val listener: MenuSelectListener? = null) : BottomSheetDialogFragment() {

    /**
     * Each flag starts true and can only be cleared; nothing in the class sets a flag back to
     * true.
     */
    private var sameDurationEnable = true
    private var fromEndEnable = true
    private var toStartEnable = true
    private var fromCurrentEnable = true
    private var toCurrentEnable = true

    // The system rebuilds a shown sheet without the caller's listener, so that copy closes itself.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) dismiss()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.record_submenu_sheet, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val allRange = view.findViewById<LinearLayout>(R.id.record_submenu_all_range)
        val sameDuration = view.findViewById<LinearLayout>(R.id.record_submenu_same_duration)
        // Disabling a LinearLayout does not disable its children, so the icon and the text are
        // disabled one by one to show the disabled look. A disabled row does not perform its
        // click, so its listener callback cannot fire.
        sameDuration.setEnabled(sameDurationEnable)
        view.findViewById<ImageView>(R.id.record_submenu_img_same_duration).setEnabled(sameDurationEnable)
        view.findViewById<TextView>(R.id.record_submenu_txt_same_duration).setEnabled(sameDurationEnable)

        val fromEnd = view.findViewById<LinearLayout>(R.id.record_submenu_from_end)
        fromEnd.setEnabled(fromEndEnable)
        view.findViewById<ImageView>(R.id.record_submenu_img_from_end).setEnabled(fromEndEnable)
        view.findViewById<TextView>(R.id.record_submenu_txt_from_end).setEnabled(fromEndEnable)

        val toStart = view.findViewById<LinearLayout>(R.id.record_submenu_to_start)
        toStart.setEnabled(toStartEnable)
        view.findViewById<ImageView>(R.id.record_submenu_img_to_start).setEnabled(toStartEnable)
        view.findViewById<TextView>(R.id.record_submenu_txt_to_start).setEnabled(toStartEnable)

        val fromCurrent = view.findViewById<LinearLayout>(R.id.record_submenu_from_current)
        fromCurrent.setEnabled(fromCurrentEnable)
        view.findViewById<ImageView>(R.id.record_submenu_img_from_current).setEnabled(fromCurrentEnable)
        view.findViewById<TextView>(R.id.record_submenu_txt_from_current).setEnabled(fromCurrentEnable)

        val toCurrent = view.findViewById<LinearLayout>(R.id.record_submenu_to_current)
        toCurrent.setEnabled(toCurrentEnable)
        view.findViewById<ImageView>(R.id.record_submenu_img_to_current).setEnabled(toCurrentEnable)
        view.findViewById<TextView>(R.id.record_submenu_txt_to_current).setEnabled(toCurrentEnable)

        val cancel = view.findViewById<MaterialButton>(R.id.record_submenu_cancel)

        // With a null listener, a tap only closes the sheet. Because every choice dismisses right
        // away, at most one callback is delivered each time the sheet is shown.
        allRange.setOnClickListener {
            listener?.allRange()
            dismiss()
        }

        sameDuration.setOnClickListener {
            listener?.sameRangeWithSelectedItem()
            dismiss()
        }

        fromEnd.setOnClickListener {
            listener?.fromEndOfSelectedItem()
            dismiss()
        }

        // The "to start" row calls `fromStartOfSelectedItem`, and its flag is cleared by
        // `disableFromStartOfSelectedItem`.
        toStart.setOnClickListener {
            listener?.fromStartOfSelectedItem()
            dismiss()
        }

        fromCurrent.setOnClickListener {
            listener?.fromCurrentPosition()
            dismiss()
        }

        toCurrent.setOnClickListener {
            listener?.toCurrentPosition()
            dismiss()
        }

        // Cancel closes the sheet without calling the listener.
        cancel.setOnClickListener {
            dismiss()
        }
    }

    /**
     * Calling this after the view exists changes only the flag. The row on screen keeps its
     * current state until the view is created again.
     */
    fun disableSameRangeWithSelectedItem() {
        sameDurationEnable = false
    }

    fun disableFromEndOfSelectedItem() {
        fromEndEnable = false
    }

    fun disableFromStartOfSelectedItem() {
        toStartEnable = false
    }

    fun disableFromCurrentPosition() {
        fromCurrentEnable = false
    }

    fun disableToCurrentPosition() {
        toCurrentEnable = false
    }

    companion object {
        const val TAG = "RecordSubMenuSheet"
    }

    /**
     * The sheet calls each method with no arguments, so the implementer has to know the selected
     * item and the current position on its own side.
     */
    interface MenuSelectListener {
        fun allRange()
        fun sameRangeWithSelectedItem()
        fun fromEndOfSelectedItem()
        fun fromStartOfSelectedItem()
        fun fromCurrentPosition()
        fun toCurrentPosition()
    }
}
