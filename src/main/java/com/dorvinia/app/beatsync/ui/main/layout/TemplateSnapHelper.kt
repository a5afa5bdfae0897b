/*
 * Linear snap helper with an overridable boundary query that by default reports false and zero.
 */
package com.dorvinia.app.beatsync.ui.main.layout

import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView

open class TemplateSnapHelper: LinearSnapHelper() {
    open fun isFirstOrLastItem(layoutManager: RecyclerView.LayoutManager?): Pair<Boolean, Int> {
        return Pair(false, 0)
    }
}
