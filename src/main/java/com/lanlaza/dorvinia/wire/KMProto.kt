/*
 * Declares a tree of protobuf messages rooted at two records: a small header and a project whose
 * two lists of TimelineItem carry every clip, transition and layer. Each TimelineItem names its
 * kind with ClipType and holds a matching payload message. The four layer payloads share
 * LayerCommon, which holds the KeyFrame list, while VisualClip and Transition hold Matrix values
 * and StringHashMapEntry lists that stand in for maps. Callers fill a Builder field by field and
 * call build(); Wire then links each message field to the Builder field of the same name. Nothing
 * here checks ranges or agreement between fields, so every value reaches the bytes as set.
 */
package com.lanlaza.dorvinia.wire

import com.squareup.wire.Message
import com.squareup.wire.Message.Datatype.BOOL
import com.squareup.wire.Message.Datatype.BYTES
import com.squareup.wire.Message.Datatype.ENUM
import com.squareup.wire.Message.Datatype.FLOAT
import com.squareup.wire.Message.Datatype.INT32
import com.squareup.wire.Message.Datatype.INT64
import com.squareup.wire.Message.Datatype.STRING
import com.squareup.wire.Message.Label.REPEATED
import com.squareup.wire.ProtoEnum
import com.squareup.wire.ProtoField
import okio.ByteString

/**
 * The shared-project file (.kmproject) as Wire 1.x messages: KMProjectHeader is the KHDR section
 * and KMProject the TLIN section that KMProjectManager writes through HeaderDelimitedOutputStream.
 * Each message holds public final fields tagged with @ProtoField and is made by its nested Builder,
 * so WireInstance.get() encodes them (toByteArray) and parses them back (parseFrom). Only the
 * messages, fields and enums the app writes are declared; a field left null is not written.
 */
class KMProto private constructor() {
    /**
     * Wire 1.x writes an ENUM field as the varint of getValue(), so this single constant goes out
     * as 0; on tag 6 of the header it costs two bytes, 0x30 0x00. A null field is not written at
     * all, which is not the same as writing 0.
     */
    enum class Platform(private val value: Int) : ProtoEnum {
        /**
         * The number in parentheses is the wire value, not the ordinal. Adding a constant above
         * this one would change its ordinal but leave the 0 that existing files hold.
         */
        PLATFORM_ANDROID(0);
        /**
         * ProtoEnum asks only for this accessor. Every enum below repeats the same private value
         * parameter and override, so Wire can map a constant to its number and back.
         */
        override fun getValue() = value
    }

    /** The KHDR section: what a project list shows without reading the timeline. */
    class KMProjectHeader private constructor(builder: Builder) : Message() {
        /**
         * A STRING is written length-delimited as UTF-8: key byte 0x0A (tag 1 shifted left three
         * bits, plus wire type 2), then the byte length as a varint, then the bytes. A value of
         * "abc" becomes 0A 03 61 62 63.
         */
        @ProtoField(tag = 1, type = STRING) @JvmField val theme_id: String? = builder.theme_id
        @ProtoField(tag = 2, type = STRING) @JvmField val bgm_theme_id: String? = builder.bgm_theme_id
        /**
         * BYTES holds an okio ByteString, which cannot be changed once made, so the message keeps
         * the thumbnail bytes as they were when set. A 20000-byte thumbnail is written as key
         * 0x1A, then the length varint A0 9C 01, then the 20000 bytes.
         */
        @ProtoField(tag = 3, type = BYTES) @JvmField val jpeg_thumbnail: ByteString? = builder.jpeg_thumbnail
        /**
         * INT64 is a plain varint of the Long. Values below 2^35 take at most five bytes after the
         * key 0x20, while any negative value takes ten, because the sign bit forces all 64 bits
         * out.
         */
        @ProtoField(tag = 4, type = INT64) @JvmField val creation_time: Long? = builder.creation_time
        /**
         * Uses the same encoding under key 0x28. Nothing here requires this time to be at or after
         * creation_time.
         */
        @ProtoField(tag = 5, type = INT64) @JvmField val last_edit_time: Long? = builder.last_edit_time
        /**
         * The enum class is taken from the field's declared type, so the annotation names only the
         * ENUM wire type and needs no enum argument.
         */
        @ProtoField(tag = 6, type = ENUM) @JvmField val saved_on_platform: Platform? = builder.saved_on_platform
        /**
         * An INT32 is the varint of the Int sign-extended to 64 bits: 300 becomes AC 02 after key
         * 0x38, while -1 takes ten bytes.
         */
        @ProtoField(tag = 7, type = INT32) @JvmField val saved_with_km_version: Int? = builder.saved_with_km_version
        @ProtoField(tag = 8, type = STRING) @JvmField val saved_with_km_ver_name: String? = builder.saved_with_km_ver_name
        @ProtoField(tag = 9, type = INT32) @JvmField val project_version: Int? = builder.project_version
        /**
         * This header value and KMProject.timeline_format_version (tag 3 of the timeline) are
         * separate fields. Nothing in these classes keeps them equal, so a writer that wants them
         * to agree must set both.
         */
        @ProtoField(tag = 10, type = INT32) @JvmField val timelineFormatVersion: Int? = builder.timelineFormatVersion
        @ProtoField(tag = 11, type = INT32) @JvmField val total_play_time: Int? = builder.total_play_time
        /**
         * When parsing, Wire 1.x pairs each message field with the Builder field of the same Java
         * name. The mixed naming (madeWith beside snake_case fields) must therefore match exactly
         * on both sides; renaming one side without the other breaks reading.
         */
        @ProtoField(tag = 12, type = STRING) @JvmField val madeWith: String? = builder.madeWith

        /**
         * setBuilder copies the builder's unknown fields onto the message, meaning those met while
         * parsing under tags this class does not declare, so encoding the message again writes
         * them back. Kotlin runs initializers and init blocks in textual order, so by this point
         * every field above already holds the builder's value.
         */
        init {
            setBuilder(builder)
        }

        /**
         * When it parses bytes, Wire 1.x finds this class by appending $Builder to the message
         * class name and creates it with its no-argument constructor. The nested class must keep
         * the name Builder, stay public and keep a constructor without arguments.
         */
        class Builder : Message.Builder<KMProjectHeader>() {
            @JvmField var theme_id: String? = null
            @JvmField var bgm_theme_id: String? = null
            @JvmField var jpeg_thumbnail: ByteString? = null
            @JvmField var creation_time: Long? = null
            @JvmField var last_edit_time: Long? = null
            @JvmField var saved_on_platform: Platform? = null
            @JvmField var saved_with_km_version: Int? = null
            @JvmField var saved_with_km_ver_name: String? = null
            @JvmField var project_version: Int? = null
            @JvmField var timelineFormatVersion: Int? = null
            @JvmField var total_play_time: Int? = null
            @JvmField var madeWith: String? = null

            /**
             * Each setter stores the value and returns the same builder through apply, so calls
             * chain. Passing null clears the field, and a cleared field is left out of the encoded
             * bytes.
             */
            fun theme_id(theme_id: String?): Builder = apply { this.theme_id = theme_id }
            fun bgm_theme_id(bgm_theme_id: String?): Builder = apply { this.bgm_theme_id = bgm_theme_id }
            fun jpeg_thumbnail(jpeg_thumbnail: ByteString?): Builder = apply { this.jpeg_thumbnail = jpeg_thumbnail }
            fun creation_time(creation_time: Long?): Builder = apply { this.creation_time = creation_time }
            fun last_edit_time(last_edit_time: Long?): Builder = apply { this.last_edit_time = last_edit_time }
            fun saved_on_platform(saved_on_platform: Platform?): Builder = apply { this.saved_on_platform = saved_on_platform }
            fun saved_with_km_version(saved_with_km_version: Int?): Builder = apply { this.saved_with_km_version = saved_with_km_version }
            fun saved_with_km_ver_name(saved_with_km_ver_name: String?): Builder = apply { this.saved_with_km_ver_name = saved_with_km_ver_name }
            fun project_version(project_version: Int?): Builder = apply { this.project_version = project_version }
            fun timelineFormatVersion(timelineFormatVersion: Int?): Builder = apply { this.timelineFormatVersion = timelineFormatVersion }
            fun total_play_time(total_play_time: Int?): Builder = apply { this.total_play_time = total_play_time }
            fun madeWith(madeWith: String?): Builder = apply { this.madeWith = madeWith }

            /**
             * build() hands this builder to the private constructor, which reads every field once.
             * Changing the builder afterwards does not alter a header already built, so one
             * builder can produce several headers in turn.
             */
            override fun build() = KMProjectHeader(this)
        }
    }

    /** The TLIN section: the timeline and the project-wide settings. */
    class KMProject private constructor(builder: Builder) : Message() {
        /**
         * A REPEATED message field needs messageType because the list's element type is erased at
         * run time. Each element is encoded as its own length-delimited record under key 0x0A, in
         * list order. A null list and an empty list both write nothing.
         */
        @ProtoField(tag = 1, label = REPEATED, messageType = TimelineItem::class) @JvmField val primary_items: List<TimelineItem>? = builder.primary_items
        /**
         * Same encoding as primary_items, under key 0x12. The two lists are independent, and
         * nothing here moves items between them or checks one against the other.
         */
        @ProtoField(tag = 2, label = REPEATED, messageType = TimelineItem::class) @JvmField val secondary_items: List<TimelineItem>? = builder.secondary_items
        @ProtoField(tag = 3, type = INT32) @JvmField val timeline_format_version: Int? = builder.timeline_format_version
        /**
         * Label REPEATED without packing writes one key per value, so bookmarks [1000, 5000]
         * become 20 E8 07 20 88 27. Order and duplicates are kept as given.
         */
        @ProtoField(tag = 4, type = INT32, label = REPEATED) @JvmField val bookmarks: List<Int>? = builder.bookmarks
        @ProtoField(tag = 5, type = INT32) @JvmField val project_default_img_duration: Int? = builder.project_default_img_duration
        @ProtoField(tag = 6, type = INT32) @JvmField val project_default_layer_duration: Int? = builder.project_default_layer_duration
        /**
         * An empty string is still written (key 0x3A then length 00), unlike null, which leaves
         * the field out.
         */
        @ProtoField(tag = 7, type = STRING) @JvmField val project_default_img_crop_mode: String? = builder.project_default_img_crop_mode
        /**
         * BOOL is a one-byte varint: true under tag 8 is 40 01 and false is 40 00. Only null is
         * skipped, so false is written whenever the field is non-null.
         */
        @ProtoField(tag = 8, type = BOOL) @JvmField val project_auto_master: Boolean? = builder.project_auto_master
        @ProtoField(tag = 9, type = INT32) @JvmField val project_master_volume: Int? = builder.project_master_volume
        /**
         * Width and height are two separate INT32s. Nothing here reduces them, so 1920 and 1080
         * are written as they are rather than as 16 and 9.
         */
        @ProtoField(tag = 10, type = INT32) @JvmField val aspect_ratio_width: Int? = builder.aspect_ratio_width
        @ProtoField(tag = 11, type = INT32) @JvmField val aspect_ratio_height: Int? = builder.aspect_ratio_height
        /**
         * No type is given, so the annotation's default MESSAGE applies and the Fade class comes
         * from the field's declared type. Tag 12 with wire type 2 gives the key byte 0x62.
         */
        @ProtoField(tag = 12) @JvmField val audio_fade: Fade? = builder.audio_fade
        /**
         * A second, independent Fade under key 0x6A. The two fades may hold different settings, or
         * either one may be null.
         */
        @ProtoField(tag = 13) @JvmField val video_fade: Fade? = builder.video_fade
        /**
         * Tag 14 gives key 0x70. It is the highest tag in KMProject, so every key in this message
         * fits in one byte.
         */
        @ProtoField(tag = 14, type = INT32) @JvmField val project_default_transition_duration: Int? = builder.project_default_transition_duration

        /**
         * Unknown tags read from a timeline payload survive a parse-and-encode round trip through
         * this call.
         */
        init {
            setBuilder(builder)
        }

        /**
         * Parsing fills this builder field by field and then calls build(), so build() must not
         * demand any field; none here is required.
         */
        class Builder : Message.Builder<KMProject>() {
            @JvmField var primary_items: List<TimelineItem>? = null
            @JvmField var secondary_items: List<TimelineItem>? = null
            @JvmField var timeline_format_version: Int? = null
            @JvmField var bookmarks: List<Int>? = null
            @JvmField var project_default_img_duration: Int? = null
            @JvmField var project_default_layer_duration: Int? = null
            @JvmField var project_default_img_crop_mode: String? = null
            @JvmField var project_auto_master: Boolean? = null
            @JvmField var project_master_volume: Int? = null
            @JvmField var aspect_ratio_width: Int? = null
            @JvmField var aspect_ratio_height: Int? = null
            @JvmField var audio_fade: Fade? = null
            @JvmField var video_fade: Fade? = null
            @JvmField var project_default_transition_duration: Int? = null

