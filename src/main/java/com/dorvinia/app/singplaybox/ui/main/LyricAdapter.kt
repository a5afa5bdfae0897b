/*
 * Feeds a RecyclerView with lyric lines and puts a placeholder row at position 0 ahead of the
 * data, so adapter position p shows data[p-1]. Setting the current index, the lyrics type or the
 * data redraws every row. For each row, bind picks the time visibility, text colour, empty-line
 * marker and edit or delete buttons, based on whether the row is current and whether its text is
 * blank. Clicks are reported with the adapter position, so a listener subtracts one to reach a
 * data index.
 */
package com.dorvinia.app.singplaybox.ui.main

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dorvinia.app.singplaybox.R
import com.dorvinia.app.singplaybox.model.LyricItem
import com.dorvinia.app.singplaybox.model.Lyrics
import com.dorvinia.app.singplaybox.util.StringUtil

class LyricAdapter : RecyclerView.Adapter<LyricAdapter.ViewHolder>() {
    interface ItemClickListener {
        fun onClick(view: View, position: Int)
        fun onEditButtonClick(view: View, position: Int, emptyString: Boolean)
        fun onDeleteEmptyLine(position: Int)
    }

    private var itemClickListener: ItemClickListener? = null

    /**
     * Compared against adapter positions, not data indices: 0 highlights the placeholder row and 1
     * highlights the first lyric.
     */
    public var currIndex: Int = 0
        set(value) {
            field = value
            notifyDataSetChanged()
        }
    public var lyricsType: Lyrics.LyricsType = Lyrics.LyricsType.PLAIN
        set(value) {
            field = value
            notifyDataSetChanged()
        }
    /**
     * Assigning a new list redraws everything. Editing the held list in place sends no
     * notification.
     */
    public var data: ArrayList<LyricItem> = arrayListOf()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    class ViewHolder private constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val startTime: TextView = itemView.findViewById(R.id.lyric_time)
        private val lyricString: TextView = itemView.findViewById(R.id.lyric_string)
        private val lyricEmptyString: ImageView = itemView.findViewById(R.id.lyric_empty_string)
        private val btnEditLyric: ImageButton = itemView.findViewById(R.id.btn_lyric_edit)
        private val btnDeleteLyric: ImageButton = itemView.findViewById(R.id.btn_lyric_delete)

        fun bind(item:LyricItem?, type: Lyrics.LyricsType, current: Boolean, listener: ItemClickListener?, position: Int) {
            // Stays false for the placeholder row, so that row never shows the delete button.
            var isEmptyString = false

            // A null item is the leading placeholder row, drawn as a dotted line with no time.
            if(item == null) {
                startTime.text = ""
                lyricString.text = " .......... "
                lyricString.visibility = View.VISIBLE
                lyricEmptyString.visibility = View.INVISIBLE
                lyricString.setTextColor(itemView.resources.getColor(R.color.secondary, null))
            }
            else {
                if(type == Lyrics.LyricsType.PLAIN)
                    startTime.visibility = View.GONE
                else startTime.visibility = View.VISIBLE

                // A negative startTime marks an untimed line. Its time text is blanked and its
                // lyric is dimmed with background200.
                if(item.startTime >= 0) {
                    startTime.text = StringUtil.convMsecToDetailTime(item.startTime)
                    lyricString.setTextColor(itemView.resources.getColor(R.color.secondary, null))
                }
                else {
                    startTime.text = ""
                    lyricString.setTextColor(itemView.resources.getColor(R.color.background200, null))
                }

                // Whitespace-only text counts as empty. For example, "   " shows the empty-line
                // marker instead of the text.
                if(item.lyric.trim().isEmpty()) {
                    isEmptyString = true
                    lyricString.text = ""
                    lyricString.visibility = View.INVISIBLE
                    lyricEmptyString.visibility = View.VISIBLE
                }
                else {
                    lyricString.text = item.lyric
                    lyricString.visibility = View.VISIBLE
                    lyricEmptyString.visibility = View.INVISIBLE
                }
            }
            // On the current row, a lyric always shows edit and shows delete only when it is
            // blank. The placeholder row shows neither button.
            if(current) {
                itemView.setBackgroundColor(itemView.resources.getColor(R.color.background500, null))
                if(item != null) {
                    btnEditLyric.visibility = View.VISIBLE
                    if(!isEmptyString)
                        btnDeleteLyric.visibility = View.GONE
                    else
                        btnDeleteLyric.visibility = View.VISIBLE
                }
                else {
                    btnEditLyric.visibility = View.GONE
                    btnDeleteLyric.visibility = View.GONE
                }
                // Click handlers are set again on every bind because holders are recycled. Each
                // handler captures this bind's position and isEmptyString.
                btnEditLyric.setOnClickListener { listener?.onEditButtonClick(btnEditLyric, position, isEmptyString) }
                btnDeleteLyric.setOnClickListener {
                    listener?.onDeleteEmptyLine(position)
                }

            }
            else {
                itemView.setBackgroundColor(itemView.resources.getColor(R.color.background700,null))
                // Rows that are not current hide edit but still show delete for blank lines, so a
                // blank line can be removed without selecting it first.
                if(!isEmptyString) {
                    btnEditLyric.visibility = View.GONE
                    btnDeleteLyric.visibility = View.GONE
                } else {
                    btnEditLyric.visibility = View.GONE
                    btnDeleteLyric.visibility = View.VISIBLE
                    btnDeleteLyric.setOnClickListener { listener?.onDeleteEmptyLine(position) }
                }
            }


            itemView.setOnClickListener { listener?.onClick(itemView, position) }
        }

        companion object {
            fun from(parent: ViewGroup): ViewHolder {
                val layoutInflater = LayoutInflater.from(parent.context)
                val view = layoutInflater.inflate(R.layout.item_lyric, parent, false)

                return ViewHolder(view)
            }
        }
    }
    /**
     * One more than the data size to make room for the placeholder row, so an empty list still
     * shows one row.
     */
    override fun getItemCount() = data.size + 1
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Position 0 maps to null, and position 3 reads data[2].
        val item = if(position > 0) data[position-1] else null
        holder.bind(item, lyricsType, currIndex == position, itemClickListener, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder.from(parent)
    }

    public fun setItemClickListener(itemClickListener: ItemClickListener) {
        this.itemClickListener = itemClickListener
    }

}
