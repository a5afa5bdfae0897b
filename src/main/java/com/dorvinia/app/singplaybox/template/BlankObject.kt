/*
 * Fixed placeholder holding a tag, position, size and integer rotation; cloneObject rebuilds it
 * from the same values.
 */
package com.dorvinia.app.singplaybox.template

/// used to fill missing data
class BlankObject(
  val tag: String,
  val positionX: Float,
  val positionY: Float,
  val width: Float,
  val height: Float,
  val rotate: Int = 0
): Object(OBJECT_TYPE.BLANK_OBJECT) {

  override fun cloneObject(): Object {
    return BlankObject(tag, positionX, positionY, width, height, rotate)
  }
}
