/*
 * Deep-copies an effect that carries a list of blanks. Both paths rebuild the list from each
 * blank's cloneObject, so the source and the copy share no blank.
 */
package com.dorvinia.app.singplaybox.template

class OverlayObject(id: String) : EffectObject(id) {
    var blanks: ArrayList<BlankObject>? = null

    override fun copy(newObject: Object) {
        // Fails with ClassCastException when given any other object type.
        val obj = newObject as OverlayObject
        super.copy(obj)
        blanks?.also {
            obj.blanks = ArrayList()
            it.forEach { blank ->
                obj.blanks!!.add(blank.cloneObject() as BlankObject)
            }
        }
    }

    override fun cloneObject(): Object {
        val obj = OverlayObject(id)
        super.copy(obj)
        blanks?.also {
            obj.blanks = ArrayList()
            it.forEach { blank ->
                obj.blanks!!.add(blank.cloneObject() as BlankObject)
            }
        }
        return obj
    }
}
