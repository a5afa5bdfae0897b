package com.dorvinia.app.singplaybox.export

import android.content.ContentValues
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import com.dorvinia.app.singplaybox.R
import com.dorvinia.app.singplaybox.ui.main.ShareActivity
import org.junit.Assert.assertEquals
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
    private val context = RuntimeEnvironment.getApplication()

    /** A saved video in the device's videos, and the share screen opened on it as the export screen opens it. */
    private fun openShare(): Pair<ShareActivity, Uri> {
        val values = ContentValues().apply {
            put(MediaStore.MediaColumns.DISPLAY_NAME, "song_export.mp4")
            put(MediaStore.MediaColumns.MIME_TYPE, "video/mp4")
            put(MediaStore.MediaColumns.RELATIVE_PATH, "Movies/SingPlayBox")
        }
        val uri = context.contentResolver.insert(MediaStore.Video.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY), values)!!
        context.contentResolver.openOutputStream(uri)!!.use { it.write(ByteArray(64)) }
        val intent = Intent(context, ShareActivity::class.java).putExtra("uri", uri.toString())
        val activity = Robolectric.buildActivity(ShareActivity::class.java, intent).setup().get()
        ShadowLooper.idleMainLooper()
        return Pair(activity, uri)
    }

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
        activity.findViewById<android.view.ViewGroup>(R.id.youtube).getChildAt(0).performClick()
        val sent = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_SEND, sent.action)
        assertEquals("com.google.android.youtube", sent.`package`)
        assertEquals("video/*", sent.type)
        assertEquals(uri, sent.getParcelableExtra<Uri>(Intent.EXTRA_STREAM))
        assertTrue(sent.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)
    }

    @Test
    fun missingAppOpensTheStore() {
        val (activity, _) = openShare()
        activity.findViewById<android.view.ViewGroup>(R.id.instagram).getChildAt(0).performClick()
        val store = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, store.action)
        assertEquals("market://details?id=com.instagram.android", store.dataString)
    }

    @Test
    fun doneClosesTheScreen() {
        val (activity, _) = openShare()
        activity.findViewById<View>(R.id.saveButton).performClick()
        assertTrue(activity.isFinishing)
    }
}
