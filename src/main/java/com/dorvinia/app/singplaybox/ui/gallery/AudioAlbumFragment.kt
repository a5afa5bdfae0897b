/*
 * Shows audio albums and their songs in one list: the view model is put in album mode, and its
 * album list, song list and playing flag are fed into an AudioAlbumAdapter. The adapter's clicks
 * go back to the view model. Clicking an album loads that album's songs and clears the playing
 * item, while clicking a song toggles play for it. recycleViewPosition and songPosition, set by
 * those clicks, decide where the list scrolls whenever the adapter reports a full data change.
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
import com.dorvinia.app.singplaybox.databinding.FragmentAudioAlbumBinding
import com.dorvinia.app.singplaybox.ui.base.BaseFragment
import timber.log.Timber

class AudioAlbumFragment :
    BaseFragment<AudioGalleryFragmentViewModel, FragmentAudioAlbumBinding>(
        AudioGalleryFragmentViewModel::class.java
    ) {

    private lateinit var layoutManager: LinearLayoutManager
    /**
     * Index of the last clicked album, or -1 when none; -1 makes every data change scroll back to
     * the top.
     */
    private var recycleViewPosition: Int = -1
    /**
     * Index of the last clicked song, or -1 right after an album was opened; only while it is -1
     * does a data change scroll to the clicked album.
     */
    private var songPosition: Int = -1

    init {
        Timber.d("[init] Construct.")
    }

    override fun getLayoutRes(): Int =
        R.layout.fragment_audio_album

    override fun initViewModel(viewModel: AudioGalleryFragmentViewModel) {
        // Selects the album kind of listing in the view model before the binding receives it.
        viewModel.setFragmentType(AudioGalleryFragmentViewModel.FragmentType.ALBUM)
        binding.viewModel = viewModel
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)

        // The adapter setup uses binding, which the base onCreateView has created by this point.
        initRecyclerAdapter()

        return binding.root
    }

    override fun onPause() {
        // Stops any song played from this list before the fragment leaves the foreground.
        viewModel.stopPlayItem()
        super.onPause()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Each new attach starts with no album selected, so the first data change scrolls to the
        // top.
        recycleViewPosition = -1
    }

    private fun initRecyclerAdapter() {

        layoutManager = LinearLayoutManager(context)
        val adapter =
            AudioAlbumAdapter().apply {
                setItemClickListener(object : AudioAlbumAdapter.ItemClickListener {
                    override fun onClickAlbum(view: View, position: Int) {
                        Timber.d("$position-th Audio Album was select.")
                        viewModel.apply {
                            // A missing id falls back to album 0.
                            val albumId = getAlbumId(position) ?: 0
                            getAlbumName(position)
                            retrieveSongItems(albumId, null, null)
                            // reset playing audio item
                            playPauseItemAt(-1)
                        }

                        // Remembered so the data change caused by the new song list scrolls to
                        // this album; clearing songPosition allows that scroll.
                        recycleViewPosition = position
                        songPosition = -1
                    }

                    override fun onClickSong(view: View, position: Int) {
                        Timber.d("$position-th Audio Song was select.")
                        
                        songPosition = position
                        // A song click leaves songPosition at 0 or above, so the following data
                        // change does not move the list.
                        viewModel.playPauseItemAt(position)
                        selectedSongIndex = position
                    }

                })
            }
        binding.recyclerAudioAlbumList.apply {
            layoutManager = this@AudioAlbumFragment.layoutManager
            this.adapter = adapter
        }

        adapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() {
                Timber.d("[initRecyclerAdapter] onChanged.")
                layoutManager.findFirstVisibleItemPosition()
                layoutManager.findLastVisibleItemPosition()
                // Worked cases: no album clicked (-1) scrolls to 0; album 3 clicked with no song
                // (-1) scrolls smoothly to 3; album 3 and song 1 clicked leaves the scroll alone.
                if (recycleViewPosition >= 0) {
                    if (songPosition < 0) {
                        binding.recyclerAudioAlbumList.smoothScrollToPosition(recycleViewPosition)
                    }
                } else {
                    binding.recyclerAudioAlbumList.scrollToPosition(0)
                }
                super.onChanged()
            }

        })


        // Observers are tied to the view lifecycle, so they stop delivering to this adapter once
        // the view is destroyed.
        viewModel.audioAlbumList.observe(viewLifecycleOwner, Observer { audioAlbumList ->
            Timber.d("audioAlbumList is changed.")
            adapter.data = audioAlbumList
        })

        viewModel.audioItems.observe(viewLifecycleOwner, Observer { audioItems ->
            Timber.d("audioItems are changed.")
            adapter.songData = audioItems
        })


        viewModel.isPlaying.observe(viewLifecycleOwner, Observer {isPlaying ->
            adapter.setPlaying(isPlaying)
        })
    }



}
