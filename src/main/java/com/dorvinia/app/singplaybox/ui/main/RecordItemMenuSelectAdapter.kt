/*
 * Shows a list of strings as radio buttons, with at most the row at `selectedItem` checked.
 * Setting `data` or `selectedItem` redraws all rows, and taps are passed with their position to a
 * listener that the caller registers.
 */
package com.dorvinia.app.singplaybox.ui.main

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton

import androidx.recyclerview.widget.RecyclerView

import com.dorvinia.app.singplaybox.R

class RecordItemMenuSelectAdapter : RecyclerView.Adapter<RecordItemMenuSelectAdapter.ViewHolder>() {

    var data = arrayListOf<String>()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    /**
     * The value -1 leaves every button unchecked. Setting, for example, 2 redraws all rows so that
     * only row 2 is checked and the previously checked row is cleared.
     */
    var selectedItem = -1
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun getItemCount() = data.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = data[position]
        holder.bind(item, position == selectedItem)
        holder.itemView.setOnClickListener {
            // `setItemClickListener` must be called before the first tap, or reading the lateinit
            // listener throws.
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

        val radioButton: RadioButton = itemView.findViewById(R.id.btn_select_item)

        fun bind(item: String, selected:Boolean) {
            // Holders are recycled, so the checked state is set on every bind. Otherwise a reused
            // button would keep the checked state from its previous row.
            radioButton.isChecked = selected
            radioButton.text = item
        }

        companion object {
            fun from(parent: ViewGroup): ViewHolder {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_record_item_select_menu, parent, false)
                return ViewHolder(view)
            }
        }
    }
}
