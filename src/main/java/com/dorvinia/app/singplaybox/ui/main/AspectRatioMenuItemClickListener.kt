/*
 * Turns a picked aspect-ratio menu item into a ratio, then either applies it at once or first
 * requests a screen orientation that fits it. A ratio that conflicts with the current orientation
 * is parked in the fragment's tmpAspectRatio while the activity's orientation is switched.
 * Otherwise the ratio goes straight to the view model.
 */
package com.dorvinia.app.singplaybox.ui.main

import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.content.res.Resources
import android.view.MenuItem
import androidx.appcompat.widget.PopupMenu
import com.dorvinia.app.singplaybox.R
import com.dorvinia.app.singplaybox.ui.main.RecordFragmentViewModel.ASPECT_RATIO

internal class AspectRatioMenuItemClickListener(private val clickListener: AspectRatioButtonClickListener) : PopupMenu.OnMenuItemClickListener
{
    override fun onMenuItemClick(menuItem: MenuItem): Boolean
    {
        // Reads the system-wide configuration, not the activity's own resources, to decide the
        // current orientation.
        val config = Resources.getSystem().configuration
        val activity = clickListener.fragment.activity as RecordActivity
        val selectedRatio: ASPECT_RATIO
        // Any unmatched id, including menu_aspect_ratio_16x9, falls through to RATIO_16v9.
        selectedRatio = when (menuItem.getItemId())
        {
            R.id.menu_aspect_ratio_4x3 ->
                ASPECT_RATIO.RATIO_4v3

            R.id.menu_aspect_ratio_3x4 ->
                ASPECT_RATIO.RATIO_3v4

            R.id.menu_aspect_ratio_9x16 ->
                ASPECT_RATIO.RATIO_9v16

            else ->
                ASPECT_RATIO.RATIO_16v9
        }

        // Example: in landscape, picking 9x16 stores RATIO_9v16 and requests portrait, while
        // picking 4x3 in landscape skips both orientation branches and is applied at once.
        if ((config.orientation == Configuration.ORIENTATION_LANDSCAPE)
            && ((menuItem.getItemId() == R.id.menu_aspect_ratio_3x4) || (menuItem.getItemId() == R.id.menu_aspect_ratio_9x16)))
        {
            clickListener.fragment.tmpAspectRatio = selectedRatio
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
        }
        else if ((config.orientation == Configuration.ORIENTATION_PORTRAIT)
            && ((menuItem.getItemId() == R.id.menu_aspect_ratio_4x3) || (menuItem.getItemId() == R.id.menu_aspect_ratio_16x9)))
        {
            clickListener.fragment.tmpAspectRatio = selectedRatio
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
        }
        else
        {
            clickListener.fragment.tmpAspectRatio = selectedRatio
            // Applying a ratio directly also resets the zoom factor to 1.0.
            clickListener.fragment.scaleFactor = 1.0f
            clickListener.fragment.viewModel.setAspectRatio(selectedRatio)
        }
        return true
    }
}
