/*
 * Shows a bottom sheet that asks the user to confirm a language change, with the given language
 * name filled into the lang_change text on the confirm button. Confirm calls changeLanguage, and
 * the cancel button, back press or an outside tap calls cancel. Each path then closes the sheet.
 * Every listener call is null-safe, so a sheet built without a listener only closes.
 */
package com.dorvinia.app.singplaybox.ui.main

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.button.MaterialButton
import com.dorvinia.app.singplaybox.R

class LanguageConfirmSheet(val language: String = "", val listener: LanguageSelectListener? = null) : BottomSheetDialogFragment() {
    companion object {
        const val TAG = "LanguageConfirmSheet"
    }

    // The system rebuilds a shown sheet without the caller's language and listener, so that copy
    // closes itself.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) dismiss()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.language_confirm_sheet, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


        val langToggle = view.findViewById<MaterialButton>(R.id.language_change_confirm)
        val langCancel = view.findViewById<MaterialButton>(R.id.language_confirm_cancel)

        val language = getString(R.string.lang_change)
        // The lang_change resource is used as a format pattern that receives the language
        // property. If the pattern has no placeholder, the button shows the resource text
        // unchanged.
        langToggle.text = String.format(language, this.language)
        langToggle.setOnClickListener {
            listener?.changeLanguage()
            dismiss()
        }
        langCancel.setOnClickListener {
            listener?.cancel()

            dismiss()
        }

    }
    /**
     * Runs for back press and outside taps. The buttons close the sheet through dismiss, which
     * does not pass through onCancel, so the listener gets only one cancel each time the sheet
     * closes.
     */
    override fun onCancel(dialog: DialogInterface) {
        listener?.cancel()
        super.onCancel(dialog)
    }


    interface LanguageSelectListener {
        fun changeLanguage()
        fun cancel()
    }

}
