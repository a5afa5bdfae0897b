/*
 * Shows MediaAlbum entries as rows of thumbnail, name and video count. setData swaps in a whole
 * new list and redraws every row. onBindViewHolder fills a row through ViewHolder.bind and hooks
 * the row's click to whatever ItemClickListener has been set. Holders are built only through
 * ViewHolder.from, because the constructor is private.
 */
package com.dorvinia.app.singplaybox.ui.gallery

import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.dorvinia.app.singplaybox.R
import com.dorvinia.app.singplaybox.model.MediaAlbum
import com.dorvinia.app.singplaybox.util.ThumbnailHelper

/**
 * Lists the video albums (buckets) of the device, the "all" album first. A click hands the album
 * index to the listener, which loads that album's videos.
 */
class VideoGalleryAlbumAdapter : RecyclerView.Adapter<VideoGalleryAlbumAdapter.ViewHolder>() {
    /**
     * Holds the caller's own list, not a copy.
     */
    private var data = ArrayList<MediaAlbum>()
    private var itemClickListener: ItemClickListener? = null

    interface ItemClickListener {
        fun onClick(view: View, position: Int)
    }

    fun setItemClickListener(itemClickListener: ItemClickListener) {
        this.itemClickListener = itemClickListener
    }

    fun setData(list: ArrayList<MediaAlbum>) {
        data = list
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder.from(parent)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(data[position])
        // The position is read when the click happens, not captured at bind time, so a row that
        // has moved since it was bound reports its current index. While the row is being removed,
        // that index is RecyclerView.NO_POSITION (-1). A click before setItemClickListener does
        // nothing.
        holder.itemView.setOnClickListener { view ->
            itemClickListener?.onClick(view, holder.adapterPosition)
        }
    }

    override fun getItemCount(): Int {
        return data.size
    }

    class ViewHolder private constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val thumbnail: ImageView = itemView.findViewById(R.id.item_video_album_thumbnail)
        private val name: TextView = itemView.findViewById(R.id.item_video_album_name)
        private val count: TextView = itemView.findViewById(R.id.item_video_album_count)

        fun bind(item: MediaAlbum) {
            name.text = item.bucketName
            count.text = item.counter.toString()
            // A missing path and a null bitmap both end on the no-cover image.
            val bitmap = item.thumbnailPath?.let {
                // Runs with a 50 by 50 size on every bind, and nothing here caches the result.
                ThumbnailHelper.loadMediaThumbnail(itemView.context, Uri.parse(it), 50, 50)
            }
            if (bitmap != null) {
                thumbnail.setImageBitmap(bitmap)
            } else {
                thumbnail.setImageResource(R.drawable.project_list_song_list_no_cover)
            }
        }

        companion object {
            fun from(parent: ViewGroup): ViewHolder {
                val layoutInflater = LayoutInflater.from(parent.context)
                // attachToRoot is false because RecyclerView adds the row itself. The parent still
                // supplies the layout params.
                val view = layoutInflater.inflate(R.layout.item_list_video_album, parent, false)
                return ViewHolder(view)
            }
        }
    }
}
