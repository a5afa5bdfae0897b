package com.dorvinia.app.singplaybox.ui.main

import android.graphics.Bitmap
import android.webkit.WebChromeClient

/**
 * WebChromeClient for the tutorial page: a video that has no poster of its own shows a plain
 * transparent one instead of the WebView's grey default poster.
 */
class WebChromeClientCustomPoster : WebChromeClient() {

    override fun getDefaultVideoPoster(): Bitmap? {
        return Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888)
    }
}
