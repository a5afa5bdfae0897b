/*
 * Holds the lyric text as LiveData that the activity observes to fill its edit field, and
 * updateLyric assigns it through value, which must run on the main thread.
 */
package com.dorvinia.app.singplaybox.ui.main

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.dorvinia.app.singplaybox.ui.base.BaseViewModel

class EditSingleLyricItemActivityViewModel(app: Application) : BaseViewModel(app) {
    private var _lyricsString = MutableLiveData<String>()
    fun getLyricsString(): LiveData<String> = _lyricsString

    fun updateLyric(lyric: String) {
        _lyricsString.value = lyric
    }
}
