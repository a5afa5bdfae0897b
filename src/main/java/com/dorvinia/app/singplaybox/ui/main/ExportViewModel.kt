/*
 * Exports the current editor project to an MP4 and publishes it to shared storage under
 * Movies/SingPlayBox. startExport has the editor engine write a temporary file in the project's
 * exports folder. On the engine's result, copyToMediaStore copies that file out, using MediaStore
 * on Android Q and above or a direct file write plus a media scan below it, and the temporary file
 * is then deleted. Each finished export moves exportState from EXPORT to COPY (success only) and
 * back to READY, then notifies the listener and calls sendSaveEvent, which logs analytics and
 * saves the project. Export progress and thumbnails are mirrored from the engine, and a preview
 * frame is captured at construction.
 */
package com.dorvinia.app.singplaybox.ui.main

import android.app.Application
import android.content.ContentValues
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.preference.PreferenceManager
import com.dorvinia.app.singplaybox.R
import com.dorvinia.app.singplaybox.editor.EditorEngineManager
import com.dorvinia.app.singplaybox.model.RecordItem
import com.dorvinia.app.singplaybox.model.SingPlayBoxEvent
import com.dorvinia.app.singplaybox.model.SingPlayBoxUserProperty
import com.dorvinia.app.singplaybox.ui.base.BaseEditorViewModel
import com.dorvinia.app.singplaybox.ui.base.SingPlayBoxDefine
import com.dorvinia.app.singplaybox.util.FileUtil
import com.lanlaza.nexeditorsdk.nexApplicationConfig
import com.lanlaza.nexeditorsdk.nexEngine
import timber.log.Timber
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.nio.ByteBuffer
import java.text.SimpleDateFormat
import java.util.Date

/**
 * editorManager, dataRepository and context are not declared here, so they are taken to come from
 * BaseEditorViewModel.
 */
class ExportViewModel(app: Application) : BaseEditorViewModel(app) {
    /**
     * exportState shows READY when idle, EXPORT while the engine encodes, and COPY while the
     * finished file is copied to shared storage.
     */
    enum class EXPORT_STATE {
        READY, EXPORT, COPY
    }

    /**
     * onSuccess gets a content Uri on Android Q and above, or a Uri parsed from a plain path below
     * it; onFailure is used when the engine fails or the copy yields no Uri.
     */
    interface ExportListener {
        fun onSuccess(uri: Uri)
        fun onFailure()
    }

    /**
     * Holds only the generated display file name, not the temporary file path the engine writes
     * to.
     */
    private var lastExportFilePath: String? = null
    /**
     * Wall-clock seconds when the last export began; sendSaveEvent subtracts it from the current
     * seconds to get export_time.
     */
    private var exportStartTime = 0L
    internal var listener: ExportListener? = null

    /**
     * Its quality.value is embedded in the exported file name.
     */
    private val _export_quality = MutableLiveData(EditorEngineManager.ExportQuality.MEDIUM)
    val export_quality: LiveData<EditorEngineManager.ExportQuality> get() = _export_quality

    /**
     * Mediator sources let engine values be filtered before observers see them.
     */
    private val _export_progress = MediatorLiveData<Int>()
    val export_progress: LiveData<Int> get() = _export_progress

    private val _export_thumbnail = MediatorLiveData<Bitmap>()
    val export_thumbnail: LiveData<Bitmap> get() = _export_thumbnail

    private val _captureBitmap = MutableLiveData<Bitmap>()
    val captureBitmap: LiveData<Bitmap> get() = _captureBitmap

    private val _exportState = MutableLiveData<EXPORT_STATE>(EXPORT_STATE.READY)
    val exportState: LiveData<EXPORT_STATE> get() = _exportState

