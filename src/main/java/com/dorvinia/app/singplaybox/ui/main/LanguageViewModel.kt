/*
 * Holds the fixed list of languages the app offers. Each entry pairs a locale code with a label
 * made of the native name and the translated name in parentheses. Entries can be looked up by code
 * or by list position.
 */
package com.dorvinia.app.singplaybox.ui.main

import android.app.Application
import com.dorvinia.app.singplaybox.R
import com.dorvinia.app.singplaybox.ui.base.BaseViewModel
import com.dorvinia.app.singplaybox.util.LocaleInfo

class LanguageViewModel(app: Application) : BaseViewModel(app) {

    val arrLanguage : ArrayList<LocaleInfo>

    init {
        // Index 0 has the empty code and takes its label from lang_system. Indonesian uses the
        // code "in", and the two Chinese entries use region-tagged codes such as "zh-CN".
        arrLanguage =  arrayListOf(
            LocaleInfo("", app.resources.getString(R.string.lang_system)),
            LocaleInfo("en", "English(" + app.resources.getString(R.string.lang_en) + ")"),
            LocaleInfo("ko", "한국어(" + app.resources.getString(R.string.lang_ko) + ")"),
            LocaleInfo("hi", "हिंदी(" + app.resources.getString(R.string.lang_hi) + ")"),
            LocaleInfo("in", "Bahasa Indonesia(" + app.resources.getString(R.string.lang_id) + ")"),
            LocaleInfo("ja", "日本語(" + app.resources.getString(R.string.lang_ja) + ")"),
            LocaleInfo("ru", "русский(" + app.resources.getString(R.string.lang_ru) + ")"),
            LocaleInfo("th", "ไทย(" + app.resources.getString(R.string.lang_th) + ")"),
            LocaleInfo("vi", "Tiếng Việt(" + app.resources.getString(R.string.lang_vi) + ")"),
            LocaleInfo("zh-CN", "简体中文(" + app.resources.getString(R.string.lang_zh_CN) + ")"),
            LocaleInfo("zh-TW", "繁體中文(" + app.resources.getString(R.string.lang_zh_TH) + ")")
        )
    }

    /**
     * Scans the list and returns the first entry whose code matches exactly. A code that is not
     * listed, such as "fr", falls through to the fixed fallback label.
     */
    fun getLanguageName(code: String): String {
        for(item in arrLanguage) {
            if(item.code == code) return item.name
        }
        return "Unknown(System Language)"
    }

    /**
     * Returns null instead of throwing for any position outside the list. With the 11 entries,
     * indices 0 to 10 are valid, while -1 or 11 give null.
     */
    fun getLanguage(index: Int): LocaleInfo? {
        val size = arrLanguage.size
        if(index in 0 until size) return arrLanguage[index]
        return null
    }

}
