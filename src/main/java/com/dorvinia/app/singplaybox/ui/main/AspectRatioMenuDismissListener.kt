/*
 * Receives the aspect-ratio popup's dismissal and does nothing with it.
 */
package com.dorvinia.app.singplaybox.ui.main

import androidx.appcompat.widget.PopupMenu

internal object AspectRatioMenuDismissListener : PopupMenu.OnDismissListener
{
    override fun onDismiss(menu: PopupMenu?)
    {
    }
}
