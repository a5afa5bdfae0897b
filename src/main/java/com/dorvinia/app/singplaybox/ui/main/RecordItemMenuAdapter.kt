/*
 * Shows the record item menu rows in a RecyclerView, each with an icon, a title and an "applied"
 * mark. The caller replaces `data` to redraw the list and registers a listener that receives the
 * tapped view and its position. Each row is built through `ViewHolder.from` and filled by
 * `ViewHolder.bind`.
 */
package com.dorvinia.app.singplaybox.ui.main

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.dorvinia.app.singplaybox.R
import com.dorvinia.app.singplaybox.model.RecordItemMenu

class RecordItemMenuAdapter : RecyclerView.Adapter<RecordItemMenuAdapter.ViewHolder>() {

    /**
     * Assigning a new list redraws every row, but changing the current list in place sends no
     * notification, so those changes only appear after some other refresh.
     */
    var data = arrayListOf<RecordItemMenu>()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    var selectedItem = -1
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun getItemCount() = data.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = data[position]
        holder.bind(item)
        // The position is captured when the row is bound. `setItemClickListener` must be called
        // before any row is tapped, or reading the lateinit listener throws
        // UninitializedPropertyAccessException.
        holder.itemView.setOnClickListener {
            itemClickListener.onClick(it, position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder.from(parent)
    }

    private lateinit var itemClickListener: ItemClickListener

    fun setItemClickListener(itemClickListener: ItemClickListener) {
        this.itemClickListener = itemClickListener
    }

    interface ItemClickListener {
        fun onClick(view: View, position: Int)
    }

    class ViewHolder private constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val icon : ImageView = itemView.findViewById(R.id.rec_item_menu_icon)
        val title : TextView = itemView.findViewById(R.id.rec_item_menu_title)
        val apply : ImageView = itemView.findViewById(R.id.rec_item_apply)

        /**
         * For example, an item whose `value` equals its `default` hides the mark with INVISIBLE
         * rather than GONE, so the row keeps its width and the title does not shift.
         */
        fun bind(item: RecordItemMenu) {
            icon.setImageDrawable(item.icon)
            title.text = item.text
            // The "applied" mark is shown only when the value differs from its default
            if (item.default == item.value) {
                apply.visibility = View.INVISIBLE
            } else {
                apply.visibility = View.VISIBLE
            }
        }

        companion object {
            /**
             * The constructor is private, so this is the only way to make a holder. The view is
             * inflated with attachToRoot false because RecyclerView attaches it itself.
             */
            fun from(parent: ViewGroup): ViewHolder {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_record_item_menu, parent, false)
                return ViewHolder(view)
            }
        }
    }
}
