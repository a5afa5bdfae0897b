/*
 * Color effect option; cloning keeps the same id and color.
 */
package com.dorvinia.app.singplaybox.template

open class EffectColorOption(id: String, var color: Int): EffectOption(id, OPTION_TYPE.COLOR) {
  override fun cloneObject(): Object {
    return EffectColorOption(id, color)
  }
}
