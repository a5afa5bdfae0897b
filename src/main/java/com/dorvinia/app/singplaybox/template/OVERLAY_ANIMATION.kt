/*
 * Lists overlay entry and exit animations, each pairing a string value with an integer kmIndex,
 * with NONE using 0.
 */
package com.dorvinia.app.singplaybox.template

/**
 * kmIndex does not follow declaration order, for example SLIDE_RIGHT_IN is 53 while SLIDE_LEFT_IN
 * is 55, so ordinal cannot stand in for it.
 */
enum class OVERLAY_ANIMATION(val value: String, val kmIndex: Int) {
  NONE("none", 0),
  FADE_IN("fade_in",50),
  FADE_OUT("fade_out",51),
  POP_IN("pop_in",52),
  SLIDE_LEFT_IN("slide_left_in",55),
  SLIDE_LEFT_OUT("slide_left_out",56),
  SLIDE_RIGHT_IN("slide_right_in",53),
  SLIDE_RIGHT_OUT("slide_right_out",54),
  SPIN_CW_IN("spin_cw_in",73),
  SPIN_CW_OUT("spin_cw_out",58),
  SPIN_CCW_IN("spin_ccw_in",57),
  SPIN_CCW_OUT("spin_ccw_out",74),
  DROP_IN("drop_in",59),
  SCALE_UP_IN("scale_up_in",60),
  SCALE_UP_OUT("scale_up_out",63),
  SCALE_DOWN_IN("scale_down_in",62),
  SCALE_DOWN_OUT("scale_down_out",61)
}
