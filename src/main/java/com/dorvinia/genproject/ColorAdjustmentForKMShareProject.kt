/*
 * Holds eleven color adjustment values, each starting at the matching
 * KMProto.KMProject.ColorAdjustment default. asProto copies all of them into a new ColorAdjustment
 * message.
 */
package com.dorvinia.genproject

import com.lanlaza.dorvinia.wire.KMProto

class ColorAdjustmentForKMShareProject {
    /**
     * These values can be changed freely before asProto is called; nothing here clamps them to a
     * range.
     */
    var brightness: Float = KMProto.KMProject.ColorAdjustment.DEFAULT_BRIGHTNESS
    var contrast: Float = KMProto.KMProject.ColorAdjustment.DEFAULT_CONTRAST
    var saturation: Float = KMProto.KMProject.ColorAdjustment.DEFAULT_SATURATION
    var vibrance: Float = KMProto.KMProject.ColorAdjustment.DEFAULT_VIBRANCE
    var temperature: Float = KMProto.KMProject.ColorAdjustment.DEFAULT_TEMPERATURE
    var highlight: Float = KMProto.KMProject.ColorAdjustment.DEFAULT_HIGHLIGHT
    var shadow: Float = KMProto.KMProject.ColorAdjustment.DEFAULT_SHADOW
    var gain: Float = KMProto.KMProject.ColorAdjustment.DEFAULT_GAIN
    var gamma: Float = KMProto.KMProject.ColorAdjustment.DEFAULT_GAMMA
    var lift: Float = KMProto.KMProject.ColorAdjustment.DEFAULT_LIFT
    var hue: Float = KMProto.KMProject.ColorAdjustment.DEFAULT_HUE

    /**
     * Inside apply, the bare names refer to the builder's fields, so each right-hand side needs
     * the qualified this to read this object's value. Without it, each builder field would be
     * assigned to itself and this object's values would be lost.
     */
    fun asProto(): KMProto.KMProject.ColorAdjustment {
        return KMProto.KMProject.ColorAdjustment.Builder().apply {
            brightness = this@ColorAdjustmentForKMShareProject.brightness
            contrast = this@ColorAdjustmentForKMShareProject.contrast
            saturation = this@ColorAdjustmentForKMShareProject.saturation
            vibrance = this@ColorAdjustmentForKMShareProject.vibrance
            temperature = this@ColorAdjustmentForKMShareProject.temperature
            highlight = this@ColorAdjustmentForKMShareProject.highlight
            shadow = this@ColorAdjustmentForKMShareProject.shadow
            gain = this@ColorAdjustmentForKMShareProject.gain
            gamma = this@ColorAdjustmentForKMShareProject.gamma
            lift = this@ColorAdjustmentForKMShareProject.lift
            hue = this@ColorAdjustmentForKMShareProject.hue
        }.build()
    }
}
