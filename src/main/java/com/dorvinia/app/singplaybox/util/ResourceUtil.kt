package com.dorvinia.app.singplaybox.util

import android.content.Context
import android.content.res.Resources
import android.graphics.drawable.InsetDrawable
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import android.util.DisplayMetrics
import android.util.TypedValue
import androidx.appcompat.view.menu.MenuBuilder
import androidx.appcompat.widget.PopupMenu

class ResourceUtil {

    companion object {
        /**
         * A null context falls back to the system display metrics. Example: 10 dp at 480 dpi gives
         * 10 * (480 / 160) = 30 px.
         */
        fun convertDpToPixel(dp: Float, context: Context?): Float {
            val metrics = context?.resources?.displayMetrics
                ?: Resources.getSystem().displayMetrics
            val dpi = metrics.densityDpi
            return dp * (dpi.toFloat() / DisplayMetrics.DENSITY_DEFAULT)
        }

        /**
         * This method converts device specific pixels to density independent pixels.
         *
         * @param px A value in px (pixels) unit. Which we need to convert into dp
         * @param context Context to get resources and device specific display metrics
         * @return A float value to represent dp equivalent to px value
         */
        fun convertPixelsToDp(px: Float, context: Context?): Float {
            // This is the inverse of convertDpToPixel. Example: 30 px at 480 dpi gives 30 / 3 = 10
            // dp.
            val metrics = context?.resources?.displayMetrics
                ?: Resources.getSystem().displayMetrics
            val dpi = metrics.densityDpi
            return px / (dpi.toFloat() / DisplayMetrics.DENSITY_DEFAULT)
        }

        /**
         * 팝업 메뉴의 아이콘을 표시하도록 합니다.
         */
        fun showPopupMenuIcon(context: Context, popup: PopupMenu, iconMarginDip: Float = 16f) {
            // Only a MenuBuilder exposes optional icon visibility, so any other menu is left
            // unchanged.
            if (popup.menu is MenuBuilder) {
                val menuBuilder = popup.menu as MenuBuilder
                menuBuilder.setOptionalIconsVisible(true)
                for (item in menuBuilder.visibleItems) {
                    // Example: 16 dip at density 2.0 gives 32 px of inset on each side.
                    val iconMarginPx: Int = TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        iconMarginDip,
                        context.resources.displayMetrics
                    ).toInt()
                    // Items without an icon keep no icon and get no inset.
                    if (item!!.icon != null) {

                        // This is strictly greater than, so API 21 itself takes the overriding
                        // branch.
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                            item.icon =
                                InsetDrawable(item.icon, iconMarginPx, 0, iconMarginPx, 0)
                        } else {
                            // Reports the width as the icon height plus both margins
                            item.icon = object : InsetDrawable(item.icon, iconMarginPx, 0,
                                iconMarginPx, 0) {
                                override fun getIntrinsicWidth(): Int {
                                    return intrinsicHeight + iconMarginPx + iconMarginPx
                                }
                            }
                        }
                    }
                }
            }
        }

        fun vibrate(context: Context, milliSeconds: Int) {
            val vib = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
            // VibrationEffect exists from API 26. Older releases use the duration-only call with
            // the same length.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                vib.vibrate(
                    VibrationEffect.createOneShot(
                        milliSeconds.toLong(),
                        VibrationEffect.DEFAULT_AMPLITUDE
                    )
                )
            } else {
                vib.vibrate(milliSeconds.toLong())
            }
        }
    }
}
