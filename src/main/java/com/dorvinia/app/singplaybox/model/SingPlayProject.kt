package com.dorvinia.app.singplaybox.model

import android.net.Uri
import com.dorvinia.app.singplaybox.editor.EditorEngineManager
import com.dorvinia.module.nexeditormodule.nexvideoeditor.NexAudioFeatureResultInfo
import java.util.UUID

/**
 * Data class equality and hashCode use only srcUri and rootDirPath; the mutable fields below are
 * ignored.
 */
data class SingPlayProject(
    val srcUri: Uri,
    val rootDirPath: String,
) {
    var projectId: UUID? = null
    var projectPath: String? = null

    var title: String? = null
    var description: String? = null
    var artist: String? = null
    var saveAsVideoCount: Int = 0
    var thumbnailUri: Uri? = null
    var extraImageUris: ArrayList<Uri> = ArrayList()

    var audioEffect: AudioEffect = AudioEffect()
    var lyrics: Lyrics? = null
    /**
     * Defaults to the string "NONE", not null.
     */
    var templateName: String? = "NONE"

    /**
     * Stays -1 until a main media id is assigned.
     */
    var mainMediaId: Int = -1
    var mainMediaType: EditorEngineManager.MainMediaType = EditorEngineManager.MainMediaType.AUDIO

    var beatInfo: NexAudioFeatureResultInfo?
            = null

    var records: ArrayList<RecordItem>
            = arrayListOf<RecordItem>()
}
