/*
 * Attaches entrance and exit animations to a nexOverlayItem. animation() clears what the item
 * already holds, then sends the chosen in and out OVERLAY_ANIMATION values to per-effect helpers.
 * Each helper gets a capped length from calculateDuration and adds nexAnimate alpha, scale, move
 * or rotate objects, each with an Android interpolator. Entrances start at offset 0. Exits start
 * at (endTime - startTime) minus their length, so they finish at the item's span. Each length is
 * capped at half that span, so an entrance ends by the midpoint and an exit never begins before
 * it. No state is kept between calls. Helpers called directly add to any animations already
 * present.
 */
package com.dorvinia.app.singplaybox.editor

import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.BounceInterpolator
import android.view.animation.OvershootInterpolator
import com.dorvinia.app.singplaybox.template.OVERLAY_ANIMATION
import com.lanlaza.nexeditorsdk.nexAnimate
import com.lanlaza.nexeditorsdk.nexOverlayItem

/**
 * Only a namespace: all functions sit in the companion object, so callers use
 * ClipAnimationManager.animation(...) without an instance, and no fields exist.
 */
class ClipAnimationManager {
    /**
     * Chooses which end of the item a helper works on: IN builds animations starting at offset 0,
     * OUT builds animations ending at the item's span.
     */
    enum class ANIMATION_TYPE{
        IN,
        OUT
    }

