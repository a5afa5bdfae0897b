/*
 * Backs the records timeline screen. It mirrors the project's record list, the playhead time and
 * the main-source audio effect into LiveData, rebuilds the editor's mix project whenever records
 * change, and builds the per-item effect menu. The selected index (a record position, or the
 * main-source index) drives the rest: assigning it reloads the cached AudioEffect, which
 * initRecordItemMenu, getAudioEffectValue and setAudioEffectValue read and change. Menu edits go
 * into that cached effect and then through setAudioEffect to the editor, which re-seeks to the
 * playhead. Set selectedRecordItem before calling initRecordItemMenu so the menus start from that
 * item's effect.
 */
package com.dorvinia.app.singplaybox.ui.main

import android.app.Application

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData

import com.dorvinia.app.singplaybox.R
import com.dorvinia.app.singplaybox.editor.EditorEngineManager
import com.dorvinia.app.singplaybox.model.AudioEffect
import com.dorvinia.app.singplaybox.model.OnOffRecordItemMenu
import com.dorvinia.app.singplaybox.model.RangeRecordItemMenu
import com.dorvinia.app.singplaybox.model.RecordItem
import com.dorvinia.app.singplaybox.model.RecordItemMenu
import com.dorvinia.app.singplaybox.model.SelectRecordItemMenu
import com.dorvinia.app.singplaybox.ui.base.BaseEditorViewModel
import com.dorvinia.app.singplaybox.ui.base.SingPlayBoxDefine

import timber.log.Timber
import com.lanlaza.nexeditorsdk.nexApplicationConfig

class RecordsTimelineFragmentViewModel(app: Application) : BaseEditorViewModel(app) {
    /**
     * Holds the project's record list. It is re-posted as each record's waveform PCM arrives, so
     * observers see the same list object several times.
     */
    private val _records = MediatorLiveData<ArrayList<RecordItem>>()
    private val _currentTime = MediatorLiveData<Int?>()
    private val _pcmData = MediatorLiveData<ByteArray>()
    private val _mainAudioEffect = MediatorLiveData<AudioEffect>()

    private val _showMenu = MutableLiveData(false)
    private val _showToolTip = MutableLiveData(false)

    /**
     * Index of the chosen record, or SingPlayBoxDefine.MAIN_SOURCE_MEDIA_INDEX for the main
     * source; -1 means nothing is selected. The setter refreshes audioEffect, so every assignment,
     * even of the same value, reloads the effect from the project manager.
     */
    var selectedRecordItem = -1
        set(value) {
            field = value
            audioEffect = getAudioEffect(value)
        }
    /**
     * Cached effect for the current selection. It is null when the selection is negative or 1000
     * and above, and then the menu getters and setters do nothing.
     */
    private var audioEffect: AudioEffect? = null

    val records: LiveData<ArrayList<RecordItem>> get() = _records
    val currentTime: LiveData<Int?> get() = _currentTime
    val pcmData: LiveData<ByteArray> get() = _pcmData
    val mainAudioEffect: LiveData<AudioEffect> get() = _mainAudioEffect
    val showMenu: LiveData<Boolean> get() = _showMenu
    val showToolTip: LiveData<Boolean> get() = _showToolTip

    init {
        // Runs each time the project's records change. It rebuilds the mix project, then restores
        // the playhead and the play state captured before the rebuild.
        _records.addSource(dataRepository.projectManager.records) { list ->
            Timber.d("Records were updated. size (${list.size})")
            val currProject = dataRepository.projectManager.currProject
            Timber.d("Records were updated. currProject ($currProject)")
            currProject?.let { project ->
                nexApplicationConfig.setAspectMode(1)
                // Time and engine state are read before setMixProject so playback can resume where
                // it was after the mix is replaced.
                val engineState = editorManager.getState().value ?: EditorEngineManager.State.IDLE
                val currentTime: Int = editorManager.getCurrentTime().value ?: 0
                if (dataRepository.editorManager.setMixProject(project)) {
                    // PCM loading is asynchronous and per record. Each callback stores the data on
                    // its item and re-posts the whole list, so waveforms fill in one by one.
                    list.forEach { item ->
                        EditorEngineManager.getClipPCMData(item.uri.toString()) { data ->
                            Timber.d("Record PCM data was updated. id = ${item.id}")
                            item.pcmData = data
                            _records.value = list
                        }
                    }
                    Timber.d("[init] seek to $currentTime after apply recorded Items.")
                    editorManager.seek(currentTime, false)
                    if (engineState == EditorEngineManager.State.PLAY) {
                        editorManager.play()
                    }
                    // Publishes the list at once, before any PCM has arrived, so the timeline can
                    // draw record positions right away.
                    _records.value = list
                } else {
                    // When the mix cannot be prepared, _records keeps its previous value and no
                    // PCM is requested.
                    Timber.e("[Error] Records are updated. But can't prepare Mix project")
                }
            }
        }

        _currentTime.addSource(dataRepository.editorManager.getCurrentTime()) { time ->
            Timber.d("Update Current Time : $time")
            _currentTime.value = time
        }

        _mainAudioEffect.addSource(dataRepository.projectManager.mainAudioEffect) { audioEffect ->
            _mainAudioEffect.value = audioEffect
        }
    }