            /**
             * The list is stored as passed, not copied, and the message constructor takes the same
             * reference. A caller that keeps adding to a MutableList after build() changes what
             * the built project encodes.
             */
            fun primary_items(primary_items: List<TimelineItem>?): Builder = apply { this.primary_items = primary_items }
            fun secondary_items(secondary_items: List<TimelineItem>?): Builder = apply { this.secondary_items = secondary_items }
            fun timeline_format_version(timeline_format_version: Int?): Builder = apply { this.timeline_format_version = timeline_format_version }
            fun bookmarks(bookmarks: List<Int>?): Builder = apply { this.bookmarks = bookmarks }
            fun project_default_img_duration(project_default_img_duration: Int?): Builder = apply { this.project_default_img_duration = project_default_img_duration }
            fun project_default_layer_duration(project_default_layer_duration: Int?): Builder = apply { this.project_default_layer_duration = project_default_layer_duration }
            fun project_default_img_crop_mode(project_default_img_crop_mode: String?): Builder = apply { this.project_default_img_crop_mode = project_default_img_crop_mode }
            fun project_auto_master(project_auto_master: Boolean?): Builder = apply { this.project_auto_master = project_auto_master }
            fun project_master_volume(project_master_volume: Int?): Builder = apply { this.project_master_volume = project_master_volume }
            fun aspect_ratio_width(aspect_ratio_width: Int?): Builder = apply { this.aspect_ratio_width = aspect_ratio_width }
            fun aspect_ratio_height(aspect_ratio_height: Int?): Builder = apply { this.aspect_ratio_height = aspect_ratio_height }
            fun audio_fade(audio_fade: Fade?): Builder = apply { this.audio_fade = audio_fade }
            fun video_fade(video_fade: Fade?): Builder = apply { this.video_fade = video_fade }
            fun project_default_transition_duration(project_default_transition_duration: Int?): Builder = apply { this.project_default_transition_duration = project_default_transition_duration }

            /**
             * Wire also calls this at the end of parsing, so whatever it does runs for files read
             * as well as for projects made in code.
             */
            override fun build() = KMProject(this)
        }

        /** Fade-in and fade-out at the project's start and end; durations in seconds. */
        class Fade(
            @ProtoField(tag = 1, type = BOOL) @JvmField val fade_in: Boolean?,
            @ProtoField(tag = 2, type = FLOAT) @JvmField val fade_in_duration: Float?,
            @ProtoField(tag = 3, type = BOOL) @JvmField val fade_out: Boolean?,
            @ProtoField(tag = 4, type = FLOAT) @JvmField val fade_out_duration: Float?
        ) : Message() {
            /**
             * build() comes through this private constructor, which fills the public primary
             * constructor from the builder and then copies unknown fields. A Fade made directly
             * with the primary constructor has no builder and so carries no unknown fields.
             */
            private constructor(builder: Builder) : this(builder.fade_in, builder.fade_in_duration, builder.fade_out, builder.fade_out_duration) {
                setBuilder(builder)
            }

            /**
             * Builder field names must match the primary constructor's property names (fade_in,
             * fade_in_duration and so on), because Wire links the two by name when parsing.
             */
            class Builder : Message.Builder<Fade>() {
                @JvmField var fade_in: Boolean? = null
                /**
                 * FLOAT is a fixed four-byte little-endian IEEE 754 value. 1.5 under tag 2 becomes
                 * 15 00 00 C0 3F: five bytes, whatever the number.
                 */
                @JvmField var fade_in_duration: Float? = null
                @JvmField var fade_out: Boolean? = null
                /**
                 * The fade-out pair is independent of the fade-in pair. A duration can be set
                 * while its switch is false or null, and it is written anyway.
                 */
                @JvmField var fade_out_duration: Float? = null

                fun fade_in(fade_in: Boolean?): Builder = apply { this.fade_in = fade_in }
                fun fade_in_duration(fade_in_duration: Float?): Builder = apply { this.fade_in_duration = fade_in_duration }
                fun fade_out(fade_out: Boolean?): Builder = apply { this.fade_out = fade_out }
                fun fade_out_duration(fade_out_duration: Float?): Builder = apply { this.fade_out_duration = fade_out_duration }

                override fun build() = Fade(this)
            }
        }

        /**
         * Seven kinds, numbered 0 to 6. A TimelineItem records one in clip_type, but nothing in
         * TimelineItem ties that value to which payload field is filled.
         */
        enum class ClipType(private val value: Int) : ProtoEnum {
            /**
             * VISUAL_CLIP is 0, so an item whose clip_type is VISUAL_CLIP still writes the pair 08
             * 00; only a null clip_type leaves the field out.
             */
            VISUAL_CLIP(0), TRANSITION(1), AUDIO_CLIP(2), LAYER_IMAGE(3), LAYER_VIDEO(4), LAYER_TEXT(5), LAYER_ASSET(6);
            override fun getValue() = value
        }

        /** One timeline entry; clip_type says which of the item fields is set. */
        class TimelineItem private constructor(builder: Builder) : Message() {
            /**
             * Under tag 1, AUDIO_CLIP encodes as 08 02 and LAYER_ASSET as 08 06.
             */
            @ProtoField(tag = 1, type = ENUM) @JvmField val clip_type: ClipType? = builder.clip_type
            /**
             * The identifier is split into two INT64 halves under keys 0x10 (lsb) and 0x18 (msb).
             * A half with its top bit set is negative as a Long and costs ten bytes plus its key.
             */
            @ProtoField(tag = 2, type = INT64) @JvmField val unique_id_lsb: Long? = builder.unique_id_lsb
            @ProtoField(tag = 3, type = INT64) @JvmField val unique_id_msb: Long? = builder.unique_id_msb
            /**
             * A nested message is written length-delimited: key 0x22, then the byte size of the
             * encoded VisualClip as a varint, then its bytes. Wire has to size the child before it
             * can write that length.
             */
            @ProtoField(tag = 4) @JvmField val visual_clip: VisualClip? = builder.visual_clip
            /**
             * The seven payload fields are plain optional fields, not a oneof. The builder accepts
             * any mix of them, and every non-null one is written.
             */
            @ProtoField(tag = 5) @JvmField val transition: Transition? = builder.transition
            @ProtoField(tag = 6) @JvmField val audio_clip: AudioClip? = builder.audio_clip
            @ProtoField(tag = 7) @JvmField val image_layer: ImageLayer? = builder.image_layer
            @ProtoField(tag = 8) @JvmField val video_layer: VideoLayer? = builder.video_layer
            @ProtoField(tag = 9) @JvmField val text_layer: TextLayer? = builder.text_layer
            /**
             * Goes under key 0x52 and, like the other payloads, is written only when set.
             */
            @ProtoField(tag = 10) @JvmField val asset_layer: AssetLayer? = builder.asset_layer

            /**
             * Unknown tags inside an item are kept by this call and written back when the item is
             * encoded again.
             */
            init {
                setBuilder(builder)
            }

            /**
             * A fresh builder starts with every field null, so an item built with only clip_type
             * set encodes as two bytes.
             */
            class Builder : Message.Builder<TimelineItem>() {
                @JvmField var clip_type: ClipType? = null
                @JvmField var unique_id_lsb: Long? = null
                @JvmField var unique_id_msb: Long? = null
                @JvmField var visual_clip: VisualClip? = null
                @JvmField var transition: Transition? = null
                @JvmField var audio_clip: AudioClip? = null
                @JvmField var image_layer: ImageLayer? = null
                @JvmField var video_layer: VideoLayer? = null
                @JvmField var text_layer: TextLayer? = null
                @JvmField var asset_layer: AssetLayer? = null

                fun clip_type(clip_type: ClipType?): Builder = apply { this.clip_type = clip_type }
                fun unique_id_lsb(unique_id_lsb: Long?): Builder = apply { this.unique_id_lsb = unique_id_lsb }
                fun unique_id_msb(unique_id_msb: Long?): Builder = apply { this.unique_id_msb = unique_id_msb }
                fun visual_clip(visual_clip: VisualClip?): Builder = apply { this.visual_clip = visual_clip }
                fun transition(transition: Transition?): Builder = apply { this.transition = transition }
                fun audio_clip(audio_clip: AudioClip?): Builder = apply { this.audio_clip = audio_clip }
                fun image_layer(image_layer: ImageLayer?): Builder = apply { this.image_layer = image_layer }
                fun video_layer(video_layer: VideoLayer?): Builder = apply { this.video_layer = video_layer }
                fun text_layer(text_layer: TextLayer?): Builder = apply { this.text_layer = text_layer }
                fun asset_layer(asset_layer: AssetLayer?): Builder = apply { this.asset_layer = asset_layer }

                override fun build() = TimelineItem(this)
            }
        }

        /** An effect or overlay layer drawn from an asset, with its option values. */
        class AssetLayer private constructor(builder: Builder) : Message() {
            /**
             * AssetLayerType is declared inside this class further down; Kotlin resolves the
             * nested name regardless of order. EFFECT_LAYER is 0 and is written as 08 00 when set.
             */
            @ProtoField(tag = 1, type = ENUM) @JvmField val asset_layer_type: AssetLayerType? = builder.asset_layer_type
            @ProtoField(tag = 2, type = STRING) @JvmField val asset_item_id: String? = builder.asset_item_id
            /**
             * Written length-delimited under key 0x1A. An AssetLayer without it still encodes,
             * carrying only its own fields.
             */
            @ProtoField(tag = 3) @JvmField val layer_common: LayerCommon? = builder.layer_common
            /**
             * Each EffectOptionItem is a separate record under key 0x22, in list order. Two items
             * with the same id are both written; nothing here merges them.
             */
            @ProtoField(tag = 4, label = REPEATED, messageType = EffectOptionItem::class) @JvmField val effectOption: List<EffectOptionItem>? = builder.effectOption

            init {
                setBuilder(builder)
            }

            /**
             * Every field starts null, and build() accepts any combination, including an
             * AssetLayer with no fields at all.
             */
            class Builder : Message.Builder<AssetLayer>() {
                @JvmField var asset_layer_type: AssetLayerType? = null
                @JvmField var asset_item_id: String? = null
                @JvmField var layer_common: LayerCommon? = null
                @JvmField var effectOption: List<EffectOptionItem>? = null

                fun asset_layer_type(asset_layer_type: AssetLayerType?): Builder = apply { this.asset_layer_type = asset_layer_type }
                fun asset_item_id(asset_item_id: String?): Builder = apply { this.asset_item_id = asset_item_id }
                fun layer_common(layer_common: LayerCommon?): Builder = apply { this.layer_common = layer_common }
                fun effectOption(effectOption: List<EffectOptionItem>?): Builder = apply { this.effectOption = effectOption }

                override fun build() = AssetLayer(this)
            }

            /**
             * Numbered 0 and 1. The number, not the name, is what reaches the file.
             */
            enum class AssetLayerType(private val value: Int) : ProtoEnum {
                EFFECT_LAYER(0), OVERLAY_LAYER(1);
                override fun getValue() = value
            }
        }

        /**
         * The kind is written beside the value, but it does not change how the value is encoded:
         * for all five kinds the value stays a STRING.
         */
        enum class EffectOptionItemType(private val value: Int) : ProtoEnum {
            EFFECT_OPTION_RANGE(0), EFFECT_OPTION_RGBA(1), EFFECT_OPTION_TEXT(2), EFFECT_OPTION_CHOICE(3), EFFECT_OPTION_SWITCH(4);
            override fun getValue() = value
        }

        /** One option value of an asset effect, as text. */
        class EffectOptionItem(
            @ProtoField(tag = 1, type = ENUM) @JvmField val type: EffectOptionItemType?,
            @ProtoField(tag = 2, type = STRING) @JvmField val id: String?,
            @ProtoField(tag = 3, type = STRING) @JvmField val value: String?
        ) : Message() {
            /**
             * As with Fade, the public constructor takes the three values directly. Only the route
             * through the Builder copies unknown fields.
             */
            private constructor(builder: Builder) : this(builder.type, builder.id, builder.value) {
                setBuilder(builder)
            }

            /**
             * The field names here (type, id, value) match the primary constructor's properties,
             * which Wire needs in order to move parsed values from the builder to the message.
             */
            class Builder : Message.Builder<EffectOptionItem>() {
                @JvmField var type: EffectOptionItemType? = null
                @JvmField var id: String? = null
                @JvmField var value: String? = null

                fun type(type: EffectOptionItemType?): Builder = apply { this.type = type }
                fun id(id: String?): Builder = apply { this.id = id }
                fun value(value: String?): Builder = apply { this.value = value }

                override fun build() = EffectOptionItem(this)
            }
        }

