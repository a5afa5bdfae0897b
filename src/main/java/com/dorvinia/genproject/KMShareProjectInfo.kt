/*
 * Collects a shareable project's timeline as proto timeline items, along with the local media
 * files that must travel with it. Primary clips go into primaryItems, while audio and every layer
 * kind go into secondaryItems; each is built by a helper item class and converted with
 * asProtoForTimeLineItem. The layer methods share one recipe: a render scale relative to
 * screenWidth/screenHeight, a single keyframe at time 0 taken from the overlay's position, scale
 * and rotation, and a common block holding times, crop bounds, z order and in/out animations.
 * Media paths not already in kmm: form are recorded in copyMediaPaths and rewritten to a relative
 * contents path. Set the screen size before adding layers, because scales are computed when each
 * item is added.
 */
package com.dorvinia.genproject

import android.net.Uri
import com.dorvinia.app.singplaybox.model.AudioEffect
import com.dorvinia.app.singplaybox.template.OVERLAY_ANIMATION
import com.dorvinia.app.singplaybox.template.TextObject
import com.lanlaza.dorvinia.wire.KMProto
import com.lanlaza.nexeditorsdk.exception.NoSuchObjectException
import com.lanlaza.nexeditorsdk.nexAudioItem
import com.lanlaza.nexeditorsdk.nexClip
import com.lanlaza.nexeditorsdk.nexEffectOptions
import com.lanlaza.nexeditorsdk.nexOverlayFilter
import com.lanlaza.nexeditorsdk.nexOverlayItem
import java.io.File

class KMShareProjectInfo {
    /**
     * Main-track items, in the order addPrimaryItem is called.
     */
    val primaryItems = mutableListOf<KMProto.KMProject.TimelineItem>()
    /**
     * Audio clips and all layer kinds, in call order; nothing here sorts them, so stacking order
     * comes only from each layer's z_order.
     */
    val secondaryItems = mutableListOf<KMProto.KMProject.TimelineItem>()
    /**
     * Distinct non-kmm: source paths, in first-seen order, filled only through addCopyMediaPath.
     */
    val copyMediaPaths = mutableListOf<String>()
    /**
     * Denominators for every render_size_scale value. Changing them later does not update items
     * already added.
     */
    var screenWidth = 1280
    var screenHeight = 720
    var totalTime = 0
    var thumbnailUri: Uri? = null
    var title: String? = null
    var kmAssets: Map<String, Int>? = null

    /**
     * Unlike the audio and layer methods, this does not record the clip path for copying. The item
     * keeps whatever path VisualClipItemForKMShareProject derives from the clip.
     */
    fun addPrimaryItem(
        visualClip: nexClip,
        channelCount: Int,
        audioEffect: AudioEffect,
        kmAssets: Map<String, Int>?
    ) {
        val item = VisualClipItemForKMShareProject(
            visualClip, channelCount, audioEffect.equalizer, audioEffect.reverb, audioEffect.voiceChanger, kmAssets
        )
        primaryItems.add(item.asProtoForTimeLineItem())
    }

    /**
     * With copy left false, the path is neither recorded nor rewritten, so the item keeps the
     * clip's own path.
     */
    fun addAudioItem(audioItem: nexAudioItem, channelCount: Int, audioEffect: AudioEffect, copy: Boolean = false) {
        val item = AudioClipItemForKMShareProject(
            audioItem,
            channelCount,
            audioEffect.equalizer,
            audioEffect.reverb,
            audioEffect.voiceChanger
        )

        if( copy )
        {
            addCopyMediaPath(audioItem.clip.path)
            item.path = "kmm://path-rel/contents/"+File(audioItem.clip.path).name
        }
        secondaryItems.add(item.asProtoForTimeLineItem())
    }