    /**
     * Loads PCM for the project's source media rather than for a record. It does nothing when no
     * project is open.
     */
    fun getPCMData() {
        dataRepository.projectManager.currProject?.let { project ->
            EditorEngineManager.getClipPCMData(project.srcUri.toString()) { data ->
                _pcmData.value = data
            }
        }
    }

    /**
     * Throws if the editor has not yet published a duration, so call it only after a project is
     * loaded.
     */
    fun getProjectDuration(): Int {
        return dataRepository.editorManager.getDuration().value!!.toInt()
    }

    /**
     * Removes the selected record and rebuilds the mix. selectedRecordItem is left unchanged.
     */
    fun deleteRecordItem() {
        if (selectedRecordItem >= 0) {
            dataRepository.projectManager.deleteRecordItem(selectedRecordItem)
            updateRecordItems()
        }
    }

    /**
     * Switches the selection to the main source first, so audioEffect becomes the main source's
     * effect before the flag is flipped. Returns the new flag, or false when no effect could be
     * loaded.
     */
    fun toggleMainVoiceRemove(): Boolean {
        selectedRecordItem = SingPlayBoxDefine.MAIN_SOURCE_MEDIA_INDEX
        return audioEffect?.let { audioEffect ->
            audioEffect.voiceRemove = !audioEffect.voiceRemove
            setAudioEffect(audioEffect)
            audioEffect.voiceRemove
        } ?: run {
            false
        }
    }

    /**
     * Applies an effect only for selections in 0..999. It saves the project, sends the effect to
     * the editor by media id, then seeks back to the playhead captured before the change. The main
     * source also updates _mainAudioEffect, so observers of mainAudioEffect see the change.
     */
    fun setAudioEffect(audioEffect: AudioEffect) {
        if (selectedRecordItem >= 0 && selectedRecordItem < 1000) {
            projectManager.saveProject()
            val currentTime: Int = editorManager.getCurrentTime().value ?: 0
            // Index 999 stands for the main source
            if (selectedRecordItem == SingPlayBoxDefine.MAIN_SOURCE_MEDIA_INDEX) {
                val id = dataRepository.projectManager.currProject?.mainMediaId
                editorManager.setAudioEffectById(id!!, audioEffect, true)
                _mainAudioEffect.value = audioEffect
            } else {
                // A stale index past the end of records would throw from get, not give null. Only
                // a missing project or list leads to no call.
                val id = projectManager.currProject?.records?.get(selectedRecordItem)?.id
                id?.let {
                    editorManager.setAudioEffectById(it, audioEffect, false)
                }
            }
            Timber.d("[setAudioEffect] Seek to $currentTime after set audio effect")
            editorManager.seek(currentTime, false)
        }
    }

    /**
     * Returns the trim window of the selected record, or (-1, -1) when nothing usable is selected.
     * For example, selecting the main source (999) with three records fails the size check and
     * gives (-1, -1).
     */
    fun getSelectRecordItemTime(): Pair<Int, Int> {
        if (selectedRecordItem >= 0 && selectedRecordItem < 1000) {
            _records.value?.takeIf { selectedRecordItem < it.size }?.let {
                val startTime: Int = it[selectedRecordItem].startTrim
                val endTime: Int = it[selectedRecordItem].endTrim
                return Pair<Int, Int>(startTime, endTime)
            }
        }
        return Pair<Int, Int>(-1, -1)
    }

    /**
     * The index is not range-checked, so it must be within the current list. The seek target
     * includes the sync offset: startTrim 5000 with syncOffset -200 seeks to 4800.
     */
    fun seekToRecordItemStartTime(index: Int) {
        _records.value?.let {
            val item = it[index]
            seek(item.startTrim + item.syncOffset)
        }
    }

