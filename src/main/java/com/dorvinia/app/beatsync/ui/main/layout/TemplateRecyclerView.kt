package com.dorvinia.app.beatsync.ui.main.layout

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dorvinia.app.singplaybox.R
import kotlin.math.max

/**
 * Horizontal template carousel. TemplateLayoutManager scales the children by their distance from
 * the center and TemplateSnapHelper settles every scroll on one item; the title of the item at the
 * center is shown in a TextView outside the list.
 */
class TemplateRecyclerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RecyclerView(context, attrs, defStyleAttr) {

    private var titleView: TextView? = null
    private val snapHelper = TemplateSnapHelper()
    private val templateLayoutManager = TemplateLayoutManager(context, TemplateLayoutManager.Orientation.HORIZONTAL.value, false, this)

    /**
     * A position asked for before the list could show it (no size or no data yet). The next layout
     * that has it centers it.
     */
    private var pendingCenterPosition = NO_POSITION

    init {
        layoutManager = templateLayoutManager
        // The side padding set in onSizeChanged lets the first and last items reach the center.
        clipToPadding = false
        snapHelper.attachToRecyclerView(this)
    }

    fun setCenterItemTitleView(view: TextView) {
        titleView = view
    }

    fun getCenterItemTitleView(): TextView? {
        return titleView
    }

    /**
     * Smoothly scrolls the item at position to the center, so the scroll listeners see the scroll
     * stop there.
     */
    fun scrollToCenterPosition(position: Int) {
        pendingCenterPosition = position
        if (width > 0 && position < (adapter?.itemCount ?: 0)) {
            pendingCenterPosition = NO_POSITION
            centerOn(position)
        } else {
            requestLayout()
        }
    }

    /**
     * The adapter position of the item the snap helper settled on, wrapped by itemCount the way the
     * adapter wraps its positions; null when no item is on screen.
     */
    fun getSnapPosition(itemCount: Int): Int? {
        val snapView = snapHelper.findSnapView(templateLayoutManager) ?: return null
        val position = templateLayoutManager.getPosition(snapView)
        if (position == NO_POSITION || itemCount <= 0) {
            return null
        }
        return position % itemCount
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        val itemWidth = resources.getDimensionPixelSize(R.dimen.template_item_width)
        val side = max(0, (w - itemWidth) / 2)
        setPadding(side, paddingTop, side, paddingBottom)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        val position = pendingCenterPosition
        if (position != NO_POSITION && position < (adapter?.itemCount ?: 0)) {
            pendingCenterPosition = NO_POSITION
            post { centerOn(position) }
        }
    }

    private fun centerOn(position: Int) {
        val child = templateLayoutManager.findViewByPosition(position)
        if (child == null) {
            // Not laid out yet: bring it on screen, then center it once it has a place.
            templateLayoutManager.scrollToPosition(position)
            post {
                templateLayoutManager.findViewByPosition(position)?.let { smoothScrollBy(centerOffset(it.left, it.right), 0) }
            }
        } else {
            val dx = centerOffset(child.left, child.right)
            if (dx != 0) {
                smoothScrollBy(dx, 0)
            }
        }
    }

    private fun centerOffset(left: Int, right: Int): Int {
        return (left + right) / 2 - width / 2
    }
}
