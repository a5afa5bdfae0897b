/*
 * Holds the state behind the edit screen: it selects the current project, starts beat detection on
 * its source audio when no beat data is stored yet, and fills the editor manager's voice changer,
 * equalizer and reverb preset lists from bundled JSON assets. Beat detection runs through the
 * editor manager with a listener that reports progress into one LiveData. In that LiveData, 0 to
 * 100 is progress, -1 means not started, -2 means cancelled and -3 means failed. Every preset list
 * is built from the same file reader, which returns an empty string for any asset it cannot open,
 * and every list begins with a "Normal" entry.
 */
package com.dorvinia.app.singplaybox.ui.main

import android.app.Application
import android.content.Context
import android.net.Uri
import android.widget.Toast
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.dorvinia.app.singplaybox.R
import com.dorvinia.app.singplaybox.model.SoundEffectAsset
import com.dorvinia.app.singplaybox.ui.base.BaseViewModel
import com.dorvinia.module.nexeditormodule.nexvideoeditor.NexAudioFeatureResultInfo
import com.dorvinia.module.nexeditormodule.nexvideoeditor.NexEngineAudioFeatureListener
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import kotlin.text.Charsets
import org.json.JSONArray
import org.json.JSONObject
import timber.log.Timber

class EditActivityViewModel(app:Application) : BaseViewModel(app) {

    /**
     * Starts at -1 so observers can tell that no detection has reported yet from a run at 0
     * percent; only the listener in startBeatDetect changes it afterwards.
     */
    private var _beatDetectProgress = MutableLiveData<Int>(-1)
    /**
     * Read-only view of the progress state, so outside code can observe it but only this class can
     * write it.
     */
    val beatDetectProgress : LiveData<Int> get() = _beatDetectProgress

    /**
     * The default index of -1 keeps whichever project the project manager already has selected;
     * any index of 0 or more switches to that project first.
     */
    fun initProject(activityContext: Context, index:Int = -1){
        if(index >= 0) {
            dataRepository.projectManager.setProject(index)
        }

        // Read after the optional switch so the beat check and detection below act on the newly
        // selected project.
        val project = dataRepository.projectManager.currProject
        Timber.d("[initProject] index:$index, project:$project")

        // Detection starts only when a project exists, it has no stored beat data, and its
        // projectPath is non-null; otherwise the progress state stays as it was, which is -1 on a
        // fresh view model.
        if(project != null && !isExistBeatDetectFile()) {
            project.projectPath?.let { startBeatDetect(project.srcUri, it) }
        }

        // The three preset lists are rebuilt on every call, and each replaces the editor manager's
        // previous list, whether or not beat detection was started.
        dataRepository.editorManager.voiceChangerList = loadVoiceChangerList(activityContext)
        dataRepository.editorManager.equalizerList = loadEqualizerList(activityContext)
        dataRepository.editorManager.reverbList = loadReverbList(activityContext)
    }

    /**
     * Stores the project and then asks the editor manager to stop any beat detection still running
     * for it.
     */
    fun saveProject(){
        dataRepository.projectManager.saveProject()
        dataRepository.editorManager.cancelBeatDetect()
    }
    fun getProjectIndex() = dataRepository.projectManager.projectIndex


