/*
 * Extends the basic template item with an effect id, an optional list of typed options and an
 * effect duration.
 */
package com.dorvinia.app.singplaybox.template

open class EffectObject(var id: String): BasicObject() {
  var options: ArrayList<EffectOption>? = null
  var effectDuration: Float = 0f

  /**
   * BasicObject.copy fills the shared fields first, then options are deep-copied; a null list
   * leaves the target's existing options in place.
   */
  override fun copy(newObject: Object) {
    val effectObject: EffectObject = newObject as EffectObject
    super.copy(newObject)
    if(options != null) {
      effectObject.options = ArrayList()
      for(option in options!!) {
        effectObject.options!!.add(option.cloneObject() as EffectOption)
      }
    }
    effectObject.effectDuration = effectDuration
  }

  /**
   * The new object gets the same id and is filled through BasicObject.copy, so options and
   * duration are copied here.
   */
  override fun cloneObject(): Object {
    val effectObject = EffectObject(id)
    super.copy(effectObject)
    if(options != null) {
      effectObject.options = ArrayList()
      for(option in options!!) {
        effectObject.options!!.add(option.cloneObject() as EffectOption)
      }
    }
    effectObject.effectDuration = effectDuration
    return effectObject
  }

}