    private fun getAudioEffect(index: Int): AudioEffect? {
        return if (index >= 0 && index < 1000) {
            dataRepository.projectManager.getAudioEffect(index)
        } else {
            null
        }
    }

    /**
     * Only real records take a sync offset. The main-source index and anything above it are
     * ignored.
     */
    private fun setAVSyncOffset(offset: Int) {
        if (selectedRecordItem >= 0 && selectedRecordItem < SingPlayBoxDefine.MAIN_SOURCE_MEDIA_INDEX) {
            dataRepository.projectManager.setRecordItemOffsetTime(selectedRecordItem, offset)
        }
    }

    /**
     * Falls back to 0 when there is no project, no selection, or the index is past the end of the
     * records.
     */
    private fun getAVSyncOffset(): Int {
        val count = dataRepository.projectManager.currProject?.records?.size ?: 0
        if (selectedRecordItem >= 0 && count > selectedRecordItem) {
            return dataRepository.projectManager.currProject?.records?.get(selectedRecordItem)?.syncOffset
                ?: 0
        }
        return 0
    }

    /**
     * Backing list for menus. getMenu indexes into it, so its order is set entirely by
     * initRecordItemMenu.
     */
    private val arrMenu = ArrayList<RecordItemMenu>()
    private val _menus = MutableLiveData<ArrayList<RecordItemMenu>>()

    val menus: LiveData<ArrayList<RecordItemMenu>> get() = _menus

    /**
     * Rebuilds the mix from the current project and restores the playhead and play state. Use it
     * after structural edits such as deletion.
     */
    fun updateRecordItems() {
        projectManager.currProject?.let { project ->
            val currentTime: Int = editorManager.getCurrentTime().value ?: 0
            val engineState: EditorEngineManager.State? = editorManager.getState().value
            if (editorManager.setMixProject(project)) {
                editorManager.seek(currentTime)
                if (engineState == EditorEngineManager.State.PLAY) {
                    editorManager.play()
                }
            } else {
                Timber.e("[Error] setMixProject failure.")
            }
        }
    }

    /**
     * Same bounds rule as getSelectRecordItemTime: -1 when there is no list or the selection is
     * out of range.
     */
    fun selectedRecordItemStartTime(): Int {
        _records.value?.let { list ->
            if (list.size > selectedRecordItem && selectedRecordItem >= 0) {
                return list[selectedRecordItem].startTrim
            }
        }
        return -1
    }

    fun selectedRecordItemEndTime(): Int {
        _records.value?.let { list ->
            if (list.size > selectedRecordItem && selectedRecordItem >= 0) {
                return list[selectedRecordItem].endTrim
            }
        }
        return -1
    }

    /**
     * Menus are told apart by comparing their text with localized strings, so menu text must come
     * from the same resources. Select menus return the list position of the stored engine name.
     * Unknown menus, or no cached effect, give -1.
     */
    fun getAudioEffectValue(menu: RecordItemMenu): Int {
        audioEffect?.let { effect ->
            return when (menu.text) {
                context.getString(R.string.av_sync_offset) -> {
                    getAVSyncOffset()
                }

                context.getString(R.string.remove_voice) -> {
                    if (effect.voiceRemove) 1 else 0
                }

                context.getString(R.string.volume) -> {
                    effect.volume
                }

                context.getString(R.string.pitch) -> {
                    effect.pitch
                }

                context.getString(R.string.compressor) -> {
                    effect.compressor
                }

                context.getString(R.string.equalizer) -> {
                    findSelectMenuIndex((menu as SelectRecordItemMenu), effect.equalizer)
                }

                context.getString(R.string.reverb) -> {
                    findSelectMenuIndex((menu as SelectRecordItemMenu), effect.reverb)

                }

                context.getString(R.string.voice_changer) -> {
                    findSelectMenuIndex((menu as SelectRecordItemMenu), effect.voiceChanger)
                }

                else -> {
                    -1
                }
            }
        }
        return -1
    }

