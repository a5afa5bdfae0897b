/*
 * Bottom sheet that offers lyric actions: edit, delete, delete its sync time, and delete all later
 * sync times. Each row calls the matching listener method and then dismisses the sheet, and Cancel
 * only dismisses. The listener is passed in through the constructor rather than restored from
 * state.
 */
package com.dorvinia.app.singplaybox.ui.main

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.button.MaterialButton
import com.dorvinia.app.singplaybox.R

/**
 * The listener is optional; with null, every row only closes the sheet.
 */
class LyricsSubMenuSheet(val listener: MenuSelectListener? = null) : BottomSheetDialogFragment() {
    interface MenuSelectListener {
        fun editLyric()

        fun deleteLyric()

        fun deleteLyricSyncTime()

        fun deleteAllAfterLyricSyncTime()
    }

    // The system rebuilds a shown sheet without the caller's listener, so that copy closes itself.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A non-null bundle means the system recreated the sheet.
        if (savedInstanceState != null) dismiss()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.lyrics_submenu_sheet, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.run {
            // The listener runs before dismiss, so it acts while the sheet is still attached.
            findViewById<LinearLayout>(R.id.lyrics_submenu_edit_lyric_text).setOnClickListener {
                listener?.editLyric()
                dismiss()
            }
            findViewById<LinearLayout>(R.id.lyrics_submenu_delete_lyric).setOnClickListener {
                listener?.deleteLyric()
                dismiss()
            }
            findViewById<LinearLayout>(R.id.lyrics_submenu_delete_lyric_time).setOnClickListener {
                listener?.deleteLyricSyncTime()
                dismiss()
            }
            findViewById<LinearLayout>(R.id.lyrics_submenu_delete_lyric_all_next_times).setOnClickListener {
                listener?.deleteAllAfterLyricSyncTime()
                dismiss()
            }
            findViewById<MaterialButton>(R.id.lyrics_submenu_cancel).setOnClickListener {
                dismiss()
            }
        }
    }

    companion object {
        const val TAG = "LyricsSubMenuSheet"
    }
}
