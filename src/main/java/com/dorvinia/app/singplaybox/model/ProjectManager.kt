/*
 * Keeps a list of sing-along projects, each stored as a folder under a root directory, and tracks
 * the one project the user has selected; both are exposed through LiveData for the UI. Each
 * project folder holds project.json with the main media URI, audio effect settings, extra image
 * URIs and recording items. It may also hold AlbumArt.jpg, PlainLyrics.txt, SyncLyrics.lrc,
 * beatData.json and an extraImages folder. loadProjects or addProject fill the list, and
 * setProject picks the current project and republishes its lyrics, records, images and main
 * effect. Edits to records, images and effects stay in memory until saveProject() writes
 * project.json again, while lyric and beat changes go to their own files at once.
 */
package com.dorvinia.app.singplaybox.model

import android.content.ContentResolver
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.MediaMetadataRetriever
import android.net.Uri
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.dorvinia.app.singplaybox.R
import com.dorvinia.app.singplaybox.ui.base.SingPlayBoxDefine
import com.dorvinia.app.singplaybox.util.FileUtil
import com.dorvinia.app.singplaybox.util.StringUtil
import com.dorvinia.app.singplaybox.util.ThumbnailHelper
import com.dorvinia.module.nexeditormodule.nexvideoeditor.NexAudioFeatureResultInfo
import com.mpatric.mp3agic.Mp3File
import java.io.BufferedInputStream
import java.io.BufferedReader
import java.io.BufferedWriter
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.FileReader
import java.io.FileWriter
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import java.nio.ByteBuffer
import java.nio.charset.Charset
import java.nio.charset.StandardCharsets
import java.text.SimpleDateFormat
import java.util.Date
import java.util.UUID
import java.util.regex.Pattern
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import timber.log.Timber

/**
 * Holds the project list and the current selection for one Context, which is used for content
 * resolution, media metadata and drawable resources. Every LiveData update in this class assigns
 * value, which is setValue, so callers must be on the main thread.
 */
class ProjectManager(private val context: Context) {
    init {
        Timber.d("[ProjectManager] Construct.")
    }

    /**
     * Backing list of loaded projects. _projects is given this same list object, so in-place
     * changes are visible through projects, but observers run only when a value is assigned again.
     */
    private val arrProject: ArrayList<SingPlayProject> = ArrayList()

    private val _projects = MutableLiveData<ArrayList<SingPlayProject>>().apply {
        value = ArrayList()
    }
    val projects: LiveData<ArrayList<SingPlayProject>> = _projects

    /**
     * Position of the current project in the list, or -1 before any selection. setProject(index)
     * stores the requested index, and setProject(project) replaces it with the position whose
     * projectId matches, leaving it unchanged when no entry matches.
     */
    var projectIndex = -1
        private set

    private val _lyrics = MutableLiveData<ArrayList<LyricItem>>().apply {
        value = ArrayList()
    }
    val lyrics: LiveData<ArrayList<LyricItem>> = _lyrics

    private val _records = MutableLiveData<ArrayList<RecordItem>>().apply {
        value = ArrayList()
    }
    val records: LiveData<ArrayList<RecordItem>> = _records

    private val _extraImageUris = MutableLiveData<ArrayList<Uri>>().apply {
        value = ArrayList()
    }
    val extraImageUris: LiveData<ArrayList<Uri>> = _extraImageUris

    private val _mainAudioEffect = MutableLiveData<AudioEffect>()
    val mainAudioEffect: LiveData<AudioEffect> = _mainAudioEffect

    /**
     * Project that the editing methods act on; it stays null until setProject is called, and
     * methods that read it then do nothing or return null or false.
     */
    private var currentProject: SingPlayProject? = null

    fun initialize() {
    }

    val currProject: SingPlayProject? get() = currentProject

    /**
     * Reassigns the same list object so that observers run again after projects were changed in
     * place.
     */
    fun notifyUpdate() {
        _projects.value = arrProject
    }

    /**
     * Rebuilds the list from every subfolder of rootDir; plain files are skipped, and folders that
     * loadProject turns into null are dropped. A missing or unreadable rootDir gives an empty
     * list, and the result is true in every case. Because loadProject also publishes records and
     * extra images, those LiveData values are left holding data from the last project parsed until
     * setProject runs.
     */
    fun loadProjects(rootDir: File): Boolean {
        Timber.d("[loadProjects] rootDir : ${rootDir.path}")

        arrProject.clear()

        val files = rootDir.listFiles()
        if (files != null) {
            for (file in files) {
                if (file.isDirectory) {
                    val project = loadProject(file.path)
                    if (project != null) {
                        arrProject.add(project)
                    }
                }
            }
        }
        _projects.value = arrProject
        return true
    }

