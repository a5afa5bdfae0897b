/*
 * Immutable four-sided padding; cloning just builds a new instance from the same values.
 */
package com.dorvinia.app.singplaybox.template

class PaddingObject(val start: Float, val end: Float, val top: Float, val bottom: Float) :
    Object(OBJECT_TYPE.PADDING_OBJECT) {
    override fun cloneObject(): Object {
        return PaddingObject(start, end, top, bottom)
    }
}
