/*
 * Text effect option holding a string; cloning keeps id and text.
 */
package com.dorvinia.app.singplaybox.template

open class EffectTextOption(id: String, var text: String): EffectOption(id, OPTION_TYPE.TEXT) {
  override fun cloneObject(): Object {
    return EffectTextOption(id, text)
  }
}
