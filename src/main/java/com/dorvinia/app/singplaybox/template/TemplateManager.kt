/*
 * Builds the template list from two sources: package folders bundled in the app's assets under
 * kmassets, and package folders on external storage under SingPlayBox/AssetPlugins. The path runs
 * packageinfo.json, then each template's _info.json, then its template JSON, and finally the
 * optional external data files that JSON names. The JSON is parsed by a chain of loaders, one per
 * object kind, where each key is optional and falls back to the field's current value. That lets
 * an entry clone an earlier "define"d object through "reuse" and override only some fields. The
 * loaders share defineObject, which is cleared at the start of every template file, so a define
 * must be parsed before any reuse of it. Loading happens synchronously in the constructor and in
 * reloadAllTemplate, and the result is published through LiveData.
 */
package com.dorvinia.app.singplaybox.template

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Environment
import android.widget.Toast
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.dorvinia.app.singplaybox.ui.base.SingPlayBoxDefine
import com.dorvinia.app.singplaybox.util.LocaleUtil
import java.io.BufferedReader
import java.io.File
import java.io.FileReader
import java.io.IOException
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import timber.log.Timber

/**
 * Keeps the Context for its whole lifetime. The Context is used for assets, for the resource
 * configuration used to pick labels, and for the error Toast.
 */
class TemplateManager(val context: Context) {

    /**
     * The same list instance is cleared at the start of every scan and then posted to _templates.
     * An observer holding the previous value therefore sees its contents change with each reload.
     */
    private val _templateArr: ArrayList<SingPlayBoxTemplate> = arrayListOf()
    /**
     * Updated only when the scan reaches its end without an IOException.
     */
    private val _templates = MutableLiveData<ArrayList<SingPlayBoxTemplate>>()
    val templates: LiveData<ArrayList<SingPlayBoxTemplate>>
        get() = _templates

    // Template objects registered under a "define" key and cloned on "reuse"
    private val defineObject: MutableMap<String, Object> = mutableMapOf()

    /**
     * The whole scan runs inside the constructor, including asset reads, external storage reads
     * and icon decoding. Constructing this class therefore does file I/O on the calling thread.
     * The final setValue also requires that thread to be the main thread.
     */
    init {
        loadAllTemplate()
    }

    /**
     * Rebuilds from scratch, because loadPackageList clears the list first. Templates whose files
     * were removed since the last scan disappear.
     */
    fun reloadAllTemplate() {
        loadAllTemplate()
    }

    /**
     * With local true, path is a file-system path; otherwise it is a path inside the APK assets.
     * Local reads join lines with no separator, because forEachLine drops line terminators. That
     * is harmless for JSON structure but removes line breaks inside the text, while asset reads
     * keep the text unchanged. Any IOException, such as a missing file, is logged and becomes
     * null. Callers treat null as nothing to load.
     */
    private fun readFileFromAssetsOrLocal(path: String, local: Boolean = false): String? {
        val assetManager = context.assets
        try {
            if (local) {
                var data = ""
                BufferedReader(FileReader(path)).forEachLine { data += it }
                return data
            }
            else {
                val inputStream = assetManager.open(path)
                return inputStream.bufferedReader().use(BufferedReader::readText)
            }
        }
        catch (e:IOException) {
            Timber.e("Can't read file: $e")
        }
        return null
    }

    private fun loadAllTemplate() {
        loadPackageList(context)
    }


    /**
     * Scans in a fixed order: asset packages first, then plugin packages, so bundled templates
     * always precede plugin templates in the published list. Each package folder must contain
     * packageinfo.json; folders where it is missing or unreadable are skipped with only a log
     * line. The !! on context means a null context throws instead of being ignored.
     */
    private fun loadPackageList(context: Context?) {
        _templateArr.clear()
        Timber.d("[loadPackageList] start.")
        val assets = context?.assets!!
        try {
            // Each entry directly under kmassets is treated as a package folder. For example, an
            // entry "a" leads to reading kmassets/a/packageinfo.json, and its template paths are
            // then resolved against kmassets/a.
            assets.list("kmassets")!!.forEach {
                val configPath = "kmassets/$it/packageinfo.json"
                val packageInfo = readFileFromAssetsOrLocal(configPath, false)
                if (packageInfo != null) {
                    val templateList = loadPackageInfo(packageInfo, "kmassets/$it", false)
                    if (templateList != null)
                    {
                        _templateArr.addAll(templateList)
                    }
                }
            }
            val localExStorage = Environment.getExternalStorageDirectory()
            val pluginPath = localExStorage.absolutePath + "/SingPlayBox/AssetPlugins"
            // listFiles returns null when the plugin directory does not exist or cannot be listed.
            // The ?. call then skips plugin loading entirely.
            val packages = File(pluginPath).listFiles()
            packages?.forEach {
                // Every entry is treated as a package, plain files included. For a file, reading
                // packageinfo.json under it fails and the entry is skipped.
                val packageName = it.name
                val configPath = "$pluginPath/$packageName/packageinfo.json"
                val packageInfo = readFileFromAssetsOrLocal(configPath, true)
                if (packageInfo != null) {
                    val templateList = loadPackageInfo(packageInfo, "$pluginPath/$packageName", true)
                    if (templateList != null)
                    {
                        _templateArr.addAll(templateList)
                    }
                }
            }
            // The same _templateArr instance is posted on every reload.
            _templates.setValue(_templateArr)
        }
        catch (e: IOException) {
            Timber.e("Could not read files from assets folder")
            Toast.makeText(context, "Could not read files from assets folder", Toast.LENGTH_LONG).show()
        }
    }

    /**
     * Loads each itemRoots entry whose path has at least two "/" segments, the first being
     * singplayboxtemplate. For example, "singplayboxtemplate/a" is loaded from
     * basePath/singplayboxtemplate/a. A bare "singplayboxtemplate" or "other/a" is ignored.
     * Returns null instead of an empty list when nothing loaded, and the caller checks for null
     * before addAll.
     */
    private fun loadPackageInfo(packageInfo: String, basePath: String, local: Boolean = false): ArrayList<SingPlayBoxTemplate>? {
        var templateList: ArrayList<SingPlayBoxTemplate>? = null
        try {
            val mainObj = JSONObject(packageInfo)
            // A missing itemRoots key falls back to an empty array, so the !! holds in that case
            // and the loop body never runs.
            val itemList = safeGetArray(mainObj, ITEM_ROOTS, JSONArray())
            for (i in 0..itemList!!.length()-1) {
                val itemInfoFile = itemList.getString(i)
                val headList = itemInfoFile.split("/")
                if (headList.size > 1 && headList[0] == "singplayboxtemplate") {
                    val template = loadTemplateInfoFile(context, "$basePath/$itemInfoFile", local)
                    if (template != null) {
                        if (templateList == null) {
                            templateList = arrayListOf()
                        }
                        templateList.add(template)
                    }
                }
            }
        }
        catch (e:JSONException) {
            Timber.e("Can't Parse SingPlayBox Templates ($e")
        }
        return templateList
    }