    /// private functions
    private fun loadVoiceChangerList(activityContext: Context): ArrayList<SoundEffectAsset> {
        val voiceChangerPaths = arrayListOf("json/voice")

        val list = ArrayList<SoundEffectAsset>()

        var title = activityContext.resources.getString(R.string.voice_changer_normal)
        // Normal carries an empty effect string and no file is read for it. A missing preset file
        // also yields an empty string, so such an entry carries the same effect string as Normal.
        var json = ""
        list.add(SoundEffectAsset("Normal", title, json))

        title = activityContext.resources.getString(R.string.voice_changer_kid)
        json = parseSoundEffectJSON(voiceChangerPaths, "Kid.json")
        list.add(SoundEffectAsset("Kid", title, json))

        title = activityContext.resources.getString(R.string.voice_changer_man)
        json = parseSoundEffectJSON(voiceChangerPaths, "Man.json")
        list.add(SoundEffectAsset("Man", title, json))

        title = activityContext.resources.getString(R.string.voice_changer_woman)
        json = parseSoundEffectJSON(voiceChangerPaths, "Woman.json")
        list.add(SoundEffectAsset("Woman", title, json))


        title = activityContext.resources.getString(R.string.voice_changer_echo_extreme)
        json = parseSoundEffectJSON(voiceChangerPaths, "Echo_Extreme_1.json")
        list.add(SoundEffectAsset("Extreme Echo", title, json))

        title = activityContext.resources.getString(R.string.voice_changer_robot)
        json = parseSoundEffectJSON(voiceChangerPaths, "Robot.json")
        list.add(SoundEffectAsset("Robot", title, json))

        title = activityContext.resources.getString(R.string.voice_changer_computer)
        json = parseSoundEffectJSON(voiceChangerPaths, "Robot_1.json")
        list.add(SoundEffectAsset("Computer", title, json))

        title = activityContext.resources.getString(R.string.voice_changer_alien)
        json = parseSoundEffectJSON(voiceChangerPaths, "Alien1.json")
        list.add(SoundEffectAsset("Alien", title, json))

        title = activityContext.resources.getString(R.string.voice_changer_chipmunk)
        json = parseSoundEffectJSON(voiceChangerPaths, "Chipmunk.json")
        list.add(SoundEffectAsset("Chipmunk", title, json))

        title = activityContext.resources.getString(R.string.voice_changer_chorus)
        json = parseSoundEffectJSON(voiceChangerPaths, "Chorus.json")
        list.add(SoundEffectAsset("Chorus", title, json))

        title = activityContext.resources.getString(R.string.voice_changer_confusion)
        json = parseSoundEffectJSON(voiceChangerPaths, "Confusion.json")
        list.add(SoundEffectAsset("Confusion", title, json))

        title = activityContext.resources.getString(R.string.voice_changer_growl)
        json = parseSoundEffectJSON(voiceChangerPaths, "Death_Metal_1.json")
        list.add(SoundEffectAsset("Growl", title, json))

        title = activityContext.resources.getString(R.string.voice_changer_Monster)
        json = parseSoundEffectJSON(voiceChangerPaths, "Deep.json")
        list.add(SoundEffectAsset("Monster", title, json))

        title = activityContext.resources.getString(R.string.voice_changer_bad_guy)
        json = parseSoundEffectJSON(voiceChangerPaths, "DistFlanger_1.json")
        list.add(SoundEffectAsset("Bad Guy", title, json))

        title = activityContext.resources.getString(R.string.voice_changer_slicer)
        json = parseSoundEffectJSON(voiceChangerPaths, "FeedChoTrm_1.json")
        list.add(SoundEffectAsset("Slicer", title, json))

        title = activityContext.resources.getString(R.string.voice_changer_funny)
        json = parseSoundEffectJSON(voiceChangerPaths, "Funny_Pitch_1.json")
        list.add(SoundEffectAsset("Funny", title, json))

        title = activityContext.resources.getString(R.string.voice_changer_trill)
        json = parseSoundEffectJSON(voiceChangerPaths, "Modulation.json")
        list.add(SoundEffectAsset("Trill", title, json))

        title = activityContext.resources.getString(R.string.voice_changer_radio)
        json = parseSoundEffectJSON(voiceChangerPaths, "Radio.json")
        list.add(SoundEffectAsset("Radio", title, json))

        title = activityContext.resources.getString(R.string.voice_changer_black_hold)
        json = parseSoundEffectJSON(voiceChangerPaths, "Space_1_1.json")
        list.add(SoundEffectAsset("Black Hole", title, json))

        title = activityContext.resources.getString(R.string.voice_changer_high_low)
        json = parseSoundEffectJSON(voiceChangerPaths, "Two_Vox_1.json")
        list.add(SoundEffectAsset("High & Low", title, json))

        title = activityContext.resources.getString(R.string.voice_changer_two_faced)
        json = parseSoundEffectJSON(voiceChangerPaths, "2_pitched_1.json")
        list.add(SoundEffectAsset("Two Faced", title, json))

        return list
    }
    /**
     * Builds 13 equalizer entries, Normal first, in the same way as the voice changer list but
     * reading from json/equalizer.
     */
    private fun loadEqualizerList(activityContext: Context): ArrayList<SoundEffectAsset> {
        val equalizerPaths = arrayListOf("json/equalizer")

        val list = ArrayList<SoundEffectAsset>()

        var title = activityContext.resources.getString(R.string.equalizer_normal)
        var json = ""
        list.add(SoundEffectAsset("Normal", title, json))

        title = activityContext.resources.getString(R.string.equalizer_am_radio)
        json = parseSoundEffectJSON(equalizerPaths, "AM_Radio.json")
        list.add(SoundEffectAsset("AM Radio", title, json))

        title = activityContext.resources.getString(R.string.equalizer_bass_booster)
        json = parseSoundEffectJSON(equalizerPaths, "Bass_booster.json")
        list.add(SoundEffectAsset("Bass Booster", title, json))

        title = activityContext.resources.getString(R.string.equalizer_bass_reducer)
        json = parseSoundEffectJSON(equalizerPaths, "Bass_reducer.json")
        list.add(SoundEffectAsset("Bass Reducer", title, json))

        title = activityContext.resources.getString(R.string.equalizer_hip_hop)
        json = parseSoundEffectJSON(equalizerPaths, "Hip-Hop.json")
        list.add(SoundEffectAsset("Hip-Hop", title, json))

        title = activityContext.resources.getString(R.string.equalizer_jazz)
        json = parseSoundEffectJSON(equalizerPaths, "Jazz.json")
        list.add(SoundEffectAsset("Jazz", title, json))

        title = activityContext.resources.getString(R.string.equalizer_natural)
        json = parseSoundEffectJSON(equalizerPaths, "Natural.json")
        list.add(SoundEffectAsset("Natural", title, json))


        title = activityContext.resources.getString(R.string.equalizer_pop)
        json = parseSoundEffectJSON(equalizerPaths, "Pop.json")
        list.add(SoundEffectAsset("Pop", title, json))

        title = activityContext.resources.getString(R.string.equalizer_rnb)
        json = parseSoundEffectJSON(equalizerPaths, "RnB.json")
        // The internal name "R&B" differs from the file name RnB.json; the name is fixed here and
        // not derived from the file.
        list.add(SoundEffectAsset("R&B", title, json))

        title = activityContext.resources.getString(R.string.equalizer_rock)
        json = parseSoundEffectJSON(equalizerPaths, "Rock.json")
        list.add(SoundEffectAsset("Rock", title, json))

        title = activityContext.resources.getString(R.string.equalizer_treble_booster)
        json = parseSoundEffectJSON(equalizerPaths, "Treble_booster.json")
        list.add(SoundEffectAsset("Treble Booster", title, json))

        title = activityContext.resources.getString(R.string.equalizer_treble_reducer)
        json = parseSoundEffectJSON(equalizerPaths, "Treble_reducer.json")
        list.add(SoundEffectAsset("Treble Reducer", title, json))

        title = activityContext.resources.getString(R.string.equalizer_voice)
        json = parseSoundEffectJSON(equalizerPaths, "Voice.json")
        list.add(SoundEffectAsset("Voice", title, json))

        return list
    }
    /**
     * Builds 11 reverb entries, Normal first, reading from json/reverb; "Arena", for instance,
     * takes its content from Cave2.json.
     */
    private fun loadReverbList(activityContext: Context): ArrayList<SoundEffectAsset> {
        val reverbPaths = arrayListOf("json/reverb")

        val list = ArrayList<SoundEffectAsset>()

        var title = activityContext.resources.getString(R.string.reverb_normal)
        var json = ""
        list.add(SoundEffectAsset("Normal", title, json))

        title = activityContext.resources.getString(R.string.reverb_bathroom)
        json = parseSoundEffectJSON(reverbPaths, "Bathroom.json")
        list.add(SoundEffectAsset("Bathroom", title, json))

        title = activityContext.resources.getString(R.string.reverb_cathedral)
        json = parseSoundEffectJSON(reverbPaths, "Cathedral.json")
        list.add(SoundEffectAsset("Cathedral", title, json))

        title = activityContext.resources.getString(R.string.reverb_cave)
        json = parseSoundEffectJSON(reverbPaths, "Cave.json")
        list.add(SoundEffectAsset("Cave", title, json))

        title = activityContext.resources.getString(R.string.reverb_arena)
        json = parseSoundEffectJSON(reverbPaths, "Cave2.json")
        list.add(SoundEffectAsset("Arena", title, json))

        title = activityContext.resources.getString(R.string.reverb_church)
        json = parseSoundEffectJSON(reverbPaths, "Church.json")
        list.add(SoundEffectAsset("Church", title, json))

        title = activityContext.resources.getString(R.string.reverb_concert_hall)
        json = parseSoundEffectJSON(reverbPaths, "Concert_Hall.json")
        list.add(SoundEffectAsset("Concert Hall", title, json))

        title = activityContext.resources.getString(R.string.reverb_echo_room)
        json = parseSoundEffectJSON(reverbPaths, "Echo_Room.json")
        list.add(SoundEffectAsset("Echo Room", title, json))

        title = activityContext.resources.getString(R.string.reverb_hall_delay)
        json = parseSoundEffectJSON(reverbPaths, "Hall_Delay.json")
        list.add(SoundEffectAsset("Hall Delay", title, json))

        title = activityContext.resources.getString(R.string.reverb_spring_reverb)
        json = parseSoundEffectJSON(reverbPaths, "Spring_Reverb.json")
        list.add(SoundEffectAsset("Spring Reverb", title, json))

        title = activityContext.resources.getString(R.string.reverb_studio)
        json = parseSoundEffectJSON(reverbPaths, "Studio.json")
        list.add(SoundEffectAsset("Studio", title, json))

        return list
    }