        /** An audio track on the timeline; times in ms, levels in percent. */
        class AudioClip private constructor(builder: Builder) : Message() {
            /**
             * media_title is tag 1 (key 0x0A) and media_path is tag 2 (key 0x12). Each is set
             * independently, and either may be null.
             */
            @ProtoField(tag = 1, type = STRING) @JvmField val media_title: String? = builder.media_title
            @ProtoField(tag = 2, type = STRING) @JvmField val media_path: String? = builder.media_path
            /**
             * The four fields from extra_relative_start_time to saved_relative_start_time are
             * plain INT32s. Nothing here orders them, so an end earlier than a start is written as
             * given.
             */
            @ProtoField(tag = 3, type = INT32) @JvmField val extra_relative_start_time: Int? = builder.extra_relative_start_time
            @ProtoField(tag = 4, type = INT32) @JvmField val relative_start_time: Int? = builder.relative_start_time
            @ProtoField(tag = 5, type = INT32) @JvmField val relative_end_time: Int? = builder.relative_end_time
            @ProtoField(tag = 6, type = INT32) @JvmField val saved_relative_start_time: Int? = builder.saved_relative_start_time
            /**
             * This Int has no tie to unique_id_lsb and unique_id_msb of the enclosing
             * TimelineItem; the two are set separately.
             */
            @ProtoField(tag = 7, type = INT32) @JvmField val engine_clip_id: Int? = builder.engine_clip_id
            /**
             * duration, trim_time_start and trim_time_end are not derived from each other here. A
             * writer that wants duration to equal end minus start must compute it before setting
             * it.
             */
            @ProtoField(tag = 8, type = INT32) @JvmField val duration: Int? = builder.duration
            @ProtoField(tag = 9, type = INT32) @JvmField val trim_time_start: Int? = builder.trim_time_start
            @ProtoField(tag = 10, type = INT32) @JvmField val trim_time_end: Int? = builder.trim_time_end
            /**
             * The flags from extend_to_end to is_bg_music are BOOLs. Each non-null one costs two
             * bytes up to tag 15 and three bytes from tag 16 on, because tags 16 and above need a
             * two-byte key (tag 16 as a BOOL is 80 01).
             */
            @ProtoField(tag = 11, type = BOOL) @JvmField val extend_to_end: Boolean? = builder.extend_to_end
            @ProtoField(tag = 12, type = INT32) @JvmField val clip_volume: Int? = builder.clip_volume
            @ProtoField(tag = 13, type = BOOL) @JvmField val mute_audio: Boolean? = builder.mute_audio
            @ProtoField(tag = 14, type = BOOL) @JvmField val pinned: Boolean? = builder.pinned
            @ProtoField(tag = 15, type = BOOL) @JvmField val loop: Boolean? = builder.loop
            @ProtoField(tag = 16, type = BOOL) @JvmField val is_voice_recording: Boolean? = builder.is_voice_recording
            @ProtoField(tag = 17, type = BOOL) @JvmField val is_pending_voice_recording: Boolean? = builder.is_pending_voice_recording
            @ProtoField(tag = 18, type = BOOL) @JvmField val is_extract_audio: Boolean? = builder.is_extract_audio
            @ProtoField(tag = 19, type = BOOL) @JvmField val is_bg_music: Boolean? = builder.is_bg_music
            /**
             * The time and level lists are two parallel unpacked lists with two-byte keys, A0 01
             * and A8 01, so a five-point envelope costs ten keys plus the values. Nothing here
             * keeps the two lists the same length.
             */
            @ProtoField(tag = 20, type = INT32, label = REPEATED) @JvmField val volume_envelope_time: List<Int>? = builder.volume_envelope_time
            @ProtoField(tag = 21, type = INT32, label = REPEATED) @JvmField val volume_envelope_level: List<Int>? = builder.volume_envelope_level
            /**
             * enhancedAudioFilter, equalizer and reverb are free-form strings. They are written as
             * given and are never parsed or checked here.
             */
            @ProtoField(tag = 22, type = STRING) @JvmField val enhancedAudioFilter: String? = builder.enhancedAudioFilter
            @ProtoField(tag = 23, type = STRING) @JvmField val equalizer: String? = builder.equalizer
            @ProtoField(tag = 24, type = STRING) @JvmField val reverb: String? = builder.reverb
            @ProtoField(tag = 25, type = INT32) @JvmField val pan_left: Int? = builder.pan_left
            @ProtoField(tag = 26, type = INT32) @JvmField val pan_right: Int? = builder.pan_right
            @ProtoField(tag = 27, type = INT32) @JvmField val compressor: Int? = builder.compressor
            /**
             * The highest tag of AudioClip: 28, with key E0 01.
             */
            @ProtoField(tag = 28, type = INT32) @JvmField val pitch_factor: Int? = builder.pitch_factor

            init {
                setBuilder(builder)
            }

            /**
             * Twenty-eight fields, each starting null. An AudioClip with only media_path set
             * encodes to that field's key, length and path bytes alone.
             */
            class Builder : Message.Builder<AudioClip>() {
                @JvmField var media_title: String? = null
                @JvmField var media_path: String? = null
                @JvmField var extra_relative_start_time: Int? = null
                @JvmField var relative_start_time: Int? = null
                @JvmField var relative_end_time: Int? = null
                @JvmField var saved_relative_start_time: Int? = null
                @JvmField var engine_clip_id: Int? = null
                @JvmField var duration: Int? = null
                @JvmField var trim_time_start: Int? = null
                @JvmField var trim_time_end: Int? = null
                @JvmField var extend_to_end: Boolean? = null
                @JvmField var clip_volume: Int? = null
                @JvmField var mute_audio: Boolean? = null
                @JvmField var pinned: Boolean? = null
                @JvmField var loop: Boolean? = null
                @JvmField var is_voice_recording: Boolean? = null
                @JvmField var is_pending_voice_recording: Boolean? = null
                @JvmField var is_extract_audio: Boolean? = null
                @JvmField var is_bg_music: Boolean? = null
                /**
                 * The builder keeps the list reference it is given, and the built message later
                 * shares that same list.
                 */
                @JvmField var volume_envelope_time: List<Int>? = null
                @JvmField var volume_envelope_level: List<Int>? = null
                @JvmField var enhancedAudioFilter: String? = null
                @JvmField var equalizer: String? = null
                @JvmField var reverb: String? = null
                @JvmField var pan_left: Int? = null
                @JvmField var pan_right: Int? = null
                @JvmField var compressor: Int? = null
                @JvmField var pitch_factor: Int? = null

                fun media_title(media_title: String?): Builder = apply { this.media_title = media_title }
                fun media_path(media_path: String?): Builder = apply { this.media_path = media_path }
                fun extra_relative_start_time(extra_relative_start_time: Int?): Builder = apply { this.extra_relative_start_time = extra_relative_start_time }
                fun relative_start_time(relative_start_time: Int?): Builder = apply { this.relative_start_time = relative_start_time }
                fun relative_end_time(relative_end_time: Int?): Builder = apply { this.relative_end_time = relative_end_time }
                fun saved_relative_start_time(saved_relative_start_time: Int?): Builder = apply { this.saved_relative_start_time = saved_relative_start_time }
                fun engine_clip_id(engine_clip_id: Int?): Builder = apply { this.engine_clip_id = engine_clip_id }
                fun duration(duration: Int?): Builder = apply { this.duration = duration }
                fun trim_time_start(trim_time_start: Int?): Builder = apply { this.trim_time_start = trim_time_start }
                fun trim_time_end(trim_time_end: Int?): Builder = apply { this.trim_time_end = trim_time_end }
                fun extend_to_end(extend_to_end: Boolean?): Builder = apply { this.extend_to_end = extend_to_end }
                fun clip_volume(clip_volume: Int?): Builder = apply { this.clip_volume = clip_volume }
                fun mute_audio(mute_audio: Boolean?): Builder = apply { this.mute_audio = mute_audio }
                fun pinned(pinned: Boolean?): Builder = apply { this.pinned = pinned }
                fun loop(loop: Boolean?): Builder = apply { this.loop = loop }
                fun is_voice_recording(is_voice_recording: Boolean?): Builder = apply { this.is_voice_recording = is_voice_recording }
                fun is_pending_voice_recording(is_pending_voice_recording: Boolean?): Builder = apply { this.is_pending_voice_recording = is_pending_voice_recording }
                fun is_extract_audio(is_extract_audio: Boolean?): Builder = apply { this.is_extract_audio = is_extract_audio }
                fun is_bg_music(is_bg_music: Boolean?): Builder = apply { this.is_bg_music = is_bg_music }
                fun volume_envelope_time(volume_envelope_time: List<Int>?): Builder = apply { this.volume_envelope_time = volume_envelope_time }
                fun volume_envelope_level(volume_envelope_level: List<Int>?): Builder = apply { this.volume_envelope_level = volume_envelope_level }
                fun enhancedAudioFilter(enhancedAudioFilter: String?): Builder = apply { this.enhancedAudioFilter = enhancedAudioFilter }
                fun equalizer(equalizer: String?): Builder = apply { this.equalizer = equalizer }
                fun reverb(reverb: String?): Builder = apply { this.reverb = reverb }
                fun pan_left(pan_left: Int?): Builder = apply { this.pan_left = pan_left }
                fun pan_right(pan_right: Int?): Builder = apply { this.pan_right = pan_right }
                fun compressor(compressor: Int?): Builder = apply { this.compressor = compressor }
                fun pitch_factor(pitch_factor: Int?): Builder = apply { this.pitch_factor = pitch_factor }

                override fun build() = AudioClip(this)
            }
        }

        /** Colour correction of a layer; every value is neutral at 0. */
        class ColorAdjustment private constructor(builder: Builder) : Message() {
            /**
             * All eleven values are FLOATs under tags 1 to 11, so each set value costs exactly
             * five bytes (one key byte plus four), and a fully set adjustment is 55 bytes.
             */
            @ProtoField(tag = 1, type = FLOAT) @JvmField val brightness: Float? = builder.brightness
            @ProtoField(tag = 2, type = FLOAT) @JvmField val contrast: Float? = builder.contrast
            @ProtoField(tag = 3, type = FLOAT) @JvmField val saturation: Float? = builder.saturation
            @ProtoField(tag = 4, type = FLOAT) @JvmField val vibrance: Float? = builder.vibrance
            @ProtoField(tag = 5, type = FLOAT) @JvmField val temperature: Float? = builder.temperature
            @ProtoField(tag = 6, type = FLOAT) @JvmField val highlight: Float? = builder.highlight
            @ProtoField(tag = 7, type = FLOAT) @JvmField val shadow: Float? = builder.shadow
            @ProtoField(tag = 8, type = FLOAT) @JvmField val gain: Float? = builder.gain
            /**
             * Like the rest, stored as given. 0f is written, not dropped, because only null is
             * skipped.
             */
            @ProtoField(tag = 9, type = FLOAT) @JvmField val gamma: Float? = builder.gamma
            @ProtoField(tag = 10, type = FLOAT) @JvmField val lift: Float? = builder.lift
            @ProtoField(tag = 11, type = FLOAT) @JvmField val hue: Float? = builder.hue

            init {
                setBuilder(builder)
            }

            /**
             * Nothing here fills in neutral values; any field not set stays null and is absent
             * from the output.
             */
            class Builder : Message.Builder<ColorAdjustment>() {
                @JvmField var brightness: Float? = null
                @JvmField var contrast: Float? = null
                @JvmField var saturation: Float? = null
                @JvmField var vibrance: Float? = null
                @JvmField var temperature: Float? = null
                @JvmField var highlight: Float? = null
                @JvmField var shadow: Float? = null
                @JvmField var gain: Float? = null
                @JvmField var gamma: Float? = null
                @JvmField var lift: Float? = null
                @JvmField var hue: Float? = null

                fun brightness(brightness: Float?): Builder = apply { this.brightness = brightness }
                fun contrast(contrast: Float?): Builder = apply { this.contrast = contrast }
                fun saturation(saturation: Float?): Builder = apply { this.saturation = saturation }
                fun vibrance(vibrance: Float?): Builder = apply { this.vibrance = vibrance }
                fun temperature(temperature: Float?): Builder = apply { this.temperature = temperature }
                fun highlight(highlight: Float?): Builder = apply { this.highlight = highlight }
                fun shadow(shadow: Float?): Builder = apply { this.shadow = shadow }
                fun gain(gain: Float?): Builder = apply { this.gain = gain }
                fun gamma(gamma: Float?): Builder = apply { this.gamma = gamma }
                fun lift(lift: Float?): Builder = apply { this.lift = lift }
                fun hue(hue: Float?): Builder = apply { this.hue = hue }

                override fun build() = ColorAdjustment(this)
            }

            /**
             * A const val in a companion compiles to a static final field on ColorAdjustment.
             * Every DEFAULT_ value is 0f, and the builder does not apply them, so an unset field
             * stays null and is left out rather than written as 0.
             */
            companion object {
                const val DEFAULT_BRIGHTNESS: Float = 0f
                const val DEFAULT_CONTRAST: Float = 0f
                const val DEFAULT_SATURATION: Float = 0f
                const val DEFAULT_VIBRANCE: Float = 0f
                const val DEFAULT_TEMPERATURE: Float = 0f
                const val DEFAULT_HIGHLIGHT: Float = 0f
                const val DEFAULT_SHADOW: Float = 0f
                const val DEFAULT_GAIN: Float = 0f
                const val DEFAULT_GAMMA: Float = 0f
                const val DEFAULT_LIFT: Float = 0f
                const val DEFAULT_HUE: Float = 0f
            }
        }

