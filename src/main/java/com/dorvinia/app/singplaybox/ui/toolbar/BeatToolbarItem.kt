/*
 * Wraps one toolbar entry as a FrameLayout that inflates the toolbar item layout through data
 * binding and binds it to its own ToolbarItemViewModel. Constructor arguments seed the text, icon
 * and click listener. The chained style methods then set flags on that model and return the item.
 */
package com.dorvinia.app.singplaybox.ui.toolbar

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import androidx.databinding.DataBindingUtil

import com.dorvinia.app.singplaybox.R
import com.dorvinia.app.singplaybox.databinding.ToolbarItemBinding

class BeatToolbarItem constructor (context: Context,
                       text: String? = null,
                       iconDrawable: Drawable? = null,
                       onClick: View.OnClickListener? = null) : FrameLayout(context) {

    /**
     * Declared before the init block so it already exists when the binding is given it.
     */
    val viewModel = ToolbarItemViewModel(context)

    init {
        val view = DataBindingUtil.inflate<ToolbarItemBinding>(
                LayoutInflater.from(context), R.layout.toolbar_item, this, true)
        view.viewModel = viewModel
        // Text is an observable field; the icon, listener and style flags are plain properties on
        // the model.
        viewModel.text.set(text)
        viewModel.iconDrawable = iconDrawable
        viewModel.onClick = onClick
    }

    fun isLeftImage(isLeft: Boolean): BeatToolbarItem {
        viewModel.isLeftImage = isLeft
        return this
    }

    fun isBigText(isBig: Boolean): BeatToolbarItem {
        viewModel.isBigText = isBig
        return this
    }

    fun isRightText(isText: Boolean): BeatToolbarItem {
        viewModel.isRightText = isText
        return this
    }

    /**
     * Enabled is observable, unlike the style flags set above.
     */
    fun setEnableButton(isEnabled: Boolean): BeatToolbarItem {
        viewModel.enabled.set(isEnabled)
        return this
    }
}