    /**
     * Reads basePath/_info.json and builds a template only if id, filename and a label all
     * resolve. The icon is optional, and a failed decode only leaves the thumbnail null. The
     * JSONObject constructor is not wrapped here, so a malformed _info.json throws to
     * loadPackageInfo.
     */
    private fun loadTemplateInfoFile(context: Context, basePath: String, local: Boolean = false): SingPlayBoxTemplate? {
        var template: SingPlayBoxTemplate? = null
        val itemInfo = readFileFromAssetsOrLocal("$basePath/_info.json", local)
        if (itemInfo != null) {
            val jsonInfoObj = JSONObject(itemInfo)
            val id = safeGetString(jsonInfoObj, ID, null)
            val filename = safeGetString(jsonInfoObj, FILENAME, null)
            var thumbnail: Bitmap? = null
            var label:String? = null

            // The label starts from the "en" entry and is overridden by the entry for the current
            // language. When LocaleUtil.getLanguage returns an empty string, the system locale's
            // language is used, and for "zh" only, its country is appended: system locale zh_TW
            // gives the key "zh-TW". When LocaleUtil returns a non-empty language, country stays
            // null, so "zh" is looked up without a suffix.
            val labelObj = safeGetObject(jsonInfoObj, LABEL, null)
            if (labelObj != null) {
                label = safeGetString(labelObj, "en", null)
                val language = LocaleUtil.getLanguage(context)
                var localeName = if (language == "") context.resources.configuration.locales[0].language else language
                var country: String? = null
                if (language == "") {
                    country = context.resources.configuration.locales[0].country
                }
                if (localeName == "zh" && country != null) {
                    localeName += "-$country"
                }
                val localeLabel = safeGetString(labelObj, localeName, null)
                if (localeLabel != null) {
                    label = localeLabel
                }
            }
            val thumbFileName = safeGetString(jsonInfoObj, ICON, null)
            if (thumbFileName != null) {
                thumbnail = loadIconImage("$basePath/$thumbFileName", local)
            }
            // All three are required. A template with an id and filename but neither an "en" label
            // nor a matching locale label is dropped here.
            if (id != null && label != null && filename != null) {
                val templateAtom = SingPlayBoxTemplate(id, label, thumbnail)

                // The Boolean result is ignored. The template is returned even when its template
                // file is unreadable, has the wrong version or is invalid JSON; its data and
                // kmAssets then stay as the constructor left them.
                loadTemplateFile(templateAtom, context, basePath, filename, local)

                template = templateAtom
            }
            else {
                Timber.e("Invalid Template Files.")
            }
        }
        return template
    }

    /**
     * Returns false when the file can't be read, is not valid JSON, or has a version other than
     * exactly 1. A missing version reads as 0 and is rejected. Otherwise it returns true, even
     * when a JSONException is caught afterwards while reading data or kmAssets.
     */
    private fun loadTemplateFile(template: SingPlayBoxTemplate, context: Context, basePath: String, filename: String, local: Boolean = false): Boolean {
        val templateFile = readFileFromAssetsOrLocal("$basePath/$filename", local)
        if (templateFile != null) {
            // Clearing here scopes defines to one template file. A define in one template is never
            // visible to another, but it is shared across all data entries and external data files
            // of this template.
            defineObject.clear()

            val mainObj = try {
                JSONObject(templateFile)
            } catch (e: JSONException) {
                Timber.e("Can't parse Template JSON : $e")
                return false
            }

            try {
                val version = safeGetInt(mainObj, VERSION, 0)
                if (version != 1) {
                    Timber.e("SingPlayBox Template Version miss-match (file version : $version). \nOnly version 1 is allowed in this version.")
                    return false
                }
                val dataObjArray = safeGetArray(mainObj, DATA, null)
                if (dataObjArray != null) {
                    // basePath is passed down, so extTemplateData file names resolve relative to
                    // this template's folder.
                    template.data = loadTemplateDataObjectArray(dataObjArray, context, basePath, local)
                    // The newTemplate flag is set only when a data array exists; without one it
                    // keeps its default.
                    template.newTemplate = SingPlayBoxDefine.newTemplateIDs.contains(template.id)
                }
                val kmAssetArray = safeGetArray(mainObj, KM_ASSETS, null)
                if (kmAssetArray != null) {
                    template.kmAssets = loadKMAssetArray(kmAssetArray)
                }
            } catch (e: JSONException) {
                Timber.e("Can't parse Template JSON : $e")
            }
            return true
        }
        else {
            Timber.e("Can't read SingPlayBox Template file.")
        }
        return false
    }

    /**
     * Builds one TemplateData per array element, in file order. An element with extTemplateData is
     * loaded from that file, and any other inline keys of that element are ignored. Elements that
     * fail to load are skipped, and the result is null rather than empty when none succeed.
     * Because of the order, a define in element 0 can be reused by element 1, but not the other
     * way round.
     */
    private fun loadTemplateDataObjectArray(jsonArr:JSONArray, context: Context, path: String, local: Boolean = false): ArrayList<TemplateData>? {
        var dataArr:ArrayList<TemplateData>? = null
        try {
            for (i in 0..jsonArr.length()-1) {
                val jsonDataObj = jsonArr.get(i) as JSONObject

                val data: TemplateData? =
                if (jsonDataObj.has(EXT_TEMPLATE_DATA)) {
                    loadExtTemplateData(jsonDataObj, context, path, local)
                    }
                    else {
                        loadTemplateData(jsonDataObj)
                    }

                if (data != null) {
                    if (dataArr == null) {
                        dataArr = arrayListOf()
                    }
                    dataArr.add(data)
                }
            }
        }
        catch (e:JSONException) {
            Timber.e("Can't parse TemplateDataObjectArray : $e")
        }
        return dataArr
    }

    /**
     * Maps each asset id to its kmAssetServerIdx, keeping file order through LinkedHashMap.
     * Entries are dropped when they lack an id or an index (a missing index defaults to -1), or
     * when the index is negative. A repeated id overwrites the value but keeps its first position.
     * An empty result returns null, not an empty map.
     */
    private fun loadKMAssetArray(jsonArr:JSONArray): MutableMap<String, Int>? {
        val kmAssets = LinkedHashMap<String, Int>()
        try {
            for (i in 0..jsonArr.length()-1) {
                val jsonDataObj = jsonArr.get(i) as JSONObject
                val assetId = safeGetString(jsonDataObj, ID, null)
                if (assetId != null) {
                    val assetServerPlayId = safeGetInt(jsonDataObj, KM_ASSET_SERVER_IDX, -1)
                    if (assetServerPlayId >= 0) {
                        kmAssets[assetId] = assetServerPlayId
                    }
                }
            }
        }
        catch (e:JSONException) {
            Timber.e("Can't parse TemplateDataObjectArray : $e")
        }
        return if (kmAssets.size > 0) kmAssets else null
    }

