/*
 * Shows a list of artists in which one artist at a time can be expanded to show its songs directly
 * beneath it, all in one row layout. The fragment pushes artists, songs and the play state into
 * data, songData and isPlaying, and each of these setters rebinds the whole list. onBindViewHolder
 * maps each row position back to an artist or a song index through artistIndex, which holds
 * Int.MAX_VALUE while nothing is expanded. A click on an artist toggles the expansion here first
 * and then reaches the ItemClickListener. A click on a song only reaches the listener.
 */
package com.dorvinia.app.singplaybox.ui.gallery

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.dorvinia.app.singplaybox.R
import com.dorvinia.app.singplaybox.model.AudioArtist
import com.dorvinia.app.singplaybox.model.MediaItem

import timber.log.Timber

class AudioArtistAdapter : RecyclerView.Adapter<AudioArtistAdapter.ViewHolder>() {

    /**
     * Must be set through setItemClickListener before any row is clicked, because reading it
     * earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var itemClickListener: ItemClickListener

    /**
     * Data index of the expanded artist, or Int.MAX_VALUE when collapsed; songs take adapter
     * positions artistIndex + 1 through artistIndex + songData.size.
     */
    private var artistIndex: Int = Int.MAX_VALUE

    var data = ArrayList<AudioArtist>()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    var songData = ArrayList<MediaItem>()
        set(value) {
            field = value
            Timber.d("[data] update Album Song Data. ${songData.size}")
            notifyDataSetChanged()
        }

    /**
     * -1 means no song is selected. Only the rows at artistIndex + old value + 1 and
     * artistIndex + value + 1 are refreshed, so -1 refreshes the expanded artist row itself.
     * Nothing is notified while collapsed.
     */
    var selectedSongIndex: Int = -1
        set(value) {
            // Example with artistIndex 2, previous 0 and value 2: rows 3 and 5 are refreshed,
            // which are the old and new song rows.
            val previous = field
            field = value
            if (artistIndex != Int.MAX_VALUE) {
                notifyItemChanged(artistIndex + previous + 1)
                notifyItemChanged(artistIndex + value + 1)
            }
        }

    /**
     * Every row is rebound because the pause icon depends on both this flag and the selected song.
     */
    var isPlaying: Boolean = false
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder.from(parent)

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val items_size = data.size
        var index = position

        // An empty artist list binds nothing, so data[index] below is never read out of range.
        if (items_size == 0) {
            Timber.d("[onBindViewHolder] Artist Data size is Zero : Skip. position: $index")
            return
        }