    fun addImageLayer(clipPath:String, clipWidth:Int, clipHeight:Int, overlayItem:nexOverlayItem,
                      animationIn: OVERLAY_ANIMATION = OVERLAY_ANIMATION.NONE,
                      animationOut: OVERLAY_ANIMATION = OVERLAY_ANIMATION.NONE,
                      animationInDuration:Float=0f,animationOutDuration:Float=0f)
    {
        // Render scale is the clip size over the screen size; a 640x360 image on the default
        // 1280x720 screen gives 0.5 and 0.5.
        val scalex = clipWidth.toFloat() / screenWidth
        val scaley = clipHeight.toFloat() / screenHeight

        // Recorded before the prefix check below; addCopyMediaPath itself skips kmm: paths.
        addCopyMediaPath(clipPath)
        val imageLayerItem = ImageLayerItemForKMShareProject()

        // The prefix is matched ignoring case here, so a path that already points into the project
        // is kept as is.
        if( clipPath.startsWith("kmm://",true) )
        {
            imageLayerItem.image_path = clipPath
        }
        else
            imageLayerItem.image_path = "kmm://path-rel/contents/"+File(clipPath).name

        imageLayerItem.chroma_key_enabled = false

        // One keyframe at time 0 means the layer keeps this position, scale and angle for its
        // whole duration.
        val keyframeCommon = KeyFrameForKMShareProject()
        keyframeCommon.setTime(0f)
        keyframeCommon.setX(overlayItem.positionX)
        keyframeCommon.setY(overlayItem.positionY)
        keyframeCommon.setScalex(overlayItem.scaledX)
        keyframeCommon.setScaley(overlayItem.scaledY)
        keyframeCommon.setAngle(overlayItem.rotate)

        val layerCommon = LayerCommonItemForKMShareProject()
        layerCommon.start_time = overlayItem.startTime
        layerCommon.end_time = overlayItem.endTime
        // Crop bounds are centered on the origin at full clip size. A 640x360 clip gives left
        // -320, top -180, right 320, bottom 180.
        layerCommon.crop_bounds_left = -(clipWidth / 2f)
        layerCommon.crop_bounds_top = -(clipHeight/2f)
        layerCommon.crop_bounds_right = (clipWidth/2f)
        layerCommon.crop_bounds_bottom = (clipHeight / 2f)

        layerCommon.keyframes.add(keyframeCommon.asProto())
        layerCommon.z_order = overlayItem.zOrder.toLong()
        layerCommon.render_size_scale_x = scalex
        layerCommon.render_size_scale_y = scaley
        // Animation fields are written only when an animation is chosen. Durations arrive in
        // seconds and are stored as whole milliseconds: 0.5f becomes 500, and 0.0015f truncates to
        // 1.
        if( animationIn != OVERLAY_ANIMATION.NONE )
        {
            layerCommon.layer_in_expression = animationIn.kmIndex
            layerCommon.layer_in_expression_duration = (animationInDuration*1000).toInt()
        }
        if( animationOut != OVERLAY_ANIMATION.NONE )
        {
            layerCommon.layer_out_expression = animationOut.kmIndex
            layerCommon.layer_out_expression_duration = (animationOutDuration*1000).toInt()
        }

        // Only brightness is carried over from the overlay into the color adjustment.
        val colorAdjustment = ColorAdjustmentForKMShareProject()
        colorAdjustment.brightness = overlayItem.brightness.toFloat()
        imageLayerItem.layer_common = layerCommon.asProto()
        imageLayerItem.colorAdjustment = colorAdjustment.asProto()

        secondaryItems.add(imageLayerItem.asProtoForTimeLineItem())
    }

