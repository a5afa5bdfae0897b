/*
 * On tap, closes the message dialog and, if a record result is pending, opens the confirm screen
 * with it.
 */
package com.dorvinia.app.singplaybox.ui.main

import android.view.View
import com.dorvinia.app.singplaybox.util.SingPlayBoxMsgDialogViewModel

internal class CancelRecordingResultClickListener(
    private val msgModel: SingPlayBoxMsgDialogViewModel,
    private val fragment: RecordFragment
) : View.OnClickListener {
    override fun onClick(view: View) {
        msgModel.closeDialog()
        fragment.recordResult?.let {
            fragment.lunchRecordConfirmActivity(it)
            // Clearing the result keeps a repeated tap from launching the confirm screen again.
            fragment.recordResult = null
        }
    }
}
