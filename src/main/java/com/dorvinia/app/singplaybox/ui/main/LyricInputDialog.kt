package com.dorvinia.app.singplaybox.ui.main

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.dorvinia.app.singplaybox.R

/**
 * Results reach the caller only through listener. setListener must run before a button is pressed,
 * or the lateinit read throws.
 */
class LyricInputDialog() : DialogFragment() {
    private lateinit var rootView: View

    internal lateinit var listener : LyricInputDialogListener

    interface LyricInputDialogListener {
        fun onDialogPositiveClick(lyricString: String)
        fun onDialogNegativeClick(dialog: DialogFragment)
    }

    fun setListener(listener: LyricInputDialogListener) {
        this.listener = listener
    }
    /**
     * Needs an attached activity for the builder and inflater; without one the dialog cannot be
     * built.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Use the Builder class for convenient dialog construction

        activity?.let { act ->
            val builder = AlertDialog.Builder(act)
            val inflater = requireActivity().layoutInflater

            // No parent here, since the AlertDialog supplies the container once the view is set.
            rootView = inflater.inflate(R.layout.dialog_lyric_input, null)
            builder.setView(rootView)
                // Add action buttons
                .setPositiveButton("OK") { _ , _ ->
                    // Send the entered text to the listener
                    listener.onDialogPositiveClick(rootView.findViewById<EditText>(R.id.lyric_input_text).text?.toString() ?: "")
                }
                .setNegativeButton("Cancel") { _, _ ->
                    // Send the negative button event to the listener
                    listener.onDialogNegativeClick(this)
                }
            // Create the AlertDialog object and return it
            return builder.create()

        }
        // Reached only when activity is null.
        throw IllegalStateException("Activity cannot be null")
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        rootView.findViewById<EditText>(R.id.lyric_input_text)?.let {

        }
    }

}