    /**
     * Parses the named file with loadTemplateData exactly as if its keys were inline. A missing
     * name, an unreadable file or invalid JSON all return null, which drops this data element.
     */
    private fun loadExtTemplateData(jsonObj: JSONObject, context: Context, path: String, local: Boolean = false): TemplateData? {
        try {
            val filename = safeGetString(jsonObj, EXT_TEMPLATE_DATA, null)
            if (filename != null) {
                val data = readFileFromAssetsOrLocal("$path/$filename", local)
                if (data != null) {
                    return loadTemplateData(JSONObject(data))
                }
            }
        }
        catch (e:JSONException) {
            Timber.e("Can't parse ExtTemplateData JSON")
        }
        return null
    }

    /**
     * Every section is optional, and a missing one leaves TemplateData's default. Sections parse
     * in a fixed order: ratios, songTexts, songLyrics, effectEntries, overlayEntries,
     * beatEffectEntries. Defines register as they are parsed, so lyric text objects may reuse a
     * define from songTexts, but a song text cannot reuse one first defined in the lyrics.
     */
    private fun loadTemplateData(jsonObj: JSONObject): TemplateData? {
        val templateData = TemplateData()
        try {
            // All six keys are fetched before any parsing. A key holding the wrong JSON type
            // throws here, and the whole data element becomes null.
            val ratioArray: JSONArray? = safeGetArray(jsonObj, RATIOS, null)
            val textArray: JSONArray? = safeGetArray(jsonObj, SONG_TEXTS, null)
            val lyricsObj: JSONObject? = safeGetObject(jsonObj, SONG_LYRICS, null)
            val effectArray: JSONArray? = safeGetArray(jsonObj, EFFECT_ENTRIES, null)
            val overlayArray: JSONArray? = safeGetArray(jsonObj, OVERLAY_ENTRIES, null)
            val beatActionArray: JSONArray? = safeGetArray(jsonObj, BEAT_EFFECT_ENTRIES, null)

            if (ratioArray != null) {
                templateData.ratioArr = loadStringArray(ratioArray)
            }
            if (textArray != null) {
                templateData.textArr = loadTextObjectArray(textArray)
            }
            if (lyricsObj != null) {
                templateData.lyrics = loadLyricsObject(lyricsObj)
            }
            if (effectArray != null) {
                templateData.effectArr = loadEffectArr(effectArray)
            }
            if (overlayArray != null) {
                templateData.overlayArr = loadOverlayArr(overlayArray)
            }
            if (beatActionArray != null) {
                templateData.beatEffectArr = loadBeatEffectArr(beatActionArray)
            }
            return templateData
        }
        catch (e:JSONException) {
            Timber.e("Can't parse Template Data Object ($e")
        }
        return null
    }

    /**
     * A JSONException keeps the strings read so far.
     */
    private fun loadStringArray(jsonArr:JSONArray): ArrayList<String> {
        var strArr = arrayListOf<String>()
        try {
            for (i in 0..jsonArr.length()-1) {
                val str = jsonArr.get(i) as String
                strArr.add(str)
            }
        }
        catch (e:JSONException) {
            Timber.e("Can't parse StringArray : $e")
        }
        return strArr
    }

    /**
     * Elements go through loadTextObject one by one, so a define in an earlier element can be
     * reused by a later one in the same array.
     */
    private fun loadTextObjectArray(jsonArr:JSONArray): ArrayList<TextObject> {
        var textObjArr = arrayListOf<TextObject>()
        try {
            for (i in 0..jsonArr.length()-1) {
                val textObj = loadTextObject(jsonArr.get(i) as JSONObject)
                if (textObj != null) textObjArr.add(textObj)
            }
        }
        catch (e:JSONException) {
            Timber.e("Can't parse TextObjectArray : $e")
        }
        return textObjArr
    }

    /**
     * Applies the shared layout and timing fields to an existing object, using each current field
     * value as the key's fallback. This works for fresh objects and for reuse clones alike: a
     * clone keeps every field the entry does not mention. A JSONException partway through keeps
     * the fields already assigned.
     */
    private fun loadBasicObject(jsonObj: JSONObject, data: BasicObject) {
        try {
            data.apply {
                positionX = safeGetFloat(jsonObj, POSITION_X, positionX)
                positionY = safeGetFloat(jsonObj, POSITION_Y, positionY)
                val hBase = safeGetString(jsonObj, HORIZONTAL_POSITION_BASE, horizontalPositionBase.value)
                // Only the literals "start" and "end" are recognised, and any other string becomes
                // CENTER. An absent key feeds the current base's value string through the same
                // comparison.
                horizontalPositionBase = when (hBase) {
                    START -> POSITION_BASE.START
                    END -> POSITION_BASE.END
                    else -> POSITION_BASE.CENTER
                }
                val vBase = safeGetString(jsonObj, VERTICAL_POSITION_BASE, verticalPositionBase.value)
                verticalPositionBase = when (vBase) {
                    TOP -> POSITION_BASE.TOP
                    BOTTOM -> POSITION_BASE.BOTTOM
                    else -> POSITION_BASE.CENTER
                }
                width = safeGetFloat(jsonObj, WIDTH, width)
                height = safeGetFloat(jsonObj, HEIGHT, height)
                rotate = safeGetFloat(jsonObj, ROTATE, rotate)

                scaleType = setScaleTypeParam(safeGetString(jsonObj, SCALE_TYPE, scaleType.value))

                // loadTimeObject returns null for an absent key, so the existing time is kept.
                loadTimeObject(safeGetObject(jsonObj, START_TIME, null))?.let { startTime = it }
                loadTimeObject(safeGetObject(jsonObj, END_TIME, null))?.let { endTime = it }

                zOrder = safeGetInt(jsonObj, ZORDER, zOrder)
                animation = setAnimationParam(safeGetString(jsonObj, ANIMATION, animation.value))
                animationIn = setAnimationParam(safeGetString(jsonObj, ANIMATION_IN, animationIn.value))
                animationOut = setAnimationParam(safeGetString(jsonObj, ANIMATION_OUT, animationOut.value))
                animationInDuration = safeGetFloat(jsonObj, ANIMATION_IN_DURATION, animationInDuration)
                animationOutDuration = safeGetFloat(jsonObj, ANIMATION_OUT_DURATION, animationOutDuration)
                // This is a shorthand: one animation value fills both directions when neither is
                // set. For example, animation "pop_in" alone gives animationIn = animationOut =
                // POP_IN. If either direction is already set, from the entry or from a reused
                // clone, animation stays only in its own field.
                if (animation != OVERLAY_ANIMATION.NONE && animationIn == OVERLAY_ANIMATION.NONE && animationOut == OVERLAY_ANIMATION.NONE) {
                    animationIn = animation
                    animationOut = animation
                }
            }
        }
        catch (e:JSONException) {
            Timber.e("Can't parse BasicObject ($e")
        }
    }