    fun addVideoLayer(clip: nexClip, channelCount:Int, overlayItem:nexOverlayItem, audioEffect: AudioEffect? = null,
                      animationIn: OVERLAY_ANIMATION = OVERLAY_ANIMATION.NONE,
                      animationOut: OVERLAY_ANIMATION = OVERLAY_ANIMATION.NONE,
                      animationInDuration:Float=0f,animationOutDuration:Float=0f)
    {
        // Render scale uses the clip's own width and height, the same way addImageLayer uses its
        // size arguments.
        val scalex = clip.width.toFloat() / screenWidth
        val scaley = clip.height.toFloat() / screenHeight

        addCopyMediaPath(clip.path)

        val fileName = File(clip.path).name

        // Without an AudioEffect, the three-argument constructor is used and no equalizer, reverb
        // or voice changer values are passed.
        val videoLayer = if( audioEffect != null ) {
            VideoLayerItemForKMShareProject(clip, channelCount, overlayItem, audioEffect.equalizer, audioEffect.reverb, audioEffect.voiceChanger)
        } else {
            VideoLayerItemForKMShareProject(clip, channelCount, overlayItem)
        }
        if( clip.path.startsWith("kmm://",true) )
            videoLayer.videoPath = clip.path
        else
            videoLayer.videoPath = "kmm://path-rel/contents/"+fileName

        val keyframeCommon = KeyFrameForKMShareProject()
        keyframeCommon.setTime(0f)
        keyframeCommon.setX(overlayItem.positionX)
        keyframeCommon.setY(overlayItem.positionY)
        keyframeCommon.setScalex(overlayItem.scaledX)
        keyframeCommon.setScaley(overlayItem.scaledY)
        keyframeCommon.setAngle(overlayItem.rotate)

        val layerCommon = LayerCommonItemForKMShareProject()
        layerCommon.start_time = overlayItem.startTime
        layerCommon.end_time = overlayItem.endTime
        // Only video layers carry trim times, taken from the overlay's start and end trim.
        layerCommon.start_trim = overlayItem.startTrimTime
        layerCommon.end_trim = overlayItem.endTrimTime
        layerCommon.crop_bounds_left = -(clip.width / 2f)
        layerCommon.crop_bounds_top = -(clip.height/2f)
        layerCommon.crop_bounds_right = (clip.width/2f)
        layerCommon.crop_bounds_bottom = (clip.height / 2f)

        layerCommon.keyframes.add(keyframeCommon.asProto())
        layerCommon.z_order = overlayItem.zOrder.toLong()
        layerCommon.render_size_scale_x = scalex
        layerCommon.render_size_scale_y = scaley

        if( animationIn != OVERLAY_ANIMATION.NONE )
        {
            layerCommon.layer_in_expression = animationIn.kmIndex
            layerCommon.layer_in_expression_duration = (animationInDuration*1000).toInt()
        }
        if( animationOut != OVERLAY_ANIMATION.NONE )
        {
            layerCommon.layer_out_expression = animationOut.kmIndex
            layerCommon.layer_out_expression_duration = (animationOutDuration*1000).toInt()
        }

        val colorAdjustment = ColorAdjustmentForKMShareProject()
        colorAdjustment.brightness = overlayItem.brightness.toFloat()
        videoLayer.layerCommon = layerCommon.asProto()
        videoLayer.colorAdjustment = colorAdjustment.asProto()

        secondaryItems.add(videoLayer.asProtoForTimeLineItem())
    }

