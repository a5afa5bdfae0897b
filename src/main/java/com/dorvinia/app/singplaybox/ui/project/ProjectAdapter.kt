/*
 * Shows a list of projects in a RecyclerView. Each row shows the title, the artist and a thumbnail
 * decoded from the first extra image, rotated upright using its EXIF orientation, with a default
 * cover when no image decodes. The owner supplies the list through data, and each assignment
 * redraws every row. The owner must register an ItemClickListener before any row is bound. A row
 * tap reports its position through onClick, and the row's menu button opens a popup whose chosen
 * item is reported through onMenuClick.
 */
package com.dorvinia.app.singplaybox.ui.project

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.media.ExifInterface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.PopupMenu
import android.widget.TextView

import androidx.appcompat.view.ContextThemeWrapper
import androidx.recyclerview.widget.RecyclerView

import com.dorvinia.app.singplaybox.R
import com.dorvinia.app.singplaybox.model.SingPlayProject

import java.io.IOException

import timber.log.Timber

class ProjectAdapter : RecyclerView.Adapter<ProjectAdapter.ViewHolder>() {

    /**
     * Lateinit with no default, so binding a row before setItemClickListener is called throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var itemClickListener: ItemClickListener

    /**
     * Only assigning a new list notifies the adapter; adding to or removing from the current list
     * in place leaves the rows stale.
     */
    var data = ArrayList<SingPlayProject>()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun getItemCount() = data.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val project = data[position]
        holder.bind(project, position, itemClickListener)
        // The click handler captures the position from this bind, so a tap reports the index the
        // row had when it was last bound.
        holder.itemView.setOnClickListener { itemClickListener.onClick(it, position) }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder.from(parent)
    }

    fun setItemClickListener(itemClickListener: ItemClickListener) {
        this.itemClickListener = itemClickListener
    }

    class ViewHolder private constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val thumbnail: ImageView = itemView.findViewById(R.id.item_thumbnail)
        val title: TextView = itemView.findViewById(R.id.item_title)
        val description: TextView = itemView.findViewById(R.id.item_description)
        private val btnMenu: ImageButton = itemView.findViewById(R.id.btn_more_menu)

        companion object {
            fun from(parent: ViewGroup): ViewHolder {
                // attachToRoot is false because RecyclerView attaches the row view itself.
                return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_list_project, parent, false))
            }
        }

        fun bind(item: SingPlayProject, position: Int, itemClickListener: ItemClickListener) {
            // 제목
            title.text = item.title
            // 참고사항
            description.text = item.artist
            // 앨범커버
            var campImage : Bitmap? = null
            // Only the first extra image is used; an empty list or a null first entry leaves
            // campImage null, so the default cover is shown.
            if (item.extraImageUris.size > 0) {
                val photoUri = item.extraImageUris[0]
                if (photoUri != null) {
                    // The URI string is used as a file path, and decodeFile returns null when it
                    // cannot decode it, which skips the rotation step.
                    campImage = BitmapFactory.decodeFile(photoUri.toString())
                    if (campImage != null) {
                        try {
                            // Rotated the resulting Bitmap (if necessary)
                            val bitmapExif = ExifInterface(photoUri.toString())
                            // A missing orientation tag reads as ORIENTATION_NORMAL, which matches
                            // no branch below, so the bitmap stays as decoded.
                            val camOrientation = bitmapExif.getAttributeInt(
                                ExifInterface.TAG_ORIENTATION,
                                ExifInterface.ORIENTATION_NORMAL)
                            when (camOrientation) {
                                ExifInterface.ORIENTATION_ROTATE_90 -> {
                                    campImage = rotateBitmap(campImage, 90.0f)
                                }
                                ExifInterface.ORIENTATION_ROTATE_180 -> {
                                    campImage = rotateBitmap(campImage, 180.0f)
                                }
                                ExifInterface.ORIENTATION_TRANSVERSE -> {
                                    campImage = rotateBitmap(campImage, 270.0f)
                                }
                                ExifInterface.ORIENTATION_ROTATE_270 -> {
                                    campImage = rotateBitmap(campImage, 270.0f)
                                }
                            }
                        } catch (e: IOException) {
                            // A failed EXIF read is only logged; the decoded bitmap is still shown
                            // without rotation.
                            Timber.e("[bind] error: $e")
                        }
                    }
                }
            }
            if (campImage != null) {
                this.thumbnail.setImageBitmap(campImage)
            } else
                this.thumbnail.setImageResource(R.drawable.default_albumcover_color)
            // 옵션 버튼
            btnMenu.setOnClickListener {
                //Creating the instance of PopupMenu
                val popup = PopupMenu(ContextThemeWrapper(itemView.context, R.style.MyPopupMenu),
                    btnMenu)
                //Inflating the Popup using xml file
                popup.menuInflater.inflate(R.menu.menu_project_list, popup.menu)
                //registering popup with OnMenuItemClickListener
                popup.setOnMenuItemClickListener { item ->
                    itemClickListener.onMenuClick(position, item.itemId)
                    // Returning true marks the menu click as handled.
                    true
                }
                popup.show()
            }
        }

        private fun rotateBitmap(bitmap: Bitmap, degrees: Float): Bitmap {
            var bitmap = bitmap
            val matrix = Matrix().apply { postRotate(degrees) }
            // postRotate on an identity matrix gives a pure rotation, so a 400x300 image rotated
            // by 90 degrees comes back as 300x400; filter true smooths the resampled pixels.
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
            return bitmap
        }
    }

    /**
     * Positions passed to both callbacks are indexes into data.
     */
    interface ItemClickListener {
        fun onClick(view: View, position: Int)
        fun onMenuClick(position: Int, menuId: Int)
    }
}
