/*
 * Turns one overlay video from the editing engine into a KMProto timeline item of type
 * LAYER_VIDEO. The constructor takes an engine clip id from a counter shared by all instances. The
 * caller may set videoPath, layerCommon and colorAdjustment before calling asProtoForTimeLineItem,
 * which wraps the VideoLayer built by asProto with this instance's random UUID. When the clip has
 * audio, its audio settings come from the overlay item; otherwise they are zeroed.
 */
package com.dorvinia.genproject

import com.lanlaza.dorvinia.wire.KMProto
import com.lanlaza.nexeditorsdk.nexClip
import com.lanlaza.nexeditorsdk.nexOverlayItem
import java.util.UUID

class VideoLayerItemForKMShareProject(
    val clip: nexClip,
    val channelCount: Int,
    val overlayItem: nexOverlayItem,
    val kmEqualizer: String = "",
    val kmReverb: String = "",
    val kmVoiceChanger: String = ""
) {
    /**
     * Chosen once per instance, so repeated calls to asProtoForTimeLineItem give the same unique
     * id.
     */
    private val uuid: UUID = UUID.randomUUID()
    private var index = 0
    var videoPath: String? = null
    var layerCommon: KMProto.KMProject.LayerCommon? = null
    var colorAdjustment: KMProto.KMProject.ColorAdjustment? = null

    /**
     * Copies the shared counter and then advances it, so the first instance in a process gets 2000
     * and the next gets 2001; the counter is never reset.
     */
    init {
        index += co_index
        co_index++
    }

    private fun asProto(): KMProto.KMProject.VideoLayer {
        val protoBuilder = KMProto.KMProject.VideoLayer.Builder()
        // Two-point volume envelope with level 100 at both points, so the volume stays flat
        // between the two times.
        val envelope_time = ArrayList<Int>()
        envelope_time.add(0)
        envelope_time.add(4250)

        val envelope_level = ArrayList<Int>()
        envelope_level.add(100)
        envelope_level.add(100)

        // Nullable properties are copied only when set, so they must be assigned before
        // asProtoForTimeLineItem is called to appear in the output.
        layerCommon?.let {
            protoBuilder.layer_common = it
        }

        videoPath?.let {
            protoBuilder.video_path = it
        }
        protoBuilder.engine_clip_id = this.index
        protoBuilder.original_clip_duration = this.clip.totalTime
        protoBuilder.original_video_width = this.clip.width
        protoBuilder.original_video_height = this.clip.height
        protoBuilder.has_audio = this.clip.hasAudio()
        protoBuilder.has_video = this.clip.hasVideo()
        protoBuilder.mute_audio = false
        // Provisional value: both branches below overwrite clip_volume, either with the overlay
        // item's volume or with 0.
        protoBuilder.clip_volume = this.clip.clipVolume
        protoBuilder.playback_speed = 100
        protoBuilder.volume_envelope_time = envelope_time
        protoBuilder.volume_envelope_level = envelope_level

        protoBuilder.chroma_key_enabled = false
        protoBuilder.chroma_key_color = 0
        protoBuilder.chroma_key_clip_fg = 0.0f
        protoBuilder.chroma_key_clip_bg = 0.0f
        protoBuilder.chroma_key_blend_x0 = 0.0f
        protoBuilder.chroma_key_blend_y0 = 0.0f
        protoBuilder.chroma_key_blend_x1 = 0.0f
        protoBuilder.chroma_key_blend_y1 = 0.0f


        if (this.clip.hasAudio()) {
            protoBuilder.clip_volume = this.overlayItem.volume
            protoBuilder.compressor = this.overlayItem.audioEdit.compressor
            protoBuilder.pitch_factor = this.overlayItem.audioEdit.pitch
            protoBuilder.enhancedAudioFilter = kmVoiceChanger
            protoBuilder.equalizer = kmEqualizer
            protoBuilder.reverb = kmReverb
            protoBuilder.keepPitch = false
            // A mono source gets a centered pan of 0/0, and any other channel count gets -100 on
            // the left and 100 on the right.
            protoBuilder.pan_left = if (this.channelCount == 1) 0 else -100
            protoBuilder.pan_right = if (this.channelCount == 1) 0 else 100

        } else {
            protoBuilder.clip_volume = 0
            protoBuilder.compressor = 0
            protoBuilder.pitch_factor = 0
            protoBuilder.enhancedAudioFilter = ""
            protoBuilder.equalizer = ""
            protoBuilder.reverb = ""
            protoBuilder.keepPitch = false
        }

        colorAdjustment?.let {
            protoBuilder.colorAdjustment = it
        }
        protoBuilder.colorFilter = null
        protoBuilder.useIFrameOnly = false
        protoBuilder.uprightRotation = 0


        return protoBuilder.build()

    }

    fun asProtoForTimeLineItem(): KMProto.KMProject.TimelineItem {
        val protoBuilder = KMProto.KMProject.TimelineItem.Builder()
        // The UUID's two 64-bit halves are stored as separate lsb and msb fields.
        protoBuilder.clip_type(KMProto.KMProject.ClipType.LAYER_VIDEO)
            .unique_id_lsb(uuid.leastSignificantBits)
            .unique_id_msb(uuid.mostSignificantBits)
            .video_layer(this.asProto())
        return protoBuilder.build()
    }

    companion object {
        var co_index = 2000
    }

}
