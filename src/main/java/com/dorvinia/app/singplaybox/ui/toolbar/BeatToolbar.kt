/*
 * Hosts toolbar items in holder layouts inflated from the toolbar layout. Each setter empties its
 * holder and adds the given item or items, so a call replaces whatever that slot showed before.
 * Setters return the toolbar itself so calls can be chained. The show methods switch the two
 * option holders between visible and gone. Every holder is looked up by id on each call, so these
 * ids must exist in the inflated layout.
 */
package com.dorvinia.app.singplaybox.ui.toolbar

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout

import com.dorvinia.app.singplaybox.R
import com.dorvinia.app.singplaybox.util.ResourceUtil

class BeatToolbar : RelativeLayout {
    /**
     * Delegates with null attrs, so inflation in the two-argument constructor runs on both paths.
     */
    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        // Passing this with attachToRoot true makes the toolbar the direct parent of the layout's
        // views.
        LayoutInflater.from(context).inflate(R.layout.toolbar, this, true)
    }

    /**
     * Callers asking this toolbar for its root view get the toolbar itself, not the window's top
     * view.
     */
    override fun getRootView(): View = this

    fun setLeftToolbarItem(item: BeatToolbarItem): BeatToolbar {
        // The child-count check only skips removal when the holder is already empty; the outcome
        // is the same either way.
        if (findViewById<LinearLayout>(R.id.left_item_holder).childCount > 0) {
            findViewById<LinearLayout>(R.id.left_item_holder).removeAllViews()
        }
        // An item that still has another parent makes addView throw, so each item instance can sit
        // in only one holder.
        findViewById<LinearLayout>(R.id.left_item_holder).addView(item)
        return this
    }

    fun setTitleToolbarItem(item: BeatToolbarItem): BeatToolbar {
        if (findViewById<LinearLayout>(R.id.title_item_holder).childCount > 0) {
            findViewById<LinearLayout>(R.id.title_item_holder).removeAllViews()
        }
        findViewById<LinearLayout>(R.id.title_item_holder).addView(item)

        return this
    }

    fun setTitleOptionToolbarItem(item: BeatToolbarItem): BeatToolbar {
        if (findViewById<LinearLayout>(R.id.title_option_item_holder).childCount > 0) {
            findViewById<LinearLayout>(R.id.title_option_item_holder).removeAllViews()
        }
        // Fixed dp insets (5 left and right, 12 top, 10 bottom) are converted to whole pixels,
        // truncating any fraction.
        val paddingLeft = ResourceUtil.convertDpToPixel(5f, context).toInt()
        val paddingRight = ResourceUtil.convertDpToPixel(5f, context).toInt()
        val paddingTop = ResourceUtil.convertDpToPixel(12f, context).toInt()
        val paddingBottom = ResourceUtil.convertDpToPixel(10f, context).toInt()
        // This overwrites any padding the item already had.
        item.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom)
        findViewById<LinearLayout>(R.id.title_option_item_holder).addView(item)
        return this
    }

    /**
     * GONE removes the holder from layout so it takes no space, unlike INVISIBLE.
     */
    fun showTitleOptionToolbarItem(show: Boolean) {
        if (show) {
            findViewById<LinearLayout>(R.id.title_option_item_holder).visibility = View.VISIBLE
        } else {
            findViewById<LinearLayout>(R.id.title_option_item_holder).visibility = View.GONE
        }
    }

    fun setRightToolbarItem(item: BeatToolbarItem): BeatToolbar {
        if (findViewById<LinearLayout>(R.id.right_item_holder).childCount > 0) {
            findViewById<LinearLayout>(R.id.right_item_holder).removeAllViews()
        }
        findViewById<LinearLayout>(R.id.right_item_holder).addView(item)
        return this
    }

    /**
     * Items are added in array order; an empty array just leaves the holder cleared.
     */
    fun setRightToolbarItem(items: Array<BeatToolbarItem>): BeatToolbar {
        if (findViewById<LinearLayout>(R.id.right_item_holder).childCount > 0) {
            findViewById<LinearLayout>(R.id.right_item_holder).removeAllViews()
        }
        items.forEach { findViewById<LinearLayout>(R.id.right_item_holder).addView(it) }
        return this
    }

    /**
     * Same replace-then-add pattern as the right holder, applied to the center slot.
     */
    fun setCenterToolbarItem(items: Array<BeatToolbarItem>): BeatToolbar {
        if (findViewById<LinearLayout>(R.id.center_item_holder).childCount > 0) {
            findViewById<LinearLayout>(R.id.center_item_holder).removeAllViews()
        }
        items.forEach { findViewById<LinearLayout>(R.id.center_item_holder).addView(it) }
        return this
    }

    /**
     * Unlike the title option setter, this adds the item with its padding unchanged.
     */
    fun setRightOptionToolbarItem(item: BeatToolbarItem): BeatToolbar {
        if (findViewById<LinearLayout>(R.id.right_option_item_holder).childCount > 0) {
            findViewById<LinearLayout>(R.id.right_option_item_holder).removeAllViews()
        }
        findViewById<LinearLayout>(R.id.right_option_item_holder).addView(item)
        return this
    }

    /**
     * Hides or shows the right option holder without touching its contents, so a later show
     * restores the same item.
     */
    fun showRightOptionToolbarItem(show: Boolean) {
        if (show) {
            findViewById<LinearLayout>(R.id.right_option_item_holder).visibility = View.VISIBLE
        } else {
            findViewById<LinearLayout>(R.id.right_option_item_holder).visibility = View.GONE
        }
    }
}
