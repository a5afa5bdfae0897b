/*
 * Builds ObjectAnimator instances for a view's vertical translation, horizontal or vertical scale,
 * and alpha. Each one gets a duration and repeat count but is not started, so the caller starts or
 * combines them. Scale and fade animate from an explicit start value to an end value. translateY
 * supplies only the end value, so it begins from the view's translation at the moment it starts.
 */
package com.dorvinia.app.singplaybox.util

import android.animation.ObjectAnimator
import android.view.View

class ObjectAnimation {
    companion object {
        /**
         * A repeatCount of 0 plays once, while ValueAnimator.INFINITE repeats until cancelled.
         */
        fun translateY(view: View, distance: Float, duration: Long, repeatCount: Int = 0): ObjectAnimator {
            val anim = ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, distance)
            anim.duration = duration
            anim.repeatCount = repeatCount
            return anim
        }

        fun scaleX(view: View, from: Float, to: Float, duration: Long, repeatCount: Int = 0): ObjectAnimator {
            val anim = ObjectAnimator.ofFloat(view, View.SCALE_X, from, to)
            anim.duration = duration
            anim.repeatCount = repeatCount
            return anim
        }

        fun scaleY(view: View, from: Float, to: Float, duration: Long, repeatCount: Int = 0): ObjectAnimator {
            val anim = ObjectAnimator.ofFloat(view, View.SCALE_Y, from, to)
            anim.duration = duration
            anim.repeatCount = repeatCount
            return anim
        }

        fun fade(view: View, from: Float, to: Float, duration: Long, repeatCount: Int = 0): ObjectAnimator {
            val anim = ObjectAnimator.ofFloat(view, View.ALPHA, from, to)
            anim.duration = duration
            anim.repeatCount = repeatCount
            return anim
        }
    }
}
