/*
 * Builds the project header message for a generated project, carrying the caller's thumbnail and
 * the play time set in totalPlayTimeInMS.
 */
package com.dorvinia.genproject

import com.lanlaza.dorvinia.wire.KMProto
import okio.ByteString
import java.util.Date

class ProjectHeaderForKMShareProject {

    var totalPlayTimeInMS : Int = 0


    /**
     * Both timestamps come from the clock at the moment of the call, the theme ids are left null,
     * and a null thumbnail is passed through as given.
     */
    fun asProtoForProjectHeader( thumbnail : ByteString?) : KMProto.KMProjectHeader {

        val builder =  KMProto.KMProjectHeader.Builder()
        return builder
            .theme_id(null)
            .bgm_theme_id(null)
            .jpeg_thumbnail(thumbnail)
            .creation_time(Date().time)
            .last_edit_time(Date().time)
            .saved_on_platform(KMProto.Platform.PLATFORM_ANDROID)
            .saved_with_km_version(22525)
            .saved_with_km_ver_name("5.1.9.22525")
            .project_version(0)
            .timelineFormatVersion(7)
            .total_play_time(totalPlayTimeInMS)
            .madeWith("com.dorvinia.app.singplaybox")
            .build()

    }
}
