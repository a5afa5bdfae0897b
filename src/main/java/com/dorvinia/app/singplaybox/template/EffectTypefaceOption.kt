/*
 * Typeface effect option holding a string; cloning keeps id and value.
 */
package com.dorvinia.app.singplaybox.template

open class EffectTypefaceOption(id: String, var typeface: String): EffectOption(id, OPTION_TYPE.TYPEFACE) {
  override fun cloneObject(): Object {
    return EffectTypefaceOption(id, typeface)
  }
}
