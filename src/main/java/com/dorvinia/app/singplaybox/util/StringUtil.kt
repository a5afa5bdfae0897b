/*
 * Stateless helpers. They URL-encode and URL-decode strings, returning the input unchanged when
 * that fails. They format millisecond counts as clock strings in UTC, strip folders and extensions
 * from paths, and map content Uris to file paths through MediaStore's _data column.
 */
package com.dorvinia.app.singplaybox.util

import android.content.Context
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import android.text.TextUtils

import java.io.UnsupportedEncodingException
import java.net.URLDecoder
import java.net.URLEncoder
import java.nio.charset.Charset
import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone

@Suppress("unused")
class StringUtil {
    companion object {
        /**
         * Null or empty input comes back unchanged. An unsupported charset name also returns s as
         * given. URLEncoder writes spaces as "+".
         */
        private fun encode(s: String?, charset: String?): String? {
            var rtn = s
            if (!TextUtils.isEmpty(s))
                try {
                    rtn = URLEncoder.encode(s, charset)
                } catch (e: UnsupportedEncodingException) {
                    // ignore
                }
            return rtn
        }

        fun encode(s: String?): String? {
            return encode(s, Charset.defaultCharset().name())
        }

        /**
         * A malformed escape or an unknown charset returns s untouched, so "100%" comes back as
         * "100%".
         */
        fun decode(s: String, charset: String): String {
            var rtn = s
            if (!TextUtils.isEmpty(s))
                try {
                    rtn = URLDecoder.decode(s, charset)
                } catch (e: UnsupportedEncodingException) {
                    // ignore
                } catch (e: IllegalArgumentException) {
                    // ignore
                }
            return rtn
        }

        fun decode(s: String): String {
            return decode(s, Charset.defaultCharset().name())
        }

        /**
         * Takes milliseconds and formats them as a time of day in UTC. 3723000 gives "01:02:03",
         * and 90000000 (25 h) wraps to "01:00:00".
         */
        fun convSecToTime(msec:Int) = Date(msec.toLong()).let {
            val format = SimpleDateFormat("HH:mm:ss")
            format.timeZone = TimeZone.getTimeZone("UTC")
            format.format(it)
        }

        /**
         * Hours are dropped, so 3723000 gives "02:03".
         */
        fun convMsecToTime(msec:Int) = Date(msec.toLong()).let {
            val format = SimpleDateFormat("mm:ss")
            format.timeZone = TimeZone.getTimeZone("UTC")
            format.format(it)
        }

        /**
         * Hundredths of a second, as lyrics files keep them: 61005 gives "01:01.00", 61234 gives
         * "01:01.23" and -1 (no time) gives "59:59.99".
         */
        fun convMsecToDetailTime(msec:Int) = Date(msec.toLong()).let {
            val format = SimpleDateFormat("mm:ss.SSS")
            format.timeZone = TimeZone.getTimeZone("UTC")
            format.format(it).dropLast(1)
        }

        /**
         * "/sdcard/a/song.mp3" gives "song", "x.tar.gz" gives "x.tar", ".nomedia" gives "", and
         * null gives "undefined".
         */
        fun extractFileName(path:String?): String {
            return if( path != null ) {
                var fileEntry = path.substring(path.lastIndexOf("/") + 1)
                if( fileEntry.lastIndexOf(".") >= 0)
                    fileEntry = fileEntry.substring(0 , fileEntry.lastIndexOf("."))
                fileEntry
            }else{
                "undefined"
            }
        }

        @Throws(PackageManager.NameNotFoundException::class)
        fun pathFromUri(context: Context, contentURI: Uri): String? {
            var path: String? = null
            // Branches on this app's targetSdkVersion, not the device's SDK. Below Q it reads the
            // _data column; otherwise it returns the Uri string. The own-package lookup may throw
            // NameNotFoundException.
            if (context.packageManager.getPackageInfo(context.packageName, 0).applicationInfo.targetSdkVersion < Build.VERSION_CODES.Q) {
                val cursor = context.contentResolver.query(contentURI, null, null, null, null)
                path = if (cursor != null) {
                    // A cursor with no rows is closed and yields null.
                    if (!cursor.moveToFirst()) {
                        cursor.close()
                        return null
                    }
                    // A missing _data column gives null. apply closes the cursor after the value
                    // is read.
                    cursor.getColumnIndex(MediaStore.Images.Media.DATA).run { if (this >= 0) cursor.getString(this) else null }.apply { cursor.close() }
                } else {
                    // With no cursor, the Uri's path component is used.
                    contentURI.path
                }
            } else {
                // will return the content path (like content://media/external/files...)
                path = contentURI.toString()
            }
            return path
        }

        /**
         * Returns the `_data` column of the given Uri, or the Uri string when that column
         * is missing, or the Uri path when the query gives no cursor.
         */
        fun absolutePathFromUri(context: Context, contentURI: Uri): String? {
            var path: String? = null
            val cursor = context.contentResolver.query(contentURI, null, null, null, null)
            path = if (cursor != null) {
                // A cursor with no rows is closed and yields null, just as in pathFromUri.
                if (!cursor.moveToFirst()) {
                    cursor.close()
                    return null
                }
                cursor.getColumnIndex(MediaStore.Images.Media.DATA).run { if (this >= 0) cursor.getString(this) else contentURI.toString() }.apply { cursor.close() }
            } else {
                contentURI.path
            }
            return path
        }
    }
}
