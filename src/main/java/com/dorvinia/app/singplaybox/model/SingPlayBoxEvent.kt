/*
 * Lists the app's analytics events and sends each one by name through AnalyticsManager. Every
 * constant builds its event name from a build-type prefix plus its own lowercased name. The three
 * logEvent overloads pass that name with the application context, and they differ only in what
 * they attach: nothing, one key-value pair, or a map.
 */
package com.dorvinia.app.singplaybox.model

import android.content.Context
import com.dorvinia.app.singplaybox.BuildConfig
import com.dorvinia.app.singplaybox.SingPlayBoxApplication
import com.dorvinia.app.singplaybox.common.analytics.AnalyticsManager
import java.util.Locale

enum class SingPlayBoxEvent {
    PROJECT_NEW,
    PROJECT_DELETE,
    GALLERY_SELECT_VIDEO,
    GALLERY_SELECT_AUDIO,
    GALLERY_SELECT_VIDEO_ALBUM,
    GALLERY_AUDIO_SONG,
    GALLERY_AUDIO_ALBUM,
    GALLERY_AUDIO_ARTIST,
    GALLERY_AUDIO_SEARCH,
    GALLERY_PREVIEW,

    VIEW_PROJECT,
    VIEW_GALLERY,
    VIEW_PRACTICE,
    VIEW_MIX,
    VIEW_EDIT,
    VIEW_SAVE_VIDEO,
    VIEW_SHARE,
    VIEW_TUTORIAL,
    VIEW_FEEDBACK,
    VIEW_ABOUT,
    VIEW_PROJECT_SETTING,

    EDIT_ADD_LYRICS,
    EDIT_EDIT_LYRICS,
    EDIT_ADD_LYRICS_SYNC,
    EDIT_EDIT_LYRICS_SYNC,
    EDIT_ADD_LYRICS_SYNC_IN_LYRICS,
    EDIT_LOAD_LYRICS_FILE_IN_LYRICS,
    EDIT_DELETE_LYRICS_IN_LYRICS,
    EDIT_DELETE_SYNC_LYRIC_IN_LYRICS,
    EDIT_RESET_LYRICS_SYNC,

    EDIT_PRACTICE_AUDIO_VOICE_REMOVE,
    EDIT_PRACTICE_AUDIO_VOLUME,
    EDIT_PRACTICE_AUDIO_PITCH,
    EDIT_PRACTICE_AUDIO_PROCESSOR_STRENGTH,
    EDIT_PRACTICE_AUDIO_BASS_STRENGTH,
    EDIT_PRACTICE_AUDIO_COMPRESSOR,
    EDIT_PRACTICE_AUDIO_EFFECT,
    EDIT_PRACTICE_AUDIO_EQUALIZER,
    EDIT_PRACTICE_AUDIO_VOICE_CHANGER,
    EDIT_MIX_ADD_TRACK,
    EDIT_MIX_AUDIO_VOICE_REMOVE,
    EDIT_MIX_AUDIO_VOLUME,
    EDIT_MIX_AUDIO_PITCH,
    EDIT_MIX_AUDIO_PROCESSOR_STRENGTH,
    EDIT_MIX_AUDIO_BASS_STRENGTH,
    EDIT_MIX_AUDIO_COMPRESSOR,
    EDIT_MIX_AUDIO_EFFECT,
    EDIT_MIX_AUDIO_EQUALIZER,
    EDIT_MIX_AUDIO_VOICE_CHANGER,
    EDIT_MIX_DELETE_TRACK,
    EDIT_MIX_ENABLE_TRACK,
    EDIT_RECORD_VIDEO,
    EDIT_RECORD_AUDIO,
    EDIT_EDIT_SELECT_TEMPLATE,
    EDIT_EDIT_SELECT_ASPECT_RATIO,

    SAVE_VIDEO,
    SHARE_VIDEO,
    SHARE_TO_DORVINIA,
    SHARE_DORVINIA_NOT_INSTALLED,
    SHARE_DORVINIA_NEED_UPDATE,
    SHARE_PREVIEW,

    REVIEW_COMPLETE,

    ERROR_EDITORWRAPPER;

    /**
     * Any build type other than debug gets spb_ and debug builds get dbgSpb_, so debug events
     * carry different names.
     */
    private val EVENT_PREFIX = if(BuildConfig.BUILD_TYPE != "debug") "spb_" else "dbgSpb_"

    /**
     * Each constant reads this when the enum class first initialises, so the application instance
     * must already exist before any event is used.
     */
    private val context: Context = SingPlayBoxApplication.getApplicationInstance()

    fun logEvent() {
        // Locale.ENGLISH keeps the lowercasing the same on every device locale. For example,
        // VIEW_MIX becomes spb_view_mix in a non-debug build.
        val eventName = EVENT_PREFIX + name.toLowerCase(Locale.ENGLISH)
        AnalyticsManager.getInstance().sendEvent(context, eventName)
    }

    /**
     * Builds the same name as logEvent() and attaches a single parameter.
     */
    fun logEvent(paramKey: String, paramValue: Any) {
        val eventName = EVENT_PREFIX + name.toLowerCase(Locale.ENGLISH)
        AnalyticsManager.getInstance().sendEvent(context, eventName, paramKey, paramValue)
    }

    /**
     * Builds the same name and attaches every entry of params.
     */
    fun logEvent(params: Map<String, Any>) {
        val eventName = EVENT_PREFIX + name.toLowerCase(Locale.ENGLISH)
        AnalyticsManager.getInstance().sendEvent(context, eventName, params)
    }
}