        // While collapsed, artistIndex is Int.MAX_VALUE, so every position takes this branch and
        // the overflowing sum in the next test is never evaluated. With five artists, artist 2
        // expanded and three songs, positions 0 to 2 are artists, 3 to 5 are songs 0 to 2, and 6
        // and 7 are artists 3 and 4.
        if (index <= artistIndex) // Print Artist List
        {
            Timber.d("[onBindViewHolder] [$index] Artist position: $index, size : ${data.size}, artistIndex : $artistIndex")
            val item = data[index]
            holder.bind(item, index == artistIndex)

            holder.itemView.setOnClickListener {
                // The captured index is the artist's data index, not the adapter position.
                // selectArtist runs before the listener, so the list is already re-laid out when
                // the listener sees the click.
                index.run { selectArtist(this) }
                itemClickListener.onClickArtist(it, index)
            }
        } else if (index > (artistIndex + songData.size)) // Print Artist List
        {
            // Skips the inserted song rows, so position 6 minus 3 songs gives artist 3.
            index -= songData.size
            Timber.d("[onBindViewHolder] [$position] Artist position: $index, size : ${data.size}, songSize : ${songData.size}, artistIndex : $artistIndex")
            val item = data[index]
            holder.bind(item)

            holder.itemView.setOnClickListener {
                index.run { selectArtist(this) }
                itemClickListener.onClickArtist(it, index)
            }
        } else // Print Song List
        {
            // The position right after the expanded artist maps to song 0.
            val songIndex = index - artistIndex - 1
            Timber.d("[onBindViewHolder] [$position] Song position: ${index - artistIndex - 1}, size : ${data.size}, songSize : ${songData.size}, artistIndex : $artistIndex")
            val mediaItem = songData[songIndex]
            holder.bindSong(mediaItem, songIndex == selectedSongIndex, isPlaying)

            holder.itemView.setOnClickListener {
                itemClickListener.onClickSong(it, songIndex)
            }
        }

    }

    override fun getItemCount(): Int {
        // Song rows count only while an artist is expanded.
        val total = if (artistIndex == Int.MAX_VALUE) data.size else data.size + songData.size
        return total
    }

    fun setItemClickListener(itemClickListener: ItemClickListener) {
        this.itemClickListener = itemClickListener
    }

    /**
     * Clicking the expanded artist again collapses it.
     */
    private fun selectArtist(index: Int) {
        // Clicking the expanded artist again sets the sentinel value, which collapses it.
        artistIndex = if (artistIndex == index) {
            Int.MAX_VALUE
        } else index

        // Clear the song selection
        selectedSongIndex = -1
        // The selectedSongIndex setter refreshes only two rows, so the whole list is rebound to
        // apply the new mapping of positions.
        notifyDataSetChanged()
    }


    /**
     * Artist positions are indexes into data, and song positions are indexes into songData.
     */
    interface ItemClickListener {
        fun onClickArtist(view: View, position: Int)
        fun onClickSong(view: View, position: Int)
    }

    class ViewHolder
    private constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val artist = itemView.findViewById<TextView>(R.id.item_artist_title)
        private val songTitle = itemView.findViewById<TextView>(R.id.item_song_title)
        private val artistItem =
            itemView.findViewById<ConstraintLayout>(R.id.list_item_artist) as ConstraintLayout
        private val songItem =
            itemView.findViewById<ConstraintLayout>(R.id.list_item_song) as ConstraintLayout
        private val playSongButton = itemView.findViewById<ImageView>(R.id.btn_song_play)

        // One row layout holds both an artist section and a song section, so each bind shows one
        // and hides the other, since a recycled holder may have shown the other kind.
        fun bind(item: AudioArtist, selected: Boolean = false) {
            artistItem.visibility = ConstraintLayout.VISIBLE
            songItem.visibility = ConstraintLayout.GONE
            artist.text = item.name
            // The expanded artist gets background500, and every other artist gets background700.
            itemView.findViewById<ConstraintLayout>(R.id.list_item_artist)
                .setBackgroundColor(
                    if (selected) itemView.context.resources.getColor(
                        R.color.background500,
                        null
                    ) else itemView.context.resources.getColor(
                        R.color.background700,
                        null
                    )
                )
        }

        fun bindSong(item: MediaItem, selected: Boolean = false, isPlaying: Boolean = false) {
            // A song with a null title shows a fixed placeholder text.
            if (item.title != null) {
                songTitle.text = item.title
            } else {
                songTitle.text = "No Title"
            }
            artistItem.visibility = ConstraintLayout.GONE
            songItem.visibility = ConstraintLayout.VISIBLE
            itemView.findViewById<ConstraintLayout>(R.id.list_item_song)
                .setBackgroundColor(
                    if (selected) itemView.context.resources.getColor(
                        R.color.background200,
                        null
                    ) else itemView.context.resources.getColor(
                        R.color.background500,
                        null
                    )
                )

            // The pause icon appears only on the selected song while playback is on; every other
            // case shows the play icon.
            if (selected && isPlaying) {
                playSongButton.setImageResource(R.drawable.sound_btn_pause_line)
            } else {
                playSongButton.setImageResource(R.drawable.sound_btn_play_line)
            }
        }

        companion object {
            fun from(parent: ViewGroup): ViewHolder {
                val layoutInflater = LayoutInflater.from(parent.context)
                // attachToRoot is false because the RecyclerView attaches the row itself.
                val view = layoutInflater.inflate(R.layout.item_list_artist, parent, false)
                return ViewHolder(view)
            }
        }
    }
}
