package com.dorvinia.app.singplaybox.gallery

import android.Manifest
import android.app.Activity
import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.content.res.AssetFileDescriptor
import android.database.sqlite.SQLiteDatabase
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.os.CancellationSignal
import android.os.Looper
import android.os.ParcelFileDescriptor
import android.provider.MediaStore
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.dorvinia.app.singplaybox.R
import com.dorvinia.app.singplaybox.model.DataRepository
import com.dorvinia.app.singplaybox.ui.gallery.AudioGalleryFragmentViewModel
import com.dorvinia.app.singplaybox.ui.gallery.GalleryActivity
import com.google.android.material.tabs.TabLayout
import com.mpatric.mp3agic.ID3v24Tag
import com.mpatric.mp3agic.Mp3File
import java.io.ByteArrayOutputStream
import java.io.File
import java.nio.ByteBuffer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast

/**
 * The device's media store as the gallery reads it: rows the test inserts for files it generated,
 * albums and artists grouped from the audio rows, and each file opened by its row.
 */
class DeviceMediaStore : ContentProvider() {
    private lateinit var db: SQLiteDatabase

    override fun onCreate(): Boolean {
        db = SQLiteDatabase.create(null)
        db.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY, _display_name TEXT, title TEXT, artist TEXT, artist_key TEXT, album TEXT, album_id INTEGER, date_added INTEGER, mime_type TEXT, _data TEXT)")
        db.execSQL("CREATE VIEW albums AS SELECT album_id, album, artist, COUNT(*) AS numsongs FROM audio GROUP BY album_id")
        db.execSQL("CREATE VIEW artists AS SELECT artist_key, artist FROM audio GROUP BY artist_key")
        db.execSQL("CREATE TABLE video (_id INTEGER PRIMARY KEY, _display_name TEXT, title TEXT, duration INTEGER, date_added INTEGER, bucket_id INTEGER, bucket_display_name TEXT, relative_path TEXT, mime_type TEXT, _data TEXT, thumb TEXT)")
        return true
    }

    // content://media/external/audio/media/3 -> table "audio", row 3
    private fun table(uri: Uri) = mapOf("audio/media" to "audio", "audio/albums" to "albums", "audio/artists" to "artists", "video/media" to "video")
        .getValue(uri.pathSegments[1] + "/" + uri.pathSegments[2])

    private fun row(uri: Uri, column: String): String? =
        db.query(table(uri), arrayOf(column), "_id=?", arrayOf(uri.lastPathSegment), null, null, null).use { if (it.moveToFirst()) it.getString(0) else null }

    override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sortOrder: String?) =
        if (uri.pathSegments.size > 3) db.query(table(uri), projection, "_id=?", arrayOf(uri.lastPathSegment), null, null, sortOrder)
        else db.query(table(uri), projection, selection, args, null, null, sortOrder)

    // Like a device's media store, ids are never reused (the engine stand-in keeps copies by uri).
    override fun insert(uri: Uri, values: ContentValues?) =
        ContentUris.withAppendedId(uri, db.insert(table(uri), null, values!!.apply { put("_id", ++lastId) }))

    companion object { var lastId = 0L }
    override fun getType(uri: Uri) = row(uri, "mime_type")
    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor =
        ParcelFileDescriptor.open(File(row(uri, "_data")!!), ParcelFileDescriptor.MODE_READ_ONLY)

    // The thumbnail the media store keeps for a video.
    override fun openTypedAssetFile(uri: Uri, mimeTypeFilter: String, opts: Bundle?, signal: CancellationSignal?): AssetFileDescriptor =
        if (mimeTypeFilter.startsWith("image/")) AssetFileDescriptor(ParcelFileDescriptor.open(File(row(uri, "thumb")!!), ParcelFileDescriptor.MODE_READ_ONLY), 0, -1)
        else super.openTypedAssetFile(uri, mimeTypeFilter, opts, signal)

    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
    override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
}

@RunWith(RobolectricTestRunner::class)
class GalleryTest {
    private val app = RuntimeEnvironment.getApplication()

