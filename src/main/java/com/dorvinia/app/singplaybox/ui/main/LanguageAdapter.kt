/*
 * RecyclerView adapter that shows LocaleInfo rows, each with a name and a radio button. The row
 * whose code equals langCode is checked. Tapping a row moves langCode to that row's code, which
 * re-checks the list, and reports the position to the item click listener. Assigning data or
 * langCode redraws every row.
 */
package com.dorvinia.app.singplaybox.ui.main

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dorvinia.app.singplaybox.R
import com.dorvinia.app.singplaybox.util.LocaleInfo

class LanguageAdapter : RecyclerView.Adapter<LanguageAdapter.ViewHolder>() {
    /**
     * lateinit, so setItemClickListener must be called before the first row tap, or the tap throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var itemClickListener: ItemClickListener

    var data = ArrayList<LocaleInfo>()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    /**
     * With null, no row whose code is non-null is checked.
     */
    var langCode: String? = null
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun getItemCount(): Int = data.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = data[position]
        holder.bind(item, langCode == item.code)

        // The position given to the listener is the one bound here; the list is rebound after each
        // change to data or langCode.
        holder.itemView.setOnClickListener {
            // The check mark moves before the listener runs, so the row shows as selected even if
            // the caller later rejects or cancels the choice.
            langCode = item.code
            itemClickListener.onClick(holder.itemView, position)
            notifyDataSetChanged()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder.from(parent)
    }

    fun setItemClickListener(itemClickListener: ItemClickListener) {
        this.itemClickListener = itemClickListener
    }

    interface ItemClickListener {
        fun onClick(view: View, position: Int)
    }

    /**
     * The constructor is private, so holders are made only through from().
     */
    class ViewHolder private constructor(itemView: View): RecyclerView.ViewHolder(itemView) {
        private val languageName: TextView = itemView.findViewById(R.id.item_language)
        private val radioButton: RadioButton = itemView.findViewById(R.id.radio_language)

        fun bind(item: LocaleInfo, selected: Boolean) {
            languageName.text = item.name
            radioButton.isChecked = selected
        }
        companion object {
            fun from(parent: ViewGroup): ViewHolder {
                val layoutInflater = LayoutInflater.from(parent.context)
                // Inflated with attachToRoot false because RecyclerView attaches item views
                // itself.
                val view = layoutInflater.inflate(R.layout.item_list_language, parent, false)
                return ViewHolder(view)
            }
        }
    }
}
