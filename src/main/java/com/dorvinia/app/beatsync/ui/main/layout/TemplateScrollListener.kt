/*
 * Maps RecyclerView scroll-state changes to three overridable hooks that do nothing by default.
 */
package com.dorvinia.app.beatsync.ui.main.layout

import androidx.recyclerview.widget.RecyclerView

open class TemplateScrollListener: RecyclerView.OnScrollListener() {
    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        // 0, 1 and 2 are RecyclerView's idle, dragging and settling states; other values are
        // ignored.
        when (newState) {
            0 -> scrollStopped()
            1 -> scrollingNow()
            2 -> scrollSetting()
        }
    }
    open fun scrollingNow(){}
    open fun scrollSetting(){}
    open fun scrollStopped(){}
}
