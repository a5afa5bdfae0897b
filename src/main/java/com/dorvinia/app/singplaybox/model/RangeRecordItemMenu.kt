/*
 * A record-item menu entry fixed to MenuType.RANGE that adds minValue and maxValue; the other
 * arguments pass to the superclass.
 */
package com.dorvinia.app.singplaybox.model

import android.graphics.drawable.Drawable

class RangeRecordItemMenu(
        text: String,
        icon: Drawable?,
        val minValue: Int,
        val maxValue: Int,
        index: Int
): RecordItemMenu(MenuType.RANGE, text, icon, index) {

}
