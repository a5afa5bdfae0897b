/*
 * Once the lyrics fragment is attached, sets it to video recording mode when the record fragment's
 * type is VIDEO and to audio mode for any other type.
 */
package com.dorvinia.app.singplaybox.ui.main

import com.dorvinia.app.singplaybox.model.RecordItem
import com.dorvinia.app.singplaybox.ui.base.BaseFragment

class RecordTypeAttachListener(private val lyricsFragment: LyricsFragment, private val fragment: RecordFragment) : BaseFragment.FragmentAttachListener
{
    override fun onAttached()
    {
        when(fragment.recordType)
        {
            RecordItem.RecordType.VIDEO -> lyricsFragment.setVideoRecMode()
            else -> lyricsFragment.setAudioRecMode()
        }
    }
}