    //싱플레이 프로젝트 Load
    private fun loadProject(path: String): SingPlayProject? {
        // The lines of project.json are joined without line breaks, which JSON parsing does not
        // need. A read failure is only logged, and parsing goes on with whatever text was
        // collected.
        Timber.d("[loadProject] path:$path")
        var retProject: SingPlayProject? = null
        var strJSON = ""

        try {
            BufferedReader(FileReader("$path/project.json")).forEachLine {
                strJSON += it
            }

        } catch (iox: IOException) {
            Timber.e("Project JSON Read Failure : $iox")
        }

        // A JSONException stops parsing where it occurs. Before the project object is built, for
        // example with no MainMediaFilePath, the method returns null; after that point, the partly
        // filled project is returned with the remaining fields at their defaults.
        try {
            val jsonObject = JSONObject(strJSON)

            var stringVal: String?
            var boolVal: Boolean

            //MainFilePath
            stringVal = jsonObject.getString(MAIN_MEDIA_PATH)
            val mainMediaUri = Uri.parse(stringVal)

            retProject = SingPlayProject(mainMediaUri, path)

            // A project.json without projectId gets a fresh random UUID on every load, so its id
            // differs from one load to the next until the project is saved.
            stringVal = jsonObject.optString(PROJECT_ID, UUID.randomUUID().toString())
            retProject.projectId = UUID.fromString(stringVal)

            retProject.projectPath = path

            //Title
            stringVal = jsonObject.getString(TITLE)
            retProject.title = stringVal

            //Artist
            stringVal = jsonObject.optString(ARTIST, "")
            retProject.artist = stringVal

            //Description
            stringVal = jsonObject.optString(DESCRIPTION, "")
            retProject.description = stringVal

            //VoiceRemove
            boolVal = jsonObject.optBoolean(VOICE_REMOVE, false)
            retProject.audioEffect.voiceRemove = boolVal

            //VoiceRemoveStrength
            val intVal = jsonObject.optInt(VOICE_REMOVE_STRENGTH, 96)
            retProject.audioEffect.voiceRemoveStrength = intVal

            //Speed
            retProject.audioEffect.speed = jsonObject.optInt(SPEED, 100)

            //Volume
            retProject.audioEffect.volume = jsonObject.optInt(VOLUME, 100)

            //Pitch
            retProject.audioEffect.pitch = jsonObject.optInt(PITCH, 0)
            // Pitch is clamped to the range -6..6: a stored 9 loads as 6, and -8 loads as -6.
            if (retProject.audioEffect.pitch > 6) {
                retProject.audioEffect.pitch = 6
            } else if (retProject.audioEffect.pitch < -6) {
                retProject.audioEffect.pitch = -6
            }

            //Compressor
            retProject.audioEffect.compressor = jsonObject.optInt(COMPRESSOR, 0)
            // Any positive compressor value becomes 4, so 1 and 10 both load as 4, while zero and
            // negative values are kept as stored.
            if (retProject.audioEffect.compressor > 0) {
                retProject.audioEffect.compressor = 4
            }

            //voice changer
            retProject.audioEffect.voiceChanger = jsonObject.optString(VOICE_CHANGER, "")
            retProject.audioEffect.equalizer = jsonObject.optString(EQUALIZER, "")
            retProject.audioEffect.reverb = jsonObject.optString(REVERB, "")

            //TemplateName
            retProject.templateName = jsonObject.optString(TEMPLATE_NAME, "")

            //Save Video Count
            retProject.saveAsVideoCount = jsonObject.optInt(SAVE_COUNT, 0)

            // The word NONE in any of the three effect names is read as an empty string, the same
            // result as a missing key.
            if(retProject.audioEffect.voiceChanger == "NONE") {
                retProject.audioEffect.voiceChanger = ""
            }

            if(retProject.audioEffect.equalizer == "NONE") {
                retProject.audioEffect.equalizer = ""
            }

            if(retProject.audioEffect.reverb == "NONE") {
                retProject.audioEffect.reverb = ""
            }

            //extra images
            val extraImageArray = jsonObject.optJSONArray(EXTRA_IMAGES)
            // When ExtraImages is absent, the project's own list is left as constructed. When the
            // key is present, its entries replace that list, which is then published to
            // extraImageUris as a side effect of loading.
            if (extraImageArray != null) {
                retProject.extraImageUris.clear()
                for (i in 0 until extraImageArray.length()) {
                    // Array elements are expected to be strings; the cast fails for any other JSON
                    // type.
                    stringVal = extraImageArray.get(i) as String
                    retProject.extraImageUris.add(Uri.parse(stringVal))
                }
                _extraImageUris.value = retProject.extraImageUris
            }

            //recordItems
            var item: RecordItem
            val arrRecItems = ArrayList<RecordItem>()

            // RecordItems is required. Without it, parsing stops here and the project is returned
            // without records, thumbnail or lyrics.
            val jsonArray = jsonObject.getJSONArray(RECORD_ITEMS)

            for (i in 0 until jsonArray.length()) {
                val recData = jsonArray.getJSONObject(i)

                // Any RecType other than Video, including Audio, loads as an audio record;
                // saveProject writes only these two words.
                val recType =
                    if (recData.getString(REC_TYPE) == "Video") RecordItem.RecordType.VIDEO else RecordItem.RecordType.AUDIO
                stringVal = recData.getString(REC_FILE_PATH)
                val recFileUri = Uri.parse(stringVal)
                // StartTime, EndTime, StartTrim, EndTrim and Enable are required in every record,
                // and a missing one ends parsing of all records.
                val startTime = recData.getInt(START_TIME)
                val endTime = recData.getInt(END_TIME)
                item = RecordItem(recType, recFileUri, startTime, endTime)
                item.startTrim = recData.getInt(START_TRIM)
                item.endTrim = recData.getInt(END_TRIM)
                item.enable = recData.getBoolean(ENABLE)
                item.syncOffset = recData.optInt(SYNC_OFFSET, 0)
                // A positive stored offset is flipped to negative, so 150 loads as -150 while -150
                // stays -150. Loaded offsets are therefore never positive.
                if (item.syncOffset > 0) {
                    item.syncOffset = item.syncOffset * -1
                }
                // Record effects carry volume, pitch, compressor and the three effect names. Voice
                // removal and speed are not read per record, and record pitch is not clamped the
                // way the main pitch is.
                item.audioEffect.volume = recData.optInt(VOLUME, 100)
                item.audioEffect.pitch = recData.optInt(PITCH, 0)
                item.audioEffect.compressor = recData.optInt(COMPRESSOR, 0)
                if (item.audioEffect.compressor > 0) {
                    item.audioEffect.compressor = 4
                }
                item.audioEffect.voiceChanger = recData.optString(VOICE_CHANGER, "")
                item.audioEffect.equalizer = recData.optString(EQUALIZER, "")
                item.audioEffect.reverb = recData.optString(REVERB, "")

                if(item.audioEffect.voiceChanger == "NONE") {
                    item.audioEffect.voiceChanger = ""
                }

                if(item.audioEffect.equalizer == "NONE") {
                    item.audioEffect.equalizer = ""
                }

                if(item.audioEffect.reverb == "NONE") {
                    item.audioEffect.reverb = ""
                }

                arrRecItems.add(item)
            }
            // Records are published here for every project that is loaded, not only for the
            // selected one.
            retProject.records = arrRecItems
            _records.value = arrRecItems

            //thumbnail
            retProject.thumbnailUri = Uri.parse("$path/AlbumArt.jpg")

            //lyrics
            retProject.lyrics = loadLyrics(path)

        } catch (jsonX: JSONException) {
            Timber.e("project JSON parsing error : $jsonX")
        }
        return retProject
    }

