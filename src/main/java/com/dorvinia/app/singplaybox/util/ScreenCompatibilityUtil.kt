package com.dorvinia.app.singplaybox.util

import android.app.Activity
import android.os.Build
import android.util.DisplayMetrics

/**
 * Screen measures that differ between devices: the real screen size and the height of a display
 * cutout (notch).
 */
class ScreenCompatibilityUtil private constructor() {

    companion object {
        private var instance: ScreenCompatibilityUtil? = null

        // The activity is not kept; every measure is taken from the activity passed to it.
        fun getInstance(activity: Activity): ScreenCompatibilityUtil {
            if (instance == null)
                instance = ScreenCompatibilityUtil()

            return instance!!
        }
    }

    /**
     * The whole screen in pixels, system bars included: [0] is the width and [1] the height, as
     * the screen is turned now.
     */
    fun getScreenSize(activity: Activity): IntArray {
        val metrics = DisplayMetrics()
        activity.windowManager.defaultDisplay.getRealMetrics(metrics)
        return intArrayOf(metrics.widthPixels, metrics.heightPixels)
    }

    /**
     * The height in pixels of the cutout at the top of the screen; 0 when there is none, before
     * Android 9, or before the activity's window is attached.
     */
    fun cutoutHeight(activity: Activity): Int {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P)
            return 0

        return activity.window.decorView.rootWindowInsets?.displayCutout?.safeInsetTop ?: 0
    }
}
