/*
 * Shows the songs for an album, artist or album name taken from the fragment arguments, in a list
 * backed by AudioGalleryFragmentViewModel in SONG mode. onCreateView reads the arguments, asks the
 * view model to load the matching songs, and then connects an AudioSongAdapter whose data and
 * playing state follow the view model's LiveData. A tap toggles playback at that position through
 * the view model and marks the row as selected. Pausing the fragment stops playback.
 */
package com.dorvinia.app.singplaybox.ui.gallery

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import com.dorvinia.app.singplaybox.R
import com.dorvinia.app.singplaybox.databinding.FragmentAudioSongBinding
import com.dorvinia.app.singplaybox.ui.base.BaseFragment
import timber.log.Timber

class AudioSongFragment constructor() :
    BaseFragment<AudioGalleryFragmentViewModel, FragmentAudioSongBinding>(AudioGalleryFragmentViewModel::class.java) {

    init {
        timber.log.Timber.d("[init] Construct.")
    }

    private var albumId: Int? = null
    private var artistKey: String? = null
    private var albumName: String? = null

    override fun initViewModel(viewModel: AudioGalleryFragmentViewModel) {

        viewModel.setFragmentType(AudioGalleryFragmentViewModel.FragmentType.SONG)

        binding.viewModel = viewModel
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        super.onCreateView(inflater, container, savedInstanceState)

        arguments?.run {
            // The containsKey check leaves albumId null when the argument is missing, because
            // getInt would otherwise return 0.
            if (containsKey("ALBUM_ID")) {
                albumId = (getInt("ALBUM_ID"))
            }
        }
        artistKey = arguments?.getString("ARTIST_KEY", null)

        albumName = arguments?.getString("ALBUM", null)

        // Any of the three filters may be null when its argument was not supplied.
        viewModel.retrieveSongItems(albumId, artistKey, albumName)
        initRecyclerAdapter()

        return binding.root
    }

    override fun onPause() {
        // Stops the current item so playback does not continue after the fragment leaves the
        // foreground.
        viewModel.stopPlayItem()
        super.onPause()
    }

    private fun initRecyclerAdapter() {
        val adapter = AudioSongAdapter().apply {
            albumArtInfoMap = viewModel.dataRepository.albumArtInfoMap
            setItemClickListener(object : AudioSongAdapter.ItemClickListener {
                override fun onClick(view: View, position: Int) {
                    Timber.d("$position-th Audio Song was select.")
                    viewModel.playPauseItemAt(position)
                    // Assigning selectedIndex redraws every row, which moves the highlight and
                    // play or pause icon to the tapped row.
                    selectedIndex=position
                }
            })
        }
        binding.recyclerAudioSongList.apply {
            this.adapter = adapter
        }
        // Observing with viewLifecycleOwner removes these observers when the view is destroyed, so
        // they never write to an adapter whose view is gone.
        viewModel.audioItems.observe(viewLifecycleOwner, Observer {
            adapter.data=it
        })
        viewModel.isPlaying.observe(viewLifecycleOwner, Observer {
            adapter.isPlaying=it
        })

    }

    override fun getLayoutRes() = R.layout.fragment_audio_song
}
