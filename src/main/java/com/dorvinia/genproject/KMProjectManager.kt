/*
 * Builds a shareable project archive. It writes a project file made of a fixed header, a
 * thumbnail-bearing header section, a timeline section and an empty trailing section, then zips it
 * with the media files into a .kine archive in external storage. genKMProjectStream drives the
 * order: clear the project root, pick a timestamped name, call genProjectFile (which serializes
 * the header and the timeline from genProjectStream), add the files to the zip, and delete the
 * intermediate file. Progress goes to the optional EventListener as steps out of 100 per file, and
 * any failure is logged and yields null.
 */
package com.dorvinia.genproject

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.os.Environment
import com.dorvinia.app.singplaybox.util.FileUtil
import com.dorvinia.app.singplaybox.util.SingPlayBoxPackageManager
import com.dorvinia.app.singplaybox.util.ThumbnailHelper
import com.dorvinia.app.singplaybox.util.ZipManager
import com.lanlaza.dorvinia.wire.HeaderDelimitedInputStream
import com.lanlaza.dorvinia.wire.HeaderDelimitedOutputStream
import com.lanlaza.dorvinia.wire.KMProto
import com.lanlaza.nexeditorsdk.nexApplicationConfig
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import okio.ByteString
import okio.ByteString.Companion.toByteString
import timber.log.Timber

