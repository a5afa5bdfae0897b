/*
 * Turns a nexAudioItem into an AUDIO_CLIP timeline item for a KMProject. The constructor takes a
 * number from VisualClipItemForKMShareProject.co_index, not the asset layer counter, and caches
 * the path and timing from the clip. asProtoForTimeLineItem then wraps the AudioClip from asProto,
 * which combines those cached values with the item's start and end times and the equalizer, reverb
 * and voice changer strings.
 */
package com.dorvinia.genproject

import com.lanlaza.dorvinia.wire.KMProto
import com.lanlaza.nexeditorsdk.nexAudioItem

import java.util.UUID

class AudioClipItemForKMShareProject(
    val audioItem: nexAudioItem,
    val channelCount: Int,
    val kmEqualizer: String = "",
    val kmReverb: String = "",
    val kmVoiceChanger: String = ""
) {
    /**
     * Fixed per instance, so every timeline item built from this object carries the same id.
     */
    val uuid = UUID.randomUUID()

    var path = ""
    var index = 0
    var duration = 0
    var trimTimeStart = 0
    var trimTimeEnd = 0

    init {
        index += VisualClipItemForKMShareProject.co_index
        VisualClipItemForKMShareProject.co_index++

        path = audioItem.clip.path.getKmmUri()
        duration = audioItem.clip.totalTime
        trimTimeStart = audioItem.startTrimTime
        // Computed as the clip duration minus endTrimTime: a totalTime of 10000 with an
        // endTrimTime of 2000 gives 8000.
        trimTimeEnd = duration - audioItem.endTrimTime
    }

    private fun asProto(): KMProto.KMProject.AudioClip {
        return KMProto.KMProject.AudioClip.Builder().let {
            // Two envelope points, at time 0 and at the clip's total time, both at level 100, so
            // the level is the same at both ends.
            val volumeEnvelope = mutableListOf<Int>()
            val volumeEnvelopeLevel = mutableListOf<Int>()
            volumeEnvelope.add(0)
            volumeEnvelope.add(audioItem.clip.totalTime)
            volumeEnvelopeLevel.add(100)
            volumeEnvelopeLevel.add(100)

            // engine_clip_id is index plus 1000. Pan is -100/100 unless channelCount is exactly 1,
            // in which case both sides are 0.
            it.media_title("").media_path(path).extra_relative_start_time(0)
                .relative_start_time(audioItem.startTime)
                .relative_end_time(audioItem.endTime)
                .saved_relative_start_time(0)
                .engine_clip_id(index + 1000)
                .duration(duration)
                .trim_time_start(trimTimeStart)
                .trim_time_end(trimTimeEnd)
                .extend_to_end(false)
                .clip_volume(audioItem.clip.clipVolume)
                .mute_audio(false)
                .pinned(false)
                .loop(false)
                .is_voice_recording(false)
                .is_pending_voice_recording(false)
                .is_extract_audio(false)
                .is_bg_music(false)
                .volume_envelope_time(volumeEnvelope)
                .volume_envelope_level(volumeEnvelopeLevel)
                .enhancedAudioFilter(kmVoiceChanger)
                .equalizer(kmEqualizer)
                .reverb(kmReverb)
                .pan_left(if (channelCount != 1) -100 else 0)
                .pan_right(if (channelCount != 1) 100 else 0)
                .compressor(audioItem.clip.audioEdit.compressor)
                .pitch_factor(audioItem.clip.audioEdit.pitch)
                .build()
        }
    }

    public fun asProtoForTimeLineItem(): KMProto.KMProject.TimelineItem {
        return KMProto.KMProject.TimelineItem.Builder().apply {
            clip_type(KMProto.KMProject.ClipType.AUDIO_CLIP)
                .unique_id_lsb(uuid.leastSignificantBits)
                .unique_id_msb(uuid.mostSignificantBits)
                .audio_clip(asProto())
        }.build()
    }
}
