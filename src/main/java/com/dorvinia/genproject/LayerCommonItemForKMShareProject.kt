/*
 * Collects optional per-layer timing, trim, ordering, in/out expression, crop and render-scale
 * values plus a keyframe list, and turns them into a KMProto LayerCommon message in asProto.
 * Callers set whichever properties they have before calling asProto. Only the non-null ones reach
 * the builder, while pinning, split-screen, flip, layer mask, crop feather, blend mode and layer
 * name get fixed values on every call. The built message matches the type held by the layerCommon
 * property of TextLayerItemForKMShareProject.
 */
package com.dorvinia.genproject

import com.lanlaza.dorvinia.wire.KMProto

class LayerCommonItemForKMShareProject {
    var start_time: Int? = null
    var end_time : Int? = null
    var start_trim : Int? = null
    var end_trim : Int? = null
    var z_order : Long? = null
    var layer_in_expression : Int? = null
    var layer_in_expression_duration : Int? = null
    var layer_out_expression : Int? = null
    var layer_out_expression_duration : Int? = null

    var crop_bounds_left:Float? = null
    var crop_bounds_top:Float? = null
    var crop_bounds_right:Float? = null
    var crop_bounds_bottom:Float? = null

    var render_size_scale_x : Float? = null
    var render_size_scale_y : Float? = null

    /**
     * Keyframes added to this list before asProto is called are included in the message; it starts
     * empty, so by default the layer has no keyframes.
     */
    var keyframes : MutableList<KMProto.KMProject.KeyFrame> = mutableListOf()

    fun asProto(): KMProto.KMProject.LayerCommon {
        val builder = KMProto.KMProject.LayerCommon.Builder()
        // A null property is skipped rather than written as zero, so that field is left unset on
        // the builder.
        start_time?.let { builder.start_time(it) }
        end_time?.let { builder.end_time(it)}
        // Lines like this one ignore every property, so each layer built here is unpinned,
        // unflipped, unmasked, has zero split sizes and zero crop feather, and uses
        // LAYER_BLEND_NONE.
        builder.pinned(false)
        start_trim?.let { builder.start_trim(it) }
        end_trim?.let {  builder.end_trim(it)}
        z_order?.let { builder.z_order(it) }
        layer_in_expression?.let { builder.layer_in_expression(it) }
        layer_in_expression_duration?.let { builder.layer_in_expression_duration(it) }
        layer_out_expression?.let { builder.layer_out_expression(it) }
        layer_out_expression_duration?.let { builder.layer_out_expression_duration(it) }
        builder.layer_overall_expression(0)
        builder.split_screen_type(KMProto.KMProject.LayerCommon.DEFAULT_SPLIT_SCREEN_TYPE)
        builder.split_size_left(0)
        builder.split_size_right(0)
        builder.split_size_top(0)
        builder.split_size_bottom(0)
        builder.flip_h(false)
        builder.flip_v(false)
        builder.keyframes( keyframes )
        builder.layer_name("")
        builder.layermask_enabled(false)
        builder.layermask_index(0)
        builder.layermask_type(0)
        builder.use_crop_mask(false)
        // The four crop edges are copied independently, so a partly set crop is possible, and
        // use_crop_mask stays false whatever bounds are given.
        crop_bounds_left?.let { builder.crop_bounds_left(it)}
        crop_bounds_top?.let { builder.crop_bounds_top(it) }
        crop_bounds_right?.let { builder.crop_bounds_right(it) }
        crop_bounds_bottom?.let { builder.crop_bounds_bottom(it) }
        builder.crop_mask_feather(0f)
        builder.blend_mode(KMProto.KMProject.LayerBlendModeType.LAYER_BLEND_NONE)
        render_size_scale_x?.let { builder.render_size_scale_x(it) }
        render_size_scale_y?.let { builder.render_size_scale_y(it) }


        return builder.build()
    }

}
