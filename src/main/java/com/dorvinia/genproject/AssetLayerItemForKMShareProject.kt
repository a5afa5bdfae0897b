/*
 * Converts one asset layer and an optional nexEffectOptions into KMProject protobuf messages. The
 * constructor flattens every option into EffectOptionItem entries. A caller may then set
 * layerCommon or edit effectOptions before calling asProtoForTimeLineItem, which wraps the layer
 * built by asProto in a LAYER_ASSET timeline item.
 */
package com.dorvinia.genproject

import com.lanlaza.dorvinia.wire.KMProto
import com.lanlaza.nexeditorsdk.nexEffectOptions

import java.util.UUID

import okhttp3.internal.toHexString

class AssetLayerItemForKMShareProject(
    val assetId: String,
    val serverIdx: Int,
    val assetLayerType: KMProto.KMProject.AssetLayer.AssetLayerType,
    val effectOption: nexEffectOptions?
) {
    companion object {
        /**
         * Shared by every instance and advanced once per construction, so the first layer built
         * reads 5000, the next 5001, and so on.
         */
        var co_index = 5000
    }

    /**
     * Created once per instance, so repeated calls to asProtoForTimeLineItem give the same unique
     * id pair.
     */
    private val uuid = UUID.randomUUID()

    var layerCommon: KMProto.KMProject.LayerCommon? = null
    /**
     * Filled during init in a fixed order: range, color, text, select, then switch options. It is
     * public and mutable, so changes made before asProto runs are included in the message.
     */
    var effectOptions = mutableListOf<KMProto.KMProject.EffectOptionItem>()

    private var index = 0

    init {
        // index starts at 0, so after this step it equals the counter value read before the
        // increment.
        index += co_index
        co_index++

        effectOption?.let { effectOption ->
            // nexEffectOptions id에는 이펙트 이름이 붙어있음 (예: XXXXX:YYYY)
            // 프로토파일에는 이름 부분을 뺀 순수 이펙트 옵션 id가 필요하므로 string 파싱함.

            for (rangeOption in effectOption.rangeOptions) {
                val effectOptionItem = KMProto.KMProject.EffectOptionItem(
                    type = KMProto.KMProject.EffectOptionItemType.EFFECT_OPTION_RANGE,
                    id = rangeOption.id.toString().split(":").let {
                        if (it.size > 1) {
                            it[1]
                        } else {
                            rangeOption.id.toString()
                        }
                    },
                    value = rangeOption.value.toString()
                )
                effectOptions.add(effectOptionItem)
            }

            for (colorOption in effectOption.colorOptions) {
                val effectOptionItem = KMProto.KMProject.EffectOptionItem(
                    type = KMProto.KMProject.EffectOptionItemType.EFFECT_OPTION_RGBA,
                    id = colorOption.id.toString().split(":").let {
                        if (it.size > 1) {
                            it[1]
                        } else {
                            colorOption.id.toString()
                        }
                    },
                    value = "#" + convARGBtoRGBA(colorOption.getARGBformat()).toHexString().padStart(8, '0')
                )
                effectOptions.add(effectOptionItem)
            }

            for (textOption in effectOption.textOptions) {
                val effectOptionItem = KMProto.KMProject.EffectOptionItem(
                    type = KMProto.KMProject.EffectOptionItemType.EFFECT_OPTION_TEXT,
                    id = textOption.id.toString().split(":").let {
                        if (it.size > 1) {
                            it[1]
                        } else {
                            textOption.id.toString()
                        }
                    },
                    value = textOption.text.toString()
                )
                effectOptions.add(effectOptionItem)
            }

            for (selectOption in effectOption.selectOptions) {
                val effectOptionItem = KMProto.KMProject.EffectOptionItem(
                    type = KMProto.KMProject.EffectOptionItemType.EFFECT_OPTION_CHOICE,
                    id = selectOption.id.toString().split(":").let {
                        if (it.size > 1) {
                            it[1]
                        } else {
                            selectOption.id.toString()
                        }
                    },
                    value = selectOption.selectIndex.toString()
                )
                effectOptions.add(effectOptionItem)
            }

            for (switchOption in effectOption.switchOptions) {
                val effectOptionItem = KMProto.KMProject.EffectOptionItem(
                    type = KMProto.KMProject.EffectOptionItemType.EFFECT_OPTION_SWITCH,
                    id = switchOption.id.toString().split(":").let {
                        if (it.size > 1) {
                            it[1]
                        } else {
                            switchOption.id.toString()
                        }
                    },
                    value = switchOption.value.toString()
                )
                effectOptions.add(effectOptionItem)
            }
        }
    }

    private fun asProto(): KMProto.KMProject.AssetLayer {
        return KMProto.KMProject.AssetLayer.Builder().let {
            it.asset_layer_type = assetLayerType
            it.asset_item_id = "kmm://assetitemid/${assetId}?serveridx=$serverIdx"

            // layer_common is set only when layerCommon is non-null; otherwise the builder's field
            // is left untouched.
            layerCommon?.let { common ->
                it.layer_common = common
            }

            it.effectOption = effectOptions
            it.build()
        }
    }

    /**
     * The 128-bit unique id is the instance UUID split into its low and high 64-bit halves.
     */
    public fun asProtoForTimeLineItem(): KMProto.KMProject.TimelineItem {
        return KMProto.KMProject.TimelineItem.Builder().apply {
            clip_type(KMProto.KMProject.ClipType.LAYER_ASSET)
                .unique_id_lsb(uuid.leastSignificantBits)
                .unique_id_msb(uuid.mostSignificantBits)
                .asset_layer(asProto())
        }.build()
    }

    /**
     * Moves the alpha byte from the top to the bottom. For example, 0x80FF0000 yields r=0xFF, g=0,
     * b=0, a=0x80 and returns 0xFF000080.
     */
    private fun convARGBtoRGBA(argbColor: Int): Int {
        val a = (argbColor shr 24) and 0xFF
        val r = (argbColor shr 16) and 0xFF
        val g = (argbColor shr  8) and 0xFF
        val b = (argbColor shr  0) and 0xFF

        // The shifted bytes never overlap, so adding them is the same as OR-ing them. A red byte
        // of 0x80 or more makes the Int negative, but toHexString still prints the unsigned
        // eight-digit pattern.
        return (r shl 24) + (g shl 16) + (b shl 8) + a
    }
}
