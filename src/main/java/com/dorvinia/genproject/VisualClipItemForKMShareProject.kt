/*
 * Turns one main-track clip from the editing engine, either a video or a still image, into a
 * KMProto timeline item of type VISUAL_CLIP. The constructor takes an engine clip id from its own
 * shared counter and caches the clip's media path and duration. asProtoForTimeLineItem then wraps
 * the VisualClip built by asProto with a random per-instance UUID. asProto first fills fixed
 * defaults, then overwrites several of them (is_image, has_video, pan, trim times) with values
 * from the clip, its crop and its audio state. Last, it attaches a title effect only when kmAssets
 * holds the effect's id.
 */
package com.dorvinia.genproject

import android.graphics.Rect
import com.lanlaza.dorvinia.wire.KMProto
import com.lanlaza.nexeditorsdk.nexClip
import java.util.UUID

class VisualClipItemForKMShareProject(val clip: nexClip,
                                      val channelCount: Int,
                                      val kmEqualizer: String = "",
                                      val kmReverb: String = "",
                                      val kmVoiceChanger: String = "",
                                      val kmAssets: Map<String, Int>? = null
) {
    private val uuid: UUID = UUID.randomUUID()
    private var index = 0
    private var path: String = ""
    private var duration = 0

    /**
     * Uses the same counter pattern as the video layer but starts at 1000, so the first visual
     * clip gets 1000 and the next gets 1001.
     */
    init {
        index += co_index
        co_index++
        path = clip.path.getKmmUri()
        // A clip with video uses its total time; a clip without video falls back to the image clip
        // duration.
        duration = if (clip.hasVideo()) clip.totalTime else clip.imageClipDuration

    }

    private fun asProto(): KMProto.KMProject.VisualClip {
        val protoBuilder = KMProto.KMProject.VisualClip.Builder()
        val envelope_time = ArrayList<Int>()
        envelope_time.add(0)
        envelope_time.add(4250)

        val envelope_level = ArrayList<Int>()
        envelope_level.add(100)
        envelope_level.add(100)

        val source_effectOptions = HashMap<String, String>()
        // Both rectangles are filled in place from the clip's crop, and their edges become the
        // start_position_* and end_position_* fields further down.
        val dstSRect = Rect()
        val dstERect = Rect()
        clip.crop.getStartPositionRaw(dstSRect)
        clip.crop.getEndPositionRaw(dstERect)

        protoBuilder.capture_filename = null
        protoBuilder.media_msid = null
        protoBuilder.thumb_path = null
        protoBuilder.color_effect = null
        protoBuilder.unattached_transition = null

        protoBuilder.audio_duration = 0
        protoBuilder.video_duration = 0

        protoBuilder.brightness = 0
        protoBuilder.contrast = 0
        protoBuilder.saturation = 0
        protoBuilder.tintcolor = 0
        protoBuilder.vignette = false

        protoBuilder.abstract_crop = true

        protoBuilder.rotated_start_position_left = 0
        protoBuilder.rotated_start_position_right = 0
        protoBuilder.rotated_start_position_top = 0
        protoBuilder.rotated_start_position_bottom = 0

        protoBuilder.rotated_end_position_left = 0
        protoBuilder.rotated_end_position_right = 0
        protoBuilder.rotated_end_position_top = 0
        protoBuilder.rotated_end_position_bottom = 0

        protoBuilder.rotation = 0
        protoBuilder.fliph = false
        protoBuilder.flipv = false

        protoBuilder.diff_av_duration = 0
        protoBuilder.trim_time_start = 0
        protoBuilder.trim_time_end = 0

        protoBuilder.trimmed_duration = 0
        protoBuilder.title_start_time = 0
        protoBuilder.title_end_time = 0

        protoBuilder.title_style = KMProto.KMProject.TitleStyle.TITLE_STYLE_NONE

        // These are defaults only: is_image and has_video are set again from the clip further
        // down, so a video clip ends up with is_image false.
        protoBuilder.is_image = true
        protoBuilder.has_audio = clip.hasAudio()
        protoBuilder.has_video = clip.hasVideo()

        protoBuilder.start_matrix = UtilForKMShareProject.asProtoForMatrix()
        protoBuilder.end_matrix = UtilForKMShareProject.asProtoForMatrix()

        protoBuilder.playback_speed = 0

        protoBuilder.crop_link = false

        protoBuilder.effect_options = UtilForKMShareProject.makeStringHashMap(source_effectOptions)

        protoBuilder.is_reverse = false
        protoBuilder.useIFrameOnly = false

        protoBuilder.keepPitch = false

        // With audio, the clip's own volume feeds both clip_volume and music_volume. Without
        // audio, both volumes are fixed at 100 and the pan at -100/100.
        if (clip.hasAudio()) {
            protoBuilder.enhancedAudioFilter = kmVoiceChanger
            // These pan values are replaced below by the channel-count rule, so a mono clip with
            // audio ends up at 0/0.
            protoBuilder.pan_left = -100
            protoBuilder.pan_right = 100
            protoBuilder.compressor = clip.audioEdit.compressor
            protoBuilder.pitch_factor = clip.audioEdit.pitch
            protoBuilder.equalizer = kmEqualizer
            protoBuilder.reverb = kmReverb
            protoBuilder.clip_volume = clip.clipVolume
            protoBuilder.music_volume = clip.clipVolume
            protoBuilder.mute_audio = false
            protoBuilder.mute_music = false
            protoBuilder.volume_envelope_time = envelope_time
            protoBuilder.volume_envelope_level = envelope_level
            protoBuilder.pan_left = if (channelCount == 1) 0 else -100
            protoBuilder.pan_right = if (channelCount == 1) 0 else 100
        } else {
            protoBuilder.enhancedAudioFilter = ""
            protoBuilder.pan_left = -100
            protoBuilder.pan_right = 100
            protoBuilder.compressor = 0
            protoBuilder.pitch_factor = 0
            protoBuilder.equalizer = ""
            protoBuilder.reverb = ""
            protoBuilder.clip_volume = 100 //no voice
            protoBuilder.music_volume = 100 //no voice
            protoBuilder.mute_audio = false
            protoBuilder.mute_music = false
            protoBuilder.volume_envelope_time = envelope_time
            protoBuilder.volume_envelope_level = envelope_level
        }

        protoBuilder.media_path = this.path
        protoBuilder.engine_clip_id = this.index
        protoBuilder.duration = this.duration
        protoBuilder.pre_trimmed_duration = Int.MAX_VALUE
        protoBuilder.width = this.clip.width
        protoBuilder.height = this.clip.height
        // Overrides the earlier default of true, so only a clip without video is marked as an
        // image.
        protoBuilder.is_image = !this.clip.hasVideo()
        protoBuilder.has_video = this.clip.hasVideo() //if clip has video true value
        // Repeats the zero trim set earlier, so the output never carries a trim.
        protoBuilder.trim_time_start = 0
        protoBuilder.trim_time_end = 0
        protoBuilder.start_position_left = dstSRect.left
        protoBuilder.start_position_right = dstSRect.right
        protoBuilder.start_position_top = dstSRect.top
        protoBuilder.start_position_bottom = dstSRect.bottom
        protoBuilder.end_position_left = dstERect.left
        protoBuilder.end_position_right = dstERect.right
        protoBuilder.end_position_top = dstERect.top
        protoBuilder.end_position_bottom = dstERect.bottom
        protoBuilder.start_overlap = 0
        protoBuilder.end_overlap = 0

        protoBuilder.title_effect_id = null
        protoBuilder.effect_start_time = 0
        protoBuilder.effect_end_time = 0

        // The effect is kept only when the clip has one, its id is not "none", kmAssets is given
        // and the map holds that id. For example, kmAssets {"fx" to 7} with effect id "fx" gives
        // "7/fx", together with the effect's show start and end times. In every other case
        // title_effect_id stays null and both times stay 0.
        if (this.clip.clipEffect != null) {
            if (this.clip.clipEffect.id != "none"){
                kmAssets?.let {
                    if (it[this.clip.clipEffect.id] != null) {
                        protoBuilder.title_effect_id = it[this.clip.clipEffect.id].toString() + "/" + this.clip.clipEffect.id
                        protoBuilder.effect_start_time = this.clip.clipEffect.showStartTime
                        protoBuilder.effect_end_time = this.clip.clipEffect.showEndTime
                    }
                }

            }
        }

        return protoBuilder.build()
    }

    /**
     * Each call builds the VisualClip again, but the unique id halves always come from the same
     * UUID.
     */
    fun asProtoForTimeLineItem(): KMProto.KMProject.TimelineItem {
        val protoBuilder = KMProto.KMProject.TimelineItem.Builder()
        protoBuilder.clip_type(KMProto.KMProject.ClipType.VISUAL_CLIP)
            .unique_id_lsb(uuid.leastSignificantBits)
            .unique_id_msb(uuid.mostSignificantBits)
            .visual_clip(this.asProto())
        return protoBuilder.build()

    }

    companion object {
        var co_index = 1000
    }
}
