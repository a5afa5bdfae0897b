/*
 * Hides the zoom overlay when its countdown ends, animating the change across the record main
 * frame; ticks are ignored, so only the total duration given by the caller matters.
 */
package com.dorvinia.app.singplaybox.ui.main

import android.os.CountDownTimer
import android.view.View
import androidx.transition.TransitionManager
import timber.log.Timber

class ZoomEndDelayTimer(private val scaleListener: ZoomScaleListener, millis: Long, interval: Long) : CountDownTimer(millis, interval)
{
    override fun onTick(time: Long)
    {
    }


    override fun onFinish()
    {
        TransitionManager.beginDelayedTransition(scaleListener.recordFragment.binding.recordMainFrame)
        scaleListener.recordFragment.binding.zoomBg.visibility = View.INVISIBLE
        scaleListener.recordFragment.binding.txtZoom.visibility = View.INVISIBLE
        Timber.d("Zoom Gesture : Timer End.")
    }
}
