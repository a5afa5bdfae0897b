/*
 * Shows a grid of media thumbnails and tracks at most one selected cell. Setting data replaces the
 * list and drops any selection. onBindViewHolder fills each cell through ViewHolder.bind and
 * installs a click handler that moves the selection, rebinds the old and new cells, then reports
 * the position to the listener. clearSelect lets the owner remove the mark from outside. With a
 * null listener, taps do nothing and nothing is ever selected.
 */
package com.dorvinia.app.singplaybox.ui.gallery

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.dorvinia.app.singplaybox.R
import com.dorvinia.app.singplaybox.model.MediaItem
import com.dorvinia.app.singplaybox.util.ImageLoader

import timber.log.Timber

class GalleryGridAdapter(val listener: ItemActionListener?) :
    RecyclerView.Adapter<GalleryGridAdapter.ViewHolder>() {

    var data = ArrayList<MediaItem>()
        set(value) {
            // Reset before notifying, so no row of the new list is drawn as selected from an index
            // that belonged to the old list.
            selectedItem = -1
            field = value
            notifyDataSetChanged()
        }

    /**
     * Adapter position of the marked cell, or -1 when none is marked.
     */
    private var selectedItem = -1
    private lateinit var viewHolder: ViewHolder

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        viewHolder = ViewHolder.from(parent)
        return viewHolder
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        Timber.d("[onBindViewHolder] position:$position")

        // An out-of-range position binds null, which ViewHolder.bind draws as the no-cover
        // placeholder with no mark.
        val item = if (data.size > 0 && position >= 0 && data.size > position) data[position] else null

        Timber.d("[onBindViewHolder] bind:$item")

        holder.bind(item, selectedItem == position)
        // The handler keeps the position it was bound with, so it is checked against the current
        // data size again before use.
        holder.itemView.setOnClickListener {
             listener?.let { actionListener ->
                 if (0 <= position && position < data.size) {
                     // Rebind the previously selected row and the tapped row so both marks update
                     // right away.
                     val previous = selectedItem
                     selectedItem = position
                     if (0 <= previous) notifyItemChanged(previous)
                     notifyItemChanged(position)
                     // The listener is called only after both redraws have been queued.
                     actionListener.onSelect(position)
                 }
             }
        }
    }

    override fun getItemCount(): Int {
        return data.size
    }

    class ViewHolder private constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val imageView: ImageView = itemView.findViewById(R.id.img_thumb_image)
        private val selectBoarder = itemView.findViewById<ImageView>(R.id.thumb_select_border)
        private val selectIcon = itemView.findViewById<ImageView>(R.id.thumb_select_icon)
        private val duration: TextView = itemView.findViewById(R.id.durationText)
        private var imageLoader = ImageLoader()

        fun bind(item: MediaItem?, selected: Boolean) {
            // A null item gets the placeholder image and no mark, and the duration text keeps
            // whatever it showed before.
            if (item == null) {
                imageView.setImageResource(R.drawable.project_list_song_list_no_cover)
                selectBoarder.visibility = View.GONE
                selectIcon.visibility = View.GONE
                return
            }

            Timber.d("[onBindViewHolder] bind. selected:$selected")
            imageLoader.loadImage(imageView, item.uri)
            if (selected) {
                selectBoarder.visibility = View.VISIBLE
                selectIcon.visibility = View.VISIBLE
            } else {
                selectBoarder.visibility = View.GONE
                selectIcon.visibility = View.GONE
            }
            updateDuration(duration, item.duration)
        }

        /**
         * Formats milliseconds as mm:ss. For example, 125000 gives sec 5 and min 2 and shows
         * 02:05. Minutes wrap at 60, so 3725000 also shows 02:05.
         */
        private fun updateDuration(view: TextView, duration: Int) {
            var recDurStr = "00:00"
            try {
                val sec = duration / 1000 % 60
                val min = duration / (60 * 1000) % 60

                val minStr = String.format("%02d", min)
                val secStr = String.format("%02d", sec)

                recDurStr = "$minStr:$secStr"
            } catch (e: java.lang.Exception) {
            }

            view.text = recDurStr
        }

        companion object {
            fun from(parent: ViewGroup): ViewHolder {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.gallery_thumb_item, parent, false)
                return ViewHolder(view)
            }
        }
    }

    interface ItemActionListener {
        fun onSelect(position: Int)
    }

    /**
     * The queued redraw runs later and reads selectedItem after it is set to -1, so the old cell
     * is redrawn without its mark.
     */
    fun clearSelect() {
        if(0 <= selectedItem)
            notifyItemChanged(selectedItem)
        selectedItem = -1
    }

}