        /** An image placed over the timeline. */
        class ImageLayer private constructor(builder: Builder) : Message() {
            /**
             * Under key 0x0A. An ImageLayer without it still encodes, with only its own fields.
             */
            @ProtoField(tag = 1) @JvmField val layer_common: LayerCommon? = builder.layer_common
            @ProtoField(tag = 2, type = STRING) @JvmField val image_path: String? = builder.image_path
            @ProtoField(tag = 3, type = INT32) @JvmField val engine_clip_id: Int? = builder.engine_clip_id
            /**
             * A repeated DrawingAction list under key 0x22. DrawingAction declares no fields, so
             * each element encodes as 22 00.
             */
            @ProtoField(tag = 4, label = REPEATED, messageType = DrawingAction::class) @JvmField val drawing_actions: List<DrawingAction>? = builder.drawing_actions
            /**
             * An Int colour with its top bit set, such as 0xFF00FF00.toInt(), is negative and
             * takes a ten-byte varint after key 0x28.
             */
            @ProtoField(tag = 5, type = INT32) @JvmField val chroma_key_color: Int? = builder.chroma_key_color
            /**
             * chroma_key_enabled does not gate the other chroma fields during encoding; they are
             * written whenever they are non-null.
             */
            @ProtoField(tag = 6, type = BOOL) @JvmField val chroma_key_enabled: Boolean? = builder.chroma_key_enabled
            @ProtoField(tag = 7, type = FLOAT) @JvmField val chroma_key_clip_fg: Float? = builder.chroma_key_clip_fg
            @ProtoField(tag = 8, type = FLOAT) @JvmField val chroma_key_clip_bg: Float? = builder.chroma_key_clip_bg
            /**
             * The four blend values x0, y0, x1 and y1 are separate FLOATs under tags 9 to 12, 20
             * bytes when all are set. Nothing here requires x0 to come before x1.
             */
            @ProtoField(tag = 9, type = FLOAT) @JvmField val chroma_key_blend_x0: Float? = builder.chroma_key_blend_x0
            @ProtoField(tag = 10, type = FLOAT) @JvmField val chroma_key_blend_y0: Float? = builder.chroma_key_blend_y0
            @ProtoField(tag = 11, type = FLOAT) @JvmField val chroma_key_blend_x1: Float? = builder.chroma_key_blend_x1
            @ProtoField(tag = 12, type = FLOAT) @JvmField val chroma_key_blend_y1: Float? = builder.chroma_key_blend_y1
            /**
             * colorAdjustment (key 0x6A) and colorFilter (key 0x72) are nested messages with no
             * declared type, so the default MESSAGE applies.
             */
            @ProtoField(tag = 13) @JvmField val colorAdjustment: ColorAdjustment? = builder.colorAdjustment
            @ProtoField(tag = 14) @JvmField val colorFilter: ColorFilter? = builder.colorFilter

            init {
                setBuilder(builder)
            }

            /**
             * Fourteen fields, all null at start. The list given to drawing_actions is kept by
             * reference, as with every repeated field in this schema.
             */
            class Builder : Message.Builder<ImageLayer>() {
                @JvmField var layer_common: LayerCommon? = null
                @JvmField var image_path: String? = null
                @JvmField var engine_clip_id: Int? = null
                @JvmField var drawing_actions: List<DrawingAction>? = null
                @JvmField var chroma_key_color: Int? = null
                @JvmField var chroma_key_enabled: Boolean? = null
                @JvmField var chroma_key_clip_fg: Float? = null
                @JvmField var chroma_key_clip_bg: Float? = null
                @JvmField var chroma_key_blend_x0: Float? = null
                @JvmField var chroma_key_blend_y0: Float? = null
                @JvmField var chroma_key_blend_x1: Float? = null
                @JvmField var chroma_key_blend_y1: Float? = null
                @JvmField var colorAdjustment: ColorAdjustment? = null
                @JvmField var colorFilter: ColorFilter? = null

                fun layer_common(layer_common: LayerCommon?): Builder = apply { this.layer_common = layer_common }
                fun image_path(image_path: String?): Builder = apply { this.image_path = image_path }
                fun engine_clip_id(engine_clip_id: Int?): Builder = apply { this.engine_clip_id = engine_clip_id }
                fun drawing_actions(drawing_actions: List<DrawingAction>?): Builder = apply { this.drawing_actions = drawing_actions }
                fun chroma_key_color(chroma_key_color: Int?): Builder = apply { this.chroma_key_color = chroma_key_color }
                fun chroma_key_enabled(chroma_key_enabled: Boolean?): Builder = apply { this.chroma_key_enabled = chroma_key_enabled }
                fun chroma_key_clip_fg(chroma_key_clip_fg: Float?): Builder = apply { this.chroma_key_clip_fg = chroma_key_clip_fg }
                fun chroma_key_clip_bg(chroma_key_clip_bg: Float?): Builder = apply { this.chroma_key_clip_bg = chroma_key_clip_bg }
                fun chroma_key_blend_x0(chroma_key_blend_x0: Float?): Builder = apply { this.chroma_key_blend_x0 = chroma_key_blend_x0 }
                fun chroma_key_blend_y0(chroma_key_blend_y0: Float?): Builder = apply { this.chroma_key_blend_y0 = chroma_key_blend_y0 }
                fun chroma_key_blend_x1(chroma_key_blend_x1: Float?): Builder = apply { this.chroma_key_blend_x1 = chroma_key_blend_x1 }
                fun chroma_key_blend_y1(chroma_key_blend_y1: Float?): Builder = apply { this.chroma_key_blend_y1 = chroma_key_blend_y1 }
                fun colorAdjustment(colorAdjustment: ColorAdjustment?): Builder = apply { this.colorAdjustment = colorAdjustment }
                fun colorFilter(colorFilter: ColorFilter?): Builder = apply { this.colorFilter = colorFilter }

                override fun build() = ImageLayer(this)
            }
        }

        /** A stroke drawn on an image layer; the app writes none. */
        class DrawingAction private constructor(builder: Builder) : Message() {
            /**
             * With no declared fields, a freshly built DrawingAction encodes to zero bytes. When
             * one is parsed, any tags it carries become unknown fields, which this call keeps so
             * they are written back.
             */
            init {
                setBuilder(builder)
            }

            /**
             * The builder has no fields to set, so build() is the only step.
             */
            class Builder : Message.Builder<DrawingAction>() {
                override fun build() = DrawingAction(this)
            }
        }

        /** A colour filter of a layer; the app writes none. */
        class ColorFilter private constructor(builder: Builder) : Message() {
            /**
             * Same empty shape as DrawingAction: zero bytes when built fresh, so a colorFilter set
             * on an ImageLayer writes just 72 00.
             */
            init {
                setBuilder(builder)
            }

            class Builder : Message.Builder<ColorFilter>() {
                override fun build() = ColorFilter(this)
            }
        }

        /**
         * One constant, LAYER_BLEND_NONE = 0. When set, blend_mode of LayerCommon (tag 30, key F0
         * 01) writes F0 01 00.
         */
        enum class LayerBlendModeType(private val value: Int) : ProtoEnum {
            LAYER_BLEND_NONE(0);
            override fun getValue() = value
        }

        /** What every layer has: its time span, placement, keyframes and in/out animations. */
        class LayerCommon private constructor(builder: Builder) : Message() {
            /**
             * start_time and end_time are independent INT32s under keys 0x08 and 0x10. Nothing
             * here checks that the end follows the start.
             */
            @ProtoField(tag = 1, type = INT32) @JvmField val start_time: Int? = builder.start_time
            @ProtoField(tag = 2, type = INT32) @JvmField val end_time: Int? = builder.end_time
            @ProtoField(tag = 3, type = BOOL) @JvmField val pinned: Boolean? = builder.pinned
            /**
             * start_trim and end_trim (keys 0x20 and 0x28) are stored as set; no code here
             * subtracts them from the times.
             */
            @ProtoField(tag = 4, type = INT32) @JvmField val start_trim: Int? = builder.start_trim
            @ProtoField(tag = 5, type = INT32) @JvmField val end_trim: Int? = builder.end_trim
            /**
             * z_order is an INT64 while the fields around it are INT32, so a Long must be passed,
             * for example 3L. Values below 128 still fit in one byte.
             */
            @ProtoField(tag = 6, type = INT64) @JvmField val z_order: Long? = builder.z_order
            /**
             * The in, out and overall expression fields are Ints, with durations beside the in and
             * out ones. Any Int is accepted, and nothing here interprets them.
             */
            @ProtoField(tag = 7, type = INT32) @JvmField val layer_in_expression: Int? = builder.layer_in_expression
            @ProtoField(tag = 8, type = INT32) @JvmField val layer_in_expression_duration: Int? = builder.layer_in_expression_duration
            @ProtoField(tag = 9, type = INT32) @JvmField val layer_out_expression: Int? = builder.layer_out_expression
            @ProtoField(tag = 10, type = INT32) @JvmField val layer_out_expression_duration: Int? = builder.layer_out_expression_duration
            @ProtoField(tag = 11, type = INT32) @JvmField val layer_overall_expression: Int? = builder.layer_overall_expression
            /**
             * split_screen_type and the four split sizes are plain INT32s.
             * DEFAULT_SPLIT_SCREEN_TYPE below is 0, but the builder leaves this field null unless
             * it is set.
             */
            @ProtoField(tag = 12, type = INT32) @JvmField val split_screen_type: Int? = builder.split_screen_type
            @ProtoField(tag = 13, type = INT32) @JvmField val split_size_left: Int? = builder.split_size_left
            @ProtoField(tag = 14, type = INT32) @JvmField val split_size_right: Int? = builder.split_size_right
            @ProtoField(tag = 15, type = INT32) @JvmField val split_size_top: Int? = builder.split_size_top
            @ProtoField(tag = 16, type = INT32) @JvmField val split_size_bottom: Int? = builder.split_size_bottom
            /**
             * flip_h and flip_v are tags 17 and 18, which need the two-byte keys 88 01 and 90 01.
             */
            @ProtoField(tag = 17, type = BOOL) @JvmField val flip_h: Boolean? = builder.flip_h
            @ProtoField(tag = 18, type = BOOL) @JvmField val flip_v: Boolean? = builder.flip_v
            /**
             * Written under key 9A 01, each KeyFrame as its own record in list order. A KeyFrame
             * with all six values set is 30 bytes, as KeyFrameForKMShareProject.asProto produces,
             * so each element costs 33 bytes with its key and length byte.
             */
            @ProtoField(tag = 19, label = REPEATED, messageType = KeyFrame::class) @JvmField val keyframes: List<KeyFrame>? = builder.keyframes
            /**
             * Tag 20 gives key A2 01. As with every STRING, the length counts UTF-8 bytes.
             */
            @ProtoField(tag = 20, type = STRING) @JvmField val layer_name: String? = builder.layer_name
            @ProtoField(tag = 21, type = BOOL) @JvmField val layermask_enabled: Boolean? = builder.layermask_enabled
            @ProtoField(tag = 22, type = INT32) @JvmField val layermask_index: Int? = builder.layermask_index
            @ProtoField(tag = 23, type = INT32) @JvmField val layermask_type: Int? = builder.layermask_type
            /**
             * use_crop_mask and the crop bounds are independent fields; the bounds are written
             * even when use_crop_mask is false.
             */
            @ProtoField(tag = 24, type = BOOL) @JvmField val use_crop_mask: Boolean? = builder.use_crop_mask
            /**
             * The four crop bounds and the feather are FLOATs under tags 25 to 29, with two-byte
             * keys, so each costs six bytes when set.
             */
            @ProtoField(tag = 25, type = FLOAT) @JvmField val crop_bounds_left: Float? = builder.crop_bounds_left
            @ProtoField(tag = 26, type = FLOAT) @JvmField val crop_bounds_top: Float? = builder.crop_bounds_top
            @ProtoField(tag = 27, type = FLOAT) @JvmField val crop_bounds_right: Float? = builder.crop_bounds_right
            @ProtoField(tag = 28, type = FLOAT) @JvmField val crop_bounds_bottom: Float? = builder.crop_bounds_bottom
            @ProtoField(tag = 29, type = FLOAT) @JvmField val crop_mask_feather: Float? = builder.crop_mask_feather
            @ProtoField(tag = 30, type = ENUM) @JvmField val blend_mode: LayerBlendModeType? = builder.blend_mode
            /**
             * render_size_scale_x and render_size_scale_y (tags 31 and 32, keys FD 01 and 85 02)
             * are separate factors. The builder does not default them to 1.
             */
            @ProtoField(tag = 31, type = FLOAT) @JvmField val render_size_scale_x: Float? = builder.render_size_scale_x
            @ProtoField(tag = 32, type = FLOAT) @JvmField val render_size_scale_y: Float? = builder.render_size_scale_y

            init {
                setBuilder(builder)
            }

            /**
             * Thirty-two fields, all null at start. A LayerCommon built empty encodes to zero
             * bytes, yet a layer_common set to it still writes its key and a 00 length.
             */
            class Builder : Message.Builder<LayerCommon>() {
                @JvmField var start_time: Int? = null
                @JvmField var end_time: Int? = null
                @JvmField var pinned: Boolean? = null
                @JvmField var start_trim: Int? = null
                @JvmField var end_trim: Int? = null
                @JvmField var z_order: Long? = null
                @JvmField var layer_in_expression: Int? = null
                @JvmField var layer_in_expression_duration: Int? = null
                @JvmField var layer_out_expression: Int? = null
                @JvmField var layer_out_expression_duration: Int? = null
                @JvmField var layer_overall_expression: Int? = null
                @JvmField var split_screen_type: Int? = null
                @JvmField var split_size_left: Int? = null
                @JvmField var split_size_right: Int? = null
                @JvmField var split_size_top: Int? = null
                @JvmField var split_size_bottom: Int? = null
                @JvmField var flip_h: Boolean? = null
                @JvmField var flip_v: Boolean? = null
                @JvmField var keyframes: List<KeyFrame>? = null
                @JvmField var layer_name: String? = null
                @JvmField var layermask_enabled: Boolean? = null
                @JvmField var layermask_index: Int? = null
                @JvmField var layermask_type: Int? = null
                @JvmField var use_crop_mask: Boolean? = null
                @JvmField var crop_bounds_left: Float? = null
                @JvmField var crop_bounds_top: Float? = null
                @JvmField var crop_bounds_right: Float? = null
                @JvmField var crop_bounds_bottom: Float? = null
                @JvmField var crop_mask_feather: Float? = null
                @JvmField var blend_mode: LayerBlendModeType? = null
                @JvmField var render_size_scale_x: Float? = null
                @JvmField var render_size_scale_y: Float? = null