    /**
     * Changes the cached effect in place and calls setAudioEffect only when a field really
     * changed. The AV sync offset is written straight to the project manager and never marks a
     * change. The menu's own value and the menus LiveData are updated in every case.
     */
    fun setAudioEffectValue(menu: RecordItemMenu, value: Int) {
        audioEffect?.let { effect ->
            var changed = false
            when (menu.text) {
                context.getString(R.string.av_sync_offset) -> {
                    setAVSyncOffset(value)
                }

                context.getString(R.string.remove_voice) -> {
                    val flag = value > 0
                    if (effect.voiceRemove != flag) {
                        effect.voiceRemove = flag
                        changed = true
                    }
                }

                context.getString(R.string.volume) -> {
                    if (effect.volume != value) {
                        effect.volume = value
                        changed = true
                    }
                }

                context.getString(R.string.pitch) -> {
                    if (effect.pitch != value) {
                        effect.pitch = value
                        changed = true
                    }
                }

                context.getString(R.string.compressor) -> {
                    if (effect.compressor != value) {
                        // A positive value stores 4 and anything else stores 0, so the stored
                        // compressor value may differ from the menu value.
                        effect.compressor = if (value > 0) 4 else 0
                        changed = true
                    }
                }

                context.getString(R.string.equalizer) -> {
                    // The menu position is turned into the engine's effect name; a position
                    // outside the list stores "NONE".
                    val name = findSelectMenuIndexValue((menu as SelectRecordItemMenu), value)
                    if (effect.equalizer != name) {
                        effect.equalizer = name
                        changed = true
                    }
                }

                context.getString(R.string.reverb) -> {
                    val name = findSelectMenuIndexValue((menu as SelectRecordItemMenu), value)
                    if (effect.reverb != name) {
                        effect.reverb = name
                        changed = true
                    }
                }

                context.getString(R.string.voice_changer) -> {
                    val name = findSelectMenuIndexValue((menu as SelectRecordItemMenu), value)
                    if (effect.voiceChanger != name) {
                        effect.voiceChanger = name
                        changed = true
                    }
                }
            }
            // Re-posts the same arrMenu object, so observers must redraw from its contents.
            menu.value = value
            _menus.value = arrMenu
            if (changed) {
                setAudioEffect(effect)
            }
        }
    }

    /**
     * Builds the menu list for either the main source or a record. With mainSrc true the order is
     * voice remove, compressor, volume, pitch, equalizer, reverb, voice changer. Otherwise it is
     * delete, AV sync, then compressor onward. Values come from the cached audioEffect when one is
     * present; otherwise the constructor defaults stay.
     */
    fun initRecordItemMenu(mainSrc: Boolean) {
        arrMenu.clear()
        context?.let { context ->
            var rangeMenuAVSync: RangeRecordItemMenu? = null
            var onOffMenuVoiceRemove: OnOffRecordItemMenu? = null
            var onOffMenuCompressor: OnOffRecordItemMenu? = null
            var rangeMenuVolume: RangeRecordItemMenu? = null
            var rangeMenuPitch: RangeRecordItemMenu? = null
            var selectMenuEqualizer: SelectRecordItemMenu? = null
            var selectMenuReverb: SelectRecordItemMenu? = null
            var selectMenuVoiceChanger: SelectRecordItemMenu? = null

            // DELETE, AV SYNC
            if (!mainSrc) {
                arrMenu.add(
                    RecordItemMenu(
                        RecordItemMenu.MenuType.DELETE,
                        context.getString(R.string.delete),
                        context.getDrawable(R.drawable.select_icon_delete),
                        0
                    )
                )

                rangeMenuAVSync = RangeRecordItemMenu(
                    context.getString(R.string.av_sync_offset),
                    context.getDrawable(R.drawable.select_icon_av_sync),
                    -1000,
                    0,
                    0
                )
                // The AV sync value is read from the record itself, not from audioEffect, so it is
                // set even when no effect is cached.
                rangeMenuAVSync.value = getAVSyncOffset()
                arrMenu.add(rangeMenuAVSync)
            }
            // REMOVE_VOICE
            if (mainSrc) {
                onOffMenuVoiceRemove = OnOffRecordItemMenu(
                    context.getString(R.string.remove_voice), context.getDrawable(R.drawable.select_icon_voice_remove), 0
                )
                arrMenu.add(onOffMenuVoiceRemove)
            }
            // COMPRESSOR
            onOffMenuCompressor = OnOffRecordItemMenu(
                context.getString(R.string.compressor),
                context.getDrawable(R.drawable.select_icon_compressor),
                0
            )
            arrMenu.add(onOffMenuCompressor)
            // VOLUME
            rangeMenuVolume = RangeRecordItemMenu(
                context.getString(R.string.volume),
                context.getDrawable(R.drawable.select_icon_volume),
                0,
                200,
                100
            )
            arrMenu.add(rangeMenuVolume)
            // PITCH
            rangeMenuPitch = RangeRecordItemMenu(
                context.getString(R.string.pitch),
                context.getDrawable(R.drawable.select_icon_pitch),
                -6,
                6,
                0
            )
            arrMenu.add(rangeMenuPitch)
            // EQ
            selectMenuEqualizer = SelectRecordItemMenu(
                context.getString(R.string.equalizer),
                context.getDrawable(R.drawable.select_icon_equalizer),
                getEqualizerList(),
                0
            )
            arrMenu.add(selectMenuEqualizer)
            // REVERB
            selectMenuReverb = SelectRecordItemMenu(
                context.getString(R.string.reverb),
                context.getDrawable(R.drawable.select_icon_reverb),
                getReverbList(),
                0
            )
            arrMenu.add(selectMenuReverb)
            // CHANGER
            selectMenuVoiceChanger = SelectRecordItemMenu(
                context.getString(R.string.voice_changer),
                context.getDrawable(R.drawable.select_icon_voice_changer),
                getVoiceChannelList(),
                0
            )
            arrMenu.add(selectMenuVoiceChanger)

            // onOffMenuVoiceRemove is null for records, so only the main source gets its
            // voice-remove value seeded.
            audioEffect?.let { effect ->
                onOffMenuVoiceRemove?.let {
                    it.value = if (effect.voiceRemove) 1 else 0
                }
                rangeMenuVolume.let {
                    it.value = effect.volume
                }
                rangeMenuPitch.let {
                    it.value = effect.pitch
                }
                onOffMenuCompressor.let {
                    it.value = effect.compressor
                }
                selectMenuEqualizer.let {
                    it.value = findSelectMenuIndex(it, effect.equalizer)
                }
                selectMenuReverb.let {
                    it.value = findSelectMenuIndex(it, effect.reverb)
                }
                selectMenuVoiceChanger.let {
                    it.value = findSelectMenuIndex(it, effect.voiceChanger)
                }
            }
        }
        // Posted even when there is no context, in which case the list is empty.
        _menus.value = arrMenu
    }

