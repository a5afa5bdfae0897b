/*
 * A record-item menu entry fixed to MenuType.ONOFF; text, icon and index pass unchanged to the
 * superclass.
 */
package com.dorvinia.app.singplaybox.model

import android.graphics.drawable.Drawable

class OnOffRecordItemMenu(
        text: String,
        icon: Drawable?,
        index: Int
): RecordItemMenu(MenuType.ONOFF, text, icon, index) {

}