                fun start_time(start_time: Int?): Builder = apply { this.start_time = start_time }
                fun end_time(end_time: Int?): Builder = apply { this.end_time = end_time }
                fun pinned(pinned: Boolean?): Builder = apply { this.pinned = pinned }
                fun start_trim(start_trim: Int?): Builder = apply { this.start_trim = start_trim }
                fun end_trim(end_trim: Int?): Builder = apply { this.end_trim = end_trim }
                fun z_order(z_order: Long?): Builder = apply { this.z_order = z_order }
                fun layer_in_expression(layer_in_expression: Int?): Builder = apply { this.layer_in_expression = layer_in_expression }
                fun layer_in_expression_duration(layer_in_expression_duration: Int?): Builder = apply { this.layer_in_expression_duration = layer_in_expression_duration }
                fun layer_out_expression(layer_out_expression: Int?): Builder = apply { this.layer_out_expression = layer_out_expression }
                fun layer_out_expression_duration(layer_out_expression_duration: Int?): Builder = apply { this.layer_out_expression_duration = layer_out_expression_duration }
                fun layer_overall_expression(layer_overall_expression: Int?): Builder = apply { this.layer_overall_expression = layer_overall_expression }
                fun split_screen_type(split_screen_type: Int?): Builder = apply { this.split_screen_type = split_screen_type }
                fun split_size_left(split_size_left: Int?): Builder = apply { this.split_size_left = split_size_left }
                fun split_size_right(split_size_right: Int?): Builder = apply { this.split_size_right = split_size_right }
                fun split_size_top(split_size_top: Int?): Builder = apply { this.split_size_top = split_size_top }
                fun split_size_bottom(split_size_bottom: Int?): Builder = apply { this.split_size_bottom = split_size_bottom }
                fun flip_h(flip_h: Boolean?): Builder = apply { this.flip_h = flip_h }
                fun flip_v(flip_v: Boolean?): Builder = apply { this.flip_v = flip_v }
                /**
                 * The list is kept by reference. Keyframes added to it after build() therefore
                 * show up in the built LayerCommon.
                 */
                fun keyframes(keyframes: List<KeyFrame>?): Builder = apply { this.keyframes = keyframes }
                fun layer_name(layer_name: String?): Builder = apply { this.layer_name = layer_name }
                fun layermask_enabled(layermask_enabled: Boolean?): Builder = apply { this.layermask_enabled = layermask_enabled }
                fun layermask_index(layermask_index: Int?): Builder = apply { this.layermask_index = layermask_index }
                fun layermask_type(layermask_type: Int?): Builder = apply { this.layermask_type = layermask_type }
                fun use_crop_mask(use_crop_mask: Boolean?): Builder = apply { this.use_crop_mask = use_crop_mask }
                fun crop_bounds_left(crop_bounds_left: Float?): Builder = apply { this.crop_bounds_left = crop_bounds_left }
                fun crop_bounds_top(crop_bounds_top: Float?): Builder = apply { this.crop_bounds_top = crop_bounds_top }
                fun crop_bounds_right(crop_bounds_right: Float?): Builder = apply { this.crop_bounds_right = crop_bounds_right }
                fun crop_bounds_bottom(crop_bounds_bottom: Float?): Builder = apply { this.crop_bounds_bottom = crop_bounds_bottom }
                fun crop_mask_feather(crop_mask_feather: Float?): Builder = apply { this.crop_mask_feather = crop_mask_feather }
                fun blend_mode(blend_mode: LayerBlendModeType?): Builder = apply { this.blend_mode = blend_mode }
                fun render_size_scale_x(render_size_scale_x: Float?): Builder = apply { this.render_size_scale_x = render_size_scale_x }
                fun render_size_scale_y(render_size_scale_y: Float?): Builder = apply { this.render_size_scale_y = render_size_scale_y }

                override fun build() = LayerCommon(this)
            }

            /**
             * Compiles to a static final Int on LayerCommon. Its value 0 is the same number that
             * an explicitly set split_screen_type of 0 writes (key 0x60, value 00).
             */
            companion object {
                const val DEFAULT_SPLIT_SCREEN_TYPE: Int = 0
            }
        }

        /** Position, scale and angle of a layer at a time (seconds). */
        class KeyFrame private constructor(builder: Builder) : Message() {
            /**
             * All six fields are FLOATs under the one-byte keys 0D, 15, 1D, 25, 2D and 35, so
             * every set value costs five bytes.
             */
            @ProtoField(tag = 1, type = FLOAT) @JvmField val time: Float? = builder.time
            /**
             * x and y are Floats here, while KeyFrameForKMShareProject takes them as Ints and
             * widens them. Ints beyond 2^24 in magnitude lose precision in that widening.
             */
            @ProtoField(tag = 2, type = FLOAT) @JvmField val x: Float? = builder.x
            @ProtoField(tag = 3, type = FLOAT) @JvmField val y: Float? = builder.y
            /**
             * In this builder scalex and scaley start as null, not 1. A builder that skips them
             * produces a keyframe with no scale in the file.
             */
            @ProtoField(tag = 4, type = FLOAT) @JvmField val scalex: Float? = builder.scalex
            @ProtoField(tag = 5, type = FLOAT) @JvmField val scaley: Float? = builder.scaley
            @ProtoField(tag = 6, type = FLOAT) @JvmField val angle: Float? = builder.angle

            init {
                setBuilder(builder)
            }

            /**
             * Only asProto in KeyFrameForKMShareProject is shown building these, and it sets all
             * six fields.
             */
            class Builder : Message.Builder<KeyFrame>() {
                @JvmField var time: Float? = null
                @JvmField var x: Float? = null
                @JvmField var y: Float? = null
                @JvmField var scalex: Float? = null
                @JvmField var scaley: Float? = null
                @JvmField var angle: Float? = null

                fun time(time: Float?): Builder = apply { this.time = time }
                fun x(x: Float?): Builder = apply { this.x = x }
                fun y(y: Float?): Builder = apply { this.y = y }
                fun scalex(scalex: Float?): Builder = apply { this.scalex = scalex }
                fun scaley(scaley: Float?): Builder = apply { this.scaley = scaley }
                fun angle(angle: Float?): Builder = apply { this.angle = angle }

                override fun build() = KeyFrame(this)
            }
        }

        /** A text layer and its styling. */
        class TextLayer private constructor(builder: Builder) : Message() {
            @ProtoField(tag = 1) @JvmField val layer_common: LayerCommon? = builder.layer_common
            /**
             * UTF-8 with a byte length: "é" counts as two bytes, and a character outside the Basic
             * Multilingual Plane counts as four.
             */
            @ProtoField(tag = 2, type = STRING) @JvmField val layer_text: String? = builder.layer_text
            @ProtoField(tag = 3, type = STRING) @JvmField val font_id: String? = builder.font_id
            /**
             * text_color, shadow_color, glow_color, outline_color and background_color are INT32s.
             * Any of them with the top bit set is negative and takes ten bytes after its key.
             */
            @ProtoField(tag = 4, type = INT32) @JvmField val text_color: Int? = builder.text_color
            /**
             * Each enable_ switch is stored apart from the values it names. Shadow, glow, outline
             * and background values are written whenever they are non-null, whatever the switch
             * holds.
             */
            @ProtoField(tag = 5, type = BOOL) @JvmField val enable_shadow: Boolean? = builder.enable_shadow
            @ProtoField(tag = 6, type = INT32) @JvmField val shadow_color: Int? = builder.shadow_color
            @ProtoField(tag = 7, type = FLOAT) @JvmField val shadow_angle: Float? = builder.shadow_angle
            @ProtoField(tag = 8, type = FLOAT) @JvmField val shadow_distance: Float? = builder.shadow_distance
            @ProtoField(tag = 9, type = FLOAT) @JvmField val shadow_spread: Float? = builder.shadow_spread
            @ProtoField(tag = 10, type = FLOAT) @JvmField val shadow_size: Float? = builder.shadow_size
            @ProtoField(tag = 11, type = BOOL) @JvmField val enable_glow: Boolean? = builder.enable_glow
            @ProtoField(tag = 12, type = INT32) @JvmField val glow_color: Int? = builder.glow_color
            @ProtoField(tag = 13, type = FLOAT) @JvmField val glow_spread: Float? = builder.glow_spread
            @ProtoField(tag = 14, type = FLOAT) @JvmField val glow_size: Float? = builder.glow_size
            @ProtoField(tag = 15, type = BOOL) @JvmField val enable_outline: Boolean? = builder.enable_outline
            @ProtoField(tag = 16, type = INT32) @JvmField val outline_color: Int? = builder.outline_color
            /**
             * Tag numbers, not the order of the lines, identify fields, so strike_through can sit
             * at tag 17 between the outline fields. Reordering declarations does not break files
             * already written.
             */
            @ProtoField(tag = 17, type = BOOL) @JvmField val strike_through: Boolean? = builder.strike_through
            @ProtoField(tag = 18, type = FLOAT) @JvmField val outline_weight: Float? = builder.outline_weight
            @ProtoField(tag = 19, type = BOOL) @JvmField val enable_background: Boolean? = builder.enable_background
            @ProtoField(tag = 20, type = INT32) @JvmField val background_color: Int? = builder.background_color
            @ProtoField(tag = 21, type = BOOL) @JvmField val extend_background: Boolean? = builder.extend_background
            /**
             * text_align and vertical_align are bare Ints. No enum limits them, so any value set
             * here is written.
             */
            @ProtoField(tag = 22, type = INT32) @JvmField val text_align: Int? = builder.text_align
            @ProtoField(tag = 23, type = INT32) @JvmField val vertical_align: Int? = builder.vertical_align
            /**
             * The highest tag of TextLayer: 24, with key C0 01.
             */
            @ProtoField(tag = 24, type = BOOL) @JvmField val underline: Boolean? = builder.underline

            init {
                setBuilder(builder)
            }

            class Builder : Message.Builder<TextLayer>() {
                @JvmField var layer_common: LayerCommon? = null
                @JvmField var layer_text: String? = null
                @JvmField var font_id: String? = null
                @JvmField var text_color: Int? = null
                @JvmField var enable_shadow: Boolean? = null
                @JvmField var shadow_color: Int? = null
                @JvmField var shadow_angle: Float? = null
                @JvmField var shadow_distance: Float? = null
                @JvmField var shadow_spread: Float? = null
                @JvmField var shadow_size: Float? = null
                @JvmField var enable_glow: Boolean? = null
                @JvmField var glow_color: Int? = null
                @JvmField var glow_spread: Float? = null
                @JvmField var glow_size: Float? = null
                @JvmField var enable_outline: Boolean? = null
                @JvmField var outline_color: Int? = null
                @JvmField var strike_through: Boolean? = null
                @JvmField var outline_weight: Float? = null
                @JvmField var enable_background: Boolean? = null
                @JvmField var background_color: Int? = null
                @JvmField var extend_background: Boolean? = null
                @JvmField var text_align: Int? = null
                @JvmField var vertical_align: Int? = null
                @JvmField var underline: Boolean? = null

                fun layer_common(layer_common: LayerCommon?): Builder = apply { this.layer_common = layer_common }
                fun layer_text(layer_text: String?): Builder = apply { this.layer_text = layer_text }
                fun font_id(font_id: String?): Builder = apply { this.font_id = font_id }
                fun text_color(text_color: Int?): Builder = apply { this.text_color = text_color }
                fun enable_shadow(enable_shadow: Boolean?): Builder = apply { this.enable_shadow = enable_shadow }
                fun shadow_color(shadow_color: Int?): Builder = apply { this.shadow_color = shadow_color }
                fun shadow_angle(shadow_angle: Float?): Builder = apply { this.shadow_angle = shadow_angle }
                fun shadow_distance(shadow_distance: Float?): Builder = apply { this.shadow_distance = shadow_distance }
                fun shadow_spread(shadow_spread: Float?): Builder = apply { this.shadow_spread = shadow_spread }
                fun shadow_size(shadow_size: Float?): Builder = apply { this.shadow_size = shadow_size }
                fun enable_glow(enable_glow: Boolean?): Builder = apply { this.enable_glow = enable_glow }
                fun glow_color(glow_color: Int?): Builder = apply { this.glow_color = glow_color }
                fun glow_spread(glow_spread: Float?): Builder = apply { this.glow_spread = glow_spread }
                fun glow_size(glow_size: Float?): Builder = apply { this.glow_size = glow_size }
                fun enable_outline(enable_outline: Boolean?): Builder = apply { this.enable_outline = enable_outline }
                fun outline_color(outline_color: Int?): Builder = apply { this.outline_color = outline_color }
                fun strike_through(strike_through: Boolean?): Builder = apply { this.strike_through = strike_through }
                fun outline_weight(outline_weight: Float?): Builder = apply { this.outline_weight = outline_weight }
                fun enable_background(enable_background: Boolean?): Builder = apply { this.enable_background = enable_background }
                fun background_color(background_color: Int?): Builder = apply { this.background_color = background_color }
                fun extend_background(extend_background: Boolean?): Builder = apply { this.extend_background = extend_background }
                fun text_align(text_align: Int?): Builder = apply { this.text_align = text_align }
                fun vertical_align(vertical_align: Int?): Builder = apply { this.vertical_align = vertical_align }
                fun underline(underline: Boolean?): Builder = apply { this.underline = underline }

                override fun build() = TextLayer(this)
            }
        }