    fun addProject(srcUri: Uri, title: String, rootDir: File): SingPlayProject {
        // Creates a new project folder for the chosen media, or loads the existing project when
        // the generated folder name is already taken.
        Timber.d("[addProject] srcUri:$srcUri, title:$title")
        val tempProject: SingPlayProject

        val dateFormat = SimpleDateFormat("yyyyMMdd_HHmmss")
        val date = Date()
        val dirName = dateFormat.format(date)

        // The folder name is the title as given, followed by _ and the date and time formatted as
        // yyyyMMdd_HHmmss. Characters that are not valid in file names are not replaced.
        val projectPath = rootDir.path + "/" + title+ "_"+dirName
        // If that exact folder already exists, as when the same title is added twice within one
        // second, the existing project is loaded and is not added to the list again. loadProject
        // is expected to succeed in that case.
        if (!isExistSameProject(projectPath)) {
            tempProject = SingPlayProject(srcUri, rootDir.path)
            tempProject.projectPath = projectPath
            tempProject.title = title
            tempProject.projectId = UUID.randomUUID()

            // The first save creates the project folder that the album art and lyrics below are
            // written into, so it must come before them. Because the thumbnail is added after this
            // save, project.json on disk does not list it among the extra images until the project
            // is saved again.
            saveProject(tempProject, projectPath)

            // 프로젝트의 AlbumArt 설정 (MP3파일의 경우)
            tempProject.thumbnailUri = generateMP3AlbumArt(srcUri, projectPath)
            // Fallback order: the embedded picture first, then a video frame, then the bundled
            // default cover; each one writes AlbumArt.jpg in the project folder.
            if (tempProject.thumbnailUri == null) {
                tempProject.thumbnailUri = generateMP4Thumbnail(srcUri, projectPath)
                if (tempProject.thumbnailUri == null) {
                    tempProject.thumbnailUri = generateDefaultAlbumArt(projectPath)
                }
            }

            // extra Images에 tempProject.thumbnail 추가
            tempProject.thumbnailUri?.let { uri ->
                addExtraImage(tempProject, uri)
            }

            // Lyrics in the media's tag are written to PlainLyrics.txt when present and then read
            // back, so lyrics is null when the tag has none.
            generateLyrics(srcUri, projectPath)
            tempProject.lyrics = loadLyrics(projectPath)

            //프로젝트 목록에도 반영
            arrProject.add(tempProject)
            // The new project is appended at the end of the list, and observers are notified
            // through reassignment.
            _projects.value = arrProject
            Timber.d("Project Num : ${_projects.value?.size}")
        } else {
            // 이미 동일 경로의 프로젝트가 존재하므로 기존 프로젝트를 Load 한다.
            tempProject = loadProject(projectPath)!!
        }
        return tempProject
    }

    //프로젝트 정보(project.json) 저장
    /**
     @brief saveProject
     현재 프로젝트 정보를 모두 Json Type으로 만들어 File로 저장 한다.
     @return void
     */
    fun saveProject() {
        // Writes the current project to its own folder. It does nothing without a current project
        // or project path, and the boolean result of the write is dropped.
        if (currentProject != null) {
            if (currentProject!!.projectPath != null) {
                saveProject(currentProject!!, currentProject!!.projectPath!!)
            }
        }
    }

    /**
     * Builds project.json from the project in memory and writes it, returning false if either
     * building or writing fails. The keys match those loadProject reads; a null artist or
     * description is stored as empty text, and a null template name is stored as NONE.
     */
    private fun saveProject(singPlayProject: SingPlayProject, projectFilePath: String): Boolean {
        val jsonData = JSONObject()

        try {
            // A project without an id gets a new random id in the file only; the object in memory
            // keeps null.
            val id = (singPlayProject.projectId ?: UUID.randomUUID()).toString()
            jsonData.put(PROJECT_ID, id)
            jsonData.put(TITLE, singPlayProject.title)
            jsonData.put(ARTIST, singPlayProject.artist ?: "")
            jsonData.put(DESCRIPTION, singPlayProject.description ?: "")
            jsonData.put(MAIN_MEDIA_PATH, singPlayProject.srcUri.toString())
            jsonData.put(VOICE_REMOVE, singPlayProject.audioEffect.voiceRemove)
            jsonData.put(VOICE_REMOVE_STRENGTH, singPlayProject.audioEffect.voiceRemoveStrength)
            jsonData.put(SPEED, singPlayProject.audioEffect.speed)
            jsonData.put(VOLUME, singPlayProject.audioEffect.volume)
            jsonData.put(PITCH, singPlayProject.audioEffect.pitch)
            jsonData.put(COMPRESSOR, singPlayProject.audioEffect.compressor)
            jsonData.put(VOICE_CHANGER, singPlayProject.audioEffect.voiceChanger)
            jsonData.put(EQUALIZER, singPlayProject.audioEffect.equalizer)
            jsonData.put(REVERB, singPlayProject.audioEffect.reverb)
            jsonData.put(TEMPLATE_NAME, singPlayProject.templateName ?: "NONE")
            jsonData.put(SAVE_COUNT, singPlayProject.saveAsVideoCount)

            // extra images
            val extraImageArray = singPlayProject.extraImageUris
            if (extraImageArray != null) {
                val jsonArray = JSONArray()

                for (i in extraImageArray) {
                    jsonArray.put(i.toString())
                }
                // The key is written only for a non-empty list, so an empty list leaves
                // ExtraImages out of the file.
                if (extraImageArray.size > 0) {
                    jsonData.put(EXTRA_IMAGES, jsonArray)
                }
            }

            //recordItems
            val jsonArray = JSONArray()

            // Null entries among the records are skipped.
            for (recItem in singPlayProject.records) {
                if (recItem != null) {
                    val item = JSONObject()
                    item.put(
                            REC_TYPE,
                            if (recItem.recordType == RecordItem.RecordType.VIDEO) "Video" else "Audio"
                    )
                    item.put(START_TIME, recItem.startTime)
                    item.put(END_TIME, recItem.endTime)
                    item.put(START_TRIM, recItem.startTrim)
                    item.put(END_TRIM, recItem.endTrim)
                    item.put(ENABLE, recItem.enable)
                    item.put(SYNC_OFFSET, recItem.syncOffset)
                    item.put(REC_FILE_PATH, recItem.uri.toString())
                    item.put(VOLUME, recItem.audioEffect.volume)
                    item.put(PITCH, recItem.audioEffect.pitch)
                    item.put(COMPRESSOR, recItem.audioEffect.compressor)
                    item.put(VOICE_CHANGER, recItem.audioEffect.voiceChanger)
                    item.put(EQUALIZER, recItem.audioEffect.equalizer)
                    item.put(REVERB, recItem.audioEffect.reverb)
                    jsonArray.put(item)
                }
            }
            jsonData.put(RECORD_ITEMS, jsonArray)
        } catch (e: JSONException) {
            Timber.e("Project JSON generating failure : $e")
            return false
        }
        try {
            val path = File(projectFilePath)
            // mkdir creates only the last folder level, so the parent directory must already
            // exist.
            if (!path.exists()) {
                path.mkdir()
            }

            // FileWriter truncates any previous project.json and writes with the platform default
            // charset.
            val fileWriter = FileWriter("$projectFilePath/project.json")
            fileWriter.write(jsonData.toString())
            fileWriter.flush()
            fileWriter.close()
            return true
        } catch (_ex: IOException) {
            Timber.e("Project file write failure : $_ex")
            return false
        }
    }

