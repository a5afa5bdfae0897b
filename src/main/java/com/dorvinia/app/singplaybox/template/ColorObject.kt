package com.dorvinia.app.singplaybox.template

import android.graphics.Color

/**
 * A template colour in 0-255 channels. A new one is opaque black, so a template that gives only
 * R, G and B gets an opaque colour.
 */
class ColorObject : Object(OBJECT_TYPE.COLOR_OBJECT) {
  var a: Int = 255
  var r: Int = 0
  var g: Int = 0
  var b: Int = 0

  fun getARGB(): Int {
    return Color.argb(a, r, g, b)
  }

  override fun cloneObject(): Object {
    val colorObject = ColorObject()
    colorObject.a = a
    colorObject.r = r
    colorObject.g = g
    colorObject.b = b
    return colorObject
  }
}