        /** A transition between primary clips. */
        class Transition private constructor(builder: Builder) : Message() {
            /**
             * transition_effect_id is tag 1 (key 0A). captureFilename, despite its camelCase Java
             * name, is tag 2; the wire only sees the number.
             */
            @ProtoField(tag = 1, type = STRING) @JvmField val transition_effect_id: String? = builder.transition_effect_id
            @ProtoField(tag = 2, type = STRING) @JvmField val captureFilename: String? = builder.captureFilename
            /**
             * transition_duration and transition_engine_duration are separate INT32s; nothing here
             * derives one from the other.
             */
            @ProtoField(tag = 3, type = INT32) @JvmField val transition_duration: Int? = builder.transition_duration
            @ProtoField(tag = 4, type = INT32) @JvmField val transition_engine_duration: Int? = builder.transition_engine_duration
            /**
             * The offset and overlap are stored as Ints with no range check, so 150 is written as
             * given, and -5 is written too, as a ten-byte varint.
             */
            @ProtoField(tag = 5, type = INT32) @JvmField val transition_offset_percent: Int? = builder.transition_offset_percent
            @ProtoField(tag = 6, type = INT32) @JvmField val transition_overlap_percent: Int? = builder.transition_overlap_percent
            @ProtoField(tag = 7, type = BOOL) @JvmField val disabled: Boolean? = builder.disabled
            /**
             * minimum_duration and maximum_duration are not compared with transition_duration or
             * with each other here.
             */
            @ProtoField(tag = 8, type = INT32) @JvmField val minimum_duration: Int? = builder.minimum_duration
            @ProtoField(tag = 9, type = INT32) @JvmField val maximum_duration: Int? = builder.maximum_duration
            /**
             * Filled by UtilForKMShareProject.makeStringHashMap, which emits one entry per HashMap
             * entry in the map's iteration order. HashMap does not define that order, so the order
             * of entries should not be relied on.
             */
            @ProtoField(tag = 10, label = REPEATED, messageType = StringHashMapEntry::class) @JvmField val effect_options: List<StringHashMapEntry>? = builder.effect_options
            @ProtoField(tag = 11, type = INT32) @JvmField val duration_limit: Int? = builder.duration_limit
            /**
             * Tag 12 with key 0x60, so true encodes as 60 01.
             */
            @ProtoField(tag = 12, type = BOOL) @JvmField val allow_overlap: Boolean? = builder.allow_overlap

            init {
                setBuilder(builder)
            }

            class Builder : Message.Builder<Transition>() {
                @JvmField var transition_effect_id: String? = null
                @JvmField var captureFilename: String? = null
                @JvmField var transition_duration: Int? = null
                @JvmField var transition_engine_duration: Int? = null
                @JvmField var transition_offset_percent: Int? = null
                @JvmField var transition_overlap_percent: Int? = null
                @JvmField var disabled: Boolean? = null
                @JvmField var minimum_duration: Int? = null
                @JvmField var maximum_duration: Int? = null
                @JvmField var effect_options: List<StringHashMapEntry>? = null
                @JvmField var duration_limit: Int? = null
                @JvmField var allow_overlap: Boolean? = null

                fun transition_effect_id(transition_effect_id: String?): Builder = apply { this.transition_effect_id = transition_effect_id }
                fun captureFilename(captureFilename: String?): Builder = apply { this.captureFilename = captureFilename }
                fun transition_duration(transition_duration: Int?): Builder = apply { this.transition_duration = transition_duration }
                fun transition_engine_duration(transition_engine_duration: Int?): Builder = apply { this.transition_engine_duration = transition_engine_duration }
                fun transition_offset_percent(transition_offset_percent: Int?): Builder = apply { this.transition_offset_percent = transition_offset_percent }
                fun transition_overlap_percent(transition_overlap_percent: Int?): Builder = apply { this.transition_overlap_percent = transition_overlap_percent }
                fun disabled(disabled: Boolean?): Builder = apply { this.disabled = disabled }
                fun minimum_duration(minimum_duration: Int?): Builder = apply { this.minimum_duration = minimum_duration }
                fun maximum_duration(maximum_duration: Int?): Builder = apply { this.maximum_duration = maximum_duration }
                fun effect_options(effect_options: List<StringHashMapEntry>?): Builder = apply { this.effect_options = effect_options }
                fun duration_limit(duration_limit: Int?): Builder = apply { this.duration_limit = duration_limit }
                fun allow_overlap(allow_overlap: Boolean?): Builder = apply { this.allow_overlap = allow_overlap }

                override fun build() = Transition(this)
            }
        }

        /** A video placed over the timeline. */
        class VideoLayer private constructor(builder: Builder) : Message() {
            /**
             * Under key 0x0A, the same place layer_common takes in ImageLayer and TextLayer.
             */
            @ProtoField(tag = 1) @JvmField val layer_common: LayerCommon? = builder.layer_common
            @ProtoField(tag = 2, type = STRING) @JvmField val video_path: String? = builder.video_path
            @ProtoField(tag = 3, type = INT32) @JvmField val engine_clip_id: Int? = builder.engine_clip_id
            /**
             * original_clip_duration, original_video_width and original_video_height are stored
             * apart from layer_common's timing; nothing here checks one against the other.
             */
            @ProtoField(tag = 4, type = INT32) @JvmField val original_clip_duration: Int? = builder.original_clip_duration
            @ProtoField(tag = 5, type = INT32) @JvmField val original_video_width: Int? = builder.original_video_width
            @ProtoField(tag = 6, type = INT32) @JvmField val original_video_height: Int? = builder.original_video_height
            /**
             * has_audio, has_video and mute_audio are independent flags; mute_audio is written
             * even when has_audio is false.
             */
            @ProtoField(tag = 7, type = BOOL) @JvmField val has_audio: Boolean? = builder.has_audio
            @ProtoField(tag = 8, type = BOOL) @JvmField val has_video: Boolean? = builder.has_video
            @ProtoField(tag = 9, type = BOOL) @JvmField val mute_audio: Boolean? = builder.mute_audio
            @ProtoField(tag = 10, type = INT32) @JvmField val clip_volume: Int? = builder.clip_volume
            /**
             * An Int, so a speed of 1.5 cannot be passed directly; any fraction has to be carried
             * in whatever scaled unit the writer chooses.
             */
            @ProtoField(tag = 11, type = INT32) @JvmField val playback_speed: Int? = builder.playback_speed
            /**
             * Tags 12 and 13 give the one-byte keys 60 and 68 here, unlike AudioClip's two-byte
             * keys for the same-named lists.
             */
            @ProtoField(tag = 12, type = INT32, label = REPEATED) @JvmField val volume_envelope_time: List<Int>? = builder.volume_envelope_time
            @ProtoField(tag = 13, type = INT32, label = REPEATED) @JvmField val volume_envelope_level: List<Int>? = builder.volume_envelope_level
            /**
             * The same eight chroma fields as ImageLayer, but under tags 14 to 21, so the numbers
             * differ between the two messages even where the names match.
             */
            @ProtoField(tag = 14, type = BOOL) @JvmField val chroma_key_enabled: Boolean? = builder.chroma_key_enabled
            @ProtoField(tag = 15, type = INT32) @JvmField val chroma_key_color: Int? = builder.chroma_key_color
            @ProtoField(tag = 16, type = FLOAT) @JvmField val chroma_key_clip_fg: Float? = builder.chroma_key_clip_fg
            @ProtoField(tag = 17, type = FLOAT) @JvmField val chroma_key_clip_bg: Float? = builder.chroma_key_clip_bg
            @ProtoField(tag = 18, type = FLOAT) @JvmField val chroma_key_blend_x0: Float? = builder.chroma_key_blend_x0
            @ProtoField(tag = 19, type = FLOAT) @JvmField val chroma_key_blend_y0: Float? = builder.chroma_key_blend_y0
            @ProtoField(tag = 20, type = FLOAT) @JvmField val chroma_key_blend_x1: Float? = builder.chroma_key_blend_x1
            @ProtoField(tag = 21, type = FLOAT) @JvmField val chroma_key_blend_y1: Float? = builder.chroma_key_blend_y1
            @ProtoField(tag = 22, type = INT32) @JvmField val compressor: Int? = builder.compressor
            @ProtoField(tag = 23, type = INT32) @JvmField val pitch_factor: Int? = builder.pitch_factor
            @ProtoField(tag = 24, type = STRING) @JvmField val enhancedAudioFilter: String? = builder.enhancedAudioFilter
            @ProtoField(tag = 25, type = STRING) @JvmField val equalizer: String? = builder.equalizer
            @ProtoField(tag = 26, type = STRING) @JvmField val reverb: String? = builder.reverb
            @ProtoField(tag = 27, type = BOOL) @JvmField val keepPitch: Boolean? = builder.keepPitch
            @ProtoField(tag = 28, type = INT32) @JvmField val pan_left: Int? = builder.pan_left
            @ProtoField(tag = 29, type = INT32) @JvmField val pan_right: Int? = builder.pan_right
            /**
             * colorAdjustment is tag 30 (key F2 01) and colorFilter is tag 31 (key FA 01).
             */
            @ProtoField(tag = 30) @JvmField val colorAdjustment: ColorAdjustment? = builder.colorAdjustment
            @ProtoField(tag = 31) @JvmField val colorFilter: ColorFilter? = builder.colorFilter
            /**
             * Tag 32 needs the key 80 02, so a set useIFrameOnly costs three bytes.
             */
            @ProtoField(tag = 32, type = BOOL) @JvmField val useIFrameOnly: Boolean? = builder.useIFrameOnly
            /**
             * An Int with no limit here. A value of 90 is written as 88 02 5A, and 270 as 88 02 8E
             * 02.
             */
            @ProtoField(tag = 33, type = INT32) @JvmField val uprightRotation: Int? = builder.uprightRotation

            init {
                setBuilder(builder)
            }

            /**
             * Thirty-three fields, all null at start. Every repeated list given to this builder is
             * kept by reference.
             */
            class Builder : Message.Builder<VideoLayer>() {
                @JvmField var layer_common: LayerCommon? = null
                @JvmField var video_path: String? = null
                @JvmField var engine_clip_id: Int? = null
                @JvmField var original_clip_duration: Int? = null
                @JvmField var original_video_width: Int? = null
                @JvmField var original_video_height: Int? = null
                @JvmField var has_audio: Boolean? = null
                @JvmField var has_video: Boolean? = null
                @JvmField var mute_audio: Boolean? = null
                @JvmField var clip_volume: Int? = null
                @JvmField var playback_speed: Int? = null
                @JvmField var volume_envelope_time: List<Int>? = null
                @JvmField var volume_envelope_level: List<Int>? = null
                @JvmField var chroma_key_enabled: Boolean? = null
                @JvmField var chroma_key_color: Int? = null
                @JvmField var chroma_key_clip_fg: Float? = null
                @JvmField var chroma_key_clip_bg: Float? = null
                @JvmField var chroma_key_blend_x0: Float? = null
                @JvmField var chroma_key_blend_y0: Float? = null
                @JvmField var chroma_key_blend_x1: Float? = null
                @JvmField var chroma_key_blend_y1: Float? = null
                @JvmField var compressor: Int? = null
                @JvmField var pitch_factor: Int? = null
                @JvmField var enhancedAudioFilter: String? = null
                @JvmField var equalizer: String? = null
                @JvmField var reverb: String? = null
                @JvmField var keepPitch: Boolean? = null
                @JvmField var pan_left: Int? = null
                @JvmField var pan_right: Int? = null
                @JvmField var colorAdjustment: ColorAdjustment? = null
                @JvmField var colorFilter: ColorFilter? = null
                @JvmField var useIFrameOnly: Boolean? = null
                @JvmField var uprightRotation: Int? = null

