/*
 * A lyric line with its start time; id sits outside equals and hashCode.
 */
package com.dorvinia.app.singplaybox.model

data class LyricItem(var startTime: Int, val lyric: String) {
    var id: Int = -1
}
