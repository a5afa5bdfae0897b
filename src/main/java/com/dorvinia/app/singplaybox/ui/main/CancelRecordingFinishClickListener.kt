/*
 * On tap, cancels the recording, closes the message dialog and finishes the hosting activity; if
 * the fragment has no activity, the finish step is skipped.
 */
package com.dorvinia.app.singplaybox.ui.main

import android.view.View
import com.dorvinia.app.singplaybox.util.SingPlayBoxMsgDialogViewModel

internal class CancelRecordingFinishClickListener(
    private val msgModel: SingPlayBoxMsgDialogViewModel,
    private val fragment: RecordFragment
) : View.OnClickListener {
    override fun onClick(view: View) {
        fragment.viewModel.cancelRecord()
        msgModel.closeDialog()
        fragment.activity?.finish()
    }
}
