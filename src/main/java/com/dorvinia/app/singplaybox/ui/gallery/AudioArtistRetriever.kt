/*
 * Reads every named artist from the device's external audio store on a background thread and hands
 * the list back on the main thread. doInBackground runs the content-resolver query sorted by
 * artist name. onPostExecute stores the result in artistItems and then passes that same list to
 * the callback given at construction.
 */
package com.dorvinia.app.singplaybox.ui.gallery

import android.content.Context
import android.database.Cursor
import android.os.AsyncTask
import android.provider.MediaStore
import androidx.lifecycle.MutableLiveData
import com.dorvinia.app.singplaybox.model.AudioArtist

class AudioArtistRetriever(val context: Context,
                           val artistSearchedEvent: (ArrayList<AudioArtist>)->Unit) : AsyncTask<Void, Void, ArrayList<AudioArtist>>() {
    /**
     * Starts as an empty list, so observers see a non-null value before the task finishes.
     */
    var artistItems: MutableLiveData<ArrayList<AudioArtist>> = MutableLiveData()

    init {
        artistItems.value = arrayListOf()
    }

    override fun doInBackground(vararg params: Void?): ArrayList<AudioArtist> {
        return retrieveAllArtists(context)
    }

    override fun onPostExecute(result: ArrayList<AudioArtist>) {
        super.onPostExecute(result)
        artistItems.value = result
        // The value was assigned from a non-null result on the line above, so the !! here cannot
        // fail.
        artistSearchedEvent(artistItems.value!!)
    }

    private fun retrieveAllArtists(context: Context): ArrayList<AudioArtist> {
        val audioArtistList: MutableList<AudioArtist> = arrayListOf()
        // Only the key and the display name are fetched, and the key becomes the AudioArtist id.
        val columns: Array<String> = arrayOf("artist_key", "artist")
        val uri = MediaStore.Audio.Artists.EXTERNAL_CONTENT_URI
        val contentResolver = context.contentResolver
        val selectionClause: String? = null
        val selectionArg: Array<String>? = null
        val sortOrder = "artist"

        val cursor: Cursor? = contentResolver.query(
            uri, columns, selectionClause, selectionArg, sortOrder
        )
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {

                    do {
                        val artistName: String? = cursor.getString(cursor.getColumnIndex("artist"))
                        val isValidArtistName: Boolean = artistName != null
                        // Unlike the name, the key is read without a null check.
                        val artistId: String = cursor.getString(cursor.getColumnIndex("artist_key"))

                        // Artists without a name are skipped
                        if(isValidArtistName) {
                            val audioArtist = AudioArtist(artistId, artistName)
                            audioArtistList.add(audioArtist)
                        }
                    } while (cursor.moveToNext())
                }
                cursor.close()
            } catch (e: Exception) {
                // If an exception is thrown while reading, the loop stops and the artists read so
                // far are still returned, and the cursor is closed if it is still open.
                if (!cursor.isClosed) {
                    cursor.close()
                }
            }
        }
        // Returns an empty list when the query gives a null cursor or no rows.
        return ArrayList(audioArtistList)
    }
}
