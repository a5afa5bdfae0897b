/*
 * Draws a red bar behind the range slider's track, sized by the ratio of progress to valueTo, and
 * redraws whenever progress changes.
 */
package com.dorvinia.app.singplaybox.ui.timeline

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet

import com.google.android.material.slider.RangeSlider

class ProgressSlider : RangeSlider {
    var progress = 0f
        set(value) {
            field = value
            // Schedules a redraw so onDraw picks up the new value.
            invalidate()
        }

    constructor(context: Context) : this(context, null, 0)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun onDraw(canvas: Canvas) {
        val paint = Paint().apply {
            color = Color.RED
        }
        val rect = canvas.clipBounds.apply {
            inset(trackSidePadding, trackSidePadding)
            // Bar width is the inset width scaled by progress / valueTo. With valueTo 100 and
            // progress 25, the bar covers a quarter of it.
            right = left + (width() * progress / valueTo).toInt()
        }
        canvas.drawRect(rect, paint)
        // Painting the bar before super keeps the slider's own track and thumbs on top.
        super.onDraw(canvas)
    }
}
