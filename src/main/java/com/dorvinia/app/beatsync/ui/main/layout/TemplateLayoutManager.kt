/*
 * Extends LinearLayoutManager so that each horizontal scroll step rescales every visible child by
 * its distance from the list's middle. It also fades in a border and a shared center title for the
 * children nearest the middle. After the base class moves the children, isFirstOrLastItem may
 * supply replacement centers, getPercentageFromCenter turns each center into a distance rate, and
 * that rate drives scale, visibility and alpha. ChildViewMetrics measures the children, and the
 * parent view owns the shared title.
 */
package com.dorvinia.app.beatsync.ui.main.layout

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dorvinia.app.singplaybox.R
import timber.log.Timber
import kotlin.math.abs
import kotlin.math.min

class TemplateLayoutManager(val context: Context?, orientation: Int, reverseLayout: Boolean, val parent: TemplateRecyclerView) : LinearLayoutManager(context, orientation, reverseLayout) {

    /**
     * The numeric values match LinearLayoutManager's HORIZONTAL (0) and VERTICAL (1) constants.
     */
    enum class Orientation(var value: Int) {
        HORIZONTAL(0),
        VERTICAL(1)
    }

    /**
     * shrinkAmount is multiplied by the distance rate, the two distance fractions cap how far from
     * the middle a child still changes, and unit scales rates and alpha by 10.
     */
    private val shrinkAmount = 0.23f
    private val shrinkDistance = 0.1f
    private val opacityStrength = 0.9f
    private val opacityDistance = 0.15f
    private val unit = 10f
    /**
     * When set, the boundary case takes child centers from the high end of the merged position
     * list instead of the low end.
     */
    var isFirstItem = false

    /**
     * Always horizontal here, so size is the view width and center is x plus half the width.
     */
    private var childViewMetrics = ChildViewMetrics(Orientation.HORIZONTAL)
    override fun scrollHorizontallyBy(dx: Int, recycler: RecyclerView.Recycler, state: RecyclerView.State): Int {
        // Only horizontal layouts scroll and restyle children; otherwise no horizontal movement is
        // consumed and 0 is returned.
        val scrolled = if (orientation == HORIZONTAL) {
            // Children are restyled after super has offset them, so their positions reflect this
            // scroll step.
            super.scrollHorizontallyBy(dx, recycler, state).also {
                val (_isFirst, firstlastChildCenterList) = isFirstOrLastItem()
                val childCount = childCount
                for (i in 0 until childCount) {
                    val child = getChildAt(i)
                    val childCenterX = (getDecoratedRight(child!!) + getDecoratedLeft(child)) / 2f
                    val childCenter = if (_isFirst) firstlastChildCenterList[i] else childViewMetrics.center(child)

                    // Example: width 1000, child width 300 and center 700 give a rate of 50/800*10
                    // = 0.625 and a scale of about 0.856; a centered child keeps scale 1.
                    val shrinkRate = getPercentageFromCenter(child, shrinkDistance, childCenter)
                    val scale = 1 - (shrinkAmount * shrinkRate)
                    child.scaleX = scale
                    child.scaleY = scale

                    Timber.tag("AAA").d("i:$i // scale $scale   selectecd: $childCenter  // childM: $childCenterX    centerM:${childViewMetrics.center(child)} ")
                    Timber.tag("AAA").d("i:$i // scale $scale   shrinkRate : $shrinkRate")

                    val vBorder = child.findViewById<View>(R.id.item_template_border_line)
                    val tvTitle = child.findViewById<TextView>(R.id.item_template_title)
                    // The threshold is 1 - 0.13 = 0.87, so only children whose shrink rate is
                    // below about 0.565 count as near the middle.
                    if (scale > 1 - (shrinkAmount - 0.1f)) {
                        val opacityRate = getPercentageFromCenter(child, opacityDistance, childCenter)
                        val opacityScale = 1 - ((1 - opacityStrength) * opacityRate)
                        // This reduces to 1 minus opacityRate, so a centered child gets alpha 1
                        // and alpha falls as the child moves off center.
                        val alpha = (opacityScale - opacityStrength) * unit

                        Timber.tag("AAA").d("i:$i // alpha = $alpha   // opacityScale $opacityScale   //opacityRate : $opacityRate")
                        vBorder.visibility = View.VISIBLE
                        vBorder.alpha = alpha

                        // The child's own title stays hidden; its text appears through the
                        // parent's shared title view instead.
                        tvTitle.visibility = View.INVISIBLE
                        tvTitle.alpha = alpha

                        parent.getCenterItemTitleView()?.let { centerTextView ->
                            centerTextView.text = tvTitle.text
                            centerTextView.visibility = View.VISIBLE
                            centerTextView.alpha = alpha
                        }
                    } else {
                        vBorder.visibility = View.INVISIBLE

                        tvTitle.visibility = View.INVISIBLE
                        // The shared title is hidden only while it still shows this child's text,
                        // so a distant child cannot hide another child's title.
                        if (parent.getCenterItemTitleView()?.text == tvTitle.text)
                            parent.getCenterItemTitleView()?.visibility = View.INVISIBLE
                    }
                }
            }
        } else 0

        return scrolled
    }

