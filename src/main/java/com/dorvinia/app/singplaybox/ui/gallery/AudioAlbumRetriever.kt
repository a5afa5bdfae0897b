/*
 * Reads every album from the device MediaStore on a background thread and hands the result to the
 * caller on the main thread. doInBackground runs the query, and onPostExecute stores the list in
 * albumItems and then passes it to albumSearchedEvent, so the callback and observers see the same
 * list. The query columns and the way an album's art path is built depend on the Android version:
 * below Q the ALBUM_ART column is read, on Q itself an album content URI is built, and above Q the
 * URI of the newest song in the album is used. Albums without a name are dropped, and a failure
 * while reading keeps the albums read so far.
 */
package com.dorvinia.app.singplaybox.ui.gallery

import android.content.Context
import android.net.Uri
import android.os.AsyncTask
import android.os.Build
import android.provider.MediaStore
import androidx.lifecycle.MutableLiveData
import com.dorvinia.app.singplaybox.model.AudioAlbum
import timber.log.Timber

class AudioAlbumRetriever constructor(
    val context: Context,
    val albumSearchedEvent: (ArrayList<AudioAlbum>) -> Unit
) : AsyncTask<Void, Void, ArrayList<AudioAlbum>>() {

    /**
     * Starts as an empty list so observers get no null before the task finishes; it is replaced in
     * onPostExecute.
     */
    var albumItems = MutableLiveData<ArrayList<AudioAlbum>>().apply {
        value = arrayListOf<AudioAlbum>()
    }

    override fun doInBackground(vararg params: Void): ArrayList<AudioAlbum> {
        return retrieveAllAlbums(context)
    }

    /**
     * Runs on the main thread, so the LiveData value can be set directly here.
     */
    override fun onPostExecute(result: ArrayList<AudioAlbum>) {
        super.onPostExecute(result)
        albumItems.value = result
        // The value was just set to the non-null result, so the !! cannot fail.
        albumSearchedEvent.invoke(albumItems.value!!)
    }

    private fun retrieveAllAlbums(context: Context): ArrayList<AudioAlbum> {

        // Filled in cursor order, which is ascending album name because of the sort argument in
        // the query below.
        val albumItems =
            ArrayList<AudioAlbum>(0)

        val projection: Array<String>
        // Before Q the row _ID is the album id and ALBUM_ART is available; from Q on the album id
        // comes from ALBUM_ID.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            projection =
                arrayOf(
                    MediaStore.Audio.Albums._ID,
                    MediaStore.Audio.Albums.ALBUM,
                    MediaStore.Audio.Albums.ARTIST,
                    MediaStore.Audio.Albums.ALBUM_ART
                )
        } else {
            projection = arrayOf(
                MediaStore.Audio.Albums.ALBUM_ID,
                MediaStore.Audio.Albums.ALBUM,
                MediaStore.Audio.Albums.ARTIST,
                MediaStore.Audio.Albums.NUMBER_OF_SONGS
            )
        }
        val contentUri = MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI
        val cursor = context.contentResolver.query(
            contentUri,
            projection,
            null,
            null,
            MediaStore.Audio.Albums.ALBUM
        )
        // A null cursor leaves the list empty.
        cursor?.let { c ->
            try {
                if (c.moveToFirst()) {
                    var i = 0
                    do {
                        val albumName =
                            c.getString(c.getColumnIndex(MediaStore.Audio.Albums.ALBUM))

                        // The id column read here matches the projection chosen above for the same
                        // version.
                        val albumId = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            c.getInt(c.getColumnIndex(MediaStore.Audio.Albums.ALBUM_ID))
                        } else {
                            c.getInt(c.getColumnIndex(MediaStore.Audio.Albums._ID))
                        }

                        // Three cases: above Q a separate scan of songs finds a URI; below Q the
                        // stored ALBUM_ART string is used; on Q the album id is appended to the
                        // albums content URI, so id 12 gives that URI ending in /12.
                        val albumArtPath =
                            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) retrieveAlbumArtPath(
                                context, albumId, albumName
                            ) else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) c.getString(
                                c.getColumnIndex(
                                    MediaStore.Audio.Albums.ALBUM_ART
                                )
                            ) else Uri.withAppendedPath(contentUri, albumId.toString()).toString()

                        val artist =
                            c.getString(c.getColumnIndex(MediaStore.Audio.Albums.ARTIST))
                        Timber.d(
                            "Album[$i] ${c.position}/${c.count} name:$albumName, albumID:$albumId, path:$albumArtPath"
                        )
                        // Rows with a null album name are logged but skipped, so the list can be
                        // shorter than the cursor count.
                        if (albumName != null) {
                                albumItems.add(
                                    AudioAlbum(
                                        albumId,
                                        albumName,
                                        artist,
                                        albumArtPath
                                    )
                                )
                        }
                        ++i
                    } while (c.moveToNext())
                }
                c.close()
            } catch (exception: Exception) {
                Timber.e("Album error : $exception")
                // On failure the albums added so far are still returned; the cursor is closed here
                // only if the try did not reach its own close.
                if (!c.isClosed)
                    c.close()
            }
        }

        return albumItems
    }

    /**
     * Scans all songs, newest first by DATE_ADDED, and returns the content URI of the first song
     * whose album id matches. It returns null when the name is null, no song matches or the query
     * fails. For example, rows (id 42, album 3) and then (id 40, album 7) with albumId 7 give the
     * songs content URI with 40 appended.
     */
    private fun retrieveAlbumArtPath(context: Context, albumId: Int, albumName: String?): String? {
        var albumArtPath: String? = null
        // The name only gates the lookup; matching uses albumId alone.
        albumName?.let { album ->
            val projection = arrayOf(
                MediaStore.Audio.Media._ID,
                MediaStore.Audio.Media.ALBUM_ID
            )
            val contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
            try {
                val cursor = context.contentResolver.query(
                    contentUri,
                    projection,
                    null, null, "${MediaStore.Audio.Media.DATE_ADDED} DESC"
                )
                cursor?.let { c ->
                    try {
                        if (c.moveToFirst()) {
                            do {
                                val id = c.getInt(c.getColumnIndex(MediaStore.Audio.Media._ID))
                                val albumIDIndex =
                                    c.getInt(c.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID))
                                if (albumId == albumIDIndex) {
                                    val uri = Uri.withAppendedPath(contentUri, id.toString())
                                    if (uri != null && uri.path != null) {
                                        albumArtPath = uri.toString()
                                        // Leaves the do-while, so older songs of the same album
                                        // are not checked.
                                        break
                                    }
                                }
                            } while (c.moveToNext()) // end [ do-while ]
                        }

                        c.close()
                    } catch (exception: Exception) {
                        Timber.e("Album Art Error : $exception")
                        if (!c.isClosed)
                            c.close()
                    }
                }
            } catch (exception: Exception) {
                // This outer catch covers the query call itself; the inner catch covers reading
                // the cursor.
                Timber.e("Album Art Query Error : $exception")
            }
        }

        return albumArtPath
    }
}