    //프로젝트 폴더 삭제
    /**
     @brief deleteProject
     현재 프로젝트 리스트에서 해당 프로젝트 삭제, 던져 진 Index로 삭제
     @param index 삭제할 프로젝트의 프로젝트 리스트상의 Index
     @return void
     */
    fun deleteProject(index: Int) {
        // Out-of-range indexes are ignored. The project folder is removed from storage before the
        // entry leaves the list. currentProject and projectIndex are not changed, so deleting the
        // selected project leaves it selected in memory.
        val size = arrProject.size
        if (size > index && index >= 0) {
            val project = arrProject[index]
            if (project != null) {
                if (project.projectPath != null) {
                    FileUtil.deleteFolder(project.projectPath!!)
                }
                arrProject.removeAt(index)
                _projects.value = arrProject
            }
        }
    }

    /**
     @brief setProject
     프로젝트 목록에서 특정 프로젝트를 선택 했을때 처리, 선택한 프로젝트를 'currentProject' 으로 설정 한다.
     @param index : 목록에서 선택한 Index
     @return 선택된 프로젝트, 범위를 벗어나거나 원본 파일이 없으면 null
     */
    fun setProject(index: Int): SingPlayProject? {
        // Looks the project up in the published list, which is the same list object as arrProject.
        var currProject: SingPlayProject? = null
        val projects = _projects.value
        if (projects != null) {
            val size = projects.size
            if (index in 0 until size) {
                currProject = projects[index]
                Timber.d("[setProject] index:$index, project:$currProject")
            } else {
                Timber.e("[setProject] index is out of range. projects number is ${projects.size}.")
                currProject = null
            }
        }
        if (currProject != null) {
            var isExist = false
            // Opening and closing a stream on the main media checks that it can still be read; a
            // missing file raises an IOException subclass and leaves isExist false.
            try {
                context.contentResolver.openInputStream(currProject.srcUri)?.close()
                isExist = true
            } catch (e: IOException) {
            }
            if (isExist) {
                setProject(currProject)
            } else {
                Timber.e("[setProject] MainMedia File is not exist")
                currProject = null
            }
            // projectIndex takes the requested index even when the media check fails and null is
            // returned; in that case currentProject keeps its previous value.
            projectIndex = index
        }

        return currProject
    }

    /**
     @brief setProject
     프로젝트를 선택 했을때 처리, 선택한 프로젝트를 'currentProject' 으로 설정 한다.
     @param project 선택된 Project
     @return void
     */
    fun setProject(project: SingPlayProject) {
        Timber.d("[setProject] project = $project")

        // Observers receive the project's own lists. The methods below change those lists in place
        // and then reassign them to notify observers.
        currentProject = project

        // A project without lyrics publishes an empty list, so lyric observers never receive null
        // from this method.
        if (project.lyrics != null) {
            _lyrics.value = project.lyrics?.lyrics
        } else {
            _lyrics.value = ArrayList<LyricItem>()
        }

        _records.value = project.records

        _extraImageUris.value = project.extraImageUris

        _mainAudioEffect.value = project.audioEffect

        // 선택된 프로젝트의 index를 조회한다.
        val projects = projects.value

        // The local projects shadows the LiveData property of the same name. The index is found by
        // projectId, so a current project whose id is null never matches and projectIndex is left
        // as it was.
        if (projects != null) {
            val projectCount = projects.size
            for (index in 0 until projectCount) {
                if (projects[index].projectId != null
                        && projects[index].projectId == currentProject?.projectId) {
                    projectIndex = index
                    Timber.d("[setProject] selected index = $projectIndex")
                    break
                }
            }
        }
    }

    fun setSyncedLyrics(lyrics: ArrayList<LyricItem>) {
        // Replaces the current lyrics with a copy of the given list, marks them as synced and
        // writes SyncLyrics.lrc. The lyrics LiveData is not updated here, and the project must
        // have a projectPath.
        if (currentProject != null) {
            if (currentProject!!.lyrics == null) {
                currentProject!!.lyrics = Lyrics(UUID.randomUUID())
            }

            currentProject!!.lyrics!!.type = Lyrics.LyricsType.SYNCED
            currentProject!!.lyrics!!.lyrics = ArrayList(lyrics)

            //lrc 파일로 저장.
            generateSyncLyrics(lyrics, currentProject!!.projectPath!!)
        }
    }

    /**
     @param lyrics : string type의 가사 Text
     */
    fun setPlainLyrics(lyrics: String) {

        // Overwrites PlainLyrics.txt with the text encoded as UTF-8 and reloads lyrics from disk.
        // If SyncLyrics.lrc exists, the reload returns the synced lyrics instead, so the new plain
        // text is stored but does not appear in the project's lyrics until the synced file is
        // removed.
        if(currentProject != null) {
            val dirPath = currentProject!!.projectPath

            val file = File(dirPath + "/PlainLyrics.txt")
            try {
                // createNewFile does nothing when the file exists; FileOutputStream then truncates
                // it before writing.
                file.createNewFile()
                val fos = FileOutputStream(file)
                fos.use { it.write(lyrics.toByteArray()) }
                currentProject?.lyrics = loadLyrics(dirPath!!)
            } catch (e: Exception) {
                Timber.e("[setPlainLyrics] can't create PlainLyrics file. $e")
            }
        }
    }

    fun resetLyrics() {
        // Both lyric files are deleted first, so afterwards only the media's embedded lyrics
        // remain, if there are any. The lyrics LiveData keeps the empty list set by deleteLyrics
        // even when new lyrics are loaded.
        deleteLyrics()

        if (currentProject != null) {
            val dirPath = currentProject!!.projectPath
            val uri = currentProject!!.srcUri
            generateLyrics(uri, dirPath!!)
            currentProject!!.lyrics = loadLyrics(dirPath)
        }
    }

