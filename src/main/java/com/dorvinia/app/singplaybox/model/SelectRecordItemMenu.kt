/*
 * A record-item menu entry fixed to MenuType.SELECT that adds a list of string pairs; the other
 * arguments pass to the superclass.
 */
package com.dorvinia.app.singplaybox.model

import android.graphics.drawable.Drawable

class SelectRecordItemMenu(
        text: String,
        icon: Drawable?,
        val list: ArrayList<Pair<String, String>>,
        index: Int
): RecordItemMenu(MenuType.SELECT, text, icon, index) {

}
