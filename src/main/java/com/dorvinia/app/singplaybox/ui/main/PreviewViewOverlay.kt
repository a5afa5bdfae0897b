/*
 * Draws a yellow 1dp outline for each face rectangle over the preview, and setting the list
 * redraws the view.
 */
package com.dorvinia.app.singplaybox.ui.main

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import com.dorvinia.app.singplaybox.util.ResourceUtil

class PreviewViewOverlay @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
): View(context, attrs, defStyleAttr) {
    /**
     * Assigning a new list triggers a redraw; changing entries inside the same list does not.
     */
    var faceRects: ArrayList<RectF?>? = null
        set(value) {
            field = value
            invalidate()
        }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        canvas?.apply {
            val paint = Paint().apply {
                color = Color.YELLOW
                style = Paint.Style.STROKE
                strokeWidth = ResourceUtil.convertDpToPixel(1f, context)
            }
            // Face rects are normalized; scale them to the canvas size
            faceRects?.forEach {
                if(it != null) {
                    val rect = RectF().apply {
                        left = it.left * width
                        right = it.right * width
                        top = it.top * height
                        bottom = it.bottom * height
                    }
                    drawRect(rect, paint)
                }
            }
        }
    }
}
