/*
 * Switch effect option holding a Boolean; cloning keeps id and value.
 */
package com.dorvinia.app.singplaybox.template

open class EffectSwitchOption(id: String, var switch: Boolean): EffectOption(id, OPTION_TYPE.SWITCH) {
  override fun cloneObject(): Object {
    return EffectSwitchOption(id, switch)
  }
}
