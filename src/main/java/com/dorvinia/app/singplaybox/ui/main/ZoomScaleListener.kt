/*
 * Turns pinch gestures into camera zoom: each scale step multiplies the fragment's shared
 * scaleFactor, clamps it and sends it to the view model. Gesture start shows the zoom overlay and
 * cancels any pending hide, and gesture end schedules a ZoomEndDelayTimer to hide it.
 */
package com.dorvinia.app.singplaybox.ui.main

import android.view.ScaleGestureDetector
import android.view.View
import androidx.transition.TransitionManager
import timber.log.Timber

class ZoomScaleListener(internal val recordFragment: RecordFragment) : ScaleGestureDetector.SimpleOnScaleGestureListener()
{
    /**
     * Holds the pending overlay-hide timer, or null while none is scheduled.
     */
    private var zoomEndTimer: ZoomEndDelayTimer? = null
    override fun onScale(detector: ScaleGestureDetector): Boolean
    {
        recordFragment.scaleFactor = recordFragment.scaleFactor * detector.scaleFactor
        Timber.d("Zoom Gesture : scale : ${detector.scaleFactor},  scaleFactor : ${recordFragment.scaleFactor}")
        // Clamping keeps the cumulative factor in range; for example, 1.8 times a step of 1.2
        // gives 2.16, which becomes maxScale if that is 2.0.
        if(recordFragment.scaleFactor > recordFragment.maxScale) recordFragment.scaleFactor = recordFragment.maxScale
        else if(recordFragment.scaleFactor < recordFragment.minScale) recordFragment.scaleFactor = recordFragment.minScale
        Timber.d("Zoom Gesture. scaleFactor(${recordFragment.scaleFactor}) ")
        recordFragment.viewModel.zoomCamera(recordFragment.scaleFactor)
        return true
    }

    override fun onScaleBegin(detector: ScaleGestureDetector?): Boolean
    {
        Timber.d("Zoom Gesture : Begin")
        // Cancelling stops an earlier gesture's timer from hiding the overlay in the middle of a
        // new zoom.
        zoomEndTimer?.cancel()
        zoomEndTimer = null
        TransitionManager.beginDelayedTransition(recordFragment.binding.recordMainFrame)
        recordFragment.binding.zoomBg.visibility = View.VISIBLE
        recordFragment.binding.txtZoom.visibility = View.VISIBLE
        return super.onScaleBegin(detector)
    }

    override fun onScaleEnd(detector: ScaleGestureDetector?)
    {
        Timber.d("Zoom Gesture : End")
        // Hides the zoom overlay about one second after the gesture ends; a new gesture cancels
        // the pending timer.
        zoomEndTimer?.cancel()
        zoomEndTimer = ZoomEndDelayTimer(this, 1000, 1000).also { it.start() }
        super.onScaleEnd(detector)
    }
}
