/*
 * Named anchor points for positioning, each paired with its lowercase string form.
 */
package com.dorvinia.app.singplaybox.template

enum class POSITION_BASE(val value: String) {
    START("start"),
    END("end"),
    TOP("top"),
    BOTTOM("bottom"),
    CENTER("center")
}
