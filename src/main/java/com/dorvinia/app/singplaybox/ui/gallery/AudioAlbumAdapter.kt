/*
 * Lists albums, where at most one album can be expanded to show the songs in songData right below
 * it. The caller fills data and songData. Clicking an album row toggles the expansion through
 * selectAlbum and then informs the listener, while clicking a song row only reports the song's
 * index. Adapter positions are mapped to albums or songs from albumIndex and the size of songData.
 * Every row uses one layout and switches between its album part and its song part.
 * selectedSongIndex and setPlaying decide which song row is highlighted and which one shows a
 * pause icon.
 */
package com.dorvinia.app.singplaybox.ui.gallery

import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.dorvinia.app.singplaybox.R
import com.dorvinia.app.singplaybox.model.AudioAlbum
import com.dorvinia.app.singplaybox.model.MediaItem
import com.dorvinia.app.singplaybox.util.ThumbnailHelper

import timber.log.Timber

class AudioAlbumAdapter : RecyclerView.Adapter<AudioAlbumAdapter.ViewHolder>() {
    /**
     * Replacing the list redraws every row, and the expanded album index stays as it was.
     */
    var data = ArrayList<AudioAlbum>()
        set(value) {
            field = value
            Timber.d("[data] update Album Data. ${field.size}")
            notifyDataSetChanged()
        }

    /**
     * Their count is added to getItemCount only while an album is expanded.
     */
    var songData = ArrayList<MediaItem>()
        set(value) {
            field = value
            Timber.d("[data] update Album Song Data. ${field.size}")
            notifyDataSetChanged()
        }
    // Index of the expanded album, Int.MAX_VALUE when none is expanded
    private var albumIndex = Int.MAX_VALUE
    /**
     * Index into songData, or -1 for none. For example, albumIndex 2 with song 1 repaints adapter
     * position 4, and the row of the song selected before is repainted too. While collapsed the
     * sum would overflow, so nothing is notified.
     */
    var selectedSongIndex = -1
        set(value) {
            val previous = field
            field = value
            if(albumIndex != Int.MAX_VALUE){
                // When previous is -1, this repaints the album row itself, because albumIndex + -1
                // + 1 is albumIndex.
                notifyItemChanged(albumIndex + previous + 1)
                val index = albumIndex + value + 1
                notifyItemChanged(index)
            }
        }
    /**
     * Set by setPlaying. A song row shows the pause icon only when it is selected and this is
     * true.
     */
    private var isPlaying = false
    /**
     * Must be set through setItemClickListener before any row is clicked, because the click
     * handlers use it directly and reading an unset lateinit throws.
     */
    private lateinit var itemClickListener: ItemClickListener

    interface ItemClickListener {
        fun onClickSong(view: View, position: Int)
        fun onClickAlbum(view: View, position: Int)
    }

    override fun onCreateViewHolder(
        parent: android.view.ViewGroup,
        viewType: Int
    ): ViewHolder {
        return ViewHolder.from(parent)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        val itemCount = data.size
        if(itemCount == 0) {
            Timber.d("[onBindViewHolder] Album Data size is Zero : Skip. position: $position")
            return
        }
        // The songs of the expanded album are listed right after it, shifting the following albums
        when {
            // Albums up to and including the expanded one keep their own index. While collapsed,
            // albumIndex is Int.MAX_VALUE, so every position lands in this branch.
            position <= albumIndex -> {
                Timber.d("[onBindViewHolder] [$position] Album position: $position, size : ${data.size}, albumIndex : ${albumIndex}")
                val item = data[position]
                holder.bind(item, position == albumIndex)
                holder.itemView.setOnClickListener {
                    selectAlbum(position)
                    itemClickListener.onClickAlbum(it, position)
                }
            }

            // Albums after the expanded one sit songData.size rows lower. Example: with albumIndex
            // 1 and 3 songs, position 5 is above 4 and maps to album 5 - 3 = 2.
            position > albumIndex + songData.size -> {
                val albumPosition = position - songData.size
                Timber.d("[onBindViewHolder] [$position] Album position: $albumPosition, size : ${data.size}, songSize : ${songData.size}, albumIndex : ${albumIndex}")
                val item = data[albumPosition]
                holder.bind(item)
                holder.itemView.setOnClickListener {
                    selectAlbum(albumPosition)
                    itemClickListener.onClickAlbum(it, albumPosition)
                }
            }

            else -> {
                // Songs start one row after the expanded album, so with albumIndex 1, position 2
                // is song 0.
                val songPosition = position - albumIndex - 1
                Timber.d("[onBindViewHolder] [$position] Song position: ${position - albumIndex - 1}, size : ${data.size}, songSize : ${songData.size}, albumIndex : ${albumIndex}")
                val item = songData[songPosition]
                holder.bindSong(item, songPosition == selectedSongIndex, isPlaying = isPlaying)
                holder.itemView.setOnClickListener {
                    // Only the song index is reported here. This handler changes neither the
                    // selection nor the play flag.
                    itemClickListener.onClickSong(it, songPosition)
                }
            }
        }
    }

