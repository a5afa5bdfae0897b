/*
 * Touch listener that feeds each event to a GestureDetector. The detector's inner listener turns
 * confirmed single taps into onClick and flings into one of the onSwipe callbacks, which
 * subclasses override. Attach it to a view, or forward raw events through the one-argument onTouch
 * when there is no View.
 */
package com.dorvinia.app.singplaybox.util

import android.content.Context
import android.view.GestureDetector
import android.view.GestureDetector.SimpleOnGestureListener
import android.view.MotionEvent
import android.view.View
import android.view.View.OnTouchListener

import kotlin.math.abs

import timber.log.Timber

open class SwipeTouchListener(val context: Context?) : OnTouchListener {
    private val gestureDetector: GestureDetector

    /**
     * Unlike the View overload, this one never calls performClick.
     */
    fun onTouch(event: MotionEvent): Boolean {
        Timber.tag("ViewSwipe").d("onTouch")
        return gestureDetector.onTouchEvent(event)
    }
    override fun onTouch(v: View, event: MotionEvent) : Boolean {
        // Calling performClick on each ACTION_UP keeps the view's click and accessibility
        // behaviour. A tap also reaches onClick through onSingleTapConfirmed, so a view with its
        // own click listener gets both.
        if( event.action == MotionEvent.ACTION_UP ) { v.performClick() }
        return gestureDetector.onTouchEvent(event)
    }

    private inner class GestureListener : SimpleOnGestureListener() {
        val SWIPE_THRESHOLD = 100
        val SWIPE_VELOCITY_THRESHOLD = 100

        /**
         * Returning true claims the gesture. Without it, the detector would not report the later
         * fling or tap.
         */
        override fun onDown(event: MotionEvent): Boolean {
            return true
        }

        override fun onSingleTapConfirmed(event: MotionEvent): Boolean {
            this@SwipeTouchListener.onClick()
            return false
        }

        override fun onFling(
            event1: MotionEvent,
            event2: MotionEvent,
            velocityX: Float,
            velocityY: Float
        ): Boolean {
            try {
                val diffY = event2.y - event1.y
                val diffX = event2.x - event1.x
                // The larger axis decides the direction, and a tie goes horizontal. For example,
                // diffX 150 with diffY -40 is horizontal, so a velocityX above 100 calls
                // onSwipeRight. Both thresholds must be strictly exceeded.
                if (abs(diffX) < abs(diffY)) {
                    if (abs(diffY) > SWIPE_THRESHOLD && abs(velocityY) > SWIPE_VELOCITY_THRESHOLD) {
                        if (diffY > 0) {
                            this@SwipeTouchListener.onSwipeBottom()
                        } else {
                            this@SwipeTouchListener.onSwipeTop()
                        }
                    }
                } else {
                    if (abs(diffX) > SWIPE_THRESHOLD && abs(velocityX) > SWIPE_VELOCITY_THRESHOLD) {
                        if (diffX > 0) {
                            this@SwipeTouchListener.onSwipeRight()
                        } else {
                            this@SwipeTouchListener.onSwipeLeft()
                        }
                    }
                }
            } catch (exception: Exception) {
                // Exceptions from subclass callbacks are printed and swallowed, so the fling still
                // returns false.
                exception.printStackTrace()
            }
            return false
        }
    }

    open fun onClick() {}
    open fun onSwipeTop() {}
    open fun onSwipeBottom() {}
    open fun onSwipeRight() {}
    open fun onSwipeLeft() {}

    init {
        // The detector is built here, so both onTouch methods work once construction finishes. A
        // null context is passed through as is.
        gestureDetector = GestureDetector(context, GestureListener())
    }
}