    /**
     * Matches against each enum entry's own value string, so the JSON must use that exact
     * spelling. Null or anything unrecognised becomes FILL.
     */
    private fun setScaleTypeParam(name: String?): CLIP_SCALE_TYPE {
        return when(name) {
            CLIP_SCALE_TYPE.NONE.value -> CLIP_SCALE_TYPE.NONE
            CLIP_SCALE_TYPE.FIT_CENTER.value -> CLIP_SCALE_TYPE.FIT_CENTER
            CLIP_SCALE_TYPE.FIT_START.value -> CLIP_SCALE_TYPE.FIT_START
            CLIP_SCALE_TYPE.FIT_END.value -> CLIP_SCALE_TYPE.FIT_END
            CLIP_SCALE_TYPE.CENTER_CROP.value -> CLIP_SCALE_TYPE.CENTER_CROP
            else -> CLIP_SCALE_TYPE.FILL
        }
    }

    /**
     * Null or any name not listed becomes NONE, which loadBasicObject treats as no animation set.
     */
    private fun setAnimationParam(name: String?): OVERLAY_ANIMATION {
        return when(name) {
            "fade_in" -> OVERLAY_ANIMATION.FADE_IN
            "fade_out" -> OVERLAY_ANIMATION.FADE_OUT
            "pop_in" -> OVERLAY_ANIMATION.POP_IN
            "drop_in" -> OVERLAY_ANIMATION.DROP_IN
            "spin_cw_in" -> OVERLAY_ANIMATION.SPIN_CW_IN
            "spin_ccw_in" -> OVERLAY_ANIMATION.SPIN_CCW_IN
            "slide_left_in" -> OVERLAY_ANIMATION.SLIDE_LEFT_IN
            "slide_right_in" -> OVERLAY_ANIMATION.SLIDE_RIGHT_IN
            "scale_up_in" -> OVERLAY_ANIMATION.SCALE_UP_IN
            "scale_down_in" -> OVERLAY_ANIMATION.SCALE_DOWN_IN
            "spin_cw_out" -> OVERLAY_ANIMATION.SPIN_CW_OUT
            "spin_ccw_out" -> OVERLAY_ANIMATION.SPIN_CCW_OUT
            "slide_left_out" -> OVERLAY_ANIMATION.SLIDE_LEFT_OUT
            "slide_right_out" -> OVERLAY_ANIMATION.SLIDE_RIGHT_OUT
            "scale_up_out" -> OVERLAY_ANIMATION.SCALE_UP_OUT
            "scale_down_out" -> OVERLAY_ANIMATION.SCALE_DOWN_OUT
            else -> OVERLAY_ANIMATION.NONE
        }
    }

    /**
     * lyricLineNum falls back to 0 rather than to the current value, so a reused lyrics object has
     * its line count reset unless the entry repeats it. A lyrics array replaces the cloned array
     * instead of appending to it. No define is read for the lyrics object itself, only for the
     * text objects inside it. Returns null only when jsonObj is null.
     */
    private fun loadLyricsObject(jsonObj: JSONObject?): LyricsObject? {
        var lyricsObj: LyricsObject? = null
        jsonObj?.let {
            try {
                val reuse = safeGetString(jsonObj, REUSE, null)
                if (reuse != null) {
                    lyricsObj = defineObject[(reuse)]?.cloneObject() as LyricsObject?
                }
                if (lyricsObj == null) {
                    lyricsObj = LyricsObject()
                }
                lyricsObj?.apply {
                    lyricLineNum = safeGetInt(jsonObj, LYRIC_LINE_NUM, 0)
                    val lyricsArray = safeGetArray(jsonObj, LYRICS, null)
                    if (lyricsArray != null) {
                        lyricsArr = loadTextObjectArray(lyricsArray)
                    }
                }
            }
            catch (e: JSONException) {
                Timber.e("Can't load LyricsObject ($e")
            }
        }
        return lyricsObj
    }

    /**
     * Starts from a reuse clone or a new TextObject and applies the shared layout fields. Type
     * "text" then reads a PlainText from "value"; every other type reads a TextOverlay from
     * "value". When type is absent, the object's current type value string is compared instead.
     * The content is replaced only when the nested loader returns something, so a clone otherwise
     * keeps its cloned content.
     */
    private fun loadTextObject(jsonObj: JSONObject): TextObject? {
        var textObj: TextObject? = null
        try {
            val reuse = safeGetString(jsonObj, REUSE, null)
            if (reuse != null) {
                textObj = defineObject[(reuse)]?.cloneObject() as TextObject?
            }
            if (textObj == null) {
                textObj = TextObject()
            }

            loadBasicObject(jsonObj, textObj!!)

            val type = safeGetString(jsonObj, TYPE, textObj!!.type.value)
            if (type == TEXT) {
                textObj!!.type = TextObject.TEXT_TYPE.PLAIN_TEXT
                val textTagObj = safeGetObject(jsonObj, VALUE, null)
                val plainText = loadPlainText(textTagObj)
                if (plainText != null) {
                    textObj!!.plainText = plainText
                }
            }
            else {
                textObj!!.type = TextObject.TEXT_TYPE.TEXT_OVERLAY
                val textOvelayObj = safeGetObject(jsonObj, VALUE, null)
                val overlay = loadTextOverlay(textOvelayObj)
                if (overlay != null) {
                    textObj!!.textOverlay = overlay
                }
            }
            // The define stores this instance itself, registered after all its fields are loaded.
            // Later reuse entries call cloneObject on it.
            val define = safeGetString(jsonObj, DEFINE, null)
            if (define != null) {
                defineObject[define] = textObj as TextObject
            }
        }
        catch (e:JSONException) {
            Timber.e("Can't parse SongTitle Object ($e")
        }
        return textObj
    }

