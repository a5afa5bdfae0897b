/*
 * Shows a list of MediaItem songs in a RecyclerView, one row per entry in data, highlighting the
 * row at selectedIndex and showing a pause icon on it while isPlaying is true. Assigning data,
 * selectedIndex or isPlaying redraws every row, so the owner only has to set these fields.
 * onBindViewHolder looks up an album art path by the item's albumId and passes it, with the
 * selection and playing state, to ViewHolder.bind, which fills the texts, thumbnail, background
 * and button icon. Taps on a row and on its play button both go to the single ItemClickListener,
 * which receives the row position.
 */
package com.dorvinia.app.singplaybox.ui.gallery

import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.dorvinia.app.singplaybox.R
import com.dorvinia.app.singplaybox.model.MediaItem
import com.dorvinia.app.singplaybox.ui.gallery.album.AlbumArtInfoMap
import com.dorvinia.app.singplaybox.util.ThumbnailHelper

class AudioSongAdapter  : RecyclerView.Adapter<AudioSongAdapter.ViewHolder>() {

    var albumArtInfoMap: AlbumArtInfoMap? = null

    /**
     * -1 means no row is selected, because no adapter position ever equals it.
     */
    var selectedIndex = -1
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    var isPlaying = false
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    var data = ArrayList<MediaItem>()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    /**
     * setItemClickListener must be called before any row is tapped; otherwise reading this
     * lateinit field throws UninitializedPropertyAccessException.
     */
    private lateinit var itemClickListener: ItemClickListener

    fun setItemClickListener(itemClickListener: ItemClickListener) {
        this.itemClickListener = itemClickListener
    }

    class ViewHolder private constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {

        companion object {
            fun from(parent: ViewGroup): ViewHolder {

                var layoutInflater = LayoutInflater.from(parent.context)
                // attachToRoot is false because the RecyclerView attaches the row itself; parent
                // is still passed so the row's layout params are resolved against it.
                var v = layoutInflater.inflate(R.layout.item_list_album, parent, false)
                return ViewHolder(v)
            }
        }

        private val thumbnail: ImageView = itemView.findViewById(R.id.item_album_thumbnail)
        private val title: TextView = itemView.findViewById(R.id.item_album_title)
        private val artist: TextView = itemView.findViewById(R.id.item_album_artist)
        private val playButton: ImageButton = itemView.findViewById(R.id.btn_item_play)
        private val songItem : ConstraintLayout = itemView.findViewById(R.id.list_item_song)

        /**
         * When thumbnailPath is non-null, it takes precedence over item.thumbnailUri.
         */
        fun bind(item: MediaItem, selected: Boolean,  isPlaying: Boolean, thumbnailPath: String?) {
            item.let {
                if (item.title != null)
                    title.text = it.title
                else
                    title.text = "No Name"

                if (item.artist != null)
                    artist.text = it.artist
                else
                    artist.text = "No Name"

                // For example, if the album map gives a path for this albumId, that path is
                // parsed; if it gives null, the item's own URI is used, which may itself be null.
                val thumbnailUri = if (thumbnailPath != null) {
                    Uri.parse(thumbnailPath)
                } else {
                    item.thumbnailUri
                }

                if (thumbnailUri != null) {
                    // Requests a 50 by 50 bitmap; a null result falls back to the no-cover
                    // drawable, just as a missing URI does below.
                    val bitmap = ThumbnailHelper.loadMediaThumbnail(
                        itemView.context,
                        thumbnailUri,
                        50,
                        50
                    )
                    if (bitmap != null) {
                        thumbnail.setImageBitmap(bitmap)
                    } else {
                        thumbnail.setImageResource(R.drawable.project_list_song_list_no_cover)
                    }
                } else {
                    thumbnail.setImageResource(R.drawable.project_list_song_list_no_cover)
                }

                // Both branches set a colour on every bind because a recycled row would otherwise
                // keep the background of the song it showed before.
                itemView.findViewById<ConstraintLayout>(R.id.item_album).apply {
                    setBackgroundColor(
                        if (selected) {
                            itemView.context.resources.getColor(R.color.background500,null)
                        } else {
                            itemView.context.resources.getColor(R.color.background700, null)
                        }
                    )
                }

                // Only the selected row can show pause. For example, with selectedIndex 3 and
                // isPlaying true, row 3 shows pause and every other row shows play.
                if(selected && isPlaying) {
                    playButton.setImageResource(R.drawable.sound_btn_practice_pause)
                }else{
                    playButton.setImageResource(R.drawable.sound_btn_practice_play)
                }
                
                songItem.isVisible=false
            }
        }
    }

    interface ItemClickListener {
        fun onClick(view: View, position: Int)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {

        return ViewHolder.from(parent)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = data[position]
        val selected = position == selectedIndex
        // A null albumArtInfoMap yields a null path, so bind falls back to the item's own
        // thumbnail.
        holder.bind(item, selected, isPlaying, albumArtInfoMap?.getMapInfo(item.albumId))
        // The listeners are replaced on every bind, so each one reports the position this holder
        // was last bound to.
        holder.itemView.setOnClickListener {
            itemClickListener.onClick(it, position)
        }
        holder.itemView.findViewById<ImageButton>(R.id.btn_item_play).setOnClickListener {
            itemClickListener.onClick(it, position)
        }
    }

    override fun getItemCount(): Int {
        return data.size
    }
}
