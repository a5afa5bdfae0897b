/*
 * Groups an optional list of beat actions with start and end times, a z-order and a repeat flag,
 * and can clone the whole group.
 */
package com.dorvinia.app.singplaybox.template

class BeatEffectObject: Object(OBJECT_TYPE.BEAT_EFFECT_OBJECT) {
    var startTime: TimeObject = TimeObject(0f)
    var endTime: TimeObject = TimeObject(1f)
    var actions: ArrayList<BeatActionObject>? = null
    var zOrder: Int = 0
    var repeat: Boolean = true

    override fun cloneObject(): Object {
        val beatEffectObject = BeatEffectObject()
        beatEffectObject.startTime = startTime.cloneObject() as TimeObject
        beatEffectObject.endTime = endTime.cloneObject() as TimeObject
        beatEffectObject.zOrder = zOrder
        beatEffectObject.repeat = repeat
        // A null action list stays null in the clone, an empty one becomes a new empty list, and
        // each action is cloned so edits to the copy leave the source untouched.
        actions?.let {
          beatEffectObject.actions = ArrayList()
          for (action in it) {
            beatEffectObject.actions!!.add(action.cloneObject() as BeatActionObject)
          }
        }
        return beatEffectObject
    }
}