    fun removeSyncLyrics() {
        if (currentProject != null) {
            // Deleting the LRC file makes loadLyrics fall back to PlainLyrics.txt, or to null when
            // that file is missing too.
            val dirPath = currentProject!!.projectPath

            val file = File("$dirPath/SyncLyrics.lrc")
            file.delete()
            currentProject!!.lyrics = loadLyrics(dirPath!!)
        }
    }

    fun deleteLyrics() {
        if (currentProject != null) {
            // delete ignores files that do not exist. The project's lyrics become null, and
            // observers receive an empty list.
            val dirPath = currentProject!!.projectPath
            var file = File("$dirPath/PlainLyrics.txt")
            file.delete()
            file = File("$dirPath/SyncLyrics.lrc")
            file.delete()
            currentProject!!.lyrics = null
            _lyrics.value = ArrayList()
        }
    }

    fun addExtraImage(project: SingPlayProject, uri: Uri) {
        // Appends to the given project's list and republishes it. The project need not be the
        // current one, but the LiveData is shared, so it then shows this project's images.
        project.extraImageUris.add(uri)
        _extraImageUris.value = project.extraImageUris
    }

    fun deleteExtraImage(project: SingPlayProject, index: Int) {
        // index must lie within the list, because removeAt throws otherwise.
        project.extraImageUris?.removeAt(index)
        _extraImageUris.value = project.extraImageUris
    }

    fun updateExtraImages(project: SingPlayProject, images: ArrayList<ProjectImage>) {
        // Replaces every URI with those parsed from the image paths, keeping the given order.
        project.extraImageUris?.clear()
        for (image in images) {
            val uri = Uri.parse(image.path)
            project.extraImageUris.add(uri)
        }
        _extraImageUris.value = project.extraImageUris
    }

    fun movedExtraImage(project: SingPlayProject, fromPosition: Int, toPosition: Int) {
        val size = project.extraImageUris.size
        // Both positions are checked against the size before removal. Removing and reinserting
        // shifts the items in between: moving 0 to 2 in [A, B, C] gives [B, C, A], and moving 2 to
        // 0 gives [C, A, B]. A toPosition equal to the last index stays valid because add accepts
        // an index equal to the shrunken size.
        if (fromPosition in 0 until size
                && toPosition in 0 until project.extraImageUris.size
        ) {
            val movedUri = project.extraImageUris[fromPosition]
            if (movedUri != null) {
                Timber.d("moveExtraImage. $fromPosition -> $toPosition")
                project.extraImageUris?.removeAt(fromPosition)
                Timber.d("moveExtraImage, removeAt $fromPosition")
                project.extraImageUris?.add(toPosition, movedUri)
                Timber.d("moveExtraImage, add $toPosition")
                _extraImageUris.value = project.extraImageUris
                Timber.d("moveExtraImage, update imageUrls.")
            }
        }
    }

    fun addRecordItem(item: RecordItem) {
        Timber.d("[addRecordItem] id : ${item.id}, currentProject : $currentProject")

        // Ignored when there is no current project; the item is appended after the existing
        // records.
        if (currentProject != null) {
            currentProject!!.records?.add(item)
            _records.value = currentProject!!.records
        }
    }

    fun deleteRecordItem(index: Int) {
        Timber.d("[deleteRecordItem] index : $index, currentProject : $currentProject")

        if (currentProject != null) {
            // An out-of-range index is swallowed, and nothing is published in that case.
            try {
                currentProject!!.records.removeAt(index)
                _records.value = currentProject!!.records

            } catch (outOfIndex: IndexOutOfBoundsException) {
                //일단은 Exception Catch 만
            }
        }
    }

    fun setEnable(index: Int, enable: Boolean) {
        Timber.d("[setEnable] index : $index, enable: $enable, currentProject : $currentProject")

        if (currentProject != null) {
            // Changes the item in place and republishes the list; an out-of-range index is
            // swallowed without publishing.
            try {
                val item = currentProject!!.records[index]
                item.enable = enable
                _records.value = currentProject!!.records

            } catch (outOfIndex: IndexOutOfBoundsException) {
                //일단은 Exception Catch 만
            }
        }
    }

    fun setRecordItemOffsetTime(index: Int, offsetTime: Int) {
        Timber.d("[setRecordItemOffsetTime] index : $index, offsetTime: $offsetTime, currentProject : $currentProject")

        if (currentProject != null) {
            try {
                // Publishes only when the offset actually changes, so repeated calls with the same
                // value do not wake observers. The value is stored as given; only loadProject
                // turns positive offsets negative.
                if (currentProject!!.records[index].syncOffset != offsetTime) {
                    currentProject!!.records[index].syncOffset = offsetTime
                    _records.value = currentProject!!.records
                }
            } catch (outOfIndex: IndexOutOfBoundsException) {
                //일단은 Exception Catch 만
            }
        }



    }

    fun getAudioEffect(index: Int): AudioEffect? {
        var effect: AudioEffect? = null

        if (currentProject != null) {
            // The main source index selects the project's own effect. Any other non-negative index
            // selects that record's effect and must be in range, and any other negative index
            // returns null.
            if (index >= 0 && index != SingPlayBoxDefine.MAIN_SOURCE_MEDIA_INDEX) {
                effect = currentProject!!.records[index].audioEffect
            } else if (index == SingPlayBoxDefine.MAIN_SOURCE_MEDIA_INDEX) {
                effect = currentProject!!.audioEffect
            }
        }
        return effect
    }

    fun setBeatDetectionData(result: NexAudioFeatureResultInfo): Boolean {
        var retVal = false

        if (currentProject != null) {
            // Writes an object with keys bpm and position to beatData.json as UTF-8, for example
            // bpm 120 with positions [500, 1000], and then caches the result on the project. File
            // errors are not caught here and reach the caller.
            val beatJSONData = JSONObject()
            var position: JSONArray

            beatJSONData.put("bpm", result.bpm)
            position = JSONArray()

            for (i: Int in result.beatPositions) {
                position.put(i)
            }

            beatJSONData.put("position", position)

            val path = File("${currentProject!!.projectPath}/beatData.json")

            BufferedWriter(OutputStreamWriter(FileOutputStream(path), Charsets.UTF_8), 8192).use {
                it.write(beatJSONData.toString())
            }
            currentProject!!.beatInfo = result

            retVal = true
        }
        return retVal
    }

