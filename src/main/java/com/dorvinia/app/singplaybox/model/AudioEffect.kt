/*
 * Holds one set of playback effect settings as mutable fields with neutral defaults. duplicate
 * builds a new object with every field copied, copy overwrites this object's fields from another,
 * and isEqual compares all nine fields. A new field has to be added to all three methods to keep
 * them in step.
 */
package com.dorvinia.app.singplaybox.model

class AudioEffect {
    var speed: Int = 100
    var voiceRemove: Boolean = false
    var volume: Int = 100
    var pitch: Int = 0
    var compressor: Int = 0
    var voiceChanger: String = ""
    var equalizer: String = ""
    var reverb: String = ""
    var voiceRemoveStrength: Int = 0

    fun duplicate(): AudioEffect {
        val effect = AudioEffect()
        effect.speed = this.speed
        effect.voiceRemove = this.voiceRemove
        effect.volume = this.volume
        effect.pitch = this.pitch
        effect.compressor = this.compressor
        effect.voiceChanger = this.voiceChanger
        effect.equalizer = this.equalizer
        effect.reverb = this.reverb
        effect.voiceRemoveStrength = this.voiceRemoveStrength
        return effect
    }

    /**
     * Unlike duplicate, this keeps the same instance, so code holding a reference to it sees the
     * new values.
     */
    fun copy(effect: AudioEffect) {
        this.voiceRemove = effect.voiceRemove
        this.speed = effect.speed
        this.volume = effect.volume
        this.pitch = effect.pitch
        this.compressor = effect.compressor
        this.voiceChanger = effect.voiceChanger
        this.equalizer = effect.equalizer
        this.reverb = effect.reverb
        this.voiceRemoveStrength = effect.voiceRemoveStrength
    }

    fun isEqual(effect: AudioEffect): Boolean {
        // Strings are compared by content with ==, so equal settings built separately still match.
        return this.voiceRemove == effect.voiceRemove &&
                this.speed == effect.speed &&
                this.volume == effect.volume &&
                this.pitch == effect.pitch &&
                this.compressor == effect.compressor &&
                this.voiceChanger == effect.voiceChanger &&
                this.equalizer == effect.equalizer &&
                this.reverb == effect.reverb &&
                this.voiceRemoveStrength == effect.voiceRemoveStrength
    }

    override fun toString(): String {
        return  "volume:$volume, pith:$pitch, compressor:$compressor, voiceChanger:$voiceChanger, equalizer:$equalizer, reverb:$reverb"
    }
}
