package com.dorvinia.app.singplaybox.template

/**
 * Text overlay with a fixed id, a list of tags and optional effect options; cloning rebuilds both
 * lists from copies of each element.
 */
class TextOverlay(val id: String) : Object(OBJECT_TYPE.TEXT_OVERLAY_OBJECT) {
    var tags = ArrayList<TextOverlayTag>()
    var options: ArrayList<EffectOption>? = null
    override fun cloneObject(): Object {
        val overlay = TextOverlay(id)
        super.copy(overlay)
        // A fresh list is needed so adding tags to the clone cannot change this overlay's list.
        overlay.tags = ArrayList()
        tags.forEach { overlay.tags.add(it.clone()) }
        options?.also {
            overlay.options = ArrayList()
            it.forEach {option->
                overlay.options!!.add(option.cloneObject() as EffectOption)
            }
        }
        return overlay
    }
}
