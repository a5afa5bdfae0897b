/*
 * Holds an optional list of TextObject lyrics and a line count that starts at one.
 */
package com.dorvinia.app.singplaybox.template

class LyricsObject {
  var lyricsArr: ArrayList<TextObject>? = null
  var lyricLineNum: Int = 1
}
