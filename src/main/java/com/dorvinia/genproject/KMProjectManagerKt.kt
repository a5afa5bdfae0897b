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
 * Reads the DATA column of the first row. If the query returns null, it falls back to the URI path
 * and then the full URI string.
 */
fun Uri.getFilePath(context: Context): String {
    val path_uri = this
    val getString_str: String
    val cursor = context.contentResolver.query(path_uri, null, null, null, null)
    if (cursor != null) {
        getString_str = cursor.use {
            val idx = it.getColumnIndex(MediaStore.Images.ImageColumns.DATA)
            (if (it.moveToFirst() && idx >= 0) it.getString(idx) else null) ?: path_uri.path ?: this.toString()
        }
    } else {
        getString_str = path_uri.path ?: this.toString()
    }
    return getString_str
}