    /**
     * Outline, shadow and glow are switched on only by the presence of their colour key, and only
     * then are their size keys read. For example, shadowColor present with no shadowDistance
     * enables the shadow at the current distance. An absent colour never switches an effect off,
     * so a clone keeps the effects it was cloned with.
     */
    private fun loadPlainText(jsonObj: JSONObject?): PlainText? {
        var plainText: PlainText? = null
        jsonObj?.let {
            try {
                val reuse = safeGetString(jsonObj, REUSE, null)
                if (reuse != null) {
                    // A reuse name with no matching define yields null here, so a new PlainText is
                    // created below.
                    plainText = if (defineObject[reuse] == null) null else defineObject[(reuse)]?.cloneObject() as PlainText
                }
                if (plainText == null) {
                    plainText = PlainText()
                }

                plainText!!.apply {
                    tag = safeGetString(jsonObj, TAG, tag)!!
                    size = safeGetInt(jsonObj, SIZE, size)
                    val textColor = safeGetColor(jsonObj, TEXT_COLOR, null)
                    if (textColor != null) this.textColor = textColor.getARGB()
                    val backgroundColor = safeGetColor(jsonObj, BACKGROUND_COLOR, null)
                    if (backgroundColor != null) this.backgroundColor = backgroundColor.getARGB()
                    val outlineColor = safeGetColor(jsonObj, OUTLINE_COLOR, null)
                    if (outlineColor != null) {
                        enableOutline = true
                        this.outlineColor = outlineColor.getARGB()
                        outlineWidth = safeGetInt(jsonObj, OUTLINE_WIDTH, outlineWidth)
                    }
                    val shadowColor = safeGetColor(jsonObj, SHADOW_COLOR, null)
                    if (shadowColor != null) {
                        enableShadow = true
                        this.shadowColor = shadowColor.getARGB()
                        shadowDistance = safeGetInt(jsonObj, SHADOW_DISTANCE, shadowDistance)
                        shadowIncSize = safeGetInt(jsonObj, SHADOW_INC_SIZE, shadowIncSize)
                        shadowSpread = safeGetInt(jsonObj, SHADOW_SPREAD, shadowSpread)
                        shadowAngle = safeGetInt(jsonObj, SHADOW_ANGLE, shadowAngle)
                    }
                    val glowColor = safeGetColor(jsonObj, GLOW_COLOR, null)
                    if (glowColor != null) {
                        enableGlow = true
                        this.glowColor = glowColor.getARGB()
                        glowSize = safeGetInt(jsonObj, GLOW_SIZE, glowSize)
                        glowSpread = safeGetInt(jsonObj, GLOW_SPREAD, glowSpread)
                    }
                    underline = safeGetBoolean(jsonObj, UNDERLINE, underline)

                    var hAlignStr = safeGetString(jsonObj, TEXT_H_ALIGN_2, "")
                    hAlignStr = safeGetString(jsonObj, TEXT_H_ALIGN_2, textHAlign.value)
                    // Only "left" and "right" are recognised; any other value, such as "center",
                    // becomes CENTER.
                    textHAlign = when (hAlignStr) {
                        LEFT -> PlainText.TEXT_H_ALIGN.LEFT
                        RIGHT -> PlainText.TEXT_H_ALIGN.RIGHT
                        else -> PlainText.TEXT_H_ALIGN.CENTER
                    }
                    val vAlignStr = safeGetString(jsonObj, TEXT_V_ALIGN_2, textVAlign.value)
                    textVAlign = when (vAlignStr) {
                        TOP -> PlainText.TEXT_V_ALIGN.TOP
                        BOTTOM -> PlainText.TEXT_V_ALIGN.BOTTOM
                        else -> PlainText.TEXT_V_ALIGN.CENTER
                    }

                    fullWidthBackground = safeGetBoolean(jsonObj, FULL_WIDTH_BACKGROUND, fullWidthBackground)

                    // typeface and backgroundPadding are replaced only when their object keys are
                    // present and parse.
                    val typefaceObj = safeGetObject(jsonObj, TYPE_FACE, null)
                    val typeface = loadTypeface(typefaceObj)
                    if (typeface != null) this.typeface = typeface

                    backgroundId = safeGetString(jsonObj, BACKGROUND_ID, backgroundId)!!

                    val paddingObj = safeGetObject(jsonObj, BACKGROUND_PADDING, null)
                    val padding = loadPadding(paddingObj)
                    if (padding != null) backgroundPadding = padding
                }

                val define = safeGetString(jsonObj, DEFINE, null)
                if (define != null) {
                    defineObject[define] = plainText as PlainText
                }
            }
            catch (e: JSONException) {
                Timber.e("Can't load PlainTextObject ($e")
            }
        }
        return plainText
    }

    /**
     * Only "built-in" and "system" are recognised types; anything else, including a missing type,
     * gives UNKNOWN_FONT. A missing id becomes an empty string rather than failing. Typefaces read
     * no reuse or define keys.
     */
    private fun loadTypeface(jsonObj: JSONObject?): TypefaceObject? {
        var typefaceObj: TypefaceObject? = null
        if (jsonObj != null) {
            try {
                val id = safeGetString(jsonObj, ID, "")
                val type = safeGetString(jsonObj, TYPE, "")
                var typeEnum = TypefaceObject.FONT_TYPE.UNKNOWN_FONT
                when (type) {
                    "built-in" -> typeEnum = TypefaceObject.FONT_TYPE.BUILTIN_FONT
                    "system" -> typeEnum = TypefaceObject.FONT_TYPE.SYSTEM_FONT
                }
                val assetId = safeGetString(jsonObj, KM_ASSET_ID, null)
                typefaceObj = TypefaceObject(id!!, typeEnum, assetId)
            }
            catch (e: JSONException) {
                Timber.e("Can't load TypefaceObject ($e)")
            }
        }
        return typefaceObj
    }

    /**
     * Each missing side defaults to 0. For example, {"top": 4} gives PaddingObject(0, 0, 4, 0) in
     * start, end, top, bottom order.
     */
    private fun loadPadding(jsonObj: JSONObject?): PaddingObject? {
        var paddingObj: PaddingObject? = null
        if (jsonObj != null) {
            try {
                val start = safeGetFloat(jsonObj, START, 0f)
                val end = safeGetFloat(jsonObj, END, 0f)
                val top = safeGetFloat(jsonObj, TOP, 0f)
                val bottom = safeGetFloat(jsonObj, BOTTOM, 0f)
                paddingObj = PaddingObject(start, end, top, bottom)
            }
            catch (e: JSONException) {
                Timber.e("Can't load PaddingObject ($e)")
            }
        }
        return paddingObj
    }

    /**
     * Both id and optionId are required. Otherwise the result is null, and the caller skips the
     * tag.
     */
    private fun loadTextOverlayTag(jsonObj: JSONObject?): TextOverlayTag? {
        var tagObj: TextOverlayTag? = null
        jsonObj?.let {
            try {
                val tagId = safeGetString(jsonObj, ID, null)
                val optionId = safeGetString(jsonObj, OPTION_ID, null)
                if (tagId != null && optionId != null) {
                    tagObj = TextOverlayTag(tagId, optionId)
                }
            }
            catch (e: JSONException) {
                Timber.e("Can't load TextOverlayTagObject ($e")
            }
        }
        return tagObj
    }

    /**
     * A new overlay needs an id. Without an id and without a usable reuse, the return inside let
     * exits loadTextOverlay with null, so no define is registered. Tags are appended to those a
     * reused clone already holds, and are dropped if its tags list is null because of the ?. call.
     * Options replace the cloned options when present.
     */
    private fun loadTextOverlay(jsonObj: JSONObject?): TextOverlay? {
        var textOverlay: TextOverlay? = null
        jsonObj?.let {
            try {
                val reuse = safeGetString(jsonObj, REUSE, null)
                if (reuse != null) {
                    textOverlay = defineObject[(reuse)]?.cloneObject() as TextOverlay?
                }
                if (textOverlay == null) {
                    val id = safeGetString(jsonObj, ID, null)
                    if (id != null) {
                        textOverlay = TextOverlay(id)
                    }
                    else {
                        return null
                    }
                }
                textOverlay?.apply {
                    val tags = safeGetArray(jsonObj, TAGS, JSONArray())
                    if (tags != null) {
                        for (i in 0..tags.length()-1) {
                            // Each tag element must be a JSON object.
                            val tagObj = loadTextOverlayTag(tags.get(i) as JSONObject)
                            if (tagObj != null) {
                                this.tags?.add(tagObj)
                            }
                        }
                    }

                    val optionsObjArray = safeGetArray(jsonObj, OPTIONS, null)
                    if (optionsObjArray != null) {
                        options = loadEffectOptionArr(optionsObjArray)
                    }
                }
                val define = safeGetString(jsonObj, DEFINE, null)
                if (define != null) {
                    defineObject[define] = textOverlay as TextOverlay
                }
            }
            catch (e: JSONException) {
                Timber.e("Can't load TextOverlayObject ($e")
            }
        }

        return textOverlay
    }

