/*
 * Base for effect options: each has an id and an OPTION_TYPE whose string value names its kind,
 * while subclasses add a value and override cloneObject.
 */
package com.dorvinia.app.singplaybox.template

open class EffectOption(
  val id: String,
  val type: OPTION_TYPE
): Object(OBJECT_TYPE.BLANK_OBJECT) {

  // EffectOption은 BlankObject의 subset으로 구현되었음.
  enum class OPTION_TYPE(val value: String) {
    COLOR("color"),
    RANGE("range"),
    SELECTION("selection"),
    SWITCH("switch"),
    TYPEFACE("typeface"),
    TEXT("text")
  }

}
