/*
 * A full-screen dialog fragment that shows progress for a project share: a progress bar while work
 * runs, then an icon and an OK button once progress reaches 100. The host creates it with a layout
 * and an optional listener and shows it, then pushes updates through setProgress, setTitle and
 * setDescription. OK clicks and cancellation are passed on to the listener. The views are bound in
 * onCreateView, so the setters only work after that has run; before then the lateinit fields
 * throw. Until the first setProgress call the dialog shows the finished look.
 */
package com.dorvinia.app.singplaybox.ui.main

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.View.INVISIBLE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.dorvinia.app.singplaybox.R

/**
 * The layout passed in is expected to contain views with the ids popup_progress, popup_title,
 * popup_description, popup_btn_ok and popup_icon, because onCreateView looks up each one.
 */
class KMProjectShareProgressDialog(
    private val layoutResId: Int = R.layout.km_project_share_progress_popup,
    private val listener: DialogActionListener? = null
) : DialogFragment() {

    private lateinit var dialogView: View
    private lateinit var progressBar: ProgressBar
    private lateinit var title: TextView
    private lateinit var description: TextView
    private lateinit var btnOK: Button
    private lateinit var icon: ImageView

    // The system rebuilds a shown dialog without the caller's listener, so that copy closes itself.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) dismiss()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        dialogView = inflater.inflate(layoutResId, container, false)
        progressBar = dialogView.findViewById(R.id.popup_progress)
        title = dialogView.findViewById(R.id.popup_title)
        description = dialogView.findViewById(R.id.popup_description)
        btnOK = dialogView.findViewById(R.id.popup_btn_ok)
        icon = dialogView.findViewById(R.id.popup_icon)

        // The click is only reported to the listener and does not dismiss the dialog, so closing
        // it is up to the listener.
        btnOK.setOnClickListener {
            listener?.selectOK()
        }

        // Starts in the completed state (OK and icon shown, bar hidden) until setProgress says
        // otherwise.
        btnOK.visibility = VISIBLE
        icon.visibility = VISIBLE
        progressBar.visibility = INVISIBLE

        return dialogView
    }

    /**
     * Runs when the dialog is cancelled by back press or an outside touch, not when dismiss() is
     * called.
     */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        listener?.selectCancel()
    }

    override fun onResume() {
        super.onResume()

        dialog?.let {
            // Stretches the window to the full screen with its own background colour and turns off
            // dimming, so the popup covers the screen rather than floating over it.
            it.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            it.window?.setBackgroundDrawableResource(R.color.fullscreenDialogBackground)
            it.window?.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        }
    }

    fun setProgress(progress: Int) {
        progressBar.progress = progress

        // Only exactly 100 counts as done: for example, 99 or 101 keep the bar visible and hide OK
        // and the icon.
        if (progress == 100) {
            btnOK.visibility = VISIBLE
            icon.visibility = VISIBLE
            progressBar.visibility = INVISIBLE
        } else {
            btnOK.visibility = INVISIBLE
            icon.visibility = INVISIBLE
            progressBar.visibility = VISIBLE
        }
    }

    fun setTitle(value: String) {
        title.text = value
    }

    fun setDescription(value: String) {
        description.text = value
    }

    interface DialogActionListener {
        fun selectCancel()
        fun selectOK()
    }
}
