/*
 * Reads audio rows from the device MediaStore on a background thread and delivers them on the main
 * thread. doInBackground runs the query and keeps only rows that match the optional album id and
 * artist filters. onPostExecute then stores the list in galleryItems and passes the same list to
 * mediaSearchedEvent.
 */
package com.dorvinia.app.singplaybox.ui.gallery

import android.content.Context
import android.net.Uri
import android.os.AsyncTask
import android.provider.MediaStore
import androidx.lifecycle.MutableLiveData
import com.dorvinia.app.singplaybox.model.MediaItem
import timber.log.Timber

class AudioMediaRetriever(
    val context: Context,
    val albumId:Int?,
    val artistKey:String?,
    val albumName:String?,
    val mediaSearchedEvent: (ArrayList<MediaItem>)->Unit
) : AsyncTask<Void, Void, ArrayList<MediaItem>>() {

    var galleryItems:MutableLiveData<ArrayList<MediaItem>> = MutableLiveData()

    init{
        // Starts galleryItems as an empty list so it is not null before the task finishes.
        galleryItems.value = ArrayList()
    }

    override fun doInBackground(vararg params: Void?): ArrayList<MediaItem> {
        return retrieveAllMedia(context)
    }

    override fun onPostExecute(result: ArrayList<MediaItem>) {
        super.onPostExecute(result)
        galleryItems.value = result
        // The !! holds because the value was set from the non-null result on the line above.
        mediaSearchedEvent(galleryItems.value!!)
    }

    private fun retrieveAllMedia(
        context: Context
    ): ArrayList<MediaItem> {

        val listItems = ArrayList<MediaItem>(0)
        // Rows come back sorted by title, and the filtered list keeps that order.
        val orderBy = MediaStore.Audio.Media.TITLE

        val projection = arrayOf(
                MediaStore.Audio.Media._ID,
                MediaStore.Audio.Media.DISPLAY_NAME,
                MediaStore.Audio.Media.TITLE,
                MediaStore.Audio.Media.ARTIST,
                MediaStore.Audio.Media.ALBUM_ID)

        val uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
        val contentResolver = context.contentResolver
        val projections = projection
        try {
            // No selection is passed, so every audio row is read and the album and artist filters
            // are applied in code below.
            val cursor = contentResolver.query(
                uri,
                projections,
                null,
                null,
                orderBy
            )
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        do {
                            var result = true
                            // Rows with no display name are marked to be skipped.
                            if(cursor.getString(cursor.getColumnIndex("_display_name"))== null) result = false
                            // Each item's URI is the external audio content URI with the row's _id
                            // appended.
                            val audioUri = Uri.withAppendedPath(uri, "" + cursor.getInt(cursor.getColumnIndex("_id")))
                            if(audioUri == null || audioUri.path == null) result = false
                            val title = cursor.getString(cursor.getColumnIndex("title"))
                            val artist = cursor.getString(cursor.getColumnIndex("artist"))
                            val albumId = cursor.getInt(cursor.getColumnIndex("album_id"))

                            // Keep only items matching the album and artist filters, when given
                            if(result) {
                                // A null filter accepts every row. Otherwise the match is exact:
                                // albumId 7 keeps only rows whose album_id is 7, and artistKey is
                                // compared to the artist string with case.
                                if (this.albumId == null || (this.albumId != null && albumId == this.albumId)) {
                                    if (this.artistKey == null || artist == this.artistKey) {
                                        Timber.d("Media. title:$title, artist:$artist, albumId:$albumId, thumbUri:$audioUri")
                                        listItems.add(
                                            MediaItem(audioUri, 2, audioUri, 0, 0, title,artist,albumId)
                                        )
                                    }
                                }
                            }
                        } while (cursor.moveToNext())
                    }
                    cursor.close()
                } catch (ex: Exception) {
                    // A failure while reading rows closes the cursor and falls through, so items
                    // gathered before the failure are still returned.
                    if (!cursor.isClosed) {
                        cursor.close()
                    }
                }
            }
        } catch (ex: Exception) {
            // A failed query is logged, and an empty list is returned.
            Timber.e("Query All media Exception($ex)")
        }
        return listItems
    }
}