    companion object{

        // Animation length in ms, limited to half of the item's duration
        private fun calculateDuration(item: nexOverlayItem, animationDuration: Float): Int {
            // Item span in the same units as the result; an item whose endTime equals startTime
            // gives 0, so every animation built from it has zero length.
            val currentDuration = item.endTime - item.startTime
            // Seconds to milliseconds, truncated toward zero: 0.25f gives 250, while 0.0009f gives
            // 0.
            val animationDurationInt = (animationDuration * 1000).toInt()
            // Example: a 600 ms item asked for 0.5 s has 600 < 1000, so 300 is returned; a 3000 ms
            // item keeps 500. Odd spans floor, so 601 gives 300.
            return if (currentDuration < animationDurationInt * 2) {
                currentDuration / 2
            } else {
                animationDurationInt
            }
        }

        fun animation(item: nexOverlayItem, inAnimation: OVERLAY_ANIMATION, outAnimation: OVERLAY_ANIMATION, inAnimationDuration : Float = 0.5f, outAnimationDuration : Float = 0.5f){
            // Without this, calling animation again on the same item would stack the new
            // animations on top of the old ones.
            item.clearAnimate()
            // Entrances all start at offset 0; any value without a branch falls into else and adds
            // nothing.
            when(inAnimation){
                OVERLAY_ANIMATION.FADE_IN -> fade(item, ANIMATION_TYPE.IN, inAnimationDuration)
                OVERLAY_ANIMATION.POP_IN -> pop(item, ANIMATION_TYPE.IN, inAnimationDuration)
                OVERLAY_ANIMATION.SLIDE_LEFT_IN -> slide_left(item, ANIMATION_TYPE.IN, inAnimationDuration)
                OVERLAY_ANIMATION.SLIDE_RIGHT_IN -> slide_right(item, ANIMATION_TYPE.IN, inAnimationDuration)
                OVERLAY_ANIMATION.SPIN_CW_IN -> spin_cw(item, ANIMATION_TYPE.IN, inAnimationDuration)
                OVERLAY_ANIMATION.SPIN_CCW_IN -> spin_ccw(item, ANIMATION_TYPE.IN, inAnimationDuration)
                OVERLAY_ANIMATION.DROP_IN -> drop(item, ANIMATION_TYPE.IN, inAnimationDuration)
                OVERLAY_ANIMATION.SCALE_UP_IN -> scale(item, ANIMATION_TYPE.IN, inAnimationDuration)
                // SCALE_UP_IN and SCALE_DOWN_IN both call scale with IN, so both grow the item
                // from zero to its current scale.
                OVERLAY_ANIMATION.SCALE_DOWN_IN -> scale(item, ANIMATION_TYPE.IN, inAnimationDuration)
                else ->{
                }
            }

            // The exit is added after the entrance. pop and drop have no branch here, and those
            // helpers build only entrances.
            when(outAnimation){
                OVERLAY_ANIMATION.FADE_OUT -> fade(item, ANIMATION_TYPE.OUT, outAnimationDuration)
                OVERLAY_ANIMATION.SLIDE_LEFT_OUT -> slide_left(item, ANIMATION_TYPE.OUT, outAnimationDuration)
                OVERLAY_ANIMATION.SLIDE_RIGHT_OUT -> slide_right(item, ANIMATION_TYPE.OUT, outAnimationDuration)
                OVERLAY_ANIMATION.SPIN_CW_OUT -> spin_cw(item, ANIMATION_TYPE.OUT, outAnimationDuration)
                OVERLAY_ANIMATION.SPIN_CCW_OUT -> spin_ccw(item, ANIMATION_TYPE.OUT, outAnimationDuration)
                OVERLAY_ANIMATION.SCALE_UP_OUT -> scale(item, ANIMATION_TYPE.OUT, outAnimationDuration)
                OVERLAY_ANIMATION.SCALE_DOWN_OUT -> scale(item, ANIMATION_TYPE.OUT, outAnimationDuration)
                else ->{
                }
            }
        }

        /**
         * Opacity only, no movement: IN ramps alpha 0 to 1 from offset 0, OUT ramps 1 to 0 so that
         * it finishes exactly at the item's span.
         */
        fun fade(item: nexOverlayItem, type: ANIMATION_TYPE, animationDuration : Float = 0.5f){
            val itemDuration = item.endTime - item.startTime
            val itemAnimationDuration = calculateDuration(item, animationDuration)
            if(type == ANIMATION_TYPE.IN) {
                item.addAnimate(
                    nexAnimate.getAlpha(
                        0,
                        itemAnimationDuration,
                        0.0f,
                        1.0f
                    ).setInterpolator(AccelerateDecelerateInterpolator())
                )
            }

            // Example: a 2000 ms item with 0.5 s gets an exit from 1500 to 2000; a 600 ms item
            // gets 300 to 600.
            if(type == ANIMATION_TYPE.OUT) {
                item.addAnimate(
                    nexAnimate.getAlpha(
                        itemDuration - itemAnimationDuration,
                        itemAnimationDuration,
                        1.0f,
                        0.0f
                    ).setInterpolator(AccelerateDecelerateInterpolator())
                )
            }
        }

        /**
         * Entrance only: an OUT type passes both checks and adds nothing. OvershootInterpolator
         * drives progress past 1 before settling, so the item briefly grows beyond its final
         * scale.
         */
        fun pop(item: nexOverlayItem, type: ANIMATION_TYPE,  animationDuration : Float = 0.5f){
            // The item's current scale is read before anything is added and used as the target, so
            // the pop ends at the size the item already has.
            val x = item.scaledX
            val y = item.scaledY
            val endY = item.endTime
            val startY = item.startTime
            val itemAnimationDuration = calculateDuration(item, animationDuration)
            if(type == ANIMATION_TYPE.IN) {
                item.addAnimate(
                    nexAnimate.getAlpha(
                        0,
                        itemAnimationDuration,
                        0.0f,
                        1.0f
                    ).setInterpolator(OvershootInterpolator())
                )

                // Scales from 0,0 to the saved x,y over the same window as the alpha, so fade and
                // growth finish together.
                item.addAnimate(
                    nexAnimate.getScale(
                        0,
                        itemAnimationDuration,
                        0.0f, 0.0f,
                        x, y
                    ).setInterpolator(OvershootInterpolator())
                )
            }
        }

        /**
         * Slides on the axis the path calls phase 1, with a fade. The entrance arrives from +100
         * and the exit leaves toward -100, so both move the same way.
         */
        fun slide_left(item: nexOverlayItem, type: ANIMATION_TYPE, animationDuration : Float = 0.5f){
            val itemDuration = item.endTime - item.startTime
            val itemAnimationDuration = calculateDuration(item, animationDuration)
            if(type == ANIMATION_TYPE.IN) {
                item.addAnimate(
                    nexAnimate.getAlpha(
                        0,
                        itemAnimationDuration,
                        0.0f,
                        1.0f
                    ).setInterpolator(AccelerateDecelerateInterpolator())
                )

                // Only phase 1 gets an offset; every other phase returns 0, so the item moves on
                // one axis only.
                val path: nexAnimate.MoveTrackingPath = object : nexAnimate.MoveTrackingPath {
                    override fun getTranslatePosition(phase: Int, value: Float): Float {
                        // The offset falls from 100 at value 0 to 0 at value 1, so the item comes
                        // to rest at its own position; value 0.25 gives 75.
                        return if (phase == 1) {
                            val fromRight = 100f
                            fromRight - fromRight * value
                        } else 0f
                    }
                }
                item.addAnimate(
                    nexAnimate.getMove(
                        0,
                        itemAnimationDuration,
                        path
                    ).setInterpolator(AccelerateDecelerateInterpolator())
                )
            }

            // Alpha and move share a start at itemDuration - itemAnimationDuration, so fade and
            // slide end together with the item.
            if(type == ANIMATION_TYPE.OUT) {
                item.addAnimate(
                    nexAnimate.getAlpha(
                        itemDuration-itemAnimationDuration,
                        itemAnimationDuration,
                        1.0f,
                        0.0f
                    ).setInterpolator(AccelerateDecelerateInterpolator())
                )

                // The offset goes from 0 to -100, so value 0.5 gives -50. It keeps the negative
                // direction the entrance travelled in.
                val path: nexAnimate.MoveTrackingPath = object : nexAnimate.MoveTrackingPath {
                    override fun getTranslatePosition(phase: Int, value: Float): Float {
                        return if (phase == 1) {
                            0 - 100 * value
                        } else 0f
                    }
                }
                item.addAnimate(
                    nexAnimate.getMove(
                        itemDuration-itemAnimationDuration,
                        itemAnimationDuration,
                        path
                    ).setInterpolator(AccelerateDecelerateInterpolator())
                )
            }
        }

        /**
         * Mirror of slide_left: the entrance arrives from -100 and the exit leaves toward +100,
         * both on phase 1.
         */
        fun slide_right(item: nexOverlayItem, type: ANIMATION_TYPE, animationDuration : Float = 0.5f){
            val itemDuration = item.endTime - item.startTime
            val itemAnimationDuration = calculateDuration(item, animationDuration)
            if(type == ANIMATION_TYPE.IN) {
                item.addAnimate(
                    nexAnimate.getAlpha(
                        0,
                        itemAnimationDuration,
                        0.0f,
                        1.0f
                    ).setInterpolator(AccelerateDecelerateInterpolator())
                )

                // The offset is -100 at value 0 and rises to 0 at value 1; value 0.25 gives -75.
                val path: nexAnimate.MoveTrackingPath = object : nexAnimate.MoveTrackingPath {
                    override fun getTranslatePosition(phase: Int, value: Float): Float {
                        return if (phase == 1) {
                            val fromRight = 100f
                            fromRight * value - fromRight
                        } else 0f
                    }
                }

                item.addAnimate(
                    nexAnimate.getMove(
                        0,
                        itemAnimationDuration,
                        path
                    ).setInterpolator(AccelerateDecelerateInterpolator())
                )
            }

            if(type == ANIMATION_TYPE.OUT) {
                item.addAnimate(
                    nexAnimate.getAlpha(
                        itemDuration-itemAnimationDuration,
                        itemAnimationDuration,
                        1.0f,
                        0.0f
                    ).setInterpolator(AccelerateDecelerateInterpolator())
                )

                // The offset goes from 0 to 100, so value 0.5 gives 50.
                val path: nexAnimate.MoveTrackingPath = object : nexAnimate.MoveTrackingPath {
                    override fun getTranslatePosition(phase: Int, value: Float): Float {
                        return if (phase == 1) {
                            100 * value
                        } else 0f
                    }
                }

                item.addAnimate(
                    nexAnimate.getMove(
                        itemDuration-itemAnimationDuration,
                        itemAnimationDuration,
                        path
                    ).setInterpolator(AccelerateDecelerateInterpolator())
                )
            }
        }

        /**
         * Fade plus a 720f getRotate over the same window. The boolean flag is true for the
         * entrance and false for the exit; spin_ccw uses the opposite flags.
         */
        fun spin_cw(item: nexOverlayItem, type: ANIMATION_TYPE, animationDuration : Float = 0.5f){
            val itemDuration = item.endTime - item.startTime
            val itemAnimationDuration = calculateDuration(item, animationDuration)
            if(type == ANIMATION_TYPE.IN) {
                item.addAnimate(
                    nexAnimate.getAlpha(
                        0,
                        itemAnimationDuration,
                        0.0f,
                        1.0f
                    ).setInterpolator(AccelerateDecelerateInterpolator())
                )
                item.addAnimate(
                    nexAnimate.getRotate(
                        0,
                        itemAnimationDuration,
                        true,
                        720f,
                        null
                    ).setInterpolator(AccelerateDecelerateInterpolator())
                )
            }
            // Rotation and fade both start at itemDuration - itemAnimationDuration, so the spin
            // ends with the item.
            if(type == ANIMATION_TYPE.OUT) {
                item.addAnimate(
                    nexAnimate.getAlpha(
                        itemDuration-itemAnimationDuration,
                        itemAnimationDuration,
                        1.0f,
                        0.0f
                    ).setInterpolator(AccelerateDecelerateInterpolator())
                )
                item.addAnimate(
                    nexAnimate.getRotate(
                        itemDuration-itemAnimationDuration,
                        itemAnimationDuration,
                        false,
                        720f,
                        null
                    ).setInterpolator(AccelerateDecelerateInterpolator())
                )
            }
        }

        /**
         * Same as spin_cw with the getRotate flags swapped: false for the entrance, true for the
         * exit.
         */
        fun spin_ccw(item: nexOverlayItem, type: ANIMATION_TYPE, animationDuration : Float = 0.5f){
            val itemDuration = item.endTime - item.startTime
            val itemAnimationDuration = calculateDuration(item, animationDuration)
            if(type == ANIMATION_TYPE.IN) {
                item.addAnimate(
                    nexAnimate.getAlpha(
                        0,
                        itemAnimationDuration,
                        0.0f,
                        1.0f
                    ).setInterpolator(AccelerateDecelerateInterpolator())
                )
                item.addAnimate(
                    nexAnimate.getRotate(
                        0,
                        itemAnimationDuration,
                        false,
                        720f,
                        null
                    ).setInterpolator(AccelerateDecelerateInterpolator())
                )
            }
            if(type == ANIMATION_TYPE.OUT) {
                item.addAnimate(
                    nexAnimate.getAlpha(
                        itemDuration-itemAnimationDuration,
                        itemAnimationDuration,
                        1.0f,
                        0.0f
                    ).setInterpolator(AccelerateDecelerateInterpolator())
                )
                item.addAnimate(
                    nexAnimate.getRotate(
                        itemDuration-itemAnimationDuration,
                        itemAnimationDuration,
                        true,
                        720f,
                        null
                    ).setInterpolator(AccelerateDecelerateInterpolator())
                )
            }
        }

        /**
         * Entrance only, like pop: OUT adds nothing. BounceInterpolator reaches 1 and dips back
         * several times before settling, so the item lands and rebounds at its position.
         */
        fun drop(item: nexOverlayItem, type: ANIMATION_TYPE, animationDuration : Float = 0.5f){
            val endY = item.endTime
            val startY = item.startTime
            val itemAnimationDuration = calculateDuration(item, animationDuration)
            if(type == ANIMATION_TYPE.IN) {
                item.addAnimate(
                    nexAnimate.getAlpha(
                        0,
                        itemAnimationDuration,
                        0.0f,
                        1.0f
                    ).setInterpolator(BounceInterpolator())
                )

                // Only phase 2 is offset, unlike the slide helpers, which use phase 1. The offset
                // falls from 1200 at value 0 to 0 at value 1, so value 0.5 gives 600.
                val path: nexAnimate.MoveTrackingPath = object : nexAnimate.MoveTrackingPath {
                    override fun getTranslatePosition(phase: Int, value: Float): Float {
                        return if (phase == 2) {
                            val fromRight = 1200f
                            fromRight - fromRight * value
                        } else 0f
                    }
                }
                // Move and alpha share the window and the interpolator, so the bounces in position
                // and opacity line up.
                item.addAnimate(
                    nexAnimate.getMove(
                        0,
                        itemAnimationDuration,
                        path
                    ).setInterpolator(BounceInterpolator())
                )
            }
        }

        /**
         * scaledX and scaledY are the resting scale: IN grows from 0,0 to it while fading in, OUT
         * shrinks from it to 0,0 while fading out.
         */
        fun scale(item: nexOverlayItem, type: ANIMATION_TYPE, animationDuration : Float = 0.5f){
            val x = item.scaledX
            val y = item.scaledY
            val itemDuration = item.endTime - item.startTime
            val itemAnimationDuration = calculateDuration(item, animationDuration)
            if(type == ANIMATION_TYPE.IN) {
                item.addAnimate(
                    nexAnimate.getAlpha(
                        0,
                        itemAnimationDuration,
                        0.0f,
                        1.0f
                    ).setInterpolator(AccelerateDecelerateInterpolator())
                )

                item.addAnimate(
                    nexAnimate.getScale(
                        0,
                        itemAnimationDuration,
                        0.0f, 0.0f,
                        x, y
                    ).setInterpolator(AccelerateDecelerateInterpolator())
                )
            }

            if(type == ANIMATION_TYPE.OUT) {
                item.addAnimate(
                    nexAnimate.getAlpha(
                        itemDuration-itemAnimationDuration,
                        itemAnimationDuration,
                        1.0f,
                        0.0f
                    ).setInterpolator(AccelerateDecelerateInterpolator())
                )

                // The start and end pairs are swapped relative to the entrance, and the timing is
                // placed to finish at the item's span.
                item.addAnimate(
                    nexAnimate.getScale(
                        itemDuration-itemAnimationDuration,
                        itemAnimationDuration,
                        x, y, 0.0f, 0.0f
                    ).setInterpolator(AccelerateDecelerateInterpolator())
                )
            }
        }

    }
}
