/*
 * Lists templates in a RecyclerView, each row showing a circle-cropped thumbnail, a label and a
 * badge for new templates. Replacing data or selectedItem rebinds every row. Each bind sets a
 * click handler that passes the row's index to the listener set through setItemClickListener. That
 * listener is lateinit, so it must be set before any row is clicked.
 */
package com.dorvinia.app.singplaybox.ui.main

import android.graphics.BitmapFactory
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.request.RequestOptions
import com.dorvinia.app.singplaybox.R
import com.dorvinia.app.singplaybox.template.SingPlayBoxTemplate
import com.dorvinia.app.singplaybox.util.GlideApp

class TemplateAdapter : RecyclerView.Adapter<TemplateAdapter.ViewHolder>() {

    interface ItemClickListener {
        fun onClick(view: View, position: Int)
    }

    /**
     * Starts at -1, and any change rebinds the whole list.
     */
    var selectedItem: Int = -1
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    var data = ArrayList<SingPlayBoxTemplate>()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    private lateinit var itemClickListener: ItemClickListener

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(vh: ViewHolder, pos: Int) {
        // The item count equals data.size, so pos is always below it and the modulo leaves it
        // unchanged. Empty data is never bound because the count is 0.
        val position = pos % data.size
        val item = data[position]

        vh.bind(item)
        vh.itemView.setOnClickListener(View.OnClickListener { v ->
            itemClickListener.onClick(v, position)
        })
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder.from(parent)
    }

    fun setItemClickListener(itemClickListener: ItemClickListener) {
        this.itemClickListener = itemClickListener
    }

    /**
     * The private constructor means holders are only made through from.
     */
    class ViewHolder private constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val thumbnail: ImageView = itemView.findViewById(R.id.item_template_thumbnail)
        val title: TextView = itemView.findViewById(R.id.item_template_title)
        val newBadge: ImageView = itemView.findViewById(R.id.item_template_new)

        fun bind(item: SingPlayBoxTemplate) {
            title.text = item.label
            newBadge.visibility = if (item.newTemplate) View.VISIBLE else View.GONE

            // A template with no thumbnail shows the decoded none-template drawable instead,
            // circle-cropped the same way.
            GlideApp.with(itemView.context)
                .load(item.thumbnail ?: BitmapFactory.decodeResource(itemView.resources, R.drawable.video_filter_template_none))
                .apply(RequestOptions.circleCropTransform())
                .into(thumbnail)
        }

        companion object {
            fun from(parent: ViewGroup): ViewHolder {
                val layoutInflater = LayoutInflater.from(parent.context)
                // attachToRoot is false because RecyclerView adds the row view to the parent
                // itself.
                val view = layoutInflater.inflate(R.layout.item_template, parent, false)
                return ViewHolder(view)
            }
        }
    }
}