    fun getBeatDetectionData(): NexAudioFeatureResultInfo? {
        var beatData: NexAudioFeatureResultInfo? = null

        // Reads beatData.json back and returns null when the file is missing. A missing bpm reads
        // as 0. The result is cached on the project only when a position array is present, though
        // it is returned either way, and malformed JSON throws to the caller.
        if (currentProject != null) {
            val beatJSONDataPath = File("${currentProject!!.projectPath}/beatData.json")

            if (beatJSONDataPath.exists() == true) {
                BufferedReader(InputStreamReader(FileInputStream(beatJSONDataPath), Charsets.UTF_8), 8192).use {
                    val data: String = it.readText()
                    val beatJSONData = JSONObject(data)

                    beatData = NexAudioFeatureResultInfo()
                    beatData!!.bpm = beatJSONData.optInt("bpm")

                    val position = beatJSONData.optJSONArray("position")

                    if (position != null) {
                        val pos = IntArray(position.length())
                        for (i in 0 until position.length()) {
                            pos[i] = position.getInt(i)
                        }
                        beatData!!.beatPositions = pos
                        currentProject!!.beatInfo = beatData
                    }
                }
            }
        }

        return beatData
    }

    /**
     * @param srcUri : MP3 파일의 Uri
     * @return Uri    : 프로젝트 경로에 저장한 AlbumArt Uri
     * @brief : MP3파일의 경우 Tag에 있는 앨범자켓 얻어오기
     */
    private fun generateMP3AlbumArt(srcUri: Uri, projectPath: String): Uri? {
        var uriTmp: Uri? = null
        val file = File("$projectPath/AlbumArt.jpg")

        // The retriever is released in finally whether reading succeeds or not. A source with no
        // embedded picture yields null, the cast to ByteArray then throws, and the catch returns
        // null so that addProject moves on to the next thumbnail source. Any source the retriever
        // can read is tried, not only MP3 files.
        try {
            val metaRetriever = MediaMetadataRetriever()
            val picture = try {
                metaRetriever.setDataSource(context, srcUri)
                metaRetriever.embeddedPicture
            } finally {
                metaRetriever.release()
            }
            val album = picture as ByteArray
            val albumArt = BitmapFactory.decodeByteArray(album, 0, album.size)
            if (albumArt != null) {
                file.createNewFile()
                val fos = FileOutputStream(file)
                fos.use { albumArt.compress(Bitmap.CompressFormat.JPEG, 100, it) }
                // The Uri is a bare file path with no scheme, the same form that loadProject gives
                // thumbnailUri.
                uriTmp = Uri.parse(file.path)
            } else {
                Timber.e("Can't create Bitmap for MP3 AlbumArt")
            }
        } catch (e: Exception) {
            Timber.d("Save MP3 Title image to file failure : $e")
        }

        return uriTmp
    }

    /**
     * @param uri : External Choose Project Image Uri
     * @return Uri : Local project Image Uri
     * @brief 외부 Media(갤러리) 에서 선택한 이미지를 프로젝트 extraImages 디렉토리에 복사 한다. (복사본으로 사용)
     */
    fun copyExtProjectImage(uri: Uri): Uri? {
        var extImageUri: Uri? = null

        Timber.d("[copyExtProjectImage] Uri:$uri")

        val selectedImageUri: Uri = uri

        val contentResolver: ContentResolver = context.contentResolver

        try {
            // The source stream is opened before the current project is checked; without a current
            // project, the stream is closed and null is returned. Copies go to extraImages under
            // the project folder, named image_ plus the current time in milliseconds with no
            // extension. The copy is not added to the project's image list here.
            contentResolver.openInputStream(selectedImageUri).use { inputStream ->
                if (currentProject != null) {
                    val path = "${currentProject!!.projectPath}/extraImages"
                    FileUtil.createDir(path)

                    val file = File("$path/image_${Date().time}")
                    if (inputStream != null) {
                        FileOutputStream(file).use { inputStream.copyTo(it) }
                        extImageUri = Uri.parse(file.absolutePath)
                        Timber.d("[copyExtProjectImage] extImageUri : $extImageUri.")
                    }
                }
            }
        } catch (e: Exception) {
            Timber.e("[copyExtProjectImage] error : $e")
        }

        return extImageUri

    }

    /**
     @param srcUri : 프로젝트 생성시 선택 한 MP4 파일의 Uri
     @return Uri    : 프로젝트 경로에 저장한 MP4 File의 Thumbnail Uri
     @brief : MP4파일의 경우 Uri를 이용해 원본 파일의 thumbnail 추출
     */
    private fun generateMP4Thumbnail(srcUri: Uri, projectPath: String): Uri? {
        var uriTmp: Uri? = null
        val file = File("$projectPath/AlbumArt.jpg")
        // ThumbnailHelper supplies the frame; when it returns null, no file is written and null is
        // returned.
        val videoThumb = ThumbnailHelper.getVideoThumbFromAndroidMediaStore(context, srcUri)
        if (videoThumb != null) {
            try {
                file.createNewFile()
                val fos = FileOutputStream(file)
                fos.use { videoThumb.compress(Bitmap.CompressFormat.JPEG, 100, it) }
                uriTmp = Uri.parse(file.path)
            } catch (e: Exception) {
                Timber.e("[generateMP4Thumbnail] Can't create MP4 Thumbnail image. $e")
            }
        }
        return uriTmp
    }

    /**
     * @param projectPath : 저장할 프로젝트 Path
     * @return Uri     : 저장된 기본 Albumart 이미지 Uri
     * @brief 프로젝트 생성시 MP3/MP4 파일에 Albumart가 없는경우 저장해줄 기본 Albumart Image 생성
     */
    private fun generateDefaultAlbumArt(projectPath: String): Uri? {
        var uriTmp: Uri? = null
        val file = File("$projectPath/AlbumArt.jpg")
        // With inScaled set, the drawable is scaled for the screen density when decoded, and that
        // scaled bitmap is what gets saved as JPEG.
        val options = BitmapFactory.Options()
        options.inScaled = true
        val bitmap =
                BitmapFactory.decodeResource(context.resources, R.drawable.default_albumcover_color, options)
        if (bitmap != null) {
            try {
                file.createNewFile()
                val fos = FileOutputStream(file)
                fos.use { bitmap.compress(Bitmap.CompressFormat.JPEG, 100, it) }
                uriTmp = Uri.parse(file.path)
            } catch (e: IOException) {
                Timber.e("[generateDefaultAlbumArt] can't create new file. ($e)")
            }
        }

        return uriTmp
    }

