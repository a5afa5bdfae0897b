/*
 * Reads audio and video rows from the shared media store through the context's content resolver
 * and turns them into the app's model lists for the gallery screens. Each public method runs a
 * query, walks the cursor from the first row to the last, and skips rows that lack a name or path
 * column or, for video, a positive duration. Item URIs are built by appending the row id to the
 * external content URI. Exceptions are caught inside each method, so callers always get a list
 * back: empty, or holding the rows read before the error. Album listing may call a private helper
 * that runs a second audio query per album, and the video methods share a GIF name check.
 */
package com.dorvinia.app.singplaybox.ui.gallery

import android.content.Context
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import androidx.annotation.WorkerThread
import com.dorvinia.app.singplaybox.R
import com.dorvinia.app.singplaybox.model.AudioAlbum
import com.dorvinia.app.singplaybox.model.AudioArtist
import com.dorvinia.app.singplaybox.model.MediaAlbum
import com.dorvinia.app.singplaybox.model.MediaItem
import timber.log.Timber

/**
 * Holds no state of its own; all work lives in companion functions, so callers use them through
 * the class name without creating an instance.
 */
class MediaRetriever {

    companion object {
        /**
         * Matches a whole string that has at least one character before a lowercase .gif ending.
         */
        private const val GIF_PATTERN = "(.+?)\\.gif\$"

        /**
         * Lists every audio row sorted by title, optionally narrowed to one album id and/or one
         * artist. A null key disables that filter. Both filters run in the loop below rather than
         * in the query, so the provider always returns the full table. For example, albumIdKey 7
         * with artistKey null keeps only rows whose ALBUM_ID is 7. artistKey is compared with the
         * ARTIST name column.
         */
        @WorkerThread
        fun retrieveAllAudio(context: Context, albumIdKey: Int?, artistKey: String?): ArrayList<MediaItem> {
            val playlists = ArrayList<MediaItem>(0)
            val projection = arrayOf(
                    MediaStore.Audio.Media._ID,
                    MediaStore.Audio.Media.DISPLAY_NAME,
                    MediaStore.Audio.Media.TITLE,
                    MediaStore.Audio.Media.ARTIST,
                    MediaStore.Audio.Media.ALBUM_ID
            )

            val musicUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
            val musicResolver = context.contentResolver

            try {
                val sortOrder = MediaStore.Audio.Media.TITLE
                val musicCursor = musicResolver.query(musicUri,
                        projection,
                        null,
                        null,
                        sortOrder)

                if (musicCursor != null) {
                    try {
                        // iterate over the results
                        if (musicCursor.moveToFirst()) {
                            do {
                                // A row counts only when it has a display name and its content URI
                                // has a path; an invalid row is skipped and the loop goes on to
                                // the next one.
                                var isValid = musicCursor.getString(musicCursor.getColumnIndex(MediaStore.Audio.Media.DISPLAY_NAME)) != null

                                val audioUri = Uri.withAppendedPath(musicUri, "" + musicCursor.getInt(musicCursor.getColumnIndex(MediaStore.Audio.Media._ID)))
                                if (audioUri == null || audioUri.path == null) {
                                    isValid = false
                                }

                                val title = musicCursor.getString(musicCursor.getColumnIndex(MediaStore.Audio.Media.TITLE))
                                val artist = musicCursor.getString(musicCursor.getColumnIndex(MediaStore.Audio.Media.ARTIST))
                                val theAlbumId = musicCursor.getInt(musicCursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID))

                                if (isValid) {
                                    // The infix and evaluates both sides. Each side is true when
                                    // its key is null or equals the row's value.
                                    if ((albumIdKey == null || theAlbumId == albumIdKey) and (artistKey == null || artist == artistKey)) {
                                        playlists.add(MediaItem(audioUri, 2, audioUri, 0, 0, title, artist, theAlbumId))
                                    }
                                }
                            } while (musicCursor.moveToNext())
                        }

                        // Closed here on the normal path. If reading a row throws, the catch below
                        // closes the cursor instead, and the items added before the failure are
                        // still returned.
                        musicCursor.close()
                    } catch (ex: Exception) {
                        if (!musicCursor.isClosed) musicCursor.close()
                    }
                }
            } catch (ex: Exception) {
                // Only the query call itself can throw into this catch, so the list returned from
                // here is always empty.
                Timber.e("Query All media Exception(${ex.toString()})")

            }

            return playlists
        }

