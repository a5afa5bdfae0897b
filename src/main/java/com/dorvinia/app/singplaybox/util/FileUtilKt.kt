/*
 * Copies an asset into filesDir/foldername/targetname, creating the folder if needed, and returns
 * that path. An existing target is kept as is, so later asset changes are not copied over.
 */
@file:JvmName("FileUtilKt")

package com.dorvinia.app.singplaybox.util

import android.content.Context
import java.io.File

fun Context.copyAssetFileIntoAppFolder(filename: String, foldername: String, targetname: String): String {

    assets.open(filename).use { inputStream ->

        if (!File("$filesDir/$foldername").exists())
            File("$filesDir/$foldername").mkdir()


        if (!File("$filesDir/$foldername/$targetname").exists()) {
            File("$filesDir/$foldername/$targetname").outputStream().use { outputStream ->
                inputStream.copyTo(outputStream)
            }
        }
    }

    return "$filesDir/$foldername/$targetname"
}