    /**
     * Each entry is either cloned from a define, optionally renamed by its id, or created from its
     * id. Entries with neither are skipped silently. repeatDuration falls back to 0 rather than to
     * the cloned value, so a reused effect must repeat it to keep it. The define is registered
     * before the next element is read, so later entries can reuse it.
     */
    private fun loadEffectArr(jsonArr:JSONArray) : ArrayList<EffectObject> {
        var effectArr = arrayListOf<EffectObject>()
        try {
            for (i in 0..jsonArr.length()-1) {
                val jsonObj = jsonArr.get(i) as JSONObject

                var effect:EffectObject? = null

                val reuse = safeGetString(jsonObj, REUSE, null)
                if (reuse != null) {
                    effect = defineObject[ (reuse)]?.cloneObject() as EffectObject?
                }
                if (effect == null) {
                    val id = safeGetString(jsonObj, ID, null)
                    if (id != null) {
                        effect = EffectObject(id)
                    }
                }
                else {
                    val id = safeGetString(jsonObj, ID, null)
                    if (id != null) {
                        effect.id = id
                    }
                }

                if (effect != null) {
                    loadBasicObject(jsonObj, effect)

                    effect.effectDuration = safeGetFloat(jsonObj, REPEAT_DURATION, 0f)

                    val optionArray = safeGetArray(jsonObj, OPTIONS, null)
                    if (optionArray != null) {
                        effect.options = loadEffectOptionArr(optionArray)
                    }
                    val define = safeGetString(jsonObj, DEFINE, null)
                    if (define != null) {
                        defineObject[define] = effect
                    }

                    effectArr.add(effect)
                }
            }
        }
        catch (e:JSONException) {
            Timber.e("Can't parse Effect Array Object ($e")
        }
        return effectArr
    }

    /**
     * switch, range and selection get defaults of false, 0 and 0 when value is missing. typeface,
     * text and color entries are dropped when they have no value. Entries with an unknown type, or
     * missing id or type, are dropped. The TYPE_FACE and TEXT key constants double as option type
     * names here.
     */
    private fun loadEffectOptionArr(jsonArr:JSONArray) : ArrayList<EffectOption> {
        var optionArr = arrayListOf<EffectOption>()
        try {
            for (i in 0..jsonArr.length()-1) {
                val jsonObj = jsonArr.get(i) as JSONObject
                var option:EffectOption? = null

                val id = safeGetString(jsonObj, ID, null)
                val type = safeGetString(jsonObj, TYPE, null)
                if (id != null && type != null) {
                    when (type) {
                        SWITCH -> {
                            val value = safeGetBoolean(jsonObj, VALUE, false)
                            option = EffectSwitchOption(id, value)
                        }
                        RANGE -> {
                            val value = safeGetInt(jsonObj, VALUE, 0)
                            option = EffectRangeOption(id, value)
                        }
                        SELECTION -> {
                            val value = safeGetInt(jsonObj, VALUE, 0)
                            option = EffectSelectionOption(id, value)
                        }
                        TYPE_FACE -> {
                            val value = safeGetString(jsonObj, VALUE, null)
                            if (value != null) {
                                option = EffectTypefaceOption(id, value)
                            }
                        }
                        TEXT -> {
                            val value = safeGetString(jsonObj, VALUE, null)
                            if (value != null) {
                                option = EffectTextOption(id, value)
                            }
                        }
                        COLOR -> {
                            val colorObj = safeGetColor(jsonObj, VALUE, null)
                            if (colorObj != null) {
                                option = EffectColorOption(id, colorObj.getARGB())
                            }
                        }
                    }

                    if (option != null) optionArr.add(option)
                }
            }
        }
        catch (e:JSONException) {
            Timber.e("Can't parse Effect Option Array Object ($e")
        }
        return optionArr
    }

    /**
     * Uses the same reuse and id rule as loadEffectArr. Blanks merge into the overlay's list by
     * tag, so a reused overlay given one blank with an existing tag replaces only that blank.
     */
    private fun loadOverlayArr(jsonArr:JSONArray) : ArrayList<OverlayObject> {
        var overlayArr = arrayListOf<OverlayObject>()
        try {
            for (i in 0..jsonArr.length()-1) {
                val jsonObj = jsonArr.get(i) as JSONObject

                var overlay:OverlayObject? = null

                val reuse = safeGetString(jsonObj, REUSE, null)
                if (reuse != null) {
                    overlay = defineObject[(reuse)]?.cloneObject() as OverlayObject?
                }

                if (overlay == null) {
                    val id = safeGetString(jsonObj, ID, null)
                    if (id != null) {
                        overlay = OverlayObject(id)
                    }
                }
                else {
                    val id = safeGetString(jsonObj, ID, null)
                    if (id != null) {
                        overlay.id = id
                    }
                }

                if (overlay != null) {
                    loadBasicObject(jsonObj, overlay)
                    val blanksArray = safeGetArray(jsonObj, BLANKS, null)
                    if (blanksArray != null) {
                        loadBankArray(blanksArray, overlay)
                    }
                    val define = safeGetString(jsonObj, DEFINE, null)
                    if (define != null) {
                        defineObject[define] = overlay
                    }
                    overlayArr.add(overlay)
                }
            }
        }
        catch (e:JSONException) {
            Timber.e("Can't parse Overlay Array Object ($e")
        }
        return overlayArr
    }

    /**
     * Unlike effects and overlays, a beat effect needs no id, so every element produces an entry.
     * Times, zOrder and repeat fall back to the current values. Actions are appended to any
     * actions a reused clone already carries.
     */
    private fun loadBeatEffectArr(jsonArr:JSONArray) : ArrayList<BeatEffectObject> {
        var beatArr = arrayListOf<BeatEffectObject>()
        try {
            for (i in 0..jsonArr.length()-1) {
                val jsonObj = jsonArr.get(i) as JSONObject

                var beatEffect:BeatEffectObject? = null

                val reuse = safeGetString(jsonObj, REUSE, null)
                if (reuse != null) {
                    beatEffect = defineObject[(reuse)]?.cloneObject() as BeatEffectObject?
                }
                if (beatEffect == null) {
                    beatEffect = BeatEffectObject()
                }
                beatEffect.apply {
                    loadTimeObject(safeGetObject(jsonObj, START_TIME, null))?.let { startTime = it }
                    loadTimeObject(safeGetObject(jsonObj, END_TIME, null))?.let { endTime = (it) }
                    zOrder = safeGetInt(jsonObj, ZORDER, zOrder)
                    repeat = safeGetBoolean(jsonObj, REPEAT, repeat)
                }
                val actionArray = safeGetArray(jsonObj, ACTIONS, null)
                if (actionArray != null) {
                    loadBeatActionArray(actionArray, beatEffect)
                }
                val define = safeGetString(jsonObj, DEFINE, null)
                if (define != null) {
                    defineObject[define] = beatEffect
                }
                beatArr.add(beatEffect)
            }
        }
        catch (e:JSONException) {
            Timber.e("Can't parse Effect Array Object ($e")
        }
        return beatArr
    }

