/*
 * Collects optional image-layer properties and turns them into a timeline item message. Each
 * instance gets a random UUID and a sequential id taken from a counter shared by all instances,
 * which every constructor bumps. Only asProtoForTimeLineItem is public: it wraps the result of
 * asProto, which copies each non-null property onto a builder and leaves null ones unset.
 */
package com.dorvinia.genproject

import com.lanlaza.dorvinia.wire.KMProto
import java.util.UUID

class ImageLayerItemForKMShareProject {
    /**
     * Generated once per instance, so repeated asProtoForTimeLineItem calls on the same object
     * report the same unique id.
     */
    private val uuid = UUID.randomUUID()
    var layer_common: KMProto.KMProject.LayerCommon? = null
    var image_path: String? = null
    var engine_clip_id: Int? = null
    var drawing_actions: List<KMProto.KMProject.DrawingAction>? = null
    var chroma_key_color: Int? = null
    var chroma_key_enabled: Boolean? = null
    var chroma_key_clip_fg: Float? = null
    var chroma_key_clip_bg: Float? = null
    var chroma_key_blend_x0: Float? = null
    var chroma_key_blend_y0: Float? = null
    var chroma_key_blend_x1: Float? = null
    var chroma_key_blend_y1: Float? = null
    var colorAdjustment: KMProto.KMProject.ColorAdjustment? = null
    var colorFilter: KMProto.KMProject.ColorFilter? = null

    private var index : Int = 0

    companion object {
        /**
         * Shared by every instance and only ever incremented, so the first object created gets
         * 3000, the next 3001, and so on for the life of the process.
         */
        var co_index : Int = 3000
    }

    init {
        // index starts at 0, so after this it equals the counter value at construction; the third
        // instance created gets 3002.
        index += co_index
        co_index ++
    }

    fun asProtoForTimeLineItem() : KMProto.KMProject.TimelineItem
    {
        val result = KMProto.KMProject.TimelineItem.Builder()
        result.clip_type(KMProto.KMProject.ClipType.LAYER_IMAGE)
        // The UUID is carried as its two 64-bit halves, which together rebuild the same UUID.
        result.unique_id_lsb(uuid.leastSignificantBits)
        result.unique_id_msb(uuid.mostSignificantBits)
        result.image_layer(asProto())
        return result.build()
    }

    private fun asProto() : KMProto.KMProject.ImageLayer
    {
        val builder = KMProto.KMProject.ImageLayer.Builder()
        // Inside apply, this is the non-null value; a null property is skipped, so that builder
        // field keeps its default.
        layer_common?.apply {
            builder.layer_common = this
        }

        image_path?.apply {
            builder.image_path = this
        }

        drawing_actions?.apply {
            builder.drawing_actions = this
        }

        chroma_key_color?.apply {
            builder.chroma_key_color = this
        }

        chroma_key_enabled?.apply {
            builder.chroma_key_enabled = this
        }

        chroma_key_clip_fg?.apply {
            builder.chroma_key_clip_fg = this
        }

        chroma_key_clip_bg?.apply {
            builder.chroma_key_clip_bg = this
        }

        chroma_key_blend_x0?.apply {
            builder.chroma_key_blend_x0 = this
        }

        chroma_key_blend_y0?.apply {
            builder.chroma_key_blend_y0 = this
        }

        chroma_key_blend_x1?.apply {
            builder.chroma_key_blend_x1 = this
        }

        chroma_key_blend_y1?.apply {
            builder.chroma_key_blend_y1 = this
        }

        colorAdjustment?.apply {
            builder.colorAdjustment = this
        }

        colorFilter?.apply {
            builder.colorFilter = this
        }

        // Always set from the constructor-assigned counter value, not from engine_clip_id.
        builder.engine_clip_id = index

        return builder.build()
    }
}
