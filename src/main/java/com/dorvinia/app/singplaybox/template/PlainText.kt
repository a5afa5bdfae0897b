/*
 * Holds every styling setting for a plain text element, with defaults set at construction, and
 * cloneObject copies each field into a fresh instance. Primitive, string and enum fields are
 * assigned directly, while typeface and background padding are cloned so the copy does not share
 * them.
 */
package com.dorvinia.app.singplaybox.template

class PlainText : Object(OBJECT_TYPE.PLAIN_TEXT_OBJECT) {
    enum class TEXT_H_ALIGN(val value: String) {
        LEFT("left"),
        CENTER("center"),
        RIGHT("right")
    }

    enum class TEXT_V_ALIGN(val value: String) {
        TOP("top"),
        CENTER("center"),
        BOTTOM("bottom")
    }

    var tag: String = ""
    var size: Int = 50
    /**
     * Opaque white as ARGB; the hex literal is a Long, so toInt() is needed and gives a negative
     * Int.
     */
    var textColor: Int = 0xFFFFFFFF.toInt()
    /**
     * Initialised from textColor, so it starts as the same opaque white; later changes to
     * textColor do not update it.
     */
    var backgroundColor: Int = textColor
    var fullWidthBackground: Boolean = false
    var enableOutline: Boolean = false
    /**
     * Opaque black in ARGB, converted from Long like the other colour defaults.
     */
    var outlineColor: Int = 0xFF000000.toInt()
    var outlineWidth: Int = 1
    var enableShadow: Boolean = false
    var shadowColor: Int = 0xFF000000.toInt()
    var shadowDistance: Int = 1
    var shadowIncSize: Int = 1
    var shadowSpread: Int = 1
    var shadowAngle: Int = 225
    var enableGlow: Boolean = false
    var glowColor: Int = 0xFF000000.toInt()
    var glowSize: Int = 1
    var glowSpread: Int = 1
    var textHAlign: TEXT_H_ALIGN = TEXT_H_ALIGN.CENTER
    var textVAlign: TEXT_V_ALIGN = TEXT_V_ALIGN.CENTER
    var underline: Boolean = false
    var characterSpace: Int = 0
    var lineSpace: Int = 0
    /**
     * Null means no typeface is set; cloneObject clones it only when present.
     */
    var typeface: TypefaceObject? = null

    var backgroundId: String = ""

    /**
     * Optional; when it is null the clone also gets null.
     */
    var backgroundPadding: PaddingObject? = null

    override fun cloneObject(): Object {
        val plainText = PlainText()
        plainText.tag = tag
        plainText.size = size
        plainText.textColor = textColor
        plainText.backgroundColor = backgroundColor
        plainText.fullWidthBackground = fullWidthBackground
        plainText.enableOutline = enableOutline
        plainText.outlineColor = outlineColor
        plainText.outlineWidth = outlineWidth
        plainText.enableShadow = enableShadow
        plainText.shadowColor = shadowColor
        plainText.shadowDistance = shadowDistance
        plainText.shadowIncSize = shadowIncSize
        plainText.shadowSpread = shadowSpread
        plainText.shadowAngle = shadowAngle
        plainText.enableGlow = enableGlow
        plainText.glowColor = glowColor
        plainText.glowSize = glowSize
        plainText.glowSpread = glowSpread
        plainText.textHAlign = textHAlign
        plainText.textVAlign = textVAlign
        plainText.underline = underline
        plainText.characterSpace = characterSpace
        plainText.lineSpace = lineSpace
        // The cast to the nullable type lets a null typeface pass through as null.
        plainText.typeface = typeface?.cloneObject() as TypefaceObject?
        plainText.backgroundId = backgroundId
        plainText.backgroundPadding = backgroundPadding?.cloneObject() as PaddingObject?
        return plainText
    }
}
