/*
 * Writes files and folder trees into zip archives, either incrementally through an instance or in
 * one call through the companion. An instance must go through initZip, then any number of addFile
 * calls, then closeZip, since addFile does nothing until initZip has opened the three shared
 * streams. zipFolder walks a directory tree recursively through zipEntry, skipping folders named
 * .metadata. Both paths store entries with the deflate method at level NO_COMPRESSION, so file
 * data is written at its original size.
 */
package com.dorvinia.app.singplaybox.util

import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.util.zip.Deflater
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import timber.log.Timber

class ZipManager {
    private var bos: BufferedOutputStream? = null
    private var fos: FileOutputStream? = null
    private var zos: ZipOutputStream? = null


    @Throws(Exception::class)
    fun initZip(outZipPath: String) {
        // Closes any archive still open so that calling initZip again starts a new file instead of
        // leaking the old streams.
        closeZip()
        fos = FileOutputStream(outZipPath)
        bos = BufferedOutputStream(fos)
        zos = ZipOutputStream(bos)
        zos!!.setLevel(Deflater.NO_COMPRESSION)
        zos!!.setMethod(ZipOutputStream.DEFLATED)
    }

    @Throws(Exception::class)
    fun closeZip() {
        try {
            zos?.let {
                // finish writes the archive's central directory; without it the output is not a
                // readable zip.
                it.finish()
                it.close()
            }
        } finally {
            // The nested finally blocks clear all three fields even when a close throws, so the
            // instance can be initialised again afterwards.
            try {
                bos?.close()
                fos?.close()
            } finally {
                zos = null
                bos = null
                fos = null
            }
        }
    }


    @Throws(java.lang.Exception::class)
    fun addFile(
        sourceFile: File,
        relatePath: String,
        progressCallback: ((Int) -> Unit)? = null
    ) {
        zos?.let {
            var fis: BufferedInputStream? = null

            // With an empty relatePath the entry name starts with a slash, for example
            // "/song.mp3".
            val zipEntryName = relatePath + "/" + sourceFile.name

            try {
                Timber.d("[zipEntry] zipEntryName : $zipEntryName")

                fis = BufferedInputStream(FileInputStream(sourceFile))
                val zipEntry = ZipEntry(zipEntryName)
                zipEntry.time = sourceFile.lastModified()
                it.putNextEntry(zipEntry)

                val max = sourceFile.length()
                val buffer = ByteArray(BUFFER_SIZE)
                var byteCount: Int
                var current = 0L

                while (true) {
                    byteCount = fis.read(buffer, 0, buffer.size)
                    Timber.d("[zipEntry] read : $byteCount/$max")
                    if (byteCount == -1) break
                    it.write(buffer, 0, byteCount)
                    Timber.d("[zipEntry] write : $byteCount/$max")
                    current += byteCount
                    progressCallback?.let { callback ->
                        val progress = ((current * 100) / max).toInt()
                        Timber.d("[zipEntry] progress = $progress, $current / $max")
                        callback(progress)
                    }
                }
                it.closeEntry()
            } finally {
                fis?.close()
            }
        }
    }

    companion object {
        /**
         * About 2 MB, allocated anew for every file copied.
         */
        private const val BUFFER_SIZE = 2048000

        @Throws(java.lang.Exception::class)
        fun zipFolder(inputFolderPath: String, outZipPath: String) {
            Timber.d("[zipFolder] path: $inputFolderPath")
            val sourceFile = File(inputFolderPath)
            // Accepts either a single file or a directory; any other path throws before the output
            // file is created.
            if (sourceFile.isFile || sourceFile.isDirectory) {
                val fos = FileOutputStream(outZipPath)
                val bos = BufferedOutputStream(fos)
                val zos = ZipOutputStream(bos)
                try {
                    zos.setLevel(Deflater.NO_COMPRESSION)
                    zos.setMethod(ZipOutputStream.DEFLATED)
                    // Starting with an empty relative path makes every entry begin with "/" plus
                    // the root's name, for example folder "proj" holding "a.txt" becomes
                    // "/proj/a.txt".
                    zipEntry(sourceFile, "", zos)
                    zos.finish()

                    Timber.d("[zipFolder] done. path: $inputFolderPath")
                } finally {
                    zos.close()
                    bos.close()
                    fos.close()
                }
            } else {
                throw Exception("압축 대상의 파일을 찾을 수가 없습니다.")
            }
        }

        @Throws(java.lang.Exception::class)
        fun zipEntry(sourceFile: File, relatePath: String, zos: ZipOutputStream) {
            Timber.d("[zipEntry] path: " + sourceFile.path + "  isDirectory : " + sourceFile.isDirectory)
            if (sourceFile.isDirectory) {
                // .metadata 디렉토리 제외
                if (sourceFile.name.equals(".metadata", ignoreCase = true)) {
                    return
                }
                val fileArray = sourceFile.listFiles()
                for (i in fileArray.indices) {
                    // Each child gets the parent's path plus the parent's own name, so the entry
                    // path mirrors the tree; empty directories produce no entry at all.
                    zipEntry(fileArray[i], relatePath + "/" + sourceFile.name, zos)
                }
            } else {
                var fis: BufferedInputStream? = null
                val zipEntryName = relatePath + "/" + sourceFile.name

                try {
                    Timber.d("[zipEntry] zipEntryName : $zipEntryName")

                    fis = BufferedInputStream(FileInputStream(sourceFile))
                    val zipEntry = ZipEntry(zipEntryName)
                    zipEntry.time = sourceFile.lastModified()
                    zos.putNextEntry(zipEntry)

                    val buffer = ByteArray(BUFFER_SIZE)
                    var byteCount: Int
                    while (true) {
                        byteCount = fis.read(buffer, 0, buffer.size)
                        Timber.d("[zipEntry] read : $byteCount")
                        if (byteCount == -1) break
                        zos.write(buffer, 0, byteCount)
                        Timber.d("[zipEntry] write : $byteCount")
                    }
                    zos.closeEntry()
                } finally {
                    if (fis != null) {
                        fis.close()
                        Timber.d("[zipEntry] close")
                    }
                }
            }
        }
    }
}