    /**
     * Builds a preset list from a catalog file in soundEffects instead of from fixed entries. The
     * effectType argument chooses the catalog, and that catalog must repeat the same effectType or
     * the result is empty. Item names come from the part of each filename before the first dot, so
     * "Echo_Extreme_1.json" gives "Echo_Extreme_1".
     */
    private fun loadSoundEffectAssetList(effectType: String): ArrayList<SoundEffectAsset> {
        var assetList = ArrayList<SoundEffectAsset>()

        val assetManager = context?.assets!!

        // Any unrecognized type maps to "unknown", so the open below is tried on
        // soundEffects/unknown and usually ends in the IOException branch.
        val assetName = when (effectType) {
            "voiceChanger" -> "voiceChangers.json"
            "equalizer" -> "equalizers.json"
            "reverb" -> "reverbs.json"
            else -> "unknown"
        }

        val jsonString: String

        try {
            val reader = BufferedReader(
                InputStreamReader(
                    assetManager.open("soundEffects/$assetName"),
                    Charsets.UTF_8
                )
            )
            // use closes the reader even when readText throws.
            jsonString = reader.use { it.readText() }
        } catch (ioException: IOException) {
            Timber.e("Could not read files from assets folder")
            // On a read failure the user sees a toast and the method returns an empty list;
            // nothing is parsed.
            Toast.makeText(context, "Could not read files from assets folder", Toast.LENGTH_LONG)
                .show()
            return assetList
        }

        // A malformed catalog, a non-object entry in items or a non-string entry in itemRoots
        // throws inside this block. The exception is only logged, and the list keeps the items
        // added before the failure.
        try {
            val effectJSON = JSONObject(jsonString)
            // The default "" cannot equal any of the three known types, so a catalog without an
            // effectType field yields an empty list.
            if (effectType == effectJSON.optString("effectType", "")) {
                val itemRoots = parseItemRoots(effectJSON)

                val items = effectJSON.optJSONArray("items")
                if (items != null) {
                    for (i in 0 until items.length()) {
                        val item = items[i] as JSONObject
                        // Items without a filename are skipped rather than added with an empty
                        // name.
                        val filename = item.optString("filename", null) ?: continue
                        // Tries each root listed by the catalog in turn; if no root holds the
                        // file, the asset gets an empty effect string, like Normal.
                        val json = parseSoundEffectJSON(itemRoots, filename)
                        val (titles, title) = parseTitles(item)
                        val name = filename.split(".").get(0)
                        val soundEffectAsset = SoundEffectAsset(name, title, json)
                        // Copies every language title onto the asset, keyed by language code, next
                        // to the default title passed to the constructor.
                        titles.forEach { soundEffectAsset.addName(it.key, it.value) }

                        assetList.add(soundEffectAsset)
                    }
                }
            }
        }
        catch (ex: Exception){
            Timber.e("Fail to parse ${effectType} asset file.")
        }

        return assetList
    }

