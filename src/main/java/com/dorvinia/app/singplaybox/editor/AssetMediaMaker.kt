package com.dorvinia.app.singplaybox.editor

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.lanlaza.nexeditorsdk.nexOverlayImage
import java.io.InputStream

class AssetMediaMaker(
    /**
     * InputStream for reading Bitmap.
     */
    private val inputStream: InputStream
) : nexOverlayImage.runTimeMakeBitMap {
    private var bitmap: Bitmap? = null

    /**
     * A key for hashing.
     */
    private var id = 0

    /**
     * To return hash-map key when NexEditor make Bitmap.
     */
    override fun getBitmapID(): Int {
        return id
    }

    /**
     * To return Bitmap when NexEditor make Bitmap.
     *
     * @see .getBitmapID
     */
    override fun makeBitmap(): Bitmap? {
        // The stream is decoded on the first call and the result kept; a null result is not kept,
        // so a later call reads the same stream again.
        if (bitmap == null) {
            bitmap = BitmapFactory.decodeStream(inputStream)
        }
        return bitmap
    }

    /**
     * To return frames (always,.. just return false).
     */
    override fun isAniMate(): Boolean {
        return false
    }

    companion object {
        /**
         * The key for HashMap
         *
         * @see .getBitmapID
         */
        var co_index = 1000
    }
    /**
     * To set id that is to hash key
     */
    init {
        // Ids count up from 1000, one per instance created.
        this.id = co_index
        co_index++
    }
}
