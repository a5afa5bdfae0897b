@file:JvmName("KMProjectManagerKt")

package com.dorvinia.genproject

import android.content.Context
import android.net.Uri
import android.provider.MediaStore
import android.webkit.URLUtil

fun String.getKmmUri() : String {
    return if(URLUtil.isValidUrl(this) && this.startsWith("content://", true)) this.replace("content://", "kmm://", false) else this
}

/**
 * Tries the DATA column of the first row, then Uri.path, then the whole URI string; the cursor is
 * closed by use.
 */
fun Uri.getFilePath(context: Context): String {
    val filePath: String
    val cursor = context.contentResolver.query(this, null, null, null, null)
    if (cursor != null) {
        filePath = cursor.use {
            val idx = it.getColumnIndex(MediaStore.Images.ImageColumns.DATA)
            (if (it.moveToFirst() && idx >= 0) it.getString(idx) else null) ?: path ?: this.toString()
        }
    } else {
        filePath = path ?: this.toString()
    }
    return filePath
}
