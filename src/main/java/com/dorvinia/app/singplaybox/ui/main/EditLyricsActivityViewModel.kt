/*
 * Holds the lyrics editor text as one string and writes edits back to the project manager. The
 * text comes from three places: the project's lyric list as it changes, a reload from the current
 * project, or a file read through the content resolver. updateLyrics is the only path back into
 * the project.
 */
package com.dorvinia.app.singplaybox.ui.main

import android.app.Application
import android.net.Uri
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.dorvinia.app.singplaybox.model.LyricItem
import com.dorvinia.app.singplaybox.ui.base.BaseViewModel
import java.io.FileNotFoundException
import java.nio.ByteBuffer
import java.nio.charset.CharacterCodingException
import timber.log.Timber

class EditLyricsActivityViewModel(app: Application) : BaseViewModel(app) {
    private val _lyrics: MediatorLiveData<ArrayList<LyricItem>> = MediatorLiveData()
    private var _lyricsString = MutableLiveData<String>()
    val lyricsString: LiveData<String>
        get() = _lyricsString

    init {
        // Keep the editable text in sync with the project's lyric lines
        _lyrics.addSource(dataRepository.projectManager.lyrics, object : Observer<ArrayList<LyricItem>> {
            override fun onChanged(lyrics: ArrayList<LyricItem>) {
                var strLyrics = ""
                for (i in 0 until lyrics.size) {
                    strLyrics += lyrics[i].lyric
                    // A newline goes only between entries, so lines "a" and "b" give "a\nb" with
                    // no trailing newline, and an empty list gives "".
                    if (i < lyrics.size - 1) strLyrics += "\n"
                }

                _lyricsString.value = strLyrics
            }
        })
    }

    fun reloadLyrics() {
        val project = dataRepository.projectManager.currProject
        val lyrics = if (project == null) null else project.lyrics
        // With no project or no lyrics, the editor is cleared to an empty string instead of
        // keeping its old text.
        val strLyrics = if (project == null || lyrics == null) null else lyrics.lyrics

        var inputString = ""
        if (strLyrics != null)
            for (i in 0 until strLyrics.size) {
                inputString += strLyrics[i].lyric
                if (i < strLyrics.size - 1) inputString += "\n"
            }

        _lyricsString.value = inputString
    }

    fun loadLyricsFile(uri: Uri) {
        try {
            context.contentResolver.openInputStream(uri)?.use {
                // The whole file is read into memory and decoded as UTF-8 without splitting into
                // lines, and the raw text replaces the editor content. A file that is not UTF-8 is
                // read byte for byte as ISO-8859-1, so that the EUC-KR menu can re-decode it.
                val bytes = it.readBytes()
                val strLyrics = try {
                    // A fresh decoder reports malformed input by throwing rather than substituting
                    // replacement characters, which is what lets the fallback below trigger.
                    Charsets.UTF_8.newDecoder().decode(ByteBuffer.wrap(bytes)).toString()
                } catch (e: CharacterCodingException) {
                    // ISO-8859-1 maps every byte to one character, so this fallback cannot fail.
                    bytes.toString(Charsets.ISO_8859_1)
                }

                Timber.d("Loaded Lyrics ================ ")
                Timber.d(strLyrics)
                Timber.d(" ================ ")
                // LiveData.setValue must run on the main thread, so this method must be called
                // from it.
                _lyricsString.value = strLyrics
            }
        } catch (e: FileNotFoundException) {
            Timber.e("[loadLyricsFile] exception : $e")
        }
    }

    fun updateLyrics(lyricsString: String) {
        // Empty editor text deletes the project's lyrics rather than storing an empty lyric.
        if (lyricsString.isNotEmpty()) {
            dataRepository.projectManager.setPlainLyrics(lyricsString)
        } else {
            dataRepository.projectManager.deleteLyrics()
        }
    }
}
