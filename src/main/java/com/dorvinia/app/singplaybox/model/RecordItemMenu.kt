package com.dorvinia.app.singplaybox.model

import android.graphics.drawable.Drawable

/**
 * One entry of a record item's menu. default is the value the menu starts from and resets to;
 * value is the one now applied.
 */
open class RecordItemMenu(
        val type: MenuType,
        val text: String,
        val icon: Drawable?,
        val default: Int
) {
    enum class MenuType {
        DELETE,
        RANGE,
        SELECT,
        ONOFF
    }

    var value: Int = default
}
