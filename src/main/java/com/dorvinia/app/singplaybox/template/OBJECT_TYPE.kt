/*
 * Enumerates the kinds of template object; every Object is constructed with one of these.
 */
package com.dorvinia.app.singplaybox.template

enum class OBJECT_TYPE {
  BASIC_OBJECT,
  PLAIN_TEXT_OBJECT,
  BLANK_OBJECT,
  BEAT_EFFECT_OBJECT,
  TIME_OBJECT,
  BEAT_ACTION_OBJECT, // 비트액션
  COLOR_OBJECT,
  TEXT_OVERLAY_OBJECT,
  TYPEFACE_OBJECT,
  PADDING_OBJECT
}
