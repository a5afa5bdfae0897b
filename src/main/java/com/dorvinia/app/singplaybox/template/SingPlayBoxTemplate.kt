package com.dorvinia.app.singplaybox.template

import android.graphics.Bitmap

/**
 * Holds a template's fixed id, label and optional bitmap thumbnail, plus a settable flag, version,
 * data list and asset map.
 */
class SingPlayBoxTemplate(val id: String, val label: String, val thumbnail: Bitmap?) {
    var newTemplate: Boolean = false
    var version: Int = 0
    var data: ArrayList<TemplateData>? = null
    var kmAssets: Map<String, Int>? = null
}