                fun layer_common(layer_common: LayerCommon?): Builder = apply { this.layer_common = layer_common }
                fun video_path(video_path: String?): Builder = apply { this.video_path = video_path }
                fun engine_clip_id(engine_clip_id: Int?): Builder = apply { this.engine_clip_id = engine_clip_id }
                fun original_clip_duration(original_clip_duration: Int?): Builder = apply { this.original_clip_duration = original_clip_duration }
                fun original_video_width(original_video_width: Int?): Builder = apply { this.original_video_width = original_video_width }
                fun original_video_height(original_video_height: Int?): Builder = apply { this.original_video_height = original_video_height }
                fun has_audio(has_audio: Boolean?): Builder = apply { this.has_audio = has_audio }
                fun has_video(has_video: Boolean?): Builder = apply { this.has_video = has_video }
                fun mute_audio(mute_audio: Boolean?): Builder = apply { this.mute_audio = mute_audio }
                fun clip_volume(clip_volume: Int?): Builder = apply { this.clip_volume = clip_volume }
                fun playback_speed(playback_speed: Int?): Builder = apply { this.playback_speed = playback_speed }
                fun volume_envelope_time(volume_envelope_time: List<Int>?): Builder = apply { this.volume_envelope_time = volume_envelope_time }
                fun volume_envelope_level(volume_envelope_level: List<Int>?): Builder = apply { this.volume_envelope_level = volume_envelope_level }
                fun chroma_key_enabled(chroma_key_enabled: Boolean?): Builder = apply { this.chroma_key_enabled = chroma_key_enabled }
                fun chroma_key_color(chroma_key_color: Int?): Builder = apply { this.chroma_key_color = chroma_key_color }
                fun chroma_key_clip_fg(chroma_key_clip_fg: Float?): Builder = apply { this.chroma_key_clip_fg = chroma_key_clip_fg }
                fun chroma_key_clip_bg(chroma_key_clip_bg: Float?): Builder = apply { this.chroma_key_clip_bg = chroma_key_clip_bg }
                fun chroma_key_blend_x0(chroma_key_blend_x0: Float?): Builder = apply { this.chroma_key_blend_x0 = chroma_key_blend_x0 }
                fun chroma_key_blend_y0(chroma_key_blend_y0: Float?): Builder = apply { this.chroma_key_blend_y0 = chroma_key_blend_y0 }
                fun chroma_key_blend_x1(chroma_key_blend_x1: Float?): Builder = apply { this.chroma_key_blend_x1 = chroma_key_blend_x1 }
                fun chroma_key_blend_y1(chroma_key_blend_y1: Float?): Builder = apply { this.chroma_key_blend_y1 = chroma_key_blend_y1 }
                fun compressor(compressor: Int?): Builder = apply { this.compressor = compressor }
                fun pitch_factor(pitch_factor: Int?): Builder = apply { this.pitch_factor = pitch_factor }
                fun enhancedAudioFilter(enhancedAudioFilter: String?): Builder = apply { this.enhancedAudioFilter = enhancedAudioFilter }
                fun equalizer(equalizer: String?): Builder = apply { this.equalizer = equalizer }
                fun reverb(reverb: String?): Builder = apply { this.reverb = reverb }
                fun keepPitch(keepPitch: Boolean?): Builder = apply { this.keepPitch = keepPitch }
                fun pan_left(pan_left: Int?): Builder = apply { this.pan_left = pan_left }
                fun pan_right(pan_right: Int?): Builder = apply { this.pan_right = pan_right }
                fun colorAdjustment(colorAdjustment: ColorAdjustment?): Builder = apply { this.colorAdjustment = colorAdjustment }
                fun colorFilter(colorFilter: ColorFilter?): Builder = apply { this.colorFilter = colorFilter }
                fun useIFrameOnly(useIFrameOnly: Boolean?): Builder = apply { this.useIFrameOnly = useIFrameOnly }
                fun uprightRotation(uprightRotation: Int?): Builder = apply { this.uprightRotation = uprightRotation }

                override fun build() = VideoLayer(this)
            }
        }

        /**
         * One constant, 0. When set, VisualClip.title_style (tag 31, key F8 01) writes F8 01 00.
         */
        enum class TitleStyle(private val value: Int) : ProtoEnum {
            TITLE_STYLE_NONE(0);
            override fun getValue() = value
        }

        /** A primary video or image clip. */
        class VisualClip private constructor(builder: Builder) : Message() {
            /**
             * With 74 tags, VisualClip is the widest message. Tags 1 to 15 have one-byte keys and
             * tags 16 to 74 two-byte keys, so every field from rotated_start_position_top on costs
             * one more byte.
             */
            @ProtoField(tag = 1, type = STRING) @JvmField val capture_filename: String? = builder.capture_filename
            @ProtoField(tag = 2, type = STRING) @JvmField val media_msid: String? = builder.media_msid
            @ProtoField(tag = 3, type = STRING) @JvmField val thumb_path: String? = builder.thumb_path
            @ProtoField(tag = 4, type = STRING) @JvmField val color_effect: String? = builder.color_effect
            /**
             * Nests a whole Transition inside the clip under key 0x2A, apart from any TRANSITION
             * item on the timeline; both can exist at once.
             */
            @ProtoField(tag = 5) @JvmField val unattached_transition: Transition? = builder.unattached_transition
            /**
             * audio_duration and video_duration are stored as set. diff_av_duration (tag 25) is
             * not computed from them here.
             */
            @ProtoField(tag = 6, type = INT32) @JvmField val audio_duration: Int? = builder.audio_duration
            @ProtoField(tag = 7, type = INT32) @JvmField val video_duration: Int? = builder.video_duration
            /**
             * brightness, contrast and saturation are Ints here, while ColorAdjustment uses Floats
             * for the same names. They are different fields of different messages, and nothing
             * converts between them.
             */
            @ProtoField(tag = 8, type = INT32) @JvmField val brightness: Int? = builder.brightness
            @ProtoField(tag = 9, type = INT32) @JvmField val contrast: Int? = builder.contrast
            @ProtoField(tag = 10, type = INT32) @JvmField val saturation: Int? = builder.saturation
            @ProtoField(tag = 11, type = INT32) @JvmField val tintcolor: Int? = builder.tintcolor
            @ProtoField(tag = 12, type = BOOL) @JvmField val vignette: Boolean? = builder.vignette
            @ProtoField(tag = 13, type = BOOL) @JvmField val abstract_crop: Boolean? = builder.abstract_crop
            /**
             * rotated_start_position_* (tags 14 to 17) and rotated_end_position_* (tags 18 to 21)
             * are stored apart from start_position_* and end_position_* (tags 62 to 69); nothing
             * here computes one set from the other.
             */
            @ProtoField(tag = 14, type = INT32) @JvmField val rotated_start_position_left: Int? = builder.rotated_start_position_left
            @ProtoField(tag = 15, type = INT32) @JvmField val rotated_start_position_right: Int? = builder.rotated_start_position_right
            @ProtoField(tag = 16, type = INT32) @JvmField val rotated_start_position_top: Int? = builder.rotated_start_position_top
            @ProtoField(tag = 17, type = INT32) @JvmField val rotated_start_position_bottom: Int? = builder.rotated_start_position_bottom
            @ProtoField(tag = 18, type = INT32) @JvmField val rotated_end_position_left: Int? = builder.rotated_end_position_left
            @ProtoField(tag = 19, type = INT32) @JvmField val rotated_end_position_right: Int? = builder.rotated_end_position_right
            @ProtoField(tag = 20, type = INT32) @JvmField val rotated_end_position_top: Int? = builder.rotated_end_position_top
            @ProtoField(tag = 21, type = INT32) @JvmField val rotated_end_position_bottom: Int? = builder.rotated_end_position_bottom
            @ProtoField(tag = 22, type = INT32) @JvmField val rotation: Int? = builder.rotation
            @ProtoField(tag = 23, type = BOOL) @JvmField val fliph: Boolean? = builder.fliph
            @ProtoField(tag = 24, type = BOOL) @JvmField val flipv: Boolean? = builder.flipv
            @ProtoField(tag = 25, type = INT32) @JvmField val diff_av_duration: Int? = builder.diff_av_duration
            @ProtoField(tag = 26, type = INT32) @JvmField val trim_time_start: Int? = builder.trim_time_start
            @ProtoField(tag = 27, type = INT32) @JvmField val trim_time_end: Int? = builder.trim_time_end
            /**
             * trimmed_duration, duration (tag 58) and pre_trimmed_duration (tag 59) are each
             * stored as set; none is computed from trim_time_start and trim_time_end.
             */
            @ProtoField(tag = 28, type = INT32) @JvmField val trimmed_duration: Int? = builder.trimmed_duration
            @ProtoField(tag = 29, type = INT32) @JvmField val title_start_time: Int? = builder.title_start_time
            @ProtoField(tag = 30, type = INT32) @JvmField val title_end_time: Int? = builder.title_end_time
            @ProtoField(tag = 31, type = ENUM) @JvmField val title_style: TitleStyle? = builder.title_style
            @ProtoField(tag = 32, type = BOOL) @JvmField val is_image: Boolean? = builder.is_image
            @ProtoField(tag = 33, type = BOOL) @JvmField val has_audio: Boolean? = builder.has_audio
            @ProtoField(tag = 34, type = BOOL) @JvmField val has_video: Boolean? = builder.has_video
            /**
             * UtilForKMShareProject.asProtoForMatrix fills this with nine floats. Each such Matrix
             * encodes to 45 bytes; as a field under key 9A 02 with length 2D it takes 48 bytes,
             * and end_matrix under A2 02 takes another 48.
             */
            @ProtoField(tag = 35) @JvmField val start_matrix: Matrix? = builder.start_matrix
            @ProtoField(tag = 36) @JvmField val end_matrix: Matrix? = builder.end_matrix
            @ProtoField(tag = 37, type = INT32) @JvmField val playback_speed: Int? = builder.playback_speed
            @ProtoField(tag = 38, type = BOOL) @JvmField val crop_link: Boolean? = builder.crop_link
            /**
             * Tag 39 gives key BA 02. The entries come from makeStringHashMap, one per map entry.
             */
            @ProtoField(tag = 39, label = REPEATED, messageType = StringHashMapEntry::class) @JvmField val effect_options: List<StringHashMapEntry>? = builder.effect_options
            @ProtoField(tag = 40, type = BOOL) @JvmField val is_reverse: Boolean? = builder.is_reverse
            @ProtoField(tag = 41, type = BOOL) @JvmField val useIFrameOnly: Boolean? = builder.useIFrameOnly
            @ProtoField(tag = 42, type = BOOL) @JvmField val keepPitch: Boolean? = builder.keepPitch
            @ProtoField(tag = 43, type = STRING) @JvmField val enhancedAudioFilter: String? = builder.enhancedAudioFilter
            @ProtoField(tag = 44, type = INT32) @JvmField val pan_left: Int? = builder.pan_left
            @ProtoField(tag = 45, type = INT32) @JvmField val pan_right: Int? = builder.pan_right
            @ProtoField(tag = 46, type = INT32) @JvmField val compressor: Int? = builder.compressor
            @ProtoField(tag = 47, type = INT32) @JvmField val pitch_factor: Int? = builder.pitch_factor
            @ProtoField(tag = 48, type = STRING) @JvmField val equalizer: String? = builder.equalizer
            @ProtoField(tag = 49, type = STRING) @JvmField val reverb: String? = builder.reverb
            /**
             * clip_volume and music_volume, like mute_audio and mute_music, are independent pairs;
             * a mute flag does not clear the volume written beside it.
             */
            @ProtoField(tag = 50, type = INT32) @JvmField val clip_volume: Int? = builder.clip_volume
            @ProtoField(tag = 51, type = INT32) @JvmField val music_volume: Int? = builder.music_volume
            @ProtoField(tag = 52, type = BOOL) @JvmField val mute_audio: Boolean? = builder.mute_audio
            @ProtoField(tag = 53, type = BOOL) @JvmField val mute_music: Boolean? = builder.mute_music
            /**
             * Tags 54 and 55 give the keys B0 03 and B8 03, and each list value is written after
             * its own key. Nothing here keeps the two lists the same length.
             */
            @ProtoField(tag = 54, type = INT32, label = REPEATED) @JvmField val volume_envelope_time: List<Int>? = builder.volume_envelope_time
            @ProtoField(tag = 55, type = INT32, label = REPEATED) @JvmField val volume_envelope_level: List<Int>? = builder.volume_envelope_level
            /**
             * media_path (tag 56) is a separate string from capture_filename (tag 1) and
             * thumb_path (tag 3); nothing here requires them to agree.
             */
            @ProtoField(tag = 56, type = STRING) @JvmField val media_path: String? = builder.media_path
            @ProtoField(tag = 57, type = INT32) @JvmField val engine_clip_id: Int? = builder.engine_clip_id
            @ProtoField(tag = 58, type = INT32) @JvmField val duration: Int? = builder.duration
            @ProtoField(tag = 59, type = INT32) @JvmField val pre_trimmed_duration: Int? = builder.pre_trimmed_duration
            @ProtoField(tag = 60, type = INT32) @JvmField val width: Int? = builder.width
            @ProtoField(tag = 61, type = INT32) @JvmField val height: Int? = builder.height
            @ProtoField(tag = 62, type = INT32) @JvmField val start_position_left: Int? = builder.start_position_left
            @ProtoField(tag = 63, type = INT32) @JvmField val start_position_right: Int? = builder.start_position_right
            @ProtoField(tag = 64, type = INT32) @JvmField val start_position_top: Int? = builder.start_position_top
            @ProtoField(tag = 65, type = INT32) @JvmField val start_position_bottom: Int? = builder.start_position_bottom
            @ProtoField(tag = 66, type = INT32) @JvmField val end_position_left: Int? = builder.end_position_left
            @ProtoField(tag = 67, type = INT32) @JvmField val end_position_right: Int? = builder.end_position_right
            @ProtoField(tag = 68, type = INT32) @JvmField val end_position_top: Int? = builder.end_position_top
            @ProtoField(tag = 69, type = INT32) @JvmField val end_position_bottom: Int? = builder.end_position_bottom
            @ProtoField(tag = 70, type = INT32) @JvmField val start_overlap: Int? = builder.start_overlap
            @ProtoField(tag = 71, type = INT32) @JvmField val end_overlap: Int? = builder.end_overlap
            /**
             * title_effect_id is tag 72. effect_start_time and effect_end_time follow at tags 73
             * and 74, with keys C8 04 and D0 04.
             */
            @ProtoField(tag = 72, type = STRING) @JvmField val title_effect_id: String? = builder.title_effect_id
            @ProtoField(tag = 73, type = INT32) @JvmField val effect_start_time: Int? = builder.effect_start_time
            @ProtoField(tag = 74, type = INT32) @JvmField val effect_end_time: Int? = builder.effect_end_time

            init {
                setBuilder(builder)
            }