    /**
     * @param fileUri   : 프로젝트 생성시 선택 한 파일의 Uri
     * @param projectPath   : 프로젝트가 저장될 경로명
     * @return Uri             : 새롭게 생성된 PlainLyrics의 Uri
     * @brief MP3 파일 Tag에서 가사 정보 얻어와 storage/projectPath 에 저장한다.
     */
    private fun generateLyrics(fileUri: Uri, projectPath: String): Uri? {
        var uriTmp: Uri? = null
        val contentResolver = context.contentResolver
        // Only sources whose MIME type starts with audio/, ignoring case, are examined. Other
        // types and an unknown type return null without touching PlainLyrics.txt.
        val fileType = contentResolver.getType(fileUri)
        val buffer = ByteBuffer.allocate(100)

        buffer.clear()

        if (fileType != null) {
            if (fileType.startsWith("audio/", true)) {
                contentResolver.openFileDescriptor(fileUri, "r").use {
                    try {
                        // mp3agic needs a File, so the opened descriptor is reached through the
                        // process's /proc/self/fd path.
                        val mp3file = Mp3File(File("/proc/self/fd/" + it!!.fd))
                        val id3v2Tag = mp3file.id3v2Tag
                        val lyricsString = id3v2Tag.lyrics

                        // Only non-empty tag lyrics are written, encoded as UTF-8, and the
                        // returned Uri is a bare file path.
                        if (!lyricsString.isNullOrEmpty()) {
                            val file = File(projectPath + "/PlainLyrics.txt")
                            file.createNewFile()
                            val fos = FileOutputStream(file)
                            fos.use { it.write(lyricsString!!.toByteArray()) }
                            uriTmp = Uri.parse(file.path)
                        }

                    } catch (_ex: Exception) {
                        // Any failure, such as a file mp3agic cannot parse or a file with no ID3v2
                        // tag, also deletes an existing PlainLyrics.txt in the project folder.
                        Timber.e("No MP3 file format.")
                        //mp3 파일 Format이 아닌경우 Plain Lyrics파일 삭제.
                        val lyricsFile = File(projectPath + "/PlainLyrics.txt")
                        if (lyricsFile.exists()) {
                            lyricsFile.delete()
                        }
                    }
                }
            }
        }
        return uriTmp
    }

    private fun charset(text: String, charsets: Array<String>): String {
        val target = StandardCharsets.UTF_8.name();
        for (charsetName in charsets) {
            val charset = Charset.forName(charsetName) ?: continue
            val to = convert(text, charset.name(), target);
            val revert = convert(to, target, charset.name());
            if (text == revert) {
                return charsetName;
            }
        }
        return StandardCharsets.UTF_8.name();
    }

    private fun convert(value: String, from: String, to: String): String {
        return String(value.toByteArray(Charset.forName(from)), Charset.forName(to));
    }

    /**
     * @param sync_lyrics   : 싱크가사 정보
     * @param projectPath   : 프로젝트가 저장될 경로명
     * @return Uri             : 저장 완료한 싱크가사의 Uri
     * @brief 싱크가사 생성/수정 후 SyncLyrics.lrc 로 프로젝트 폴더에 저장한다.
     */
    private fun generateSyncLyrics(sync_lyrics: ArrayList<LyricItem>, projectPath: String): Uri? {
        // Each item becomes one line: its start time in brackets as formatted by
        // StringUtil.convMsecToDetailTime, then the text, then a newline. trimIndent removes the
        // raw string's indent and its blank first and last lines, which leaves exactly that
        // trailing newline. Items are written in list order, and any existing file is replaced.
        val path = "$projectPath/SyncLyrics.lrc"
        var uri: Uri? = null

        try {
            val fileWriter = FileWriter(path)
            val writer = BufferedWriter(fileWriter)

            for (lyric in sync_lyrics) {
                val str = """
                    [${StringUtil.convMsecToDetailTime(lyric.startTime)}]${lyric.lyric}
                    
                    """.trimIndent()
                writer.write(str)
            }
            // The BufferedWriter must be closed so that its buffer is flushed to the file.
            writer.close()
            fileWriter.close()
            uri = Uri.parse(path)
        } catch (e: IOException) {
            Timber.e("saveToLRC failure : $e")
        }
        return uri
    }

    /**
     * @param file : plain Lyrics 파일
     * @return Lyrics? : plain Lyrics 파일에서 읽어온 Lyrics 정보 Object
     * @brief 가사파일(PlainLyrics) 읽어오기
     */
    private fun loadPlainLyricsFile(file: File?): Lyrics? {
        var ch: Int
        var lyrics: Lyrics? = null

        // Returns null when the file is missing; otherwise it returns a new Lyrics whose items are
        // the file's lines, each with start time -1. A read error keeps the lines read so far.
        if (file?.exists() == true) {
            lyrics = Lyrics(UUID.randomUUID())
            try {
                val fileReader = FileReader(file.absolutePath)
                val reader = BufferedReader(fileReader)

                // tempLine carries partial text between readOneLine calls, so it is cleared before
                // each file is read.
                tempLine = ""

                reader.use {
                    // read returns one char as an int, or -1 at the end. The -1 is passed on as
                    // well, so a last line without a trailing newline is still emitted: for
                    // a\r\nb\n the items are a, b and a final empty line.
                    do {
                        ch = reader.read()
                        val line = readOneLine(ch)
                        if (line != null) {
                            lyrics.lyrics?.add(LyricItem(-1, line))
                        }
                    } while (ch != -1)
                }
            } catch (e: Exception) {
                Timber.e("loadPlainLyricsFile Fail : $e")
            }
        }

        return lyrics
    }

    private var tempLine = ""

    // 한 글자씩 모아 줄바꿈(또는 파일 끝)에서 완성된 한 줄을 반환한다.
    private fun readOneLine(ch: Int): String? {
        // Code 10 (line feed) or -1 ends the line and returns it, and 13 (carriage return) is
        // dropped, so LF and CRLF endings give the same lines. Any other char is appended, and
        // null is returned.
        if (ch != -1 && ch != 10) {
            if (ch == 13) {
                // '\r'
                // do nothing;
            } else {
                tempLine += ch.toChar()
            }
        } else {
            val line = tempLine
            tempLine = ""
            return line
        }
        return null
    }

