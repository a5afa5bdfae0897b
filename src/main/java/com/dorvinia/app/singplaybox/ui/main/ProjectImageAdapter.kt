/*
 * Shows a project's images in a RecyclerView, followed by one final slot that offers adding an
 * image. Binding decides for each position whether the row shows an image with a delete button or
 * shows the add button. Taps, deletes and long-presses are passed on to ItemActionListener. Drag
 * reordering arrives through ItemMoveCallbackListener.Listener: onRowMove rearranges data while
 * the drag is in progress, and onRowMoved reports the final from and to positions to the listener.
 */
package com.dorvinia.app.singplaybox.ui.main

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Matrix
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.dorvinia.app.singplaybox.R
import com.dorvinia.app.singplaybox.model.ProjectImage
import java.util.Collections
import timber.log.Timber

class ProjectImageAdapter(val context: Context, val listener: ItemActionListener?) :
    RecyclerView.Adapter<ProjectImageAdapter.ViewHolder>(), ItemMoveCallbackListener.Listener {

    interface ItemActionListener {
        fun onAdd()
        fun onDelete(position: Int)
        fun onStartDrag(viewHolder: RecyclerView.ViewHolder)
        fun onEndDrag(fromPosition: Int, toPosition: Int)
    }

    /**
     * Assigning a new list redraws every row, but changing the list in place sends no
     * notification.
     */
    var data = ArrayList<ProjectImage>()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder.from(parent)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int, payloads: MutableList<Any>) {
        super.onBindViewHolder(holder, position, payloads)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Only the trailing slot, at index data.size, falls outside the list, so it binds null and
        // shows the add button.
        val item = if (data.size > 0) {
            if (position in 0 until data.size) {
                data[position]
            } else {
                null
            }
        } else {
            null
        }
        holder.bind(item)
        // The lambda keeps the position it was bound with, and it is checked again against the
        // current list size when clicked.
        holder.delButton.setOnClickListener {
            if (listener != null && data.size > 0) {
                if (position !in 0 until data.size) {
                    return@setOnClickListener
                }
                listener.onDelete(position)
            }
        }
        // Tapping an image row does nothing; only the trailing add slot calls onAdd.
        holder.itemView.setOnClickListener {
            if (listener != null) {
                if (data.size == 0 || position !in 0 until data.size) {
                    listener.onAdd()
                }
            }
        }
        // Returning true consumes the long-press, even on the add slot, so no click follows it.
        holder.itemView.setOnLongClickListener {
            if (position < data.size && listener != null) {
                listener.onStartDrag(holder)
            }
            true
        }
    }

    // One extra slot at the end for the "add image" item
    override fun getItemCount(): Int {
        // For example, three images give four rows, and position 3 is the add slot.
        return data.size + 1
    }

    override fun onRowMove(fromPosition: Int, toPosition: Int) {
        Timber.d("onRowMove: $fromPosition -> $toPosition")
        // A move to or from the add slot is ignored, which keeps that slot last.
        if (fromPosition < data.size && toPosition < data.size) {
            // Adjacent swaps shift the rows in between. For example, moving from 0 to 2 swaps 0
            // with 1 and then 1 with 2, so A ends at index 2 while B and C each move up one place.
            if (fromPosition < toPosition) {
                for (i in fromPosition until toPosition) {
                    Collections.swap(data, i, i + 1)
                }
            } else {
                for (i in fromPosition downTo toPosition + 1) {
                    Collections.swap(data, i, i - 1)
                }
            }
            notifyItemMoved(fromPosition, toPosition)
        }
    }

    override fun onRowMoved(fromPosition: Int, toPosition: Int) {
        Timber.d("onRowMoved: $fromPosition -> $toPosition")
        // toPosition may equal data.size when the drop lands on the add slot.
        if (fromPosition < data.size && toPosition <= data.size) {
            if (listener != null) {
                var toSend = toPosition
                // With three images, a drop reported at 3 is passed on as 2, the last image index.
                if (toPosition == data.size) {
                    toSend = data.size - 1
                }
                Timber.d("onRowMoved2: $fromPosition -> $toSend")
                listener.onEndDrag(fromPosition, toSend)
            }
        }
    }

    /**
     * Selecting or clearing a row gives no extra visual feedback.
     */
    override fun onRowSelected(itemViewHolder: ViewHolder) {
    }

    override fun onRowClear(itemViewHolder: ProjectImageAdapter.ViewHolder) {
    }

    /**
     * Construction goes through from(), which inflates the row layout.
     */
    class ViewHolder private constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val imageView: ImageView = itemView.findViewById(R.id.item_project_image)
        val delButton: ImageButton = itemView.findViewById(R.id.btn_project_image_delete)
        private val imageFrame: FrameLayout = itemView.findViewById(R.id.item_image_frame)
        private val addImageBtn: ConstraintLayout = itemView.findViewById(R.id.btn_item_add)

        /**
         * Both branches set the visibility of the image frame, add button and delete button, so a
         * recycled row never keeps the state from its previous binding.
         */
        fun bind(item: ProjectImage?) {
            if (item != null) {
                imageView.setImageBitmap(item.bitmap)
                imageFrame.visibility = View.VISIBLE
                addImageBtn.visibility = View.GONE
                delButton.visibility = View.VISIBLE
            } else {
                addImageBtn.visibility = View.VISIBLE
                imageFrame.visibility = View.GONE
                delButton.visibility = View.GONE
            }
        }

        /**
         * Returns a new bitmap rotated by degrees using the matrix, with filtering enabled.
         */
        private fun rotateBitmap(bitmap: Bitmap, degrees: Float): Bitmap {
            val matrix = Matrix().apply { postRotate(degrees) }
            return Bitmap.createBitmap(
                bitmap,
                0,
                0,
                bitmap.width,
                bitmap.height,
                matrix,
                true
            )
        }

        companion object {
            fun from(parent: ViewGroup): ViewHolder {
                val layoutInflater = LayoutInflater.from(parent.context)
                // attachToRoot is false because RecyclerView attaches the view itself.
                val view = layoutInflater.inflate(R.layout.item_project_image, parent, false)
                return ViewHolder(view)
            }
        }
    }

}
