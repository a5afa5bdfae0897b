/*
 * Holds the timing, placement, size, rotation, layering, opacity, animation and scaling settings
 * shared by template items. Defaults are a time span from 0 to 1, position 0.5/0.5 and size 1.0.
 * copy writes each of these fields into a target that must already be a BasicObject, and
 * subclasses call it before adding their own fields.
 */
package com.dorvinia.app.singplaybox.template

open class BasicObject: Object(OBJECT_TYPE.BASIC_OBJECT) {
  var startTime: TimeObject = TimeObject(0f)
  var endTime: TimeObject = TimeObject(1f)
  var positionX: Float = 0.5f
  var positionY: Float = 0.5f

  var horizontalPositionBase = POSITION_BASE.CENTER
  var verticalPositionBase = POSITION_BASE.CENTER

  var width: Float = 1.0f
  var height: Float = 1.0f

  var rotate: Float = 0f
  var zOrder: Int = 0
  var alpha: Int = 100
  var ratio: String? = null
  var animation: OVERLAY_ANIMATION = OVERLAY_ANIMATION.NONE
  var animationIn: OVERLAY_ANIMATION = OVERLAY_ANIMATION.NONE
  var animationOut: OVERLAY_ANIMATION = OVERLAY_ANIMATION.NONE
  var animationInDuration: Float = 0.5f
  var animationOutDuration: Float = 0.5f
  var scaleType = CLIP_SCALE_TYPE.FILL

  // overlay item id를 저장하는 변수 (없으면 -1)
  var nexOverlayItemId = -1

  /**
   * The cast throws ClassCastException when the target is not a BasicObject or subclass; fields
   * the target declares beyond this class are left as they were.
   */
  override fun copy(newObject: Object) {
    val basicObject: BasicObject = newObject as BasicObject

    // The times are cloned so either object's start or end can later change without affecting the
    // other, while the enums and the ratio string are immutable and can be shared.
    basicObject.startTime = startTime.cloneObject() as TimeObject
    basicObject.endTime = endTime.cloneObject() as TimeObject
    basicObject.positionX = positionX
    basicObject.positionY = positionY

    basicObject.horizontalPositionBase = horizontalPositionBase
    basicObject.verticalPositionBase = verticalPositionBase
    basicObject.width = width
    basicObject.height = height
    basicObject.rotate = rotate
    basicObject.zOrder = zOrder
    basicObject.alpha = alpha
    basicObject.ratio = ratio
    basicObject.animation = animation
    basicObject.animationIn = animationIn
    basicObject.animationOut = animationOut
    basicObject.animationInDuration = animationInDuration
    basicObject.animationOutDuration = animationOutDuration
    basicObject.scaleType = scaleType

    // The overlay item id is carried over unchanged, so the copy refers to the same overlay item,
    // or keeps -1 when there is none.
    basicObject.nexOverlayItemId = nexOverlayItemId
  }
}
