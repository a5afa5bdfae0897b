/*
 * Provides file helpers that work on plain path strings. The create methods prepare folders under
 * the app's external files directory, and the other helpers wrap java.io.File for name extraction,
 * rename, delete and recursive folder removal. getPath maps a document, content or file Uri back
 * to a filesystem path by branching on the provider authority. For provider and generic content
 * Uris, it reads the _data column through getDataColumn.
 */
package com.dorvinia.app.singplaybox.util

import android.annotation.SuppressLint
import android.content.ContentUris
import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.DocumentsContract
import android.provider.MediaStore
import java.io.File

class FileUtil {
    companion object {
        fun createProjectRootDir(context: Context): File {
            // Only the last level is created with mkdir, and the File is returned whether or not
            // creation succeeded.
            val rootDirPath = context.getExternalFilesDir(null)?.absolutePath + "/projects"
            val rootDir = File(rootDirPath)
            if(!rootDir.exists()) {
                rootDir.mkdir()
            }
            return rootDir
        }

        fun createKmProjectRootDir(context: Context): File {
            // Works like createProjectRootDir, but for the KmProject folder.
            val rootDirPath = context.getExternalFilesDir(null)?.absolutePath + "/KmProject"
            val rootDir = File(rootDirPath)
            if(!rootDir.exists()) {
                rootDir.mkdir()
            }
            return rootDir
        }

        /**
         * Returns true if the directory already exists, otherwise mkdir's result; mkdir does not
         * create missing parents, so a path whose parent is absent gives false.
         */
        fun createDir(dirPath: String): Boolean {
            val dir = File(dirPath)
            if(!dir.exists()) {
                return dir.mkdir()
            }

            return true
        }

        fun extractFileName(path: String): String {
            val fileName: String
            // The extension is cut only when the last dot follows the last slash: /a/b/song.mp3
            // gives song, /a/b.c/file gives file, and name.txt with no slash gives name because
            // lastIndexOf returns -1 and the start becomes 0.
            if(path.lastIndexOf(".") > path.lastIndexOf("/")) {
                fileName = path.substring(path.lastIndexOf("/") + 1, path.lastIndexOf("."))
            } else {
                fileName = path.substring(path.lastIndexOf("/")+1)
            }

            return fileName
        }

        fun deleteFolder(rootPath: String) {
            val deleteFolder = File(rootPath)
            val childFile = deleteFolder.listFiles()

            if(deleteFolder.exists()) {
                // Deletes depth first so each directory is empty before its own delete, since
                // File.delete does not remove a non-empty directory.
                for (child in childFile) {
                    if(child.isDirectory) {
                        deleteFolder(child.absolutePath)
                    } else {
                        child.delete()
                    }
                }

                deleteFolder.delete()
            }
        }

        fun renameFile(orgFileName: String, newFileName: String): Boolean {
            val oldFile = File(orgFileName)
            val newFile = File(newFileName)

            // renameTo reports failure as false rather than throwing.
            return oldFile.renameTo(newFile)
        }

        fun deleteFile(fileName: String): Boolean {
            val file = File(fileName)

            return file.delete()
        }

        /**
         * The NewApi suppression covers the DocumentsContract calls, which the SDK_INT check
         * guards at run time.
         */
        @SuppressLint("NewApi")
        fun getPath(context: Context, uri: Uri): String? {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && DocumentsContract.isDocumentUri(context, uri)) {
                if (isExternalStorageDocument(uri)) {
                    val docId = DocumentsContract.getDocumentId(uri)
                    // A document id has the form type:rest, e.g. primary:Music/a.mp3 becomes
                    // <external storage>/Music/a.mp3; volumes other than primary give null.
                    val split = docId.split(":").toTypedArray()
                    val type = split[0]
                    return if ("primary".equals(type, ignoreCase = true)) {
                        Environment.getExternalStorageDirectory().toString() + "/" + split[1]
                    } else {
                        null
                    }
                } else if (isDownloadsDocument(uri)) {
                    // The downloads id is parsed as a long, so a non-numeric id gives null.
                    val id = DocumentsContract.getDocumentId(uri).toLongOrNull() ?: return null
                    // The numeric id is appended to the public downloads content Uri, and the path
                    // is read from that row's _data column.
                    val contentUri = ContentUris.withAppendedId(
                        Uri.parse("content://downloads/public_downloads"), id
                    )
                    return getDataColumn(context, contentUri, null, null)
                } else if (isMediaDocument(uri)) {
                    val docId = DocumentsContract.getDocumentId(uri)
                    val split = docId.split(":").toTypedArray()
                    val type = split[0]
                    var contentUri: Uri? = null
                    // Only image, video and audio types map to a MediaStore table; any other type
                    // leaves contentUri null, so the method returns null.
                    if ("image" == type) {
                        contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                    } else if ("video" == type) {
                        contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                    } else if ("audio" == type) {
                        contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                    }
                    // The part after the colon is the row _id, e.g. image:42 queries the Images
                    // table with _id=42.
                    val selection = "_id=?"
                    val selectionArgs = arrayOf(
                        split[1]
                    )
                    return contentUri?.let { getDataColumn(context, it, selection, selectionArgs) }
                }
            } else if ("content".equals(uri.scheme, ignoreCase = true)) {
                // For a non-document content Uri, Uris from the authority checked by
                // isGooglePhotosUri return their last path segment, and all others are looked up
                // through _data.
                return if (isGooglePhotosUri(uri)) uri.lastPathSegment else getDataColumn(context, uri, null, null)
            } else if ("file".equals(uri.scheme, ignoreCase = true)) {
                return uri.path
            }
            return null
        }

        // Reads the "_data" column of the first row matching the query, or null if there is none.
        private fun getDataColumn(
            context: Context, uri: Uri?, selection: String?,
            selectionArgs: Array<String>?): String? {

            var cursor: Cursor? = null
            val column = "_data"
            val projection = arrayOf(
                column
            )
            // The finally block closes the cursor even when getColumnIndexOrThrow throws because
            // the provider has no _data column.
            try {
                cursor = context.contentResolver.query(
                    uri!!, projection, selection, selectionArgs,
                    null
                )
                if (cursor != null && cursor.moveToFirst()) {
                    val column_index = cursor.getColumnIndexOrThrow(column)
                    return cursor.getString(column_index)
                }
            } finally {
                cursor?.close()
            }
            return null
        }

        private fun isExternalStorageDocument(uri: Uri): Boolean {
            return "com.android.externalstorage.documents" == uri.authority
        }

        private fun isDownloadsDocument(uri: Uri): Boolean {
            return "com.android.providers.downloads.documents" == uri.authority
        }

        private fun isMediaDocument(uri: Uri): Boolean {
            return "com.android.providers.media.documents" == uri.authority
        }

        private fun isGooglePhotosUri(uri: Uri): Boolean {
            return "com.google.android.apps.photos.content" == uri.authority
        }
    }


}
