package com.dorvinia.app.singplaybox.template

/**
 * Identifies a font by id, source kind and optional asset id; all fields are immutable, so cloning
 * builds a new instance from them.
 */
class TypefaceObject(val id: String, val type: FONT_TYPE = FONT_TYPE.UNKNOWN_FONT, val kmAssetId: String? = null) : Object(OBJECT_TYPE.TYPEFACE_OBJECT) {
    enum class FONT_TYPE {
        UNKNOWN_FONT,
        SYSTEM_FONT,
        BUILTIN_FONT,
        ASSET_FONT
    }

    override fun cloneObject(): Object {
        return TypefaceObject(id, type, kmAssetId)
    }
}