            /**
             * Seventy-four fields, all null at start. Builder has no constructor taking a
             * VisualClip, so copying a clip means setting each field explicitly.
             */
            class Builder : Message.Builder<VisualClip>() {
                @JvmField var capture_filename: String? = null
                @JvmField var media_msid: String? = null
                @JvmField var thumb_path: String? = null
                @JvmField var color_effect: String? = null
                @JvmField var unattached_transition: Transition? = null
                @JvmField var audio_duration: Int? = null
                @JvmField var video_duration: Int? = null
                @JvmField var brightness: Int? = null
                @JvmField var contrast: Int? = null
                @JvmField var saturation: Int? = null
                @JvmField var tintcolor: Int? = null
                @JvmField var vignette: Boolean? = null
                @JvmField var abstract_crop: Boolean? = null
                @JvmField var rotated_start_position_left: Int? = null
                @JvmField var rotated_start_position_right: Int? = null
                @JvmField var rotated_start_position_top: Int? = null
                @JvmField var rotated_start_position_bottom: Int? = null
                @JvmField var rotated_end_position_left: Int? = null
                @JvmField var rotated_end_position_right: Int? = null
                @JvmField var rotated_end_position_top: Int? = null
                @JvmField var rotated_end_position_bottom: Int? = null
                @JvmField var rotation: Int? = null
                @JvmField var fliph: Boolean? = null
                @JvmField var flipv: Boolean? = null
                @JvmField var diff_av_duration: Int? = null
                @JvmField var trim_time_start: Int? = null
                @JvmField var trim_time_end: Int? = null
                @JvmField var trimmed_duration: Int? = null
                @JvmField var title_start_time: Int? = null
                @JvmField var title_end_time: Int? = null
                @JvmField var title_style: TitleStyle? = null
                @JvmField var is_image: Boolean? = null
                @JvmField var has_audio: Boolean? = null
                @JvmField var has_video: Boolean? = null
                @JvmField var start_matrix: Matrix? = null
                @JvmField var end_matrix: Matrix? = null
                @JvmField var playback_speed: Int? = null
                @JvmField var crop_link: Boolean? = null
                @JvmField var effect_options: List<StringHashMapEntry>? = null
                @JvmField var is_reverse: Boolean? = null
                @JvmField var useIFrameOnly: Boolean? = null
                @JvmField var keepPitch: Boolean? = null
                @JvmField var enhancedAudioFilter: String? = null
                @JvmField var pan_left: Int? = null
                @JvmField var pan_right: Int? = null
                @JvmField var compressor: Int? = null
                @JvmField var pitch_factor: Int? = null
                @JvmField var equalizer: String? = null
                @JvmField var reverb: String? = null
                @JvmField var clip_volume: Int? = null
                @JvmField var music_volume: Int? = null
                @JvmField var mute_audio: Boolean? = null
                @JvmField var mute_music: Boolean? = null
                @JvmField var volume_envelope_time: List<Int>? = null
                @JvmField var volume_envelope_level: List<Int>? = null
                @JvmField var media_path: String? = null
                @JvmField var engine_clip_id: Int? = null
                @JvmField var duration: Int? = null
                @JvmField var pre_trimmed_duration: Int? = null
                @JvmField var width: Int? = null
                @JvmField var height: Int? = null
                @JvmField var start_position_left: Int? = null
                @JvmField var start_position_right: Int? = null
                @JvmField var start_position_top: Int? = null
                @JvmField var start_position_bottom: Int? = null
                @JvmField var end_position_left: Int? = null
                @JvmField var end_position_right: Int? = null
                @JvmField var end_position_top: Int? = null
                @JvmField var end_position_bottom: Int? = null
                @JvmField var start_overlap: Int? = null
                @JvmField var end_overlap: Int? = null
                @JvmField var title_effect_id: String? = null
                @JvmField var effect_start_time: Int? = null
                @JvmField var effect_end_time: Int? = null

                fun capture_filename(capture_filename: String?): Builder = apply { this.capture_filename = capture_filename }
                fun media_msid(media_msid: String?): Builder = apply { this.media_msid = media_msid }
                fun thumb_path(thumb_path: String?): Builder = apply { this.thumb_path = thumb_path }
                fun color_effect(color_effect: String?): Builder = apply { this.color_effect = color_effect }
                fun unattached_transition(unattached_transition: Transition?): Builder = apply { this.unattached_transition = unattached_transition }
                fun audio_duration(audio_duration: Int?): Builder = apply { this.audio_duration = audio_duration }
                fun video_duration(video_duration: Int?): Builder = apply { this.video_duration = video_duration }
                fun brightness(brightness: Int?): Builder = apply { this.brightness = brightness }
                fun contrast(contrast: Int?): Builder = apply { this.contrast = contrast }
                fun saturation(saturation: Int?): Builder = apply { this.saturation = saturation }
                fun tintcolor(tintcolor: Int?): Builder = apply { this.tintcolor = tintcolor }
                fun vignette(vignette: Boolean?): Builder = apply { this.vignette = vignette }
                fun abstract_crop(abstract_crop: Boolean?): Builder = apply { this.abstract_crop = abstract_crop }
                fun rotated_start_position_left(rotated_start_position_left: Int?): Builder = apply { this.rotated_start_position_left = rotated_start_position_left }
                fun rotated_start_position_right(rotated_start_position_right: Int?): Builder = apply { this.rotated_start_position_right = rotated_start_position_right }
                fun rotated_start_position_top(rotated_start_position_top: Int?): Builder = apply { this.rotated_start_position_top = rotated_start_position_top }
                fun rotated_start_position_bottom(rotated_start_position_bottom: Int?): Builder = apply { this.rotated_start_position_bottom = rotated_start_position_bottom }
                fun rotated_end_position_left(rotated_end_position_left: Int?): Builder = apply { this.rotated_end_position_left = rotated_end_position_left }
                fun rotated_end_position_right(rotated_end_position_right: Int?): Builder = apply { this.rotated_end_position_right = rotated_end_position_right }
                fun rotated_end_position_top(rotated_end_position_top: Int?): Builder = apply { this.rotated_end_position_top = rotated_end_position_top }
                fun rotated_end_position_bottom(rotated_end_position_bottom: Int?): Builder = apply { this.rotated_end_position_bottom = rotated_end_position_bottom }
                fun rotation(rotation: Int?): Builder = apply { this.rotation = rotation }
                fun fliph(fliph: Boolean?): Builder = apply { this.fliph = fliph }
                fun flipv(flipv: Boolean?): Builder = apply { this.flipv = flipv }
                fun diff_av_duration(diff_av_duration: Int?): Builder = apply { this.diff_av_duration = diff_av_duration }
                fun trim_time_start(trim_time_start: Int?): Builder = apply { this.trim_time_start = trim_time_start }
                fun trim_time_end(trim_time_end: Int?): Builder = apply { this.trim_time_end = trim_time_end }
                fun trimmed_duration(trimmed_duration: Int?): Builder = apply { this.trimmed_duration = trimmed_duration }
                fun title_start_time(title_start_time: Int?): Builder = apply { this.title_start_time = title_start_time }
                fun title_end_time(title_end_time: Int?): Builder = apply { this.title_end_time = title_end_time }
                fun title_style(title_style: TitleStyle?): Builder = apply { this.title_style = title_style }
                fun is_image(is_image: Boolean?): Builder = apply { this.is_image = is_image }
                fun has_audio(has_audio: Boolean?): Builder = apply { this.has_audio = has_audio }
                fun has_video(has_video: Boolean?): Builder = apply { this.has_video = has_video }
                /**
                 * A Matrix's only field is a val, so one built identity Matrix can be given to
                 * both start_matrix and end_matrix, or to many clips.
                 */
                fun start_matrix(start_matrix: Matrix?): Builder = apply { this.start_matrix = start_matrix }
                fun end_matrix(end_matrix: Matrix?): Builder = apply { this.end_matrix = end_matrix }
                fun playback_speed(playback_speed: Int?): Builder = apply { this.playback_speed = playback_speed }
                fun crop_link(crop_link: Boolean?): Builder = apply { this.crop_link = crop_link }
                fun effect_options(effect_options: List<StringHashMapEntry>?): Builder = apply { this.effect_options = effect_options }
                fun is_reverse(is_reverse: Boolean?): Builder = apply { this.is_reverse = is_reverse }
                fun useIFrameOnly(useIFrameOnly: Boolean?): Builder = apply { this.useIFrameOnly = useIFrameOnly }
                fun keepPitch(keepPitch: Boolean?): Builder = apply { this.keepPitch = keepPitch }
                fun enhancedAudioFilter(enhancedAudioFilter: String?): Builder = apply { this.enhancedAudioFilter = enhancedAudioFilter }
                fun pan_left(pan_left: Int?): Builder = apply { this.pan_left = pan_left }
                fun pan_right(pan_right: Int?): Builder = apply { this.pan_right = pan_right }
                fun compressor(compressor: Int?): Builder = apply { this.compressor = compressor }
                fun pitch_factor(pitch_factor: Int?): Builder = apply { this.pitch_factor = pitch_factor }
                fun equalizer(equalizer: String?): Builder = apply { this.equalizer = equalizer }
                fun reverb(reverb: String?): Builder = apply { this.reverb = reverb }
                fun clip_volume(clip_volume: Int?): Builder = apply { this.clip_volume = clip_volume }
                fun music_volume(music_volume: Int?): Builder = apply { this.music_volume = music_volume }
                fun mute_audio(mute_audio: Boolean?): Builder = apply { this.mute_audio = mute_audio }
                fun mute_music(mute_music: Boolean?): Builder = apply { this.mute_music = mute_music }
                fun volume_envelope_time(volume_envelope_time: List<Int>?): Builder = apply { this.volume_envelope_time = volume_envelope_time }
                fun volume_envelope_level(volume_envelope_level: List<Int>?): Builder = apply { this.volume_envelope_level = volume_envelope_level }
                fun media_path(media_path: String?): Builder = apply { this.media_path = media_path }
                fun engine_clip_id(engine_clip_id: Int?): Builder = apply { this.engine_clip_id = engine_clip_id }
                fun duration(duration: Int?): Builder = apply { this.duration = duration }
                fun pre_trimmed_duration(pre_trimmed_duration: Int?): Builder = apply { this.pre_trimmed_duration = pre_trimmed_duration }
                fun width(width: Int?): Builder = apply { this.width = width }
                fun height(height: Int?): Builder = apply { this.height = height }
                fun start_position_left(start_position_left: Int?): Builder = apply { this.start_position_left = start_position_left }
                fun start_position_right(start_position_right: Int?): Builder = apply { this.start_position_right = start_position_right }
                fun start_position_top(start_position_top: Int?): Builder = apply { this.start_position_top = start_position_top }
                fun start_position_bottom(start_position_bottom: Int?): Builder = apply { this.start_position_bottom = start_position_bottom }
                fun end_position_left(end_position_left: Int?): Builder = apply { this.end_position_left = end_position_left }
                fun end_position_right(end_position_right: Int?): Builder = apply { this.end_position_right = end_position_right }
                fun end_position_top(end_position_top: Int?): Builder = apply { this.end_position_top = end_position_top }
                fun end_position_bottom(end_position_bottom: Int?): Builder = apply { this.end_position_bottom = end_position_bottom }
                fun start_overlap(start_overlap: Int?): Builder = apply { this.start_overlap = start_overlap }
                fun end_overlap(end_overlap: Int?): Builder = apply { this.end_overlap = end_overlap }
                fun title_effect_id(title_effect_id: String?): Builder = apply { this.title_effect_id = title_effect_id }
                fun effect_start_time(effect_start_time: Int?): Builder = apply { this.effect_start_time = effect_start_time }
                fun effect_end_time(effect_end_time: Int?): Builder = apply { this.effect_end_time = effect_end_time }

                override fun build() = VisualClip(this)
            }
        }

        /** A 3x3 transform, row by row. */
        class Matrix private constructor(builder: Builder) : Message() {
            /**
             * An unpacked repeated FLOAT under key 0x0D, so nine values cost 45 bytes, and 0f is
             * written as four zero bytes rather than left out. Nothing here checks that there are
             * nine values; a list of any length is written.
             */
            @ProtoField(tag = 1, type = FLOAT, label = REPEATED) @JvmField val values: List<Float>? = builder.values

            init {
                setBuilder(builder)
            }

            class Builder : Message.Builder<Matrix>() {
                @JvmField var values: List<Float>? = null

                /**
                 * The list is kept as given. listOf in asProtoForMatrix returns a read-only list,
                 * so that path cannot change it later.
                 */
                fun values(values: List<Float>?): Builder = apply { this.values = values }

                override fun build() = Matrix(this)
            }
        }

        /** One key and value of a string map. */
        class StringHashMapEntry private constructor(builder: Builder) : Message() {
            /**
             * key and value are tags 1 and 2 (keys 0A and 12). Entries built by makeStringHashMap
             * from a HashMap<String, String> always have both set, and keys within one list are
             * distinct because a map holds each key once.
             */
            @ProtoField(tag = 1, type = STRING) @JvmField val key: String? = builder.key
            /**
             * An entry for key "a" and value "b" encodes as 0A 01 61 12 01 62, six bytes. As one
             * element of effect_options it also gains the outer key and a length byte.
             */
            @ProtoField(tag = 2, type = STRING) @JvmField val value: String? = builder.value

            init {
                setBuilder(builder)
            }

            class Builder : Message.Builder<StringHashMapEntry>() {
                @JvmField var key: String? = null
                @JvmField var value: String? = null

                fun key(key: String?): Builder = apply { this.key = key }
                fun value(value: String?): Builder = apply { this.value = value }

                override fun build() = StringHashMapEntry(this)
            }
        }
    }
}