    /**
     * Effect layers reference an asset by filter id and serverIdx, so no media path is recorded
     * for copying.
     */
    fun addEffectLayer(serverIdx:Int, overlayItem:nexOverlayItem, filter: nexOverlayFilter,
                       width:Int, height:Int,
                       animationIn: OVERLAY_ANIMATION = OVERLAY_ANIMATION.NONE,
                       animationOut: OVERLAY_ANIMATION = OVERLAY_ANIMATION.NONE,
                       animationInDuration:Float=0f,animationOutDuration:Float=0f)
    {

        val assetLayerItem = AssetLayerItemForKMShareProject(filter.id,serverIdx,
            KMProto.KMProject.AssetLayer.AssetLayerType.EFFECT_LAYER, filter.effectOption)

        // Two scales are combined here. Render scale is the asset's intrinsic size over the
        // screen, and the keyframe scale stretches that to the requested size. With intrinsic
        // width 200 and width 400, the keyframe scalex is 2.0 and the render scale is 200/1280.
        val asset_width = filter.intrinsicWidth
        val asset_height = filter.intrinsicHeight
        val scalex = asset_width.toFloat() / screenWidth
        val scaley = asset_height.toFloat() / screenHeight

        val keyframeCommon = KeyFrameForKMShareProject()
        keyframeCommon.setTime(0f)
        keyframeCommon.setX(overlayItem.positionX)
        keyframeCommon.setY(overlayItem.positionY)
        keyframeCommon.setScalex(width.toFloat() / asset_width.toFloat())
        keyframeCommon.setScaley(height.toFloat() / asset_height.toFloat())
        keyframeCommon.setAngle(overlayItem.rotate)

        val layerCommon = LayerCommonItemForKMShareProject()
        layerCommon.start_time = overlayItem.startTime
        layerCommon.end_time = overlayItem.endTime
        // Asset and text layers get all-zero crop bounds instead of bounds derived from a clip
        // size.
        layerCommon.crop_bounds_left = 0f
        layerCommon.crop_bounds_top = 0f
        layerCommon.crop_bounds_right = 0f
        layerCommon.crop_bounds_bottom = 0f

        layerCommon.keyframes.add(keyframeCommon.asProto())
        layerCommon.z_order = overlayItem.zOrder.toLong()
        layerCommon.render_size_scale_x = scalex
        layerCommon.render_size_scale_y = scaley
        if( animationIn != OVERLAY_ANIMATION.NONE )
        {
            layerCommon.layer_in_expression = animationIn.kmIndex
            layerCommon.layer_in_expression_duration = (animationInDuration*1000).toInt()
        }
        if( animationOut != OVERLAY_ANIMATION.NONE )
        {
            layerCommon.layer_out_expression = animationOut.kmIndex
            layerCommon.layer_out_expression_duration = (animationOutDuration*1000).toInt()
        }

        assetLayerItem.layerCommon = layerCommon.asProto()

        secondaryItems.add(assetLayerItem.asProtoForTimeLineItem())
    }

    fun addOverlayLayer(assetId:String,serverIdx:Int, overlayItem:nexOverlayItem, overlayWidth:Int, overlayHeight:Int,
                        animationIn: OVERLAY_ANIMATION = OVERLAY_ANIMATION.NONE,
                        animationOut: OVERLAY_ANIMATION = OVERLAY_ANIMATION.NONE,
                        animationInDuration:Float=0f,animationOutDuration:Float=0f)
    {
        // Reading the effect option may throw NoSuchObjectException; that case, like a missing
        // overlay filter, leaves the option null.
        var eoption: nexEffectOptions? = null
        try {
            eoption = overlayItem.overLayFilter?.effectOption
        } catch ( e : NoSuchObjectException ) {}
        val assetLayerItem = AssetLayerItemForKMShareProject(assetId,serverIdx,
            KMProto.KMProject.AssetLayer.AssetLayerType.OVERLAY_LAYER, eoption)

        // The render scale comes from the size the caller passes, while the keyframe scale is
        // still the overlay's own scaledX and scaledY.
        val scalex = overlayWidth.toFloat() / screenWidth
        val scaley = overlayHeight.toFloat() / screenHeight

        val keyframeCommon = KeyFrameForKMShareProject()
        keyframeCommon.setTime(0f)
        keyframeCommon.setX(overlayItem.positionX)
        keyframeCommon.setY(overlayItem.positionY)
        keyframeCommon.setScalex(overlayItem.scaledX)
        keyframeCommon.setScaley(overlayItem.scaledY)
        keyframeCommon.setAngle(overlayItem.rotate)

        val layerCommon = LayerCommonItemForKMShareProject()
        layerCommon.start_time = overlayItem.startTime
        layerCommon.end_time = overlayItem.endTime
        layerCommon.crop_bounds_left = 0f
        layerCommon.crop_bounds_top = 0f
        layerCommon.crop_bounds_right = 0f
        layerCommon.crop_bounds_bottom = 0f

        layerCommon.keyframes.add(keyframeCommon.asProto())
        layerCommon.z_order = overlayItem.zOrder.toLong()
        layerCommon.render_size_scale_x = scalex
        layerCommon.render_size_scale_y = scaley
        if( animationIn != OVERLAY_ANIMATION.NONE )
        {
            layerCommon.layer_in_expression = animationIn.kmIndex
            layerCommon.layer_in_expression_duration = (animationInDuration*1000).toInt()
        }
        if( animationOut != OVERLAY_ANIMATION.NONE )
        {
            layerCommon.layer_out_expression = animationOut.kmIndex
            layerCommon.layer_out_expression_duration = (animationOutDuration*1000).toInt()
        }

        assetLayerItem.layerCommon = layerCommon.asProto()

        secondaryItems.add(assetLayerItem.asProtoForTimeLineItem())
    }