        /**
         * Lists audio albums sorted by album name, each with id, title, artist and art location.
         * The projection depends on platform level. Below Q it reads the album row's _ID and the
         * ALBUM_ART column. From Q on it requests ALBUM_ID and NUMBER_OF_SONGS and no ALBUM_ART.
         * Lookups below use Media constants, which name the same album, artist, id and album_id
         * column strings as the Albums and Artists constants.
         */
        @WorkerThread
        fun retrieveAllAlbums(context: Context): ArrayList<AudioAlbum> {
            val playlists = ArrayList<AudioAlbum>(0)
            val projection = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                arrayOf(
                        MediaStore.Audio.Albums._ID,
                        MediaStore.Audio.Albums.ALBUM,
                        MediaStore.Audio.Artists.ARTIST,
                        MediaStore.Audio.Albums.ALBUM_ART
                )
            } else {
                arrayOf(
                        MediaStore.Audio.Media.ALBUM_ID,
                        MediaStore.Audio.Media.ALBUM,
                        MediaStore.Audio.Media.ARTIST,
                        MediaStore.Audio.Albums.NUMBER_OF_SONGS
                )
            }

            val uri = MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI

            val cr = context.contentResolver
            try {
                val sortOrder = MediaStore.Audio.Albums.ALBUM
                val cursor = cr.query(uri, projection, null, null, sortOrder)
                if (cursor != null) {
                    try {
                        if (cursor.moveToFirst()) {
                            do {
                                // Rows without an album name are skipped, but their other columns
                                // are still read first.
                                var isValid = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Albums.ALBUM)) != null

                                // The id column follows the projection: ALBUM_ID from Q on, the
                                // album row's _ID below Q. Either way the value is the album id
                                // used to match tracks.
                                val albumId = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                    cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID))
                                } else {
                                    cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media._ID))
                                }
                                val title = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM))

                                val albumPath = if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                                    retrieveAlbumArtPath(context, albumId, title)
                                } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                                    cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Albums.ALBUM_ART))
                                } else {
                                    Uri.withAppendedPath(uri, albumId.toString()).toString()
                                }

                                // Read through the Media constant, which names the same artist
                                // column that both album projections request.
                                val artist = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST))
                                if (isValid) {
                                    playlists.add(AudioAlbum(albumId, title, artist, albumPath))
                                }
                            } while (cursor.moveToNext())
                        }

                        // Unlike the audio list, a failure while reading rows is logged here
                        // before the cursor is closed; the albums read so far are still returned.
                        cursor.close()
                    } catch (ex: Exception) {
                        Timber.e("Album error : ${ex.toString()}")
                        if (!cursor.isClosed) cursor.close()
                    }
                }
            } catch (ex: Exception) {
                Timber.e("Query All Albums Exception(${ex.toString()})")

            }

            return playlists
        }

        /**
         * Lists artists sorted by name as key and name pairs, skipping rows whose artist name is
         * null. The Media constants name the same artist_key and artist columns that the Artists
         * table provides.
         */
        @WorkerThread
        fun retrieveAllArtists(context: Context): ArrayList<AudioArtist> {
            val artistList = ArrayList<AudioArtist>(0)
            val projection = arrayOf(
                    MediaStore.Audio.Artists.ARTIST_KEY,
                    MediaStore.Audio.Media.ARTIST
            )

            val uri = MediaStore.Audio.Artists.EXTERNAL_CONTENT_URI

            val cr = context.contentResolver
            try {
                val sortOrder = MediaStore.Audio.Media.ARTIST
                val cursor = cr.query(uri, projection, null, null, sortOrder)
                if (cursor != null) {
                    try {
                        if (cursor.moveToFirst()) {
                            do {
                                // The name is read twice, once for this check and once for the
                                // title below.
                                var isValid = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST)) != null

                                val title = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST))
                                val key = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST_KEY))
                                if (isValid) {
                                    artistList.add(AudioArtist(key, title))
                                }
                            } while (cursor.moveToNext())
                        }

                        cursor.close()
                    } catch (ex: Exception) {
                        if (!cursor.isClosed) cursor.close()
                    }
                }
            } catch (ex: Exception) {
                Timber.e("Query All Artist Exception(${ex.toString()})")

            }

            return artistList
        }

        /**
         * Finds audio whose artist, album or title contains the keyword, ignoring case, sorted by
         * title. The keyword is lowercased and each single quote is doubled so it stays inside the
         * SQL string literal. For example, Don't makes each clause LIKE '%don''t%'. Percent and
         * underscore in the keyword are not escaped, so they act as LIKE wildcards.
         */
        @WorkerThread
        fun searchAudio(context: Context, keyWord: String) : ArrayList<MediaItem> {
            val playlists = ArrayList<MediaItem>(0)
            val projection = arrayOf(
                    MediaStore.Audio.Media._ID,
                    MediaStore.Audio.Media.DISPLAY_NAME,
                    MediaStore.Audio.Media.TITLE,
                    MediaStore.Audio.Media.ARTIST,
                    MediaStore.Audio.Media.ALBUM_ID,
                    MediaStore.Audio.Media.ALBUM
            )

            val musicUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
            val musicResolver = context.contentResolver

            var searchText = keyWord.toLowerCase()
            if (searchText.contains("'")) searchText = searchText.replace("'".toRegex(), "''")

            val selectionSearch = StringBuilder()
            selectionSearch.append("LOWER(" + MediaStore.Audio.Media.ARTIST + ") LIKE " + "'%" + searchText + "%'" + " OR ")
            selectionSearch.append("LOWER(" + MediaStore.Audio.Media.ALBUM + ") LIKE " + "'%" + searchText + "%'" + " OR ")
            selectionSearch.append("LOWER(" + MediaStore.Audio.Media.TITLE + ") LIKE " + "'%" + searchText + "%'")
            Timber.d(selectionSearch.toString())
            var tempSelectionArgs = arrayOf(
                    "audio/mpeg3",
                    "audio/x-mpeg-3",
                    "audio/aac%",
                    "%.mp3",
                    "%.m4a",
                    "%.m4r",
                    "%.aac",
                    "%.ac3",
                    "%.flac",
                    "%.ogg",
                    "%.wav"
            )

            try {
                val sortOrder = MediaStore.Audio.Media.TITLE
                // The keyword is already embedded in the selection text, so no selection arguments
                // are passed.
                val musicCursor = musicResolver.query(musicUri,
                        projection,
                        selectionSearch.toString(),
                        null,
                        sortOrder)

                if (musicCursor != null) {
                    try {
                        // iterate over the results
                        if (musicCursor.moveToFirst()) {
                            do {
                                var isValid = musicCursor.getString(musicCursor.getColumnIndex(MediaStore.Audio.Media.DISPLAY_NAME)) != null

                                val audioUri = Uri.withAppendedPath(musicUri, "" + musicCursor.getInt(musicCursor.getColumnIndex(MediaStore.Audio.Media._ID)))
                                if (audioUri == null || audioUri.path == null) {
                                    isValid = false
                                }

                                val title = musicCursor.getString(musicCursor.getColumnIndex(MediaStore.Audio.Media.TITLE))
                                val artist = musicCursor.getString(musicCursor.getColumnIndex(MediaStore.Audio.Media.ARTIST))
                                val albumId = musicCursor.getInt(musicCursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID))
                                val album = musicCursor.getInt(musicCursor.getColumnIndex(MediaStore.Audio.Media.ALBUM))

                                if (isValid) {
                                    Timber.d("Media. title:$title, artist:$artist, album:$album, albumId:$albumId, thumbUri:$audioUri")
                                    // Results use the same MediaItem shape as retrieveAllAudio,
                                    // with no album or artist filter.
                                    playlists.add(MediaItem(audioUri, 2, audioUri, 0, 0, title, artist, albumId))
                                }
                            } while (musicCursor.moveToNext())
                        }

                        musicCursor.close()
                    } catch (ex: Exception) {
                        if (!musicCursor.isClosed) musicCursor.close()
                    }
                }
            } catch (ex: Exception) {
                Timber.e("Query All media Exception(${ex.toString()})")
            }

            return playlists
        }

        // Retrieve the all video
        @WorkerThread
        fun retrieveAllVideo(context: Context, mediaIdKey: Long, exceptGif: Boolean): ArrayList<MediaItem> {
            // Lists videos newest first, from one bucket or from all of them, optionally leaving
            // out GIF names. A mediaIdKey of 0 means every video. Any other value is bound as the
            // BUCKET_ID argument, so 123 runs BUCKET_ID = ? with "123". A row is dropped if its
            // display name is null, if exceptGif is set and the name matches the GIF pattern, or
            // if its duration is zero or negative.
            val playlists = ArrayList<MediaItem>(0)
            val vProjectionPostHoneyComb = arrayOf(MediaStore.Video.Media._ID,
                    MediaStore.Video.Media.DATE_ADDED,
                    MediaStore.Video.Media.TITLE,
                    MediaStore.Video.Media.DURATION,
                    MediaStore.Video.Media.DISPLAY_NAME)

            val bucket = mediaIdKey.toString()
            // /external/video/media
            val videoUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI

            val musicResolver = context.contentResolver
            try {
                // a bucket id of "0" means all videos
                val cursor = if (bucket != "0") {
                    musicResolver.query(
                            videoUri,
                            vProjectionPostHoneyComb,
                            MediaStore.Video.Media.BUCKET_ID + " = ?",
                            arrayOf(bucket),
                            MediaStore.Video.Media.DATE_ADDED + " DESC")
                } else {
                    musicResolver.query(
                            videoUri,
                            vProjectionPostHoneyComb,
                            null,
                            null,
                            MediaStore.Video.Media.DATE_ADDED + " DESC")
                }
                if (cursor != null) {
                    try {
                        if (cursor.moveToFirst()) {
                            do {
                                // isValid collects every rejection reason before the single check
                                // below, so all tested columns are read even when an earlier test
                                // already failed.
                                var isValid = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DISPLAY_NAME)) != null
                                if (exceptGif) {
                                    val name = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DISPLAY_NAME))
                                    if (name != null && checkGif(name)) {
                                        isValid = false
                                    }
                                }
                                val thumbUri = Uri.withAppendedPath(videoUri, "" + cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media._ID)))
                                if (thumbUri == null || thumbUri.path == null) {
                                    isValid = false
                                }
                                val duration = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media.DURATION))
                                // A duration of 0 or less rejects the row, so only clips with a
                                // positive length are listed.
                                if (duration <= 0) {
                                    isValid = false
                                }
                                val title = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.TITLE))

                                if (isValid) {
                                    // Date added is read only for kept rows. The video item gets
                                    // null in place of an artist and 0 as its album id.
                                    val dateAdded = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media.DATE_ADDED))
                                    playlists.add(MediaItem(thumbUri, 3, thumbUri, dateAdded, duration, title, null, 0))
                                }
                            } while (cursor.moveToNext())
                        }
                        cursor.close()
                    } catch (ex: Exception) {
                        if (!cursor.isClosed) cursor.close()
                    }
                }
            } catch (e: Exception) {
                Timber.e("Query All Video Exception(${e.toString()})")
            }

            return playlists
        }


        /**
         * Same row rules and MediaItem shape as retrieveAllVideo, but rows are chosen by keyword
         * across all buckets instead of by bucket. The projection and the middle search column
         * switch at Q: below Q the DATA file path is matched, from Q on RELATIVE_PATH, so a folder
         * name in the keyword can match on either level.
         */
        @WorkerThread
        fun searchVideo(context: Context, keyWord: String, exceptGif: Boolean) : ArrayList<MediaItem> {
            val playlists = ArrayList<MediaItem>(0)
            val selectionSearch = StringBuilder()

            val vProjection = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                arrayOf(MediaStore.Video.Media._ID,
                        MediaStore.Video.Media.DATA,
                        MediaStore.Video.Media.DATE_ADDED,
                        MediaStore.Video.Media.TITLE,
                        MediaStore.Video.Media.DURATION,
                        MediaStore.Video.Media.DISPLAY_NAME)
            } else {
                arrayOf(MediaStore.Video.Media._ID,
                        MediaStore.Video.Media.DATE_ADDED,
                        MediaStore.Video.Media.TITLE,
                        MediaStore.Video.Media.DURATION,
                        MediaStore.Video.Media.RELATIVE_PATH,
                        MediaStore.Video.Media.DISPLAY_NAME)
            }

            // Lowercased and quote-doubled as in searchAudio, so Kid's Party becomes kid''s party
            // inside each LIKE '%...%'.
            var query = keyWord.toLowerCase()
            if (query.contains("'")) query = query.replace("'".toRegex(), "''")
            selectionSearch.append("LOWER(" + MediaStore.Video.Media.TITLE + ") LIKE " +
                    "'%" + query + "%'" + " OR ")
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                selectionSearch.append("LOWER(" + MediaStore.Video.Media.RELATIVE_PATH + ") LIKE " +
                        "'%" + query + "%'" + " OR ")
            } else {
                selectionSearch.append("LOWER(" + MediaStore.Video.Media.DATA + ") LIKE " +
                        "'%" + query + "%'" + " OR ")
            }
            // The three clauses (title, path column, display name) are joined with OR, so a row
            // matching any one of them is returned.
            selectionSearch.append("LOWER(" + MediaStore.Video.Media.DISPLAY_NAME + ") LIKE " +
                    "'%" + query + "%'")

            // /external/video/media
            val videoUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI

            val musicResolver = context.contentResolver
            try {
                val cursor = musicResolver.query(
                        videoUri,
                        vProjection,
                        selectionSearch.toString(),
                        null,
                        MediaStore.Video.Media.DATE_ADDED + " DESC")
                if (cursor != null) {
                    try {
                        if (cursor.moveToFirst()) {
                            do {
                                var isValid = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DISPLAY_NAME)) != null
                                if (exceptGif) {
                                    val name = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DISPLAY_NAME))
                                    if (name != null && checkGif(name)) {
                                        isValid = false
                                    }
                                }
                                val thumbUri = Uri.withAppendedPath(videoUri, "" + cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media._ID)))
                                if (thumbUri == null || thumbUri.path == null) {
                                    isValid = false
                                }
                                val duration = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media.DURATION))
                                if (duration <= 0) {
                                    isValid = false
                                }
                                val title = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.TITLE))

                                if (isValid) {
                                    val dateAdded = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media.DATE_ADDED))
                                    playlists.add(MediaItem(thumbUri, 3, thumbUri, dateAdded, duration, title, null, 0))
                                }
                            } while (cursor.moveToNext())
                        }
                        cursor.close()
                    } catch (ex: Exception) {
                        if (!cursor.isClosed) cursor.close()
                    }
                }
            } catch (e: Exception) {
                Timber.e("Query All Video Exception(${e.toString()})")
            }

            return playlists
        }


        /**
         * Retrive the gallery albums for each bucket of the current Video album list.
         */
        fun retrieveVideoGalleries(context: Context, exceptGif: Boolean) : ArrayList<MediaAlbum> {
            // to have a unique collection of buckets, we use a map where
            // the key is the bucket ID
            val albums = HashMap<Long, MediaAlbum>()

            // the projection
            val projection = arrayOf(MediaStore.Video.Media.DATA,
                    MediaStore.Video.Media._ID,
                    MediaStore.Video.Media.TITLE,
                    MediaStore.Video.Media.DURATION,
                    MediaStore.Video.Media.BUCKET_DISPLAY_NAME,
                    MediaStore.Video.Media.BUCKET_ID)

            // Get the base Video Uri
            val videoUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI

            // Counts every video kept in any bucket. It becomes the counter of the all-videos
            // entry. If it stays 0, the map is cleared, so callers get an empty list instead of a
            // lone empty all entry.
            var totalCount = 0
            // Get the cursor
            val cr = context.contentResolver
            try {
                // use closes the cursor on every exit path. Rows arrive newest first, so the first
                // kept row of each bucket supplies that bucket's thumbnail.
                cr.query(videoUri, projection, null, null, MediaStore.Video.Media.DATE_ADDED + " DESC")?.use { cursor ->
                    val columnDataIndex = cursor.getColumnIndex(MediaStore.Video.Media.DATA)
                    val columnBucketNameIndex = cursor.getColumnIndex(MediaStore.Video.Media.BUCKET_DISPLAY_NAME)
                    val columnBucketIdIndex = cursor.getColumnIndex(MediaStore.Video.Media.BUCKET_ID)

                    // bucket id 0 holds the "all" album
                    var album: MediaAlbum? = MediaAlbum(0L, context.getString(R.string.allView), null, 0, false)
                    // The all entry starts with no thumbnail and count 0. The !! cannot fail,
                    // because album was just given a non-null value.
                    albums[0L] = album!!

                    // moveToNext on a fresh cursor moves to the first row, so no moveToFirst is
                    // needed here.
                    while (cursor.moveToNext()) {
                        // skip if there is no Uri
                        if (cursor.getString(columnDataIndex) == null) {
                            continue
                        }

                        // The GIF check runs on the full DATA path. The pattern anchors at the
                        // end, so /sdcard/a/b.gif matches.
                        if (exceptGif && checkGif(cursor.getString(columnDataIndex))) continue

                        // The bucket id keys the map, so each bucket appears once however many
                        // videos it holds.
                        val bucketId: Long = cursor.getInt(columnBucketIdIndex).toLong()
                        val thumbUri = Uri.withAppendedPath(videoUri, "" + cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media._ID)))
                        val duration: Int = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media.DURATION))
                        if (duration <= 0) {
                            continue
                        }

                        // Counted only after the path, GIF and duration checks, so the all count
                        // equals the sum of the bucket counters.
                        totalCount++
                        // check if this bucket is already there
                        album = albums[bucketId]

                        // create a new bucket
                        if (album == null) {
                            // A new bucket starts at count 1 with this row's URI as its thumbnail,
                            // which is its most recent video.
                            album = MediaAlbum(bucketId, cursor.getString(columnBucketNameIndex), thumbUri.toString(), 1, true)
                            albums[bucketId] = album

                            // The all entry takes the thumbnail of the first bucket created, which
                            // is the newest kept video overall.
                            if (albums[0L]?.thumbnailPath == null) {
                                albums[0L]?.thumbnailPath = thumbUri.toString()
                            }

                        } else {
                            // just increment the number of videos
                            album.counter++
                        }
                    }

                    // If the loop throws, this step is skipped. The all entry then keeps counter
                    // 0, while the buckets built so far are still returned when totalCount is
                    // positive.
                    album = albums[0L]
                    album?.counter = totalCount
                }

            } catch (ex: Exception) {
                Timber.e("Query All Video Albums(${ex.toString()})")
            }

            // When no row passed the checks, or the query failed before any did, the result is an
            // empty list.
            if (totalCount == 0) {
                albums.clear()
            }

            // HashMap order is not defined, so the all entry is placed at index 0 explicitly and
            // the buckets follow in map order.
            val listAlbums = ArrayList<MediaAlbum>()
            for (album: MediaAlbum in albums.values) {
                if (album.bucketId == 0L) {
                    listAlbums.add(0, album)
                } else listAlbums.add(album)
            }

            return listAlbums
        }

        private fun retrieveAlbumArtPath(context: Context, album_id: Int, albumName: String?): String? {
            var albumArtPath: String? = null
            if (albumName != null) {
                val projection = arrayOf(MediaStore.Audio.Media._ID,
                        MediaStore.Audio.Media.ALBUM_ID)

                val musicUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI

                val cr = context.contentResolver

                try {
                    val sortOrder = MediaStore.Audio.Media.DATE_ADDED + " DESC"
                    val cursor = cr.query(musicUri, projection, null, null, sortOrder)

                    if (cursor != null) {
                        try {
                            if (cursor.moveToFirst()) {
                                do {
                                    val media_id = cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media._ID))

                                    val theAlbumId = cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID))

                                    if (album_id == theAlbumId) {
                                        val thumbUri = Uri.withAppendedPath(musicUri, "" + media_id)
                                        if (thumbUri != null && thumbUri.path != null) {
                                            albumArtPath = thumbUri.toString()
                                            // break leaves the do-while at the first usable match,
                                            // and the cursor is still closed below.
                                            break
                                        }
                                    }
                                } while (cursor.moveToNext())
                            }

                            cursor.close()
                        } catch (ex: Exception) {
                            Timber.e("Album Art Error : $ex")
                            if (!cursor.isClosed) cursor.close()
                        }
                    }

                } catch (ex: Exception) {
                    Timber.e("Album Art Query Error : $ex")
                }

            }

            return albumArtPath
        }

        /**
         * Compiles the pattern on every call. Matching is case-sensitive and covers the whole
         * string, so clip.gif matches while clip.GIF and .gif alone do not.
         */
        private fun checkGif(path: String) : Boolean {
            val regex = Regex(GIF_PATTERN)
            return regex.matches(path)
        }


    }

}