    init {
        // Values are forwarded only while the engine state is EXPORT, so emissions at other times
        // never reach observers; the thumbnail source below uses the same filter.
        _export_progress.addSource(editorManager.getExportProgress()) {
            if (editorManager.getState().value == EditorEngineManager.State.EXPORT) {
                Timber.d("export progress : $it %")
                _export_progress.value = it
            }
        }
        _export_thumbnail.addSource(editorManager.getExportThumbnail()) {
            if (editorManager.getState().value == EditorEngineManager.State.EXPORT) {
                Timber.d("export thumbnail: $it")
                _export_thumbnail.value = it
            }
        }


        Timber.d("[getFrameBitmap] start")
        // The placeholder cover stays if capture fails; a successful callback with a null bitmap
        // replaces it with null.
        _captureBitmap.value = BitmapFactory.decodeResource(context.resources, R.drawable.default_albumcover_color)
        editorManager.getFrameBitmap(1000, object : EditorEngineManager.CaptureListener {
            override fun onCapture(bmp: Bitmap?) {
                Timber.d("[getFrameBitmap] onCapture($bmp)")
                _captureBitmap.value = bmp
            }

            override fun onCaptureFail(error: nexEngine.nexErrorCode) {
                Timber.e("[getFrameBitmap] onCaptureFail($error)")
            }
        })

    }

    fun setListener(l: ExportListener) {
        listener = l
    }

    fun setExportQuality(quality: EditorEngineManager.ExportQuality) {
        _export_quality.value = quality
    }

    /**
     * Does nothing when there is no current project. Title "My Song" becomes "My_Song"; a null
     * title gives a name starting with "_export_". The engine always writes the same
     * export_temp.mp4, so each export overwrites the previous temporary file.
     */
    fun startExport() {
        val currProject = dataRepository.projectManager.currProject
        currProject?.let {
            val quality = export_quality.value ?: EditorEngineManager.ExportQuality.MEDIUM
            val projectPath = it.projectPath
            val title = it.title?.replace(" ", "_")?: ""
            val timestamp = SimpleDateFormat("yyyyMMdd_HHmmss").format(Date())
            val exportPath = "${title}_export_${quality.value}_$timestamp.mp4"
            val exportFile = "$projectPath/exports/export_temp.mp4"
            val exportDir = File("$projectPath/exports")
            if (!exportDir.exists()) {
                // mkdir creates only the last level, so projectPath itself must already exist.
                exportDir.mkdir()
            }
            exportStartTime = System.currentTimeMillis() / 1000


            Timber.d("[startExport] start. quality:${quality.value}, projectName:${title}")
            // Set before startExport, whose onFinish can run inside that call when the engine
            // refuses the export, and then puts it back to READY.
            _exportState.value = EXPORT_STATE.EXPORT
            editorManager.startExport(
                exportFile,
                quality,
                dataRepository.globalSettings.showWatermark,
                object : EditorEngineManager.ExportListener {
                    override fun onFinish(result: EditorEngineManager.ExportResult) {
                        Timber.d("[startExport] onFinish : $result")
                        if (result == EditorEngineManager.ExportResult.SUCCESS) {
                            //복사중 표시
                            _exportState.value = EXPORT_STATE.COPY
                            val uri = copyToMediaStore(exportFile, exportPath)
                            // The temporary file is removed whether or not the copy produced a
                            // Uri.
                            FileUtil.deleteFile(exportFile)
                            uri?.let {
                                // The global save count grows only when the copy succeeded.
                                val totalSaveCount = addSaveCount()
                                Timber.d("[startExport] total save count : $totalSaveCount")
                            }
                            // A null Uri turns the engine's success into onFailure; with no
                            // listener set, neither callback runs but the event is still logged.
                            listener?.let { callback ->
                                uri?.let {
                                    callback.onSuccess(uri)
                                }?: callback.onFailure()
                            }
                            // "success" reflects the engine result, so it is logged even when the
                            // copy returned null.
                            sendSaveEvent("success")

                        } else {
                            FileUtil.deleteFile(exportFile)
                            listener?.let { callback ->
                                callback.onFailure()
                            }
                            sendSaveEvent("failure")
                        }
                        // Both branches end in READY.
                        _exportState.value = EXPORT_STATE.READY
                    }

                })
            // Assigned after startExport returns, which can be after onFinish has already run.
            lastExportFilePath = exportPath
        }

    }

