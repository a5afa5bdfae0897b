/*
 * Lists the ways a clip can be scaled, each with a string value.
 */
package com.dorvinia.app.singplaybox.template

enum class CLIP_SCALE_TYPE(val value: String) {
  NONE("none"),
  FIT_CENTER("fitCenter"),
  FIT_START("fitStart"),
  FIT_END("fitEnd"),
  CENTER_CROP("centerCrop"),
  FILL("fill")
}
