/*
 * Hosts the artist list of the audio gallery and connects AudioArtistAdapter to
 * AudioGalleryFragmentViewModel in artist mode. LiveData observers push artists, songs and the
 * playing flag into the adapter. Adapter clicks go back to the view model, either to load an
 * artist's songs or to play or pause a song. An adapter data observer scrolls the list after each
 * full refresh, using the last clicked artist and song positions kept in fields. Playback is
 * stopped whenever the fragment pauses.
 */
package com.dorvinia.app.singplaybox.ui.gallery

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dorvinia.app.singplaybox.R
import com.dorvinia.app.singplaybox.databinding.FragmentAudioArtistBinding
import com.dorvinia.app.singplaybox.ui.base.BaseFragment

import timber.log.Timber

class AudioArtistFragment : BaseFragment<AudioGalleryFragmentViewModel, FragmentAudioArtistBinding>(AudioGalleryFragmentViewModel::class.java) {

    private lateinit var layoutManager: LinearLayoutManager
    /**
     * Data index of the last clicked artist, or -1 when there is none; it decides where onChanged
     * scrolls.
     */
    private var recycleViewPosition = -1
    /**
     * Index of the last clicked song, or -1 when there is none; while it is set, full refreshes do
     * not scroll.
     */
    private var songPosition = -1

    init {
        Timber.d("[init] Construct.")
    }

    override fun getLayoutRes() = R.layout.fragment_audio_artist

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)

        // initRecyclerAdapter uses binding and viewModel, so it runs after super.onCreateView.
        initRecyclerAdapter()

        return binding.root
    }

    override fun initViewModel(viewModel: AudioGalleryFragmentViewModel) {
        viewModel.setFragmentType(AudioGalleryFragmentViewModel.FragmentType.ARTIST)
        binding.viewModel = viewModel
    }

    override fun onPause() {
        viewModel.stopPlayItem()
        super.onPause()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Resetting this makes the next full refresh scroll to the top instead of to an earlier
        // artist.
        recycleViewPosition = -1
    }

    private fun initRecyclerAdapter() {
        layoutManager = LinearLayoutManager(context)
        val itemAdapter = AudioArtistAdapter()
        itemAdapter.setItemClickListener(object : AudioArtistAdapter.ItemClickListener {

            override fun onClickArtist(view: View, position: Int) {
                Timber.d("${position}-th Audio Artist was select.")
                val artistKey = viewModel.getArtistKey(position)
                viewModel.retrieveSongItems(null, artistKey, null)
                // Passes -1, the same no-song value that the adapter uses for selectedSongIndex.
                viewModel.playPauseItemAt(-1)
                // The adapter's notifyDataSetChanged for this click has already reached onChanged
                // before these fields change, so the scroll to this artist happens on a later full
                // refresh, such as the song list arriving.
                recycleViewPosition = position
                songPosition = -1
            }

            override fun onClickSong(view: View, position: Int) {
                Timber.d("${position}-th Audio Song was select.")
                songPosition = position
                viewModel.playPauseItemAt(position)
                // This setter only calls notifyItemChanged, which does not reach onChanged, so
                // selecting a song does not scroll.
                itemAdapter.selectedSongIndex = position
            }

        })
        binding.recyclerAudioArtistList.layoutManager = layoutManager
        binding.recyclerAudioArtistList.adapter = itemAdapter

        itemAdapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            // Runs only for notifyDataSetChanged, which comes from setting data, songData or
            // isPlaying, or from expanding or collapsing an artist.
            override fun onChanged() {
                Timber.d("[initRecyclerAdapter] onChanged.")
                val firstPos = layoutManager.findFirstVisibleItemPosition()
                val lastPos = layoutManager.findLastVisibleItemPosition()

                Timber.d("[initRecyclerAdapter] AdpterOnChanged. recycleViewPos:${recycleViewPosition}, ($firstPos - $lastPos)")
                if (recycleViewPosition >= 0) {
                    // Once a song is chosen, refreshes such as isPlaying changes leave the scroll
                    // position alone.
                    if (songPosition < 0) {
                        binding.recyclerAudioArtistList.smoothScrollToPosition(recycleViewPosition)
                        Timber.d("[initRecyclerAdapter] smoothScrollToPosition. $recycleViewPosition")
                    }
                } else {
                    // With no artist clicked, every full refresh returns the list to the top.
                    binding.recyclerAudioArtistList.scrollToPosition(0)
                }
                super.onChanged()
            }
        })

        // The observers are tied to viewLifecycleOwner, so they stop delivering when the view is
        // destroyed.
        viewModel.artistList.observe(viewLifecycleOwner, Observer { items ->
            itemAdapter.data = items
        })
        viewModel.audioItems.observe(viewLifecycleOwner, Observer { items ->
            itemAdapter.songData = items
        })
        viewModel.isPlaying.observe(viewLifecycleOwner, Observer { playing ->
            itemAdapter.isPlaying = playing
        })
    }

}
