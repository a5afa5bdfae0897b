/*
 * Range effect option holding an integer; cloning keeps id and value.
 */
package com.dorvinia.app.singplaybox.template

open class EffectRangeOption(id: String, var range: Int): EffectOption(id, OPTION_TYPE.RANGE) {
  override fun cloneObject(): Object {
    return EffectRangeOption(id, range)
  }
}