    /**
     * Collects the catalog's search directories in their listed order, which is the order
     * parseSoundEffectJSON tries them in. A missing itemRoots field gives an empty list, and then
     * every item's effect string is empty.
     */
    private fun parseItemRoots(effectJSON: JSONObject): ArrayList<String> {
        val roots = ArrayList<String>()
        val items = effectJSON.optJSONArray("itemRoots")
        if (items != null) {
            for (i in 0 until items.length()) {
                // A non-string element makes this cast throw, and only the catch in
                // loadSoundEffectAssetList handles that.
                roots.add(items[i] as String)
            }
        }
        return roots
    }

    // Returns the content of the first root that holds the file, or "" if none does.
    private fun parseSoundEffectJSON(rootPaths: ArrayList<String>, filename: String): String {
        var json = ""

        val assetManager = context?.assets!!

        // Roots are tried in order and the first readable file wins. With roots ["a", "b"] and the
        // file only in b, opening a fails, the loop continues, and b's content is returned.
        for(root in rootPaths){
            val filePath = "${root}/${filename}"
            try {
                val reader = BufferedReader(
                    InputStreamReader(
                        assetManager.open(filePath),
                        Charsets.UTF_8
                    )
                )
                json = reader.use { it.readText() }
                break
            } catch (ioException: Exception) {
                continue
            }
        }

        return json
    }