class KMProjectManager {
    companion object {
        /**
         * Section tags written by genProjectFile, in the order header, timeline, trailer.
         */
        private val FOURCC_KHDR = HeaderDelimitedInputStream.FOURCC('K', 'H', 'D', 'R')
        private val FOURCC_TLIN = HeaderDelimitedInputStream.FOURCC('T', 'L', 'I', 'N')
        private val FOURCC_FTRX = HeaderDelimitedInputStream.FOURCC('F', 'T', 'R', 'X')

        /**
         * Create Dorvinia Project stream
         */
        fun genKMProjectStream(context: Context, projectInfo: KMShareProjectInfo, listener: EventListener? = null) : File? {
            val tempFile =
                FileUtil.createKmProjectRootDir(context).apply {
                    FileUtil.deleteFolder(this.path)
                }

            Timber.d("[genKMProjectStream] start. KmProjectRoot : $tempFile")

            var currStep = 0 // 1개 Asset을 복사할때 최대 100개의 step이 있다고 가정
            // 100 steps for the project file plus 100 per media path; with two media paths the
            // total is 300, the project file reports 0–100 and the first media file 100–200.
            val totalSteps = 100 * (projectInfo.copyMediaPaths.size+1)

            try {
                // Get file path
                getSharedStoragePath(context, projectInfo.title).let { path ->
                    val folder = path.first
                    val projectFileName = path.second

                    Timber.d("[genKMProjectStream] project Filename : $projectFileName, Folder: $folder")

                    // Create file
                    val projectFile = File("${folder}/${projectFileName}.kmproject")
                    // Only a successfully written project file leads to an archive; false falls
                    // through to the error log and a null result.
                    if(genProjectFile(context, projectFile, projectInfo)) {

                        Timber.d("[genKMProjectStream] make .kine file.")
                        val zipHelper = ZipManager()
                        zipHelper.initZip("${folder}/${projectFileName}.kine")

                        // Media files are added under the same name with a /contents suffix,
                        // keeping them beside the project entry.
                        zipHelper.addFile(projectFile, "/${projectFileName}") { step ->
                            listener?.shareProgress(currStep + step, totalSteps)
                        }
                        // Advanced after each file so the reported values keep rising across files
                        // instead of restarting at zero.
                        currStep+=100

                        Timber.d("[genKMProjectStream] add Project File. ${projectFile.path}")

                        projectInfo.copyMediaPaths.forEachIndexed { index, path ->
                            zipHelper.addFile(File(path), "/${projectFileName}/contents") { step ->
                                listener?.shareProgress(currStep + step, totalSteps)
                            }
                            currStep+=100

                            Timber.d("[genKMProjectStream][$index] add Media File. $path")
                        }

                        zipHelper.closeZip()
                        // The intermediate .kmproject is removed once zipped, so only the .kine
                        // archive remains in the folder.
                        projectFile.delete()

                        return File("${folder}/${projectFileName}.kine")
                    }
                    Timber.e("[genKMProjectStream] Failed to create KM project file.")
                }
            } catch (e: Exception) {
                Timber.e("[genKMProjectStream] Error : $e")
            }
            return null
        }

        /**
         * Create Dorvinia Project file
         */
        private fun genProjectFile(context: Context, projectFile: File, projectInfo: KMShareProjectInfo): Boolean {
            Timber.d("[genProjectFile] Start.")

            // Make project header
            var thumb : ByteString? = null
            val projectHeaderBuffer = ProjectHeaderForKMShareProject().apply {
                totalPlayTimeInMS = projectInfo.totalTime
            }.let { project ->
                Timber.d("[genProjectFile] create project header done.")

                // Make the project thumbnail as JPEG bytes
                projectInfo.thumbnailUri?.let {
                    // If the URI, the bitmap or the JPEG conversion is null, thumb stays null and
                    // the header is built without a thumbnail.
                    ThumbnailHelper.makeProjectThumbnail(context, it)?.let { bitmap ->
                        ThumbnailHelper.convertToJPEGByteArrayFromBitmap(bitmap)?.let { thumbArr ->
                            thumb = thumbArr.toByteString(0, thumbArr.size)
                        }
                    }
                }


                Timber.d("[genProjectFile] make project thumbnail done.")

                // The header bytes are made before the timeline, so thumbnail work happens even
                // when genProjectStream later returns null.
                project.asProtoForProjectHeader(thumb).toByteArray()
            }

            genProjectStream(context, projectInfo)?.let { kmProject ->
                val kmProjectBuffer = kmProject.toByteArray()

                // Fallback cleanup only; genKMProjectStream deletes the file itself right after
                // zipping.
                projectFile.deleteOnExit()
                // use closes the stream even if a write throws. The layout is fixed: four leading
                // bytes, the int 1, then the three tagged sections, with the trailer written with
                // a null body.
                HeaderDelimitedOutputStream(projectFile).use { it.run {
                    write(243)
                    write(75)
                    write(77)
                    write(234)
                    writeInt(1)
                    writeSection(FOURCC_KHDR, projectHeaderBuffer)
                    writeSection(FOURCC_TLIN, kmProjectBuffer)
                    writeSection(FOURCC_FTRX, null)
                }}
                return true
            }
            Timber.e("Project buffer to share is null")
            // genKMProjectStream treats false as failure and returns null.
            return false
        }

        private fun genProjectStream(context: Context, projectInfo: KMShareProjectInfo): KMProto.KMProject? {
            Timber.d("[genProjectStream] start.")

            // KM 정보 가져오기
            val kmPackageInfo = SingPlayBoxPackageManager.getExternalAppVersion(context, SingPlayBoxPackageManager.PackageName.DorviNia.value)
            // Element 0 must be an Int or this cast throws, and the caller's catch turns that into
            // a null result.
            val kmVcode = kmPackageInfo[0] as Int
            val kmVName = kmPackageInfo[1]
            // Only logged here; it does not change what is built.
            val kmVer20200409 = kmVcode >= 21776


            Timber.d("[genProjectStream] KM versionCode: $kmVcode,  KM versionName: $kmVName, UriScheme: $kmVer20200409")

            return KMProto.KMProject.Builder().apply {
                this.primary_items = listOf()
                this.primary_items = projectInfo.primaryItems
                this.secondary_items = projectInfo.secondaryItems
                // These format and default values are constants and do not depend on projectInfo.
                this.timeline_format_version = 7
                this.bookmarks = null

                this.project_default_img_duration = 4500
                this.project_default_layer_duration = 4500
                this.project_default_img_crop_mode = "none"
                this.project_auto_master = false
                this.project_master_volume = 100
                // Taken from the SDK's global aspect profile, so the project matches whatever
                // profile is current when this runs.
                this.aspect_ratio_width = nexApplicationConfig.getAspectProfile().width
                this.aspect_ratio_height = nexApplicationConfig.getAspectProfile().height
                this.audio_fade = KMProto.KMProject.Fade(false, 0.2f, false, 0.5f)
                this.video_fade = KMProto.KMProject.Fade(false, 2.0f, false, 2.0f)
                this.project_default_transition_duration = 0
                Timber.d("[genProjectStream] set builder done.")

            }.build().apply {
                Timber.d("[genProjectStream] builder.build done.")

            }
        }

        @SuppressLint("SimpleDateFormat")
        private fun getSharedStoragePath(context: Context, title: String?) : Pair<String, String> {
            // Second precision: two calls in the same second with the same title produce the same
            // name and overwrite each other's files.
            val timeStamp: String = SimpleDateFormat("yyyy_MM_dd_HH_mm_ss", Locale.getDefault()).format(Date())
            // A null title gives "SPB__" followed by the timestamp.
            val outputFileName = "SPB_${title ?: ""}_$timeStamp"

            FileUtil.createKmProjectRootDir(context)

            return getExtFileDirectory(context, "KmProject").let { path ->
                val outputFilePath = "$path/$outputFileName.kmproject"
                Timber.tag("SharedStoragePath").i("output file : $outputFilePath [not support scoped storage]")
                // outputFilePath is only logged; the caller gets the folder and the extension-free
                // base name, then appends .kmproject or .kine itself.
                Pair(path, outputFileName)
            }
        }

        private fun getExtFileDirectory(context: Context, dirName: String): String {
            val extFileDirectory =
                // api 29 이상에서 targetApi가 29 이상일때만 Android/data/[package_id]/files 하위 경로로 접근
                if (context.packageManager.getPackageInfo(context.packageName, 0)?.applicationInfo?.targetSdkVersion!! >= Build.VERSION_CODES.Q &&
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    "${context.getExternalFilesDir(null)}/$dirName"
                } else {
                    // api 29 이상에서 targetApi가 29미만일 경우 External root 하단에 생성
                    "${Environment.getExternalStorageDirectory().absolutePath}/$dirName"
                }
            if (!File(extFileDirectory).exists()) {
                // mkdirs also creates missing parents; its result is not checked.
                File(extFileDirectory).mkdirs()
            }
            return extFileDirectory
        }
    }

    interface EventListener {
        /**
         * share project progress as current step out of total steps
         */
        fun shareProgress(currStep: Int, totalStep: Int)
    }
}
