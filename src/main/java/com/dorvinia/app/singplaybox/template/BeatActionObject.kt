/*
 * Describes one action inside a beat effect: a position and size, the index of its beat, and a
 * duration.
 */
package com.dorvinia.app.singplaybox.template

class BeatActionObject(val id: String): Object(OBJECT_TYPE.BEAT_ACTION_OBJECT) {
  var positionX: Float  = 0.5f
  var positionY: Float  = 0.5f
  var width: Float = 1.0f
  var height: Float = 1.0f
  var beatIndex: Int = 0
  var duration: Int = 0

  /**
   * Copies field by field with the same id; every field is a primitive or string, so nothing
   * mutable is shared.
   */
  override fun cloneObject(): Object {
    val beatActionObject = BeatActionObject(id)
    beatActionObject.positionX = positionX
    beatActionObject.positionY = positionY
    beatActionObject.width = width
    beatActionObject.height = height
    beatActionObject.beatIndex = beatIndex
    beatActionObject.duration = duration
    return beatActionObject
  }
}
