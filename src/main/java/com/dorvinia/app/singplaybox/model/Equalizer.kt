/*
 * Holds equalizer JSON under a default name; getName returns a per-language name when one was
 * added, otherwise the default.
 */
package com.dorvinia.app.singplaybox.model

data class Equalizer(val name: String, val jsonString: String) {
    private var names: MutableMap<String, String>? = null

    fun addName(languageCode: String, value: String) {
        if (names == null) {
            names = LinkedHashMap()
        }
        // Keeps the first name added for a language and ignores later ones.
        if (names?.get(languageCode) == null) {
            names?.put(languageCode, value)
        }
    }

    fun getName(languageCode: String? = null): String {
        if (languageCode == null) return name
        return names?.get(languageCode) ?: name
    }
}