    /**
     * Returns every title keyed by language code, plus the one title that becomes the asset's
     * default.
     */
    private fun parseTitles(jsonObject: JSONObject): Pair<Map<String, String>, String> {
        var defaultTitle: String? = null

        val titles = mutableMapOf<String, String>()

        val titlesJSON = jsonObject.optJSONArray("title")
        if (titlesJSON != null) {
            for (i in 0 until titlesJSON.length()) {
                val titleJSON = titlesJSON[i] as JSONObject
                // Entries without a code are skipped. An entry without a value is still kept, with
                // the title "unknown".
                val langCode = titleJSON.optString("code", null) ?: continue
                val title = titleJSON.optString("value", "unknown")
                val defaultValue = titleJSON.optBoolean("default", false)
                // A repeated language code overwrites the earlier title, and if several entries
                // are flagged default, the last one wins.
                titles[langCode] = title
                if (defaultValue) defaultTitle = title
            }
        }

        if (defaultTitle == null)
            // mutableMapOf keeps insertion order, so the fallback is the first code read. For
            // [{code:"en",value:"A"},{code:"fr",value:"B"}] with no default flag, the title is
            // "A". An empty or missing title array gives "unknown".
            defaultTitle = if (titles.isNotEmpty()) titles[titles.keys.iterator().next()] else "unknown"

        // The !! cannot fail here, because both branches above assign a non-null value.
        return Pair(titles, defaultTitle!!)
    }

    /**
     * Checks stored beat data through the project manager instead of the file system; any non-null
     * data counts as existing.
     */
    private fun isExistBeatDetectFile():Boolean{
        val beatData = dataRepository.projectManager.getBeatDetectionData()
        return (beatData != null)
    }

    private fun startBeatDetect(audioURI: Uri, projectPath: String) {

        // The URI's string form is passed to the engine as the audio path unchanged, with no
        // conversion to a file path.
        val audioFilePath = audioURI.toString()

        dataRepository.editorManager.startBeatDetect(audioFilePath, object :
            NexEngineAudioFeatureListener {
            // Logs the tempo and each beat position divided by 1000, so a position of 1500 logs as
            // 1.5.
            override fun onBeatDetectionDone(result: NexAudioFeatureResultInfo) {
                Timber.d("BeatDetect Done ")
                Timber.d("    bpm = " + result.bpm + " / beat size = " + result.beatPositions.size)
                result.beatPositions.forEachIndexed { index, beatPosition ->
                    Timber.d("    [$index] ${beatPosition.toFloat() / 1000f}")
                }

                // The result is stored before progress is set to 100, so an observer that reacts
                // to 100 can already read the beat data from the project manager.
                dataRepository.projectManager.setBeatDetectionData(result)

                // Sets 100 even if the last onProgress report was lower, so completion always
                // shows as 100.
                _beatDetectProgress.value = 100
            }

            override fun onProgress(progress: Int) {
                Timber.d("BeatDetect onProgress : $progress %")
                // Progress is forwarded unchanged, and value assignment is LiveData's setValue,
                // which must run on the main thread.
                _beatDetectProgress.value = progress
            }

            override fun onBeatDetectionFailed(errorCode: Int) {
                Timber.d("BeatDetect Failed")
                // The error code is neither logged nor stored; observers only see -3.
                _beatDetectProgress.value = -3
            }

            override fun onBeatDetectionCancelled() {
                Timber.d("BeatDetect cancelled.")
                // -2 keeps a cancelled run distinct from both the initial -1 and a failure at -3.
                _beatDetectProgress.value = -2
            }
        })
    }
}
