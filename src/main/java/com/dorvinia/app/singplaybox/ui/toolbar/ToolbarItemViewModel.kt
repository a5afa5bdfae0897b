/*
 * Supplies display values for one toolbar item. Text, icon, click listener and three style flags
 * are stored here. Getter methods turn them into a drawable, visibilities, dimensions and colors
 * resolved from the context's resources. Text and enabled state are observable fields, while the
 * icon, listener and flags are plain properties read whenever a getter runs.
 */
package com.dorvinia.app.singplaybox.ui.toolbar

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.os.Build
import android.text.TextUtils
import android.view.View

import androidx.core.content.ContextCompat
import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField
import androidx.lifecycle.ViewModel

import com.dorvinia.app.singplaybox.R

class ToolbarItemViewModel(val context: Context) : ViewModel() {
    var text = ObservableField<String>("")
    var iconDrawable: Drawable? = null
    var onClick: View.OnClickListener? = null
    var isLeftImage = false
    var isBigText = false
    var isRightText = false
    /**
     * ObservableBoolean starts false; init sets it true so new items begin enabled.
     */
    var enabled = ObservableBoolean()

    init {
        enabled.set(true)
    }

    /**
     * Without an icon this returns a transparent ColorDrawable rather than null. API 23 and later
     * resolve the color against the context theme, and older versions go through ContextCompat.
     */
    fun getIconResource(): Drawable {
        return iconDrawable ?: if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ColorDrawable(context.resources!!.getColor(android.R.color.transparent, context.theme))
        } else {
            ColorDrawable(ContextCompat.getColor(context, android.R.color.transparent))
        }
    }

    /**
     * Null text and empty text both yield an empty string.
     */
    fun getTextStr(): String = text.get()?.let {
        if (TextUtils.isEmpty(it)) {
            ""
        } else {
            it
        }
    } ?: ""

    /**
     * Visibility follows whether an icon was set, not the transparent fallback above.
     */
    fun getIconVisibility(): Int {
        return if (iconDrawable != null)
            View.VISIBLE
        else
            View.GONE
    }

    /**
     * TextUtils.isEmpty counts null as empty too, so missing text hides the text view.
     */
    fun getTextVisibility(): Int {
        return if (!TextUtils.isEmpty(text.get()))
            View.VISIBLE
        else
            View.GONE
    }

    fun getTextSize(): Float {
        return if (isBigText) {
            context.resources.getDimension(R.dimen.toolbar_big_text_size)
        } else {
            context.resources.getDimension(R.dimen.toolbar_default_text_size)
        }
    }

    /**
     * Both side paddings depend on isRightText. When it is false, left and right both fall back to
     * zero_padding.
     */
    fun getTextRightPadding(): Float {
        return if (isRightText) {
            context.resources.getDimension(R.dimen.toolbar_text_padding_right)
        } else {
            context.resources.getDimension(R.dimen.zero_padding)
        }
    }

    fun getTextLeftPadding(): Float {
        return if (isRightText) {
            context.resources.getDimension(R.dimen.toolbar_text_padding_left)
        } else {
            context.resources.getDimension(R.dimen.zero_padding)
        }
    }

    fun getTextTopPadding(): Float {
        return context.resources.getDimension(R.dimen.toolbar_text_padding_top)
    }

    fun getTextBottomPadding(): Float {
        return context.resources.getDimension(R.dimen.toolbar_text_padding_bottom)
    }

    /**
     * Big text uses the main title color, and other text uses the secondary color.
     */
    fun getTextColor(): Int {
        return if (isBigText) {
            ContextCompat.getColor(context, R.color.colorToolBarMainTitle)
        } else {
            ContextCompat.getColor(context, R.color.secondary)
        }
    }

    /**
     * Disabled colors follow the same isBigText split as getTextColor.
     */
    fun getDisabledTextColor(): Int {
        return if (isBigText) {
            ContextCompat.getColor(context, R.color.colorToolBarMainTitleDisabled)
        } else {
            ContextCompat.getColor(context, R.color.background300)
        }
    }

    /**
     * Only a left image gets right-side padding.
     */
    fun getImageRightPadding(): Float {
        return if (isLeftImage) {
            context.resources.getDimension(R.dimen.toolbar_back_image_padding_right)
        } else {
            context.resources.getDimension(R.dimen.zero_padding)
        }
    }
}
