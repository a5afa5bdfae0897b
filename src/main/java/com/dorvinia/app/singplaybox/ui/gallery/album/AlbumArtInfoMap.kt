/*
 * Builds an in-memory map from album ID to album-art file path by reading the media store's album
 * table, then answers lookups from that map. Call init before getMapInfo; until then, and on
 * Android Q or later where init skips the query, every lookup returns null.
 */
package com.dorvinia.app.singplaybox.ui.gallery.album

import android.content.Context
import android.database.Cursor
import android.os.Build
import android.provider.MediaStore

import timber.log.Timber

class AlbumArtInfoMap {
    private val albumArtMap: MutableMap<Int, String> = HashMap()

    fun init(context: Context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            val thumbCursor: Cursor?
            val thumbColumns = arrayOf(MediaStore.Audio.Albums._ID, MediaStore.Audio.Albums.ALBUM_ART)
            thumbCursor = context.contentResolver.query(
                MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI,
                thumbColumns,
                MediaStore.Audio.Albums.ALBUM_ART + " IS NOT NULL ",
                null, null)

            // A null cursor leaves the map empty; use closes the cursor once the loop ends.
            thumbCursor?.use {
                if (it.moveToFirst()) {
                    do {
                        val albumId: Int = it.getInt(it.getColumnIndex(MediaStore.Audio.Albums._ID))
                        val path: String = it.getString(it.getColumnIndex(MediaStore.Audio.Albums.ALBUM_ART))

                        setMapInfo(albumId, path)
                    } while (it.moveToNext())
                }
            }
        }
    }

    private fun setMapInfo(key: Int, value: String) {
        Timber.d("Album. key:" + key + ", value:" + value)
        // A repeated album ID overwrites the path stored earlier.
        albumArtMap[key] = value
    }

    fun getMapInfo(key: Int): String? {
        return albumArtMap[key]
    }
}