    private fun png(color: Int): ByteArray = ByteArrayOutputStream().also {
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }.compress(Bitmap.CompressFormat.PNG, 100, it)
    }.toByteArray()

    // Half a second of MPEG-1 layer III frames (128 kbit/s, 44.1 kHz) under an ID3v2 tag with title, picture and lyrics.
    private fun mp3(name: String, title: String, lyrics: String): File {
        val raw = File(app.cacheDir, "$name.raw")
        raw.writeBytes(ByteArray(417 * 20).also { b -> for (i in b.indices step 417) { b[i] = -1; b[i + 1] = -5; b[i + 2] = -112; b[i + 3] = 100 } })
        val mp3 = Mp3File(raw.path)
        mp3.id3v2Tag = ID3v24Tag().apply { this.title = title; artist = "Mina"; album = "Blue"; this.lyrics = lyrics; setAlbumImage(png(-0xff0100), "image/png") }
        return File(app.cacheDir, "$name.mp3").also { mp3.save(it.path) }
    }

    private fun box(type: String, vararg parts: ByteArray): ByteArray {
        val body = parts.fold(ByteArray(0)) { a, b -> a + b }
        return ByteBuffer.allocate(8 + body.size).putInt(8 + body.size).put(type.toByteArray()).put(body).array()
    }

    // An MP4 with a 2 s, 320x240 video track (ftyp, moov/mvhd, trak/tkhd, mdia/hdlr).
    private fun mp4(name: String): File {
        val mvhd = ByteBuffer.allocate(100).putInt(12, 1000).putInt(16, 2000).array()
        val tkhd = ByteBuffer.allocate(84).putInt(40, 0x10000).putInt(76, 320 shl 16).putInt(80, 240 shl 16).array()
        val hdlr = ByteBuffer.allocate(25).put(8, 'v'.code.toByte()).put(9, 'i'.code.toByte()).put(10, 'd'.code.toByte()).put(11, 'e'.code.toByte()).array()
        val data = box("ftyp", "isom".toByteArray(), ByteArray(4)) + box("moov", box("mvhd", mvhd), box("trak", box("tkhd", tkhd), box("mdia", box("hdlr", hdlr))))
        return File(app.cacheDir, "$name.mp4").also { it.writeBytes(data) }
    }

    private fun addSong(file: File, title: String, artist: String, album: String, albumId: Int, mime: String = "audio/mpeg") =
        app.contentResolver.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, ContentValues().apply {
            put("_display_name", file.name); put("title", title); put("artist", artist); put("artist_key", artist)
            put("album", album); put("album_id", albumId); put("date_added", 1); put("mime_type", mime); put("_data", file.path)
        })!!

    private fun addVideo(file: File, title: String, bucket: String) =
        app.contentResolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, ContentValues().apply {
            put("_display_name", file.name); put("title", title); put("duration", 2000); put("date_added", 1); put("bucket_id", bucket.hashCode())
            put("bucket_display_name", bucket); put("relative_path", "Movies/$bucket/"); put("mime_type", "video/mp4"); put("_data", file.path)
            put("thumb", File(app.cacheDir, "$title.png").apply { writeBytes(png(-0x10000)) }.path)
        })!!

    @Before
    fun setUp() {
        Robolectric.setupContentProvider(DeviceMediaStore::class.java, MediaStore.AUTHORITY)
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(60000, 0) }
    }

    @After
    fun tearDown() = DataRepository.getInstance(app).deinitialize()

    // Lets the IO loads post their lists and the main looper deliver them.
    private fun settle(activity: Activity) {
        repeat(20) {
            Thread.sleep(30)
            shadowOf(Looper.getMainLooper()).idle()
            activity.window.decorView.apply { measure(1080 or (1 shl 30), 1920 or (1 shl 30)); layout(0, 0, 1080, 1920) }
        }
    }

    private fun texts(activity: Activity, listId: Int, textId: Int): List<String> {
        val list = activity.findViewById<RecyclerView>(listId)
        return (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(textId).text.toString() }
    }

    private fun clickRow(activity: Activity, listId: Int, position: Int) {
        activity.findViewById<RecyclerView>(listId).findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        settle(activity)
    }

    private fun search(activity: Activity, fieldId: Int, keyword: String) {
        activity.findViewById<View>(R.id.btn_gallery_search).performClick()
        settle(activity)
        activity.findViewById<EditText>(fieldId).apply { setText(keyword); onEditorAction(EditorInfo.IME_ACTION_SEARCH) }
        settle(activity)
    }

    private fun open() = Robolectric.buildActivity(GalleryActivity::class.java).setup().get().also { settle(it) }

    private fun projectDirs() = DataRepository.getInstance(app).rootDir.listFiles()!!.filter { File(it, "project.json").exists() }

    @Test
    fun browseSongsByAlbumAndArtistAndPreviewOne() {
        addSong(mp3("rain", "Rain Song", "la la"), "Rain Song", "Mina", "Blue", 1)
        addSong(mp3("sun", "Sun Song", "oh oh"), "Sun Song", "Theo", "Gold", 2)
        val activity = open()
        assertEquals(listOf("Rain Song", "Sun Song"), texts(activity, R.id.recycler_audio_song_list, R.id.item_album_title))

        clickRow(activity, R.id.recycler_audio_song_list, 1)
        assertTrue(ViewModelProvider(activity)[AudioGalleryFragmentViewModel::class.java].isPlaying.value!!)
        assertEquals(0f, activity.findViewById<View>(R.id.select_audio_frame).translationY)

        activity.findViewById<TabLayout>(R.id.tab_audio_gallery).apply { selectTab(getTabAt(1)) }
        settle(activity)
        assertEquals(listOf("Blue", "Gold"), texts(activity, R.id.recycler_audio_album_list, R.id.item_album_title))
        clickRow(activity, R.id.recycler_audio_album_list, 1)
        assertEquals("Sun Song", activity.findViewById<RecyclerView>(R.id.recycler_audio_album_list)
            .findViewHolderForAdapterPosition(2)!!.itemView.findViewById<TextView>(R.id.item_song_title).text)

        activity.findViewById<TabLayout>(R.id.tab_audio_gallery).apply { selectTab(getTabAt(2)) }
        settle(activity)
        assertEquals(listOf("Mina", "Theo"), texts(activity, R.id.recycler_audio_artist_list, R.id.item_artist_title))
    }

    @Test
    fun searchSongs() {
        addSong(mp3("rain", "Rain Song", "la la"), "Rain Song", "Mina", "Blue", 1)
        addSong(mp3("sun", "Sun Song", "oh oh"), "Sun Song", "Theo", "Gold", 2)
        val activity = open()
        search(activity, R.id.edit_text_search, "sun")
        assertEquals(listOf("Sun Song"), texts(activity, R.id.recycler_audio_search_list, R.id.item_album_title))
        search(activity, R.id.edit_text_search, "nothing")
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.audio_search_empty).visibility)
    }

    @Test
    fun browseVideosByFolderAndPreviewOne() {
        addVideo(mp4("trip"), "trip", "Camera")
        addVideo(mp4("party"), "party", "Downloads")
        val activity = open()
        activity.findViewById<View>(R.id.btn_gallery_video).performClick()
        settle(activity)
        assertEquals(2, activity.findViewById<RecyclerView>(R.id.recycler_picker_list).adapter!!.itemCount)

        activity.findViewById<View>(R.id.btn_video_gallery_name).performClick()
        settle(activity)
        val albums = texts(activity, R.id.video_gallery_list_recycle_view, R.id.item_video_album_name)
        clickRow(activity, R.id.video_gallery_list_recycle_view, albums.indexOf("Downloads"))
        assertEquals("Downloads", activity.findViewById<TextView>(R.id.btn_video_gallery_name).text)
        assertEquals(1, activity.findViewById<RecyclerView>(R.id.recycler_picker_list).adapter!!.itemCount)

        clickRow(activity, R.id.recycler_picker_list, 0)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.videoPreview).visibility)
    }

    @Test
    fun searchVideos() {
        addVideo(mp4("trip"), "trip", "Camera")
        addVideo(mp4("party"), "party", "Downloads")
        val activity = open()
        activity.findViewById<View>(R.id.btn_gallery_video).performClick()
        settle(activity)
        search(activity, R.id.edit_text_video_search, "part")
        assertEquals(1, activity.findViewById<RecyclerView>(R.id.recycler_video_search_list).adapter!!.itemCount)
    }

    @Test
    fun createProjectFromSong() {
        addSong(mp3("rain", "Rain Song", "la la la"), "Rain Song", "Mina", "Blue", 1)
        val activity = open()
        clickRow(activity, R.id.recycler_audio_song_list, 0)
        activity.findViewById<View>(R.id.btnSelectAudioMedia).performClick()
        settle(activity)

        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        val dir = projectDirs().single()
        assertTrue(dir.name.startsWith("Rain Song_"))
        assertEquals("la la la", File(dir, "PlainLyrics.txt").readText())
        assertTrue(File(dir, "AlbumArt.jpg").length() > 0)
        assertEquals("Mina", DataRepository.getInstance(app).projectManager.projects.value!!.single().artist)
    }

    @Test
    fun createProjectFromVideo() {
        addVideo(mp4("trip"), "trip", "Camera")
        val activity = open()
        activity.findViewById<View>(R.id.btn_gallery_video).performClick()
        settle(activity)
        clickRow(activity, R.id.recycler_picker_list, 0)
        activity.findViewById<View>(R.id.btnSelectMedia).performClick()
        settle(activity)

        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        val dir = projectDirs().single()
        assertTrue(dir.name.startsWith("trip_"))
        assertTrue(File(dir, "AlbumArt.jpg").length() > 0)
        assertFalse(File(dir, "PlainLyrics.txt").exists())
    }

    @Test
    fun unsupportedFileIsRefused() {
        addSong(File(app.cacheDir, "notes.mp3").apply { writeText("not audio at all") }, "Notes", "Mina", "Blue", 1)
        val activity = open()
        clickRow(activity, R.id.recycler_audio_song_list, 0)
        activity.findViewById<View>(R.id.btnSelectAudioMedia).performClick()
        settle(activity)

        assertEquals(app.getString(R.string.not_support_media), ShadowToast.getTextOfLatestToast())
        assertFalse(activity.isFinishing)
        assertTrue(projectDirs().isEmpty())
    }
}
