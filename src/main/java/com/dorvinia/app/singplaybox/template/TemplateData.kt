package com.dorvinia.app.singplaybox.template

/**
 * Groups one template's contents into separate nullable lists of ratios, effects, texts, beat
 * effects and overlays, plus optional lyrics.
 */
class TemplateData {
    var ratioArr: ArrayList<String>? = null
    var effectArr: ArrayList<EffectObject>? = null
    var textArr: ArrayList<TextObject>? = null
    var beatEffectArr: ArrayList<BeatEffectObject>? = null
    var overlayArr: ArrayList<OverlayObject>? = null
    var lyrics: LyricsObject? = null
}
