/*
 * Opens the camera aspect-ratio popup when its button is tapped, building a fresh PopupMenu
 * anchored to that button on each click. Item choices go to AspectRatioMenuItemClickListener,
 * which reaches the fragment through this listener's fragment field.
 */
package com.dorvinia.app.singplaybox.ui.main

import android.view.View
import androidx.appcompat.widget.PopupMenu
import com.dorvinia.app.singplaybox.R
import com.dorvinia.app.singplaybox.util.ResourceUtil

internal class AspectRatioButtonClickListener(internal val fragment: RecordFragment) : View.OnClickListener
{
    override fun onClick(view: View?)
    {
        val aspectRatioMenu = PopupMenu(fragment.requireContext(), fragment.binding.btnCameraAspectRatio)
        aspectRatioMenu.getMenuInflater().inflate(R.menu.menu_aspect_ratio, aspectRatioMenu.menu)
        // Hides the item by position, so reordering menu_aspect_ratio changes which choice is
        // hidden.
        aspectRatioMenu.menu.getItem(2).isVisible = false
        ResourceUtil.showPopupMenuIcon(fragment.requireContext(), aspectRatioMenu)
        aspectRatioMenu.setOnMenuItemClickListener(AspectRatioMenuItemClickListener(this))
        aspectRatioMenu.setOnDismissListener(AspectRatioMenuDismissListener)
        aspectRatioMenu.show()
    }
}