    /**
     * An action needs a reused define or an id; others are skipped. Position, size and beat index
     * fall back to the current values.
     */
    private fun loadBeatActionArray(jsonArr:JSONArray, beatEffect: BeatEffectObject) {
        try {
            for (i in 0..jsonArr.length()-1) {
                val jsonObj = jsonArr.get(i) as JSONObject
                var action:BeatActionObject? = null
                val reuse = safeGetString(jsonObj, REUSE, null)
                if (reuse != null) {
                    action = defineObject[(reuse)]?.cloneObject() as BeatActionObject?
                }
                if (action == null) {
                    val id = safeGetString(jsonObj, ID, null)
                    if (id != null) {
                        action = BeatActionObject(id)
                    }
                }
                if (action != null) {
                    action.positionX = safeGetFloat(jsonObj, POSITION_X, action.positionX)
                    action.positionY = safeGetFloat(jsonObj, POSITION_Y, action.positionY)
                    action.width = safeGetFloat(jsonObj, WIDTH, action.width)
                    action.height = safeGetFloat(jsonObj, HEIGHT, action.height)
                    action.beatIndex = safeGetInt(jsonObj, BEAT_INDEX, action.beatIndex)
                    // Duration is in seconds in the JSON and in milliseconds once stored: 0.25
                    // becomes 250. The fallback converts the stored milliseconds back to seconds,
                    // so an absent key keeps the value. toInt truncates, so 0.0015 s becomes 1 ms.
                    action.duration = (safeGetFloat(jsonObj, DURATION, action.duration / 1000f) * 1000).toInt()

                    // The list is created only once a valid action exists, so an effect with no
                    // valid actions keeps actions null.
                    if (beatEffect.actions == null) {
                        beatEffect.actions = ArrayList()
                    }
                    val define = safeGetString(jsonObj, DEFINE, null)
                    if (define != null) {
                        defineObject[define] = action
                    }
                    beatEffect.actions!!.add(action)
                }
            }
        }
        catch (e:JSONException) {
            Timber.e("Can't parse BeatActionArray: $e")
        }
    }

    /**
     * Blank defaults are centred at 0.5, 0.5 with size 1 by 1 and rotation 0, and a missing tag
     * becomes an empty string. Existing blanks with the same tag are removed first, so tags stay
     * unique and a replaced blank moves to the end of the list. Two untagged blanks therefore
     * collapse into the second.
     */
    private fun loadBankArray(jsonArr:JSONArray, overlay: OverlayObject) {
        try {
            for (i in 0..jsonArr.length()-1) {
                val jsonObj = jsonArr.get(i) as JSONObject
                val tag = safeGetString(jsonObj, TAG, "")
                val x = safeGetFloat(jsonObj, POSITION_X, 0.5f)
                val y = safeGetFloat(jsonObj, POSITION_Y, 0.5f)
                val width = safeGetFloat(jsonObj, WIDTH, 1f)
                val height = safeGetFloat(jsonObj, HEIGHT, 1f)
                val rotate = safeGetInt(jsonObj, ROTATE, 0)
                val blank = BlankObject(tag!!, x, y, width, height, rotate)
                if (overlay.blanks == null) {
                    overlay.blanks = ArrayList()
                }
                deleteOldBlankObject(tag, overlay.blanks!!)
                overlay.blanks!!.add(blank)
            }
        }
        catch (e:JSONException) {
            Timber.e("Can't parse BlankArray: $e")
        }
    }

    /**
     * Removes every blank with this tag, not only the first one.
     */
    private fun deleteOldBlankObject(tag: String, blankList: ArrayList<BlankObject>) {
        blankList.removeAll { blank -> blank.tag == tag }
    }

    /**
     * Channels missing from the JSON keep the values of the clone or of the new ColorObject.
     * loadColor looks up reuse but reads no define key itself.
     */
    private fun loadColor(jsonObj: JSONObject) : ColorObject? {
        var colorObj: ColorObject? = null
        try {
            val reuse = safeGetString(jsonObj, REUSE, null)
            if (reuse != null) {
                colorObj = defineObject[(reuse)]?.cloneObject() as ColorObject?
            }
            if (colorObj == null) {
                colorObj = ColorObject()
            }
            colorObj.apply {
                a = safeGetInt(jsonObj, COLOR_A, a)
                r = safeGetInt(jsonObj, COLOR_R, r)
                g = safeGetInt(jsonObj, COLOR_G, g)
                b = safeGetInt(jsonObj, COLOR_B, b)
            }
        }
        catch (e: JSONException) {
            Timber.e("Can't parse Color Object ($e")
        }
        return colorObj
    }

    /**
     * Unit "sec" selects SEC, and any other string, "ratio" included, selects RATIO. Base "end"
     * selects END, and anything else selects BEGIN. Absent keys pass the current enum's value
     * string through the same comparison. Returns null when jsonObj is null, which callers use to
     * keep the existing time.
     */
    private fun loadTimeObject(jsonObj: JSONObject?) : TimeObject? {
        var obj: TimeObject? = null
        jsonObj?.let {
            try {
                val reuse = safeGetString(jsonObj, REUSE, null)
                if (reuse != null) {
                    obj = defineObject[(reuse)]?.cloneObject() as TimeObject?
                }
                if (obj == null) {
                    obj = TimeObject()
                }
                obj?.apply {
                    val unitStr = safeGetString(jsonObj, UNIT, unit.value)
                    unit = if (unitStr == UNIT_SEC) TimeObject.TIME_UNIT.SEC else TimeObject.TIME_UNIT.RATIO
                    value = safeGetFloat(jsonObj, VALUE, value)
                    val baseStr = safeGetString(jsonObj, BASE, base.value)
                    base = if (baseStr == END) TimeObject.TIME_BASE.END else TimeObject.TIME_BASE.BEGIN
                }
                val define = safeGetString(jsonObj, DEFINE, null)
                if (define != null) {
                    defineObject[define] = obj as TimeObject
                }
            }
            catch (e: JSONException) {
                Timber.e("Can't parse Time Object ($e")
            }
        }
        return obj
    }

    /**
     * Asset icons decode from a stream that use closes. Local icons go through
     * BitmapFactory.decodeFile, which returns null instead of throwing for a missing or non-image
     * file. Every exception is caught as well, so any failure yields a null thumbnail.
     */
    private fun loadIconImage(path: String, local: Boolean = false): Bitmap? {
        var thumbImage: Bitmap? = null
        try {
            val assetManager = context.assets

            if (!local) {
                val inputStream = assetManager.open(path)
                thumbImage = inputStream.use { BitmapFactory.decodeStream(it) }
            }
            else {
                thumbImage = BitmapFactory.decodeFile(path)
            }
        }
        catch (e: Exception) {
            Timber.e("Can't open file ($e")
        }
        return thumbImage
    }