    /**
     * Returns true only when no child's layout center (from left and right) equals its x-based
     * center, and in that case one center per child taken from the merged, sorted set of both
     * center lists; otherwise the array stays all zeros.
     */
    private fun isFirstOrLastItem(): Pair<Boolean, Array<Float>> {
        val arrLength = childCount
        val arrTopCenterXPositions = Array(arrLength) { 0f }
        val arrCenterXPositions = Array(arrLength) { 0f }

        for (i in 0 until arrLength) {
            val child = getChildAt(i)
            val colTopCenterX: Float = Math.floor((child!!.right + child.left) / 2.0).toFloat()
            arrTopCenterXPositions[i] = colTopCenterX
            arrCenterXPositions[i] = childViewMetrics.center(child)
        }
        var isCheck = true
        // Union of both center lists, deduplicated and ascending, so positions follow on-screen
        // order.
        val selectMergeSum = arrTopCenterXPositions.plus(arrCenterXPositions).distinct().sorted().toMutableList()
        var j = 0
        (arrTopCenterXPositions.indices).forEach { i ->
            if (arrTopCenterXPositions[i] == arrCenterXPositions[j]) isCheck = false
            j++
        }
        // Drop positions lying within 2px of their predecessor
        val tmp = arrayListOf<Float>()
        // Each value is compared with its neighbour in the unpruned list, so a run of close values
        // keeps only its first element.
        selectMergeSum.forEachIndexed { index, item ->
            if (index != 0) if (abs(selectMergeSum[index - 1] - item) < 2) tmp.add(item)
        }
        tmp.forEach { selectMergeSum.remove(it) }

        Timber.tag("AAA").d("Start ---------------------------------------------------")
        val childCenter = Array(arrLength) { 0f }
        // Takes the first childCount entries of the pruned list or, with isFirstItem, the last
        // childCount entries.
        if (isCheck) {
            if (!isFirstItem)
                for (i in childCenter.indices) {
                    childCenter[i] = selectMergeSum[i]
                    Timber.tag("AAA").d("childCenter[$i]: ${childCenter[i]}")
                }
            else
                for (i in childCenter.indices) {
                    childCenter[i] = selectMergeSum[selectMergeSum.size - childCount + i]
                    Timber.tag("AAA").d("childCenter[$i]: ${childCenter[i]}")
                }
        }
        Timber.tag("AAA").d("CheckBoundary : $isCheck, isFirst?$isFirstItem")
        Timber.tag("AAA").d("---------------------------------------------------End")
        return Pair(isCheck, childCenter)
    }

    /**
     * The distance from the list's middle is capped at range times half the width, then divided by
     * half the width plus the child's width and multiplied by unit.
     */
    private fun getPercentageFromCenter(child: View, range: Float, childCenter: Float): Float {
        val rvCenterX = width / 2
        return min(range * rvCenterX, abs(rvCenterX - childCenter)) / (rvCenterX + childViewMetrics.size(child)) * unit
    }

    /**
     * Acts only on views with MarginLayoutParams and requests a new layout so the change gets
     * measured.
     */
    private fun setMargins(view: View, left: Int, top: Int, right: Int, bottom: Int) {
        if (view.layoutParams is ViewGroup.MarginLayoutParams) {
            val p = view.layoutParams as ViewGroup.MarginLayoutParams
            p.setMargins(left, top, right, bottom)
            view.requestLayout()
        }
    }

    /**
     * Keeps the existing left, right and bottom margins and replaces only the top one.
     */
    private fun setMarginsTop(view: View, top: Int) {
        if (view.layoutParams is ViewGroup.MarginLayoutParams) {
            val p = view.layoutParams as ViewGroup.MarginLayoutParams
            p.setMargins(p.leftMargin, top, p.rightMargin, p.bottomMargin)
            view.requestLayout()
        }
    }

    /**
     * Measures views along one axis: width and x for horizontal, height and y for vertical; x and
     * y include translation, so centers follow shifted views.
     */
    private class ChildViewMetrics(private val _orientation: Orientation) {
        /**
         * Gets the size of a View based on the current orientation
         *
         * @param view The View to get size from
         * @return the size of the view
         */
        fun size(view: View): Int {
            return if (_orientation == Orientation.VERTICAL) {
                view.height
            } else {
                view.width
            }
        }

        /**
         * Get the location value of a View based on the current orientation.
         *
         * @param view the View to get location from
         * @return the location value of the view
         */
        fun location(view: View): Float {
            return if (_orientation == Orientation.VERTICAL) {
                view.y
            } else {
                view.x
            }
        }

        /**
         * Get the center of a View based on the current orientation
         *
         * @param view the View object
         * @return the center of the object
         */
        fun center(view: View): Float {
            // size is halved with integer division before being added to the float location, so an
            // odd size loses half a pixel.
            return location(view) + (size(view) / 2)
        }
    }
}
