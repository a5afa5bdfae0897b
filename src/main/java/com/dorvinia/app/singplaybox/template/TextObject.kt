package com.dorvinia.app.singplaybox.template

/**
 * A text element whose type selects plain text or overlay content. Cloning and copying both clone
 * whichever parts are non-null rather than sharing them.
 */
open class TextObject : BasicObject() {
    enum class TEXT_TYPE(val value: String) {
        PLAIN_TEXT("text"),
        TEXT_OVERLAY("overlay")
    }

    var type: TEXT_TYPE = TEXT_TYPE.PLAIN_TEXT
    var plainText: PlainText? = null
    var textOverlay: TextOverlay? = null
    override fun cloneObject(): Object {
        val text = TextObject()
        // super.copy fills the inherited fields before the text-specific ones are set.
        super.copy(text)
        text.type = type
        plainText?.also { text.plainText = it.cloneObject() as PlainText }
        textOverlay?.also { text.textOverlay = it.cloneObject() as TextOverlay }
        return text
    }

    override fun copy(newObject: Object) {
        // The target must be a TextObject or the cast throws; a null plainText or textOverlay here
        // leaves the target's own value unchanged.
        val obj = newObject as TextObject
        super.copy(newObject)
        obj.type = type
        plainText?.also { obj.plainText = it.cloneObject() as PlainText }
        textOverlay?.also { obj.textOverlay = it.cloneObject() as TextOverlay }
    }
}