    /**
     * An absent key returns the fallback. A present key must hold a JSON object, or getJSONObject
     * throws a JSONException to the caller.
     */
    private fun safeGetColor(jsonObj: JSONObject, tag: String, fallback: ColorObject?): ColorObject? {
        var color = fallback
        if (jsonObj.has(tag)) {
            val obj = jsonObj.getJSONObject(tag)
            color = loadColor(obj)
        }
        return color
    }

    /**
     * These helpers guard only against absent keys. A present key of an incompatible type still
     * throws a JSONException, which the calling loader catches.
     */
    private fun safeGetString(jsonObj: JSONObject, tag: String, fallback: String?): String? {
        return if (jsonObj.has(tag)) jsonObj.getString(tag) else fallback
    }

    /**
     * The number is read as a double and narrowed to Float.
     */
    private fun safeGetFloat(jsonObj: JSONObject, tag: String, fallback: Float): Float {
        return if (jsonObj.has(tag)) jsonObj.getDouble(tag).toFloat() else fallback
    }

    private fun safeGetInt(jsonObj: JSONObject, tag: String, fallback: Int): Int {
        return if (jsonObj.has(tag)) jsonObj.getInt(tag) else fallback
    }

    private fun safeGetBoolean(jsonObj: JSONObject, tag: String, fallback: Boolean): Boolean {
        return if (jsonObj.has(tag)) jsonObj.getBoolean(tag) else fallback
    }

    private fun safeGetArray(jsonObj: JSONObject, tag: String, fallback: JSONArray?): JSONArray? {
        return if (jsonObj.has(tag)) jsonObj.getJSONArray(tag) else fallback
    }

    private fun safeGetObject(jsonObj: JSONObject, tag: String, fallback: JSONObject?): JSONObject? {
        return if (jsonObj.has(tag)) jsonObj.getJSONObject(tag) else fallback
    }

    /**
     * Holds the JSON key names. Several also serve as accepted values, so renaming one changes
     * both. START and END are padding keys as well as position-base values, and END is also a
     * time-base value. TOP and BOTTOM are padding keys and alignment values. TYPE_FACE is a
     * PlainText key and an option type.
     */
    companion object {
        private const val ACTIONS = "actions"
        private const val ANIMATION = "animation"
        private const val ANIMATION_IN = "animationIn"
        private const val ANIMATION_IN_DURATION = "animationInDuration"
        private const val ANIMATION_OUT = "animationOut"
        private const val ANIMATION_OUT_DURATION = "animationOutDuration"
        private const val BACKGROUND_COLOR = "backgroundColor"
        private const val BACKGROUND_ID = "backgroundId"
        private const val BACKGROUND_PADDING = "backgroundPadding"
        private const val BASE = "base"
        private const val BEAT_EFFECT_ENTRIES = "beatEffectEntries"
        private const val BEAT_INDEX = "beatIndex"
        private const val BEGIN = "begin"
        private const val BLANKS = "blanks"
        private const val BOTTOM = "bottom"
        private const val CENTER = "center"
        private const val COLOR = "color"
        private const val COLORS = "colors"
        private const val COLOR_A = "A"
        private const val COLOR_B = "B"
        private const val COLOR_G = "G"
        private const val COLOR_R = "R"
        private const val DATA = "data"
        private const val DEFINE = "define"
        private const val DURATION = "duration"
        private const val EFFECT_ENTRIES = "effectEntries"
        private const val END = "end"
        private const val END_TIME = "endTime"
        private const val EXT_TEMPLATE_DATA = "extTemplateData"
        private const val FILENAME = "filename"
        private const val FULL_WIDTH_BACKGROUND = "fullWidthBackground"
        private const val GLOW_COLOR = "glowColor"
        private const val GLOW_SIZE = "glowSize"
        private const val GLOW_SPREAD = "glowSpread"
        private const val HEIGHT = "height"
        private const val HORIZONTAL_POSITION_BASE = "horizontalPositionBase"
        private const val ICON = "icon"
        private const val ID = "id"
        private const val ITEM_ROOTS = "itemRoots"
        private const val KM_ASSETS = "kmAssets"
        private const val KM_ASSET_ID = "kmAssetId"
        private const val KM_ASSET_SERVER_IDX = "kmAssetServerIdx"
        private const val LABEL = "label"
        private const val LEFT = "left"
        private const val LYRICS = "lyrics"
        private const val LYRIC_LINE_NUM = "lyricLineNum"
        private const val OPTIONS = "options"
        private const val OPTION_ID = "optionId"
        private const val OUTLINE_COLOR = "outlineColor"
        private const val OUTLINE_WIDTH = "outlineWidth"
        private const val OVERLAY = "overlay"
        private const val OVERLAY_ENTRIES = "overlayEntries"
        private const val POSITION_X = "positionX"
        private const val POSITION_Y = "positionY"
        private const val RANGE = "range"
        private const val RANGES = "ranges"
        private const val RATIOS = "ratios"
        private const val REPEAT = "repeat"
        private const val REPEAT_DURATION = "repeatDuration"
        private const val REUSE = "reuse"
        private const val RIGHT = "right"
        private const val ROTATE = "rotate"
        private const val SCALE_TYPE = "scaleType"
        private const val SELECTION = "selection"
        private const val SELECTIONS = "selections"
        private const val SHADOW_ANGLE = "shadowAngle"
        private const val SHADOW_COLOR = "shadowColor"
        private const val SHADOW_DISTANCE = "shadowDistance"
        private const val SHADOW_INC_SIZE = "shadowIncSize"
        private const val SHADOW_SPREAD = "shadowSpread"
        private const val SIZE = "size"
        private const val SONG_LYRICS = "songLyrics"
        private const val SONG_TEXTS = "songTexts"
        private const val START = "start"
        private const val START_TIME = "startTime"
        private const val SWITCH = "switch"
        private const val SWITCHES = "switches"
        private const val TAG = "tag"
        private const val TAGS = "tags"
        private const val TAG_ARTIST = "artist"
        private const val TAG_AUTHOR = "author"
        private const val TAG_CURR_LYRIC = "currLyric"
        private const val TAG_NEXT_LYRIC = "nextLyric"
        private const val TAG_PREV_LYRIC = "prevLyric"
        private const val TAG_TITLE = "title"
        private const val TEXT = "text"
        private const val TEXT_COLOR = "textColor"
        private const val TEXT_H_ALIGN_2 = "textHAlign"
        private const val TEXT_V_ALIGN_2 = "textVAlign"
        private const val TOP = "top"
        private const val TYPE = "type"
        private const val TYPE_FACE = "typeface"
        private const val TYPE_FACES = "typefaces"
        private const val UNDERLINE = "underline"
        private const val UNIT = "unit"
        private const val UNIT_RATIO = "ratio"
        private const val UNIT_SEC = "sec"
        private const val VALUE = "value"
        private const val VERSION = "version"
        private const val VERTICAL_POSITION_BASE = "verticalPositionBase"
        private const val WIDTH = "width"
        private const val ZORDER = "zOrder"
    }
}
