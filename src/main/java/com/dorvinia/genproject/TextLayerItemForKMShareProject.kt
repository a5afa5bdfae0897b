/*
 * Turns a text string plus a PlainText style template into a KMProto text layer and wraps it as a
 * LAYER_TEXT timeline item. Each instance carries its own random UUID. Callers should set
 * layerCommon before building, because it is read at build time and left out when null. Font ids
 * are resolved through the optional kmAssets map, and the template's shadow, glow and outline
 * amounts are divided by 100.
 */
package com.dorvinia.genproject

import com.dorvinia.app.singplaybox.template.PlainText
import com.dorvinia.app.singplaybox.template.TypefaceObject
import com.lanlaza.dorvinia.wire.KMProto
import java.util.UUID

class TextLayerItemForKMShareProject(val text: String, val template: PlainText, val kmAssets: Map<String, Int>? = null) {
    var layerCommon : KMProto.KMProject.LayerCommon? = null
    private val uuid = UUID.randomUUID()
    /**
     * Each new instance takes the shared counter's current value and advances it, so the first
     * gets 4000 and the next 4001.
     */
    private var index = co_index++

    companion object {
        var co_index = 4000
    }

    private fun asProto(): KMProto.KMProject.TextLayer {

        return KMProto.KMProject.TextLayer.Builder().apply {
            this@TextLayerItemForKMShareProject.layerCommon?.let {
                layer_common(it)
            }
            layer_text(text)

            template.typeface?.let { t ->
                val serverId = kmAssets?.get(t.id) ?: 0
                when (t.type) {
                    TypefaceObject.FONT_TYPE.BUILTIN_FONT -> {
                        if (t.kmAssetId != null) {
                            font_id("kmm://assetitemid/${t.kmAssetId}?serveridx=102")
                        } else {
                            font_id("kmm://assetitemid/$serverId.font.${t.id}?serveridx=${serverId}")
                        }
                    }
                    else -> {

                    }
                }
            }
            text_color(template.textColor)
           enable_shadow(template.enableShadow)
            // This reads back the value just set on the builder. When it is off, every shadow
            // field is zeroed. When it is on, a shadowDistance of 25 becomes 0.25.
            if (enable_shadow == true) {
                shadow_color(template.shadowColor)
                shadow_angle(template.shadowAngle.toFloat())
                shadow_distance(template.shadowDistance/ 100f)
                shadow_spread(template.shadowSpread / 100f)
                shadow_size(template.shadowIncSize / 100f)
            } else {
                shadow_color(0)
                shadow_angle(0f)
                shadow_distance(0f)
                shadow_spread(0f)
                shadow_size(0f)
            }
            enable_glow(template.enableGlow)
            if (enable_glow == true) {
                glow_color(template.glowColor)
                glow_spread(template.glowSpread / 100f)
                glow_size(template.glowSize / 100f)
            } else {
                glow_color(0)
                glow_spread(0f)
                glow_size(0f)
            }
            enable_outline(template.enableOutline)
            if (enable_outline == true) {
                outline_color(template.outlineColor)
                strike_through(false)
                outline_weight(template.outlineWidth/ 100f)
            } else {
                outline_color(0)
                strike_through(false)
                outline_weight(0f)
            }
            // The background is always enabled, whatever the template holds.
            enable_background(true)
            background_color(template.backgroundColor)
            extend_background(template.fullWidthBackground)
            // LEFT maps to 1, RIGHT to 2 and any other value to 0. The vertical mapping below
            // follows the same pattern, with TOP as 1 and BOTTOM as 2.
            text_align(
                when (template.textHAlign) {
                    PlainText.TEXT_H_ALIGN.LEFT -> 1
                    PlainText.TEXT_H_ALIGN.RIGHT -> 2
                    else -> 0
                }
            )
            vertical_align(
                when(template.textVAlign) {
                    PlainText.TEXT_V_ALIGN.TOP -> 1
                    PlainText.TEXT_V_ALIGN.BOTTOM -> 2
                    else -> 0
                }
            )
            underline(template.underline)
        }.build()
    }

    /**
     * Each call rebuilds the layer from the current state but reuses this instance's UUID, so
     * repeated calls give items with the same id.
     */
    fun asProtoForTimeLineItem(): KMProto.KMProject.TimelineItem {
        return KMProto.KMProject.TimelineItem.Builder().apply {
            clip_type(KMProto.KMProject.ClipType.LAYER_TEXT)
            unique_id_lsb(uuid.leastSignificantBits)
            unique_id_msb(uuid.mostSignificantBits)
            text_layer( asProto())
        }.build()
    }

}
