package com.dorvinia.app.singplaybox.model

data class SoundEffectAsset(
    val name: String,
    val defaultTitle: String,
    val jsonString: String,
) {
    // language code -> title
    private var titles: MutableMap<String, String>? = null

    /**
     * The first title for a language code wins; later ones are ignored.
     */
    fun addName(languageCode: String, value: String) {
        if (titles == null)
            titles = LinkedHashMap()
        titles?.let {
            if (it[languageCode] == null)
                it[languageCode] = value
        }
    }

    /**
     * A null or unknown code falls back to defaultTitle.
     */
    fun getName(languageCode: String? = null): String {
        if (languageCode == null)
            return defaultTitle
        else
            return (titles?.get(languageCode) ?: defaultTitle)
    }

}
