/*
 * Selection effect option holding an integer; cloning keeps id and value.
 */
package com.dorvinia.app.singplaybox.template

open class EffectSelectionOption(id: String, var selection: Int): EffectOption(id, OPTION_TYPE.SELECTION) {
  override fun cloneObject(): Object {
    return EffectSelectionOption(id, selection)
  }
}