    /**
     * Returns without adding anything when the template has no plainText.
     */
    fun addTextLayer(overlayItem:nexOverlayItem, text:String, template: TextObject,
                     width:Int, height:Int, kmAssets:Map<String,Int>?=null)
    {
        val plainText = template.plainText ?: return
        // text and plainText are both handed to the item, along with the optional asset map.
        val textLayerItem = TextLayerItemForKMShareProject(text, plainText, kmAssets)

        val scalex = width.toFloat() / screenWidth
        val scaley = height.toFloat() / screenHeight

        val keyframeCommon = KeyFrameForKMShareProject()
        keyframeCommon.setTime(0f)
        keyframeCommon.setX(overlayItem.positionX)
        keyframeCommon.setY(overlayItem.positionY)
        keyframeCommon.setScalex(overlayItem.scaledX)
        keyframeCommon.setScaley(overlayItem.scaledY)
        keyframeCommon.setAngle(overlayItem.rotate)

        val layerCommon = LayerCommonItemForKMShareProject()
        layerCommon.start_time = overlayItem.startTime
        layerCommon.end_time = overlayItem.endTime
        layerCommon.crop_bounds_left = 0f
        layerCommon.crop_bounds_top = 0f
        layerCommon.crop_bounds_right = 0f
        layerCommon.crop_bounds_bottom = 0f

        layerCommon.keyframes.add(keyframeCommon.asProto())
        layerCommon.z_order = overlayItem.zOrder.toLong()
        // Unlike the other layer methods, the animations always come from the template and are
        // written even when they are NONE. Durations are converted from seconds to milliseconds.
        layerCommon.layer_in_expression = template.animationIn.kmIndex
        layerCommon.layer_in_expression_duration = (template.animationInDuration*1000).toInt()
        layerCommon.layer_out_expression = template.animationOut.kmIndex
        layerCommon.layer_out_expression_duration = (template.animationOutDuration*1000).toInt()

        layerCommon.render_size_scale_x = scalex
        layerCommon.render_size_scale_y = scaley

        textLayerItem.layerCommon = layerCommon.asProto()

        secondaryItems.add(textLayerItem.asProtoForTimeLineItem())
    }

    /**
     * Only the three lists are emptied; screen size, totalTime, thumbnailUri, title and kmAssets
     * keep their values.
     */
    fun clear() {
        primaryItems.clear()
        secondaryItems.clear()
        copyMediaPaths.clear()
    }

    // Paths already in kmm: form are not copied; others are recorded once.
    private fun addCopyMediaPath(path: String) {
        if( path.startsWith("kmm:") ) return

        // A linear scan keeps the first occurrence and its position; a repeated path is ignored.
        var exists = false
        for( p in copyMediaPaths ) {
            if( p == path ) {
                exists = true
                break
            }
        }
        if( !exists )
            copyMediaPaths.add(path)
    }
}
