/*
 * A preview surface for the engine that measures itself square, taking its height from its width.
 */
package com.dorvinia.app.singplaybox.editor

import android.content.Context
import android.util.AttributeSet
import com.lanlaza.nexeditorsdk.NexEngineView

class PreviewView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : NexEngineView(context, attrs) {

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = MeasureSpec.getSize(widthMeasureSpec)

        // The height spec becomes EXACTLY the width; with a width of 0, the raw 0 spec means
        // UNSPECIFIED with size 0.
        super.onMeasure(
            widthMeasureSpec,
            if (width > 0) MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY) else 0
        )
    }
}
