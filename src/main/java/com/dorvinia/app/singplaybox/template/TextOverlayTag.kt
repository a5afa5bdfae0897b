package com.dorvinia.app.singplaybox.template

/**
 * Immutable pair of id and option id; clone returns an equal new instance.
 */
class TextOverlayTag(val id: String, val optionId: String) {
    fun clone(): TextOverlayTag {
        return TextOverlayTag(id, optionId)
    }
}