    /**
     * exportState is not changed here; it returns to READY only through onFinish if the engine
     * reports one.
     */
    fun cancelExport() {
        editorManager.cancelExport()
        sendSaveEvent("cancel")
    }

    /**
     * Errors are only logged; the caller is never told whether deletion happened.
     */
    fun deleteExportedFile(uri: Uri) {
        try {
            // A Uri parsed from a plain path (below Android Q) has no scheme.
            if (uri.scheme == null) {
                uri.path?.let { File(it).delete() }
            } else {
                context.contentResolver.delete(uri, null, null)
            }
        } catch (e: Exception) {
            Timber.e("[deleteExportedFile] error : $e")
        }
    }

    // maps nexApplicationConfig aspect mode codes to width:height
    fun getAspectRatio(): Pair<Int, Int> {
        // Any unmatched code falls back to 16:9; for example, mode 3 gives Pair(9, 16), logged as
        // "9:16".
        return when (nexApplicationConfig.getAspectMode()) {
            3 -> Pair(9, 16)
            7 -> Pair(3, 4)
            2 -> Pair(1, 1)
            6 -> Pair(4, 3)
            else -> Pair(16, 9)
        }
    }


    /**
     * Every call, including failure and cancel, increments saveAsVideoCount and then saves the
     * project so the count persists.
     */
    internal fun sendSaveEvent(result: String) {
        val currProject = dataRepository.projectManager.currProject
        currProject?.let {
            val params = linkedMapOf<String, Any>()
            val extraImageCount = it.extraImageUris.size
            // For example, a start at 1000 s and a current time of 1042 s gives 42.
            val saveTime = (System.currentTimeMillis() / 1000 - exportStartTime).toInt()
            val (w, h) = getAspectRatio()

            var audioTrackCount = 0
            var videoTrackCount = 0
            it.records.forEach { item->
                if (item.recordType == RecordItem.RecordType.VIDEO) {
                    videoTrackCount++
                } else {
                    audioTrackCount++
                }
            }

            it.saveAsVideoCount++
            val totalDuration = dataRepository.editorManager.getDuration().value?: 0
            // Integer division drops the remainder: 65432 becomes 65.
            val duration = totalDuration / 1000

            // A null quality and MEDIUM both map to "medium".
            val qualityString = if (_export_quality.value != null){
                when(_export_quality.value) {
                    EditorEngineManager.ExportQuality.LOW -> "low"
                    EditorEngineManager.ExportQuality.HIGH -> "high"
                    else -> "medium"
                }
            } else "medium"
            params["quality"] = qualityString
            params["project_id"] = it.projectId.toString()
            params["media_type"] = if (it.mainMediaType == EditorEngineManager.MainMediaType.VIDEO) "video" else "audio"
            params["video_track_num"] = videoTrackCount
            params["audio_track_num"] = audioTrackCount
            params["extra_image_num"] = extraImageCount
            params["template_id"] = it.templateName?: "none"
            params["aspect_ratio"] = "$w:$h"
            params["export_time"] = saveTime
            params["duration"] = duration
            params["save_count"] = it.saveAsVideoCount
            params["result"] = result
            // linkedMapOf keeps the parameters in insertion order.
            SingPlayBoxEvent.SAVE_VIDEO.logEvent(params)
            dataRepository.projectManager.saveProject()
        }

    }
    /**
     * Returns the published Uri, or null when the copy fails.
     */
    internal fun copyToMediaStore(srcPath: String, targetFileName: String) : Uri?{
        var uri: Uri? = null
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val values = ContentValues().apply {
                put(MediaStore.MediaColumns.RELATIVE_PATH, "Movies/SingPlayBox")
                put(MediaStore.MediaColumns.DISPLAY_NAME, targetFileName)
                put(MediaStore.MediaColumns.MIME_TYPE, "video/mp4")
                // IS_PENDING 1 keeps the new item hidden from other apps until the flag is set to
                // 0 after the copy.
                put(MediaStore.MediaColumns.IS_PENDING, 1)
            }

            val resolver = context.contentResolver
            uri = resolver.insert(
                MediaStore.Video.Media.getContentUri(
                    MediaStore.VOLUME_EXTERNAL_PRIMARY
                ), values
            )!!
            uri?.also { contentUri ->
                try {
                    val inputFile = File(srcPath)
                    val fileSize = inputFile.length()
                    // "w" opens the new MediaStore item for writing through a file descriptor.
                    resolver.openFileDescriptor(contentUri, "w", null).use { it ->
                        FileOutputStream(it!!.fileDescriptor).use { fos ->
                            FileInputStream(inputFile).use { fis ->
                                val buf = ByteBuffer.allocate(1024).array()
                                var size: Int
                                Timber.d("[copyToMediaStore] start : $fileSize")
                                // read returns up to 1024 bytes per pass and -1 at end of input,
                                // and exactly the bytes read are written each time.
                                while (fis.read(buf).also { size = it } != -1) {
                                    fos.write(buf, 0, size)
                                }
                                Timber.d("[copyToMediaStore] end of input $fileSize")
                            }
                        }
                    }
                    Timber.d("[copyToMediaStore] done : $fileSize")

                    // Clearing values keeps the update from resending RELATIVE_PATH and
                    // DISPLAY_NAME along with the pending flag.
                    values.clear()
                    values.put(MediaStore.MediaColumns.IS_PENDING, 0)
                    resolver.update(contentUri, values, null, null)
                } catch (e: FileNotFoundException) {
                    Timber.e("[copyToMediaStore] can't find output file : $e")
                    uri = null
                } catch (e: IOException) {
                    Timber.e("[copyToMediaStore] copy error : $e")
                    resolver.delete(contentUri, null, null)
                    uri = null
                }
            }

        } else {

            // Below Android Q the file is written straight into external storage.
            val inputFile = File(srcPath)
            val fis = FileInputStream(inputFile)
            val fileSize = inputFile.length()

            val outputFilePath = "${Environment.getExternalStorageDirectory().absolutePath}/" +
                    "Movies/SingPlayBox/" + targetFileName

            val path = "${Environment.getExternalStorageDirectory().absolutePath}/Movies/SingPlayBox"
            val exportDir = File(path)
            if (!exportDir.exists()) {
                // mkdirs also creates Movies if it is missing.
                exportDir.mkdirs()
            }

            try {
                val fos = FileOutputStream(outputFilePath)
                val buf = ByteBuffer.allocate(1024).array()
                var size: Int
                Timber.d("[copyToMediaStore] start : $fileSize")
                while (fis.read(buf).also { size = it } != -1) {
                    fos.write(buf, 0, size)
                }
                Timber.d("[copyToMediaStore] end of input $fileSize")
                fos.close()
                // Uri.parse on a plain path gives a Uri without a scheme, which is what
                // deleteExportedFile checks for.
                uri = Uri.parse(outputFilePath)
                // Scanning makes the new file visible to media apps; the completion callback only
                // logs.
                MediaScannerConnection.scanFile(context, arrayOf(outputFilePath), null,
                    object : MediaScannerConnection.OnScanCompletedListener {
                        override fun onScanCompleted(path: String?, uri: Uri?) {
                            Timber.d("MediaScannerConnection.OnScanCompletedListener:" + path)
                        }
                    })
            } catch (e: FileNotFoundException) {
                // uri stays null here, so startExport reports failure.
                Timber.e("[copyToMediaStore] can't find output file : $e")
            } finally {
                fis.close()
            }
        }

        Timber.d("[copyToMediaStore] Done")
        return uri
    }

    /**
     * Reads, increments and stores the total save count; the first call returns 1, and apply
     * writes the preference asynchronously.
     */
    internal fun addSaveCount() : Int {
        val pref = PreferenceManager.getDefaultSharedPreferences(context)
        val totalSaveCount = pref.getInt(SingPlayBoxDefine.PREF_TOTAL_SAVE_COUNT, 0) + 1
        pref.edit().putInt(SingPlayBoxDefine.PREF_TOTAL_SAVE_COUNT, totalSaveCount).apply()
        SingPlayBoxUserProperty.TOTAL_SAVE_COUNT.setValue(totalSaveCount.toString())
        return totalSaveCount
    }


}