    /**
     * @param projectPath : Lyrics의 위치할 프로젝트 Path
     * @return Lyrics? : 읽어들인 Lyrics 정보 Object
     * @brief 가사파일 읽어오기
     */
    private fun loadLyrics(projectPath: String): Lyrics? {
        var lyrics: Lyrics?

        val syncedLyricsFile = File("$projectPath/SyncLyrics.lrc")

        // SyncLyrics.lrc takes priority over PlainLyrics.txt when both exist; with neither file
        // the result is null.
        if(syncedLyricsFile.exists() == true) {
            lyrics = loadLRCFile(syncedLyricsFile)
        } else {
            val plainLyricsFile = File("$projectPath/PlainLyrics.txt")
            lyrics =  if(plainLyricsFile.exists() == true) {
                loadPlainLyricsFile(plainLyricsFile)
            } else {
                null
            }
        }

        return lyrics
    }

    private fun loadLRCFile(lrcFilePath: File?): Lyrics? {
        val lyrics: Lyrics?

        if (lrcFilePath != null && lrcFilePath.exists()) {
            // The parse result code is not checked, so a file that fails to read still gives a
            // synced Lyrics with no items.
            lyrics = Lyrics(UUID.randomUUID())
            parseLyrics(lrcFilePath, lyrics.lyrics)
            lyrics.type = Lyrics.LyricsType.SYNCED
        } else {
            lyrics = null
        }

        return lyrics
    }

    private fun parseLyrics(lyricFile: File?, lyricsList: ArrayList<LyricItem>): Int {
        // Returns -1 for a null or missing file, -2 when reading fails and 0 otherwise. The whole
        // file is read into memory and decoded as UTF-8 before parsing.
        lyricFile ?: return -1

        if (!lyricFile.exists()) return -1

        try {
            val `is`: InputStream = BufferedInputStream(FileInputStream(lyricFile))
            val output = ByteArrayOutputStream(1024)
            val bytes = ByteArray(1024)
            var readBytes = 0

            while (`is`.read(bytes).also { readBytes = it } != -1) {
                output.write(bytes, 0, readBytes)
            }
            `is`.close()
            val read = output.toByteArray()
            val str = String(read, 0, read.size, Charsets.UTF_8)

            parseLyricsString(str, lyricsList)
        } catch (e: IOException) {
            e.printStackTrace()
            return -2
        }
        return 0
    }

    private fun parseLyricsString(lyricsStr: String, lyricsList: ArrayList<LyricItem>?) {
        // Only the first [offset:N] tag counts, and its value in milliseconds is added to every
        // time stamp. A negative offset does not match the digits-only pattern and is ignored.
        var pattern = Pattern.compile("\\[offset:(\\d+)\\]", Pattern.CASE_INSENSITIVE)
        var matcher = pattern.matcher(lyricsStr)
        var timeAdd = if (matcher.find()) matcher.group(1).toLong() else 0L

        // A lyric line is one or more leading bracket groups made only of digits, colons, dots and
        // brackets, followed by text. Tags with letters, such as [ar:...], do not match and are
        // skipped.
        val patternLyric = Pattern.compile("^(\\[[0-9:\\.\\[\\]]+\\])+(.*)$", Pattern.MULTILINE)
        val patternTime = Pattern.compile("\\[(\\d+):([0-9\\.]+)\\]")

        matcher = patternLyric.matcher(lyricsStr)

        while (matcher.find()) {
            val times = patternTime.matcher(matcher.group(1))
            // Each time stamp on a line makes its own item with the same text, in file order and
            // unsorted; [00:12.50][01:03.00]Hi gives Hi at 12500 and again at 63000.
            while (times.find()) {
                val textLyrics: String
                val lyricsMSec: Int

                // trim removes spaces and control characters from both ends of the text.
                textLyrics = matcher.group(2).trim { it <= ' ' }
                // The time is minutes times 60000, plus seconds times 1000, plus the offset:
                // [01:03.00] with offset 200 gives 60000 + 3000 + 200 = 63200.
                lyricsMSec = ((times.group(1).toInt() * 60000 + times.group(2)
                        .toFloat() * 1000 + timeAdd)).toInt()

                // 최대 시간으로 기록된 가사는 시간 미지정(-1)으로 처리
                if(lyricsMSec == 3599990){
                    lyricsList?.add(LyricItem(-1, textLyrics))
                } else {
                    lyricsList?.add(LyricItem(lyricsMSec, textLyrics))
                }
            }
        }
    }

    private fun isExistSameProject(projectPath: String): Boolean {
        // True only for an existing directory; a plain file at that path does not count.
        val mFile = File(projectPath)
        return mFile.exists() && mFile.isDirectory
    }

    /**
     * These are the keys of project.json. VOLUME, PITCH, COMPRESSOR and the three effect name keys
     * are used both at the top level and inside each record object.
     */
    companion object {
        // project.json 키
        private const val MAIN_MEDIA_PATH = "MainMediaFilePath"
        private const val PROJECT_ID = "projectId"
        private const val TITLE = "Title"
        private const val ARTIST = "Artist"
        private const val DESCRIPTION = "Description"
        private const val VOICE_REMOVE = "VoiceRemove"
        private const val VOICE_REMOVE_STRENGTH = "VoiceRemoveStrength"
        private const val SPEED = "Speed"
        private const val VOLUME = "Volume"
        private const val PITCH = "Pitch"
        private const val COMPRESSOR = "Compressor"
        private const val VOICE_CHANGER = "VoiceChanger"
        private const val EQUALIZER = "Equalizer"
        private const val REVERB = "Reverb"
        private const val TEMPLATE_NAME = "TemplateName"
        private const val SAVE_COUNT = "saveCount"
        private const val EXTRA_IMAGES = "ExtraImages"
        private const val REC_TYPE = "RecType"
        private const val START_TIME = "StartTime"
        private const val END_TIME = "EndTime"
        private const val START_TRIM = "StartTrim"
        private const val END_TRIM = "EndTrim"
        private const val ENABLE = "Enable"
        private const val SYNC_OFFSET = "SyncOffset"
        private const val REC_FILE_PATH = "RecFilePath"
        private const val RECORD_ITEMS = "RecordItems"
        private const val AUDIO = "Audio"
        private const val VIDEO = "Video"
    }
}
