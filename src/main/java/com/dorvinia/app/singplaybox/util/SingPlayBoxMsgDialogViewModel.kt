/*
 * Holds the state of a message dialog as observable fields for data binding: a title, contents, an
 * optional icon and up to three buttons. Each text setter accepts a String or a resource id, and
 * the id form resolves the text before delegating to the String form. All three buttons start
 * hidden, and a button becomes visible only when it is given a listener. Closing works through a
 * single-shot event, and back-key cancellation is forwarded to an optional listener.
 */
package com.dorvinia.app.singplaybox.util

import android.app.Application
import android.graphics.drawable.Drawable
import android.view.View
import androidx.databinding.ObservableField
import androidx.lifecycle.LiveData
import com.dorvinia.app.singplaybox.ui.base.BaseViewModel
import java.util.regex.Pattern

class SingPlayBoxMsgDialogViewModel(app: Application): BaseViewModel(app) {
    /**
     * Set by setIcon and null otherwise; it is a plain property, not an ObservableField.
     */
    var iconDrawable: Drawable? = null

    var textTitle: ObservableField<String> = ObservableField("Title (default)")
    var textContents: ObservableField<String> = ObservableField("Contents (default)")
    /**
     * removeTitle controls this: GONE hides the title area.
     */
    var visibilityTitleHolder: ObservableField<Int> = ObservableField(View.VISIBLE)

    /**
     * Each label reads "OK" until a setter replaces it.
     */
    var textButton1st: ObservableField<String> = ObservableField("OK")
    var textButton2nd: ObservableField<String> = ObservableField("OK")
    var textButton3rd: ObservableField<String> = ObservableField("OK")

    /**
     * Each button stays GONE until setOnClickListenerN runs, whether called directly or through
     * setButtonN.
     */
    var visibilityButton1st: ObservableField<Int> = ObservableField(View.GONE)
    var visibilityButton2nd: ObservableField<Int> = ObservableField(View.GONE)
    var visibilityButton3rd: ObservableField<Int> = ObservableField(View.GONE)

    var enableAccentButton1st: ObservableField<Boolean> = ObservableField(false)
    var enableAccentButton2nd: ObservableField<Boolean> = ObservableField(false)
    var enableAccentButton3rd: ObservableField<Boolean> = ObservableField(false)

    /**
     * May stay null while its button is visible, because setOnClickListenerN accepts null.
     */
    var buttonListener1st: View.OnClickListener? = null
    var buttonListener2nd: View.OnClickListener? = null
    var buttonListener3rd: View.OnClickListener? = null

    /**
     * Kept private so only this view model fires the event; observers get the read-only LiveData.
     */
    private val _closeDialogEvent = SingleLiveEvent<Any>()
    val closeDialogEvent: LiveData<Any>
        get() = _closeDialogEvent

    fun closeDialog() {
        _closeDialogEvent.call()
    }

    fun setIcon(resId: Int) {
        // Uses no theme, and an unknown id throws Resources.NotFoundException.
        iconDrawable = context.resources.getDrawable(resId, null)
    }

    fun setTitle(title: String) {
        textTitle.set(title)
    }

    fun setTitle(resId: Int) {
        // Resolves the id, then reuses the String overload so that both forms update the same
        // field.
        setTitle(context.resources.getString(resId))
    }

    fun setContents(contents: String) {
        textContents.set(contents)
    }

    fun setContents(resId: Int) {
        setContents(context.resources.getString(resId))
    }

    fun setButtonText1st(buttonText : String) {
        textButton1st.set(buttonText)
    }

    fun setButtonText1st(resId: Int) {
        setButtonText1st(context.resources.getString(resId))
    }

    fun setButtonText2nd(buttonText : String) {
        textButton2nd.set(buttonText)
    }

    fun setButtonText2nd(resId: Int) {
        setButtonText2nd(context.resources.getString(resId))
    }

    fun setButtonText3rd(buttonText : String) {
        textButton3rd.set(buttonText)
    }

    fun setButtonText3rd(resId: Int) {
        setButtonText3rd(context.resources.getString(resId))
    }

    fun setOnClickListener1st(onClickListener: View.OnClickListener?) {
        buttonListener1st = onClickListener
        // Shows the button even for a null listener.
        visibilityButton1st.set(View.VISIBLE)
    }

    fun setOnClickListener2nd(onClickListener: View.OnClickListener?) {
        buttonListener2nd = onClickListener
        visibilityButton2nd.set(View.VISIBLE)
    }

    fun setOnClickListener3rd(onClickListener: View.OnClickListener?) {
        buttonListener3rd = onClickListener
        visibilityButton3rd.set(View.VISIBLE)
    }

    fun removeTitle(on: Boolean) {
        // The flag is inverted: true hides the title and false shows it.
        visibilityTitleHolder.set(if (on) View.GONE else View.VISIBLE)
    }

    fun enableAccentColorButton1st(on: Boolean) {
        enableAccentButton1st.set(on)
    }

    fun enableAccentColorButton2nd(on: Boolean) {
        enableAccentButton2nd.set(on)
    }

    fun enableAccentColorButton3rd(on: Boolean) {
        enableAccentButton3rd.set(on)
    }

    /**
     * text must be an Int resource id or a String. Any other type leaves the label unchanged, but
     * the button is still shown and its accent is still set. For example, setButton1st(R.string.x)
     * resolves the id and shows button 1 with a null listener and the accent off.
     */
    fun setButton1st(text: Any, onClickListener: View.OnClickListener? = null, enableAccent: Boolean = false) {
        when (text) {
            is Int -> setButtonText1st(text)
            is String -> setButtonText1st(text)
        }

        setOnClickListener1st(onClickListener)
        enableAccentColorButton1st(enableAccent)
    }

    fun setButton2nd(text: Any, onClickListener: View.OnClickListener? = null, enableAccent: Boolean = false) {
        when (text) {
            is Int -> setButtonText2nd(text)
            is String -> setButtonText2nd(text)
        }

        setOnClickListener2nd(onClickListener)
        enableAccentColorButton2nd(enableAccent)
    }

    fun setButton3rd(text: Any, onClickListener: View.OnClickListener? = null, enableAccent: Boolean = false) {
        when (text) {
            is Int -> setButtonText3rd(text)
            is String -> setButtonText3rd(text)
        }

        setOnClickListener3rd(onClickListener)
        enableAccentColorButton3rd(enableAccent)
    }

    interface OnCancelListener {
        fun onCancel()
    }

    /**
     * Null by default, so cancel() does nothing until setOnBackKeyListener supplies a listener.
     */
    var backKeyListener: OnCancelListener? = null

    fun setOnBackKeyListener(onBackKeyListener: OnCancelListener? = null) {
        this.backKeyListener = onBackKeyListener
    }

    fun cancel() {
        backKeyListener?.onCancel()
    }

    /**
     * Fires the same close event as closeDialog(), for buttons that only dismiss the dialog.
     */
    val onClickButtonDefault: View.OnClickListener = object : View.OnClickListener {
        override fun onClick(v: View) {
            _closeDialogEvent.call()
        }
    }

    var isDialogCancelable = true

    val patternLinks: MutableMap<Pattern, String> = HashMap()

}