    override fun getItemCount(): Int {
        // Collapsed, only albums count; expanded, the songs are added. Example: 4 albums and 3
        // songs give 7 rows.
        if(albumIndex == Int.MAX_VALUE){
            Timber.d("[getItemCount] = ${data.size}")
            return data.size
        }
        else {
            Timber.d("[getItemCount] = ${data.size + songData.size}")
            return data.size + songData.size
        }
    }

    fun setItemClickListener(itemClickListener: ItemClickListener) {
        this.itemClickListener = itemClickListener
    }

    // Toggles the expanded album and clears the song selection
    private fun selectAlbum(index: Int) {
        // Clicking the expanded album again collapses it, and any other album becomes the expanded
        // one. songData is not touched here.
        albumIndex = if (albumIndex == index) {
            Int.MAX_VALUE
        } else {
            index
        }
        // albumIndex is already updated, so the setter notifies rows at the new positions, and it
        // notifies nothing when collapsing. The full refresh below redraws every row anyway.
        selectedSongIndex = -1
        notifyDataSetChanged()
    }

    fun isPlaying() : Boolean {
        return isPlaying
    }

    fun setPlaying(enable: Boolean){
        isPlaying = enable
        notifyDataSetChanged()
    }

    /**
     * Both the album part and the song part live in one inflated layout. bind and bindSong switch
     * their visibility, so a recycled holder can show either kind.
     */
    class ViewHolder private constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val thumbnail : ImageView = itemView.findViewById(R.id.item_album_thumbnail)
        val title : TextView = itemView.findViewById(R.id.item_album_title)
        val artist : TextView = itemView.findViewById(R.id.item_album_artist)
        private val playButton : ImageButton = itemView.findViewById(R.id.btn_item_play)
        private val songTitle: TextView = itemView.findViewById(R.id.item_song_title)
        private val albumItem : ConstraintLayout = itemView.findViewById(R.id.list_item_album)
        private val songItem : ConstraintLayout = itemView.findViewById(R.id.list_item_song)
        private val thumbDim : View = itemView.findViewById(R.id.item_album_thumbnail_dim)
        private val playSongButton: ImageView = itemView.findViewById(R.id.btn_song_play)
        private val decoration: View = itemView.findViewById(R.id.album_decoration)


        fun bind(item: AudioAlbum, selected: Boolean = false) {
            if(item.name != null) title.text = item.name
            else title.text = "No Name"

            if(item.artist != null) artist.text = item.artist
            else artist.text = "No Name"

            if(item.thumbnailPath != null){
                // Decoded at 50 by 50 on every bind. A null bitmap falls back to the no-cover
                // image.
                val bitmap = ThumbnailHelper.loadMediaThumbnail(itemView.context, Uri.parse(item.thumbnailPath), 50, 50)
                if(bitmap != null){
                    thumbnail.setImageBitmap(bitmap)
                }
                else{
                    thumbnail.setImageResource(R.drawable.project_list_song_list_no_cover)
                }
            }
            else {
                thumbnail.setImageResource(R.drawable.project_list_song_list_no_cover)
            }

            // The expanded album gets a lighter background and its decoration is hidden.
            val backgroundColor = if(selected)
                itemView.context.resources.getColor(R.color.background500, null)
            else
                itemView.context.resources.getColor(R.color.background700, null)

            val albumItemLayout = itemView.findViewById<ConstraintLayout>(R.id.list_item_album)
            albumItemLayout.setBackgroundColor(backgroundColor)
            albumItem.visibility = View.VISIBLE
            songItem.visibility = View.GONE
            thumbDim.visibility = View.GONE
            playButton.visibility = View.GONE
            decoration.visibility = if(selected) View.GONE else View.VISIBLE
        }

        fun bindSong(item: MediaItem, selected: Boolean = false, isPlaying: Boolean = false) {
            if(item.title != null) songTitle.text = item.title
            else songTitle.text = "No Title"

            albumItem.visibility = View.GONE
            songItem.visibility  = View.VISIBLE

            // A selected song uses background200. Other songs use background500, the same color as
            // an expanded album row.
            val backgroundColor = if (selected)
                itemView.context.resources.getColor(R.color.background200, null)
            else
                itemView.context.resources.getColor(R.color.background500, null)

            val songItemLayout = itemView.findViewById<ConstraintLayout>(R.id.list_item_song)
            songItemLayout.setBackgroundColor(backgroundColor)

            if(selected && isPlaying){
                playSongButton.setImageResource(R.drawable.sound_btn_pause_line)
            }
            else{
                playSongButton.setImageResource(R.drawable.sound_btn_play_line)
            }
        }

        companion object {
            /**
             * Inflated with attachToRoot false, because the RecyclerView attaches the view itself.
             */
            fun from(parent: android.view.ViewGroup): ViewHolder {
                val layoutInflater = LayoutInflater.from(parent.context)
                val view =
                    layoutInflater.inflate(R.layout.item_list_album, parent, false)
                return ViewHolder(
                    view
                )
            }
        }
    }
}