    /**
     * Returns null for any index outside the current menu list, including before
     * initRecordItemMenu has run.
     */
    fun getMenu(index: Int): RecordItemMenu? {
        return if (index >= 0 && index < arrMenu.size) arrMenu[index] else null
    }

    fun closeMenu() {
        _showMenu.value = false
    }

    fun showRecordToolTip(show: Boolean) {
        _showToolTip.value = show
    }

    /**
     * Finds the entry whose engine name matches the stored value. An unknown value falls back to
     * the first entry rather than failing.
     */
    private fun findSelectMenuIndex(menu: SelectRecordItemMenu, value: String): Int {
        for (i in 0 until menu.list.size) {
            if (menu.list[i].second == value) {
                return i
            }
        }
        return 0
    }

    private fun findSelectMenuIndexValue(menu: SelectRecordItemMenu, index: Int): String {
        return if (index >= 0 && index < menu.list.size) {
            menu.list[index].second
        } else {
            "NONE"
        }
    }

    /**
     * Builds pairs of the name in the device's first locale language and the engine's plain name.
     * The second part is what is stored in AudioEffect and matched by findSelectMenuIndex.
     */
    private fun getVoiceChannelList(): ArrayList<Pair<String, String>> {
        val deviceLocale = context.resources.configuration.locales[0]
        val language = deviceLocale.language

        val list = dataRepository.editorManager.voiceChangerList
        return ArrayList<Pair<String, String>>().apply {
            list.forEach { mm ->
                add(Pair(mm.getName(language), mm.getName()))
            }
        }
    }

    /**
     * Same pairing as getVoiceChannelList, using the editor's equalizer presets.
     */
    private fun getEqualizerList(): ArrayList<Pair<String, String>> {
        val deviceLocale = context.resources.configuration.locales[0]
        val language = deviceLocale.language

        val list = dataRepository.editorManager.equalizerList
        return ArrayList<Pair<String, String>>().apply {
            list.forEach {
                add(Pair(it.getName(language), it.getName()))
            }
        }
    }

    /**
     * Same pairing as getVoiceChannelList, using the editor's reverb presets.
     */
    private fun getReverbList(): ArrayList<Pair<String, String>> {
        val deviceLocale = context.resources.configuration.locales[0]
        val language = deviceLocale.language

        val list = dataRepository.editorManager.reverbList
        return ArrayList<Pair<String, String>>().apply {
            list.forEach {
                add(Pair(it.getName(language), it.getName()))
            }
        }
    }
}
