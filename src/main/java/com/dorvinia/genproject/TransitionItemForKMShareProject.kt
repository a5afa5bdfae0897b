/*
 * Holds a transition's asset index, effect id, duration and offset/overlap percentages. It emits
 * them as a Transition message, wrapped in a TRANSITION timeline item that carries a random UUID
 * fixed per instance.
 */
package com.dorvinia.genproject

import com.lanlaza.dorvinia.wire.KMProto
import java.util.UUID

class TransitionItemForKMShareProject {
    var assetIdx: Int = 0
    var id: String = "none"
    var duration: Int = 1500
    var offset: Int = 0
    var overlap: Int = 0
    val uuid = UUID.randomUUID()

    fun asProto(): KMProto.KMProject.Transition {
        val map = hashMapOf<String, String>()
        return KMProto.KMProject.Transition.Builder().apply {
            // The effect id joins assetIdx and id with a slash, so the defaults give "0/none".
            transition_effect_id("$assetIdx/$id")
            captureFilename(null)
            transition_duration(duration)
            // The single duration value feeds both the transition and engine durations.
            transition_engine_duration(duration)
            transition_offset_percent(offset)
            transition_overlap_percent(overlap)
            disabled(false)
            minimum_duration(100)
            maximum_duration(30000)
            // An empty map is passed, so no effect options are set.
            effect_options(UtilForKMShareProject.makeStringHashMap(map))
            duration_limit (Int.MAX_VALUE)
            allow_overlap(false)

        }.build()
    }

    fun asProtoForTimeLineItem(): KMProto.KMProject.TimelineItem {
        return KMProto.KMProject.TimelineItem.Builder().apply {
            clip_type(KMProto.KMProject.ClipType.TRANSITION)
            unique_id_lsb(uuid.leastSignificantBits)
            unique_id_msb(uuid.mostSignificantBits)
            transition( asProto())
        }.build()
    }
}
