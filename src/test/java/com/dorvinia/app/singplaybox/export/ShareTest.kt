/*
 * Drives the share screen under Robolectric on a video it first inserts into the media store, then
 * checks what each button does: a direct send to an installed app, a store page for an app that is
 * missing, a chooser that leaves TikTok out, closing, the in-screen preview, and the Play Store
 * review request at chosen save counts. openShare builds the screen, and install makes a package
 * look installed. Most tests read what the activity launched from its shadow's queue of started
 * activities or services. tearDown deinitializes the repository returned by getInstance after each
 * test.
 */
package com.dorvinia.app.singplaybox.export

import android.app.Application
import android.content.ComponentName
import android.content.ContentValues
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.provider.MediaStore
import android.view.MotionEvent
import android.view.View
import android.widget.SeekBar
import android.widget.TextView
import android.widget.VideoView
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.preference.PreferenceManager
import com.dorvinia.app.singplaybox.R
import com.dorvinia.app.singplaybox.model.DataRepository
import com.dorvinia.app.singplaybox.ui.base.SingPlayBoxDefine
import com.dorvinia.app.singplaybox.ui.main.ShareActivity
import com.dorvinia.app.singplaybox.util.SingPlayBoxPackageManager
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class ShareTest {
    /**
     * The Robolectric application; the media-store insert, the package-manager shadow and the
     * started-service queue are all reached through it.
     */
    private val context = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() = DataRepository.getInstance(context).deinitialize()

    /** A saved video in the device's videos, and the share screen opened on it as the export screen opens it. */
    private fun openShare(): Pair<ShareActivity, Uri> {
        // A name, a video MIME type and a relative path under Movies make this a video row; the
        // bytes written below give the file 64 zero bytes, so it is not empty.
        val values = ContentValues().apply {
            put(MediaStore.MediaColumns.DISPLAY_NAME, "song_export.mp4")
            put(MediaStore.MediaColumns.MIME_TYPE, "video/mp4")
            put(MediaStore.MediaColumns.RELATIVE_PATH, "Movies/SingPlayBox")
        }
        // Inserts into the primary external video collection; the !! fails the test at once if the
        // insert gives no uri.
        val uri = context.contentResolver.insert(MediaStore.Video.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY), values)!!
        context.contentResolver.openOutputStream(uri)!!.use { it.write(ByteArray(64)) }
        // The screen takes the video as a string extra named "uri"; the same uri is expected back
        // later as the stream of the share intents.
        val intent = Intent(context, ShareActivity::class.java).putExtra("uri", uri.toString())
        // setup() takes the activity through create, start, resume and visible; idling the main
        // looper then runs whatever it posted while starting.
        val activity = Robolectric.buildActivity(ShareActivity::class.java, intent).setup().get()
        ShadowLooper.idleMainLooper()
        return Pair(activity, uri)
    }

    /**
     * Makes pkg look installed in two ways: a package entry for lookups by name, and a launcher
     * activity, pkg.Main, so a query for its main launch intent resolves.
     */
    private fun install(pkg: String) {
        val pm = shadowOf(context.packageManager)
        pm.installPackage(PackageInfo().apply { packageName = pkg; applicationInfo = ApplicationInfo().apply { packageName = pkg } })
        val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg)
        pm.addResolveInfoForIntent(launcher, ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = pkg; name = "$pkg.Main" } })
    }

    @Test
    fun sharesToAnInstalledAppWithTheVideo() {
        install("com.google.android.youtube")
        val (activity, uri) = openShare()
        // Each app button is the first child of its group, here the group with the youtube id.
        activity.findViewById<android.view.ViewGroup>(R.id.youtube).getChildAt(0).performClick()
        val sent = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_SEND, sent.action)
        assertEquals("com.google.android.youtube", sent.`package`)
        assertEquals("video/*", sent.type)
        assertEquals(uri, sent.getParcelableExtra<Uri>(Intent.EXTRA_STREAM))
        // The read grant lets the receiving app open the content uri passed as EXTRA_STREAM.
        assertTrue(sent.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)
    }

    @Test
    fun missingAppOpensTheStore() {
        val (activity, _) = openShare()
        // No package is installed in this test, so the button falls back to the market details
        // page for the app's package.
        activity.findViewById<android.view.ViewGroup>(R.id.instagram).getChildAt(0).performClick()
        val store = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, store.action)
        assertEquals("market://details?id=com.instagram.android", store.dataString)
    }

    @Test
    fun moreOffersTheOtherAppsThatTakeAVideoButTikTok() {
        val tiktok = SingPlayBoxPackageManager.PackageName.TikTokGlobal.value
        for (pkg in listOf("com.example.messenger", tiktok)) {
            shadowOf(context.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_SEND).setType("video/*"), ResolveInfo().apply {
                nonLocalizedLabel = pkg
                activityInfo = ActivityInfo().apply { packageName = pkg; name = "$pkg.Send"; applicationInfo = ApplicationInfo().apply { packageName = pkg } }
            })
        }
        val (activity, uri) = openShare()
        activity.findViewById<android.view.ViewGroup>(R.id.more).getChildAt(0).performClick()
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        assertEquals(uri, chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getParcelableExtra<Uri>(Intent.EXTRA_STREAM))
        // The exclusion list holds exactly TikTok's send activity, matching the component
        // registered above; the messenger stays on offer.
        assertEquals(listOf(ComponentName(tiktok, "$tiktok.Send")), chooser.getParcelableArrayExtra(Intent.EXTRA_EXCLUDE_COMPONENTS)!!.toList())
    }

    @Test
    fun doneClosesTheScreen() {
        val (activity, _) = openShare()
        // saveButton is the done control on this screen; pressing it must finish the activity.
        activity.findViewById<View>(R.id.saveButton).performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun previewPlaysPausesSeeksAndCloses() {
        val (activity, _) = openShare()
        // imageView3 opens the preview; two seconds of main-looper time let it become visible and
        // start playing.
        activity.findViewById<View>(R.id.imageView3).performClick()
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)
        val container = activity.findViewById<View>(R.id.shareVideoViewContainer)
        val video = activity.findViewById<VideoView>(R.id.shareVideoView)
        assertEquals(View.VISIBLE, container.visibility)
        assertTrue(video.isPlaying)
        // A bare ACTION_UP touch on the video toggles it to paused.
        video.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0f, 0f, 0))
        assertFalse(video.isPlaying)
        val seekBar = activity.findViewById<SeekBar>(R.id.progressBar)
        // Drives the seek bar through its listener as a user drag would: start tracking, move to
        // 61000 ms as a user change, stop tracking.
        shadowOf(seekBar).onSeekBarChangeListener.apply {
            onStartTrackingTouch(seekBar); onProgressChanged(seekBar, 61000, true); onStopTrackingTouch(seekBar)
        }
        assertEquals(61000, video.currentPosition)
        // 61000 ms is 1 min 1 s, shown as 01:01; the test waits up to 2000 ms for the label to
        // read so.
        pumpUntil(2000) { activity.findViewById<TextView>(R.id.playing_timestamp).text == "01:01" }
        assertEquals("01:01", activity.findViewById<TextView>(R.id.playing_timestamp).text)
        // Back while the preview is open hides the preview and leaves the share screen running.
        activity.onBackPressed()
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)
        assertEquals(View.GONE, container.visibility)
        assertFalse(activity.isFinishing)
    }

    @Test
    fun asksThePlayStoreForAReviewAtTheRuleSaveCounts() {
        // The rule's defaults: from the 5th save, then every 10th. The view models get the
        // application that AndroidViewModelFactory cached in this JVM's first test, so the count
        // goes into that one's preferences.
        val app = ViewModelProvider.AndroidViewModelFactory.getInstance(context).create(AndroidViewModel::class.java).getApplication<Application>()
        // Stores the total save count before the screen opens, with commit so the write is done
        // before the screen reads it. It then reports whether opening the screen started a bind to
        // the Play Store in-app review service.
        fun reviewAskedAfter(saves: Int): Boolean {
            PreferenceManager.getDefaultSharedPreferences(app).edit().putInt(SingPlayBoxDefine.PREF_TOTAL_SAVE_COUNT, saves).commit()
            openShare()
            pumpUntil(1000) { shadowOf(context).peekNextStartedService() != null }
            // Reads started services in launch order until one has the review bind action or none
            // are left; each one read leaves the queue.
            return generateSequence { shadowOf(context).nextStartedService }.any { it.action == "com.google.android.finsky.BIND_IN_APP_REVIEW_SERVICE" }
        }
        // Under the defaults, 4 comes before the first ask, 5 is the first ask, 6 falls between
        // asks, and 15 is the next ask, 10 saves after 5.
        assertEquals(listOf(false, true, false, true), listOf(4, 5, 6, 15).map(::reviewAskedAfter))
    }
}
