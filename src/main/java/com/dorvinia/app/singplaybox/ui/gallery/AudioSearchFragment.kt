/*
 * Runs an audio search screen: text typed in the search field is sent as a keyword to the shared
 * view model, and the returned items fill a recycler list. Tapping an item plays or pauses it at
 * once, but while the host reports the keyboard as shown the tap is only remembered and replayed
 * when showSoftwareKeyboard(false) arrives. The view model's selectedIndex slides a select button
 * in or out, and that button passes the selected item to the SearchListener. The text watcher is
 * registered from onStart to onStop, and lastKeyWord stops the same keyword from being searched
 * twice in a row.
 */
package com.dorvinia.app.singplaybox.ui.gallery

import android.animation.ObjectAnimator
import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.dorvinia.app.singplaybox.R
import com.dorvinia.app.singplaybox.databinding.FragmentAudioSearchBinding
import com.dorvinia.app.singplaybox.model.MediaItem
import com.dorvinia.app.singplaybox.ui.base.BaseFragment
import com.dorvinia.app.singplaybox.util.ResourceUtil
import timber.log.Timber

class AudioSearchFragment : BaseFragment<AudioGalleryFragmentViewModel, FragmentAudioSearchBinding>(
    AudioGalleryFragmentViewModel::class.java
) {
    /**
     * Host callbacks: onSelectMedia receives the view model's selected item, and onCancel fires
     * from the cancel button.
     */
    interface SearchListener {
        fun onSelectMedia(mediaItem: MediaItem)
        fun onCancel()
    }

    private lateinit var adapter: AudioSongAdapter
    private var listener: SearchListener? = null
    /**
     * Starts as null, so the first searchAudio call always queries, even for an empty keyword.
     */
    private var lastKeyWord: String? = null

    /**
     * Changed only by showSoftwareKeyboard; hideKeyboard does not reset it, so the host must
     * report keyboard changes.
     */
    private var isShowKeyboard = false
    /**
     * Position tapped while the keyboard was shown, or -1 when there is none.
     */
    private var selectedMedia = -1

    private val editTextListener = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        }

        override fun afterTextChanged(s: Editable) {
        }

        // Runs a search on every edit; searchAudio drops the call when the text equals the last
        // keyword.
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            searchAudio()
        }
    }

    init {
        Timber.d("[init] Construct.")
    }

    fun setMediaSelectListener(l: SearchListener?) {
        this.listener = l
    }

    override fun getLayoutRes() = R.layout.fragment_audio_search

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        Timber.d("[onCreateView] Start.")
        super.onCreateView(inflater, container, savedInstanceState)
        initRecyclerAdapter()
        binding.editTextSearch.setText("")
        // An empty keyword fills the list before the user types anything.
        viewModel.retrieveSearchItems("")
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.editTextSearch.setText("")
    }

    override fun initViewModel(viewModel: AudioGalleryFragmentViewModel) {
        viewModel.setFragmentType(AudioGalleryFragmentViewModel.FragmentType.SEARCH)
        binding.viewModel = viewModel

        viewModel.selectedIndex.observe(viewLifecycleOwner, object :
            Observer<Int> {
            // A non-negative index slides the select button in, and -1 slides it out.
            override fun onChanged(integer: Int) {
                showSelectAudioButton(integer >= 0)
            }
        })

        binding.btnSearchCancel.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // With no listener set, cancel does nothing and the text is kept.
                if (listener != null) {
                    binding.editTextSearch.setText("")
                    listener?.onCancel()

                    hideKeyboard()
                }
            }
        })

        binding.editTextSearch.addTextChangedListener(editTextListener)

        binding.editTextSearch.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
                // Only the IME search action is consumed; returning false lets the editor handle
                // other actions itself.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    searchAudio()
                    hideKeyboard()
                    return true
                }
                return false
            }

        })


        binding.btnSelectSearchedAudioMedia.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (listener != null) {
                    // Does nothing when the view model reports no selected item.
                    viewModel.getSelectedItem()?.let {
                        listener?.onSelectMedia(it)
                    }
                }
            }
        })

        binding.clearText.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                binding.editTextSearch.setText("")
            }
        })
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        // Clears any query text restored from saved state, so the field starts empty.
        binding.editTextSearch.setText("")
    }

    override fun onPause() {
        // Stops playback and closes the keyboard before the fragment loses focus.
        viewModel.stopPlayItem()
        hideKeyboard()
        super.onPause()
    }

    override fun onStart() {
        super.onStart()
        // Resumes keystroke-driven searches; removing first keeps a single registration.
        binding.editTextSearch.removeTextChangedListener(editTextListener)
        binding.editTextSearch.addTextChangedListener(editTextListener)
    }

    override fun onStop() {
        // Text changes made while stopped do not start searches until onStart registers the
        // watcher again.
        binding.editTextSearch.removeTextChangedListener(editTextListener)
        super.onStop()
    }


    /**
     * Example: position 3 is tapped while the keyboard is shown, so selectedMedia becomes 3; a
     * later call with false plays item 3 and highlights it. A call with true stops playback and
     * clears both highlight and selectedMedia.
     */
    fun showSoftwareKeyboard(show: Boolean) {
        Timber.d("[showSoftwareKeyboard] show : $show")
        isShowKeyboard = show
        if (show) {
            viewModel.playPauseItemAt(-1)
            adapter.selectedIndex = -1

            selectedMedia = -1
        } else if (!show && selectedMedia >= 0) {

            viewModel.playPauseItemAt(selectedMedia)

            adapter.selectedIndex = selectedMedia
        }
    }

    private fun initRecyclerAdapter() {
        adapter = AudioSongAdapter()
        adapter.albumArtInfoMap = viewModel.dataRepository.albumArtInfoMap
        adapter.setItemClickListener(object : AudioSongAdapter.ItemClickListener {
            override fun onClick(view: View, position: Int) {
                Timber.d("$position-th Audio Song was select.")

                // With the keyboard hidden, a tap toggles playback and highlights the row at once.
                if (!isShowKeyboard) {
                    viewModel.playPauseItemAt(position)
                    adapter.selectedIndex = position
                } else {
                    selectedMedia = position
                    hideKeyboard()
                }

            }

        })

        binding.recyclerAudioSearchList.addOnScrollListener(object :
            RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Starting a drag on the list closes an open keyboard.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    if (isShowKeyboard) {
                        hideKeyboard()
                    }
                }
            }
        })

        binding.recyclerAudioSearchList.setAdapter(adapter)

        viewModel.audioItems.observe(viewLifecycleOwner, Observer {
            adapter.data = it

            // The guide appears only for a non-empty query with no results; for example, "abc"
            // with zero items shows the formatted message containing "abc". An empty query with no
            // items hides the guide.
            if (it.size == 0) { //Search Result is Empty
                if (binding.editTextSearch.text.isNotEmpty()) {
                    context?.apply {
                        binding.audioSearchEmptyGuide.text =
                            String.format(resources.getString(R.string.search_empty_result), binding.editTextSearch.text)
                    }
                    binding.audioSearchEmpty.visibility = View.VISIBLE
                    return@Observer
                }
            }
            binding.audioSearchEmpty.visibility = View.GONE

        })

        // The adapter receives each play-state change so rows can show it.
        viewModel.isPlaying.observe(viewLifecycleOwner, { isPlaying ->
            adapter.isPlaying = isPlaying
        })
    }

    private fun searchAudio() {
        val keyword = binding.editTextSearch.text.toString()
        // Example: typing "ab" and then pressing the search key with "ab" queries once; the second
        // call is skipped.
        if (keyword != lastKeyWord) {
            viewModel.retrieveSearchItems(keyword)
            (binding.recyclerAudioSearchList.adapter as AudioSongAdapter).selectedIndex = -1
            viewModel.playPauseItemAt(-1)
        }
        lastKeyWord = keyword
    }

    private fun hideKeyboard() {
        val imm = requireContext().getSystemService(
            Context.INPUT_METHOD_SERVICE
        ) as InputMethodManager
        // requireContext and requireView throw if the fragment is detached or has no view.
        val view: View = requireView()
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

    private fun showSelectAudioButton(show: Boolean) {
        if (show) {
            // A positive offset means the frame is off-screen; it animates from 100dp to 0 over
            // 200 ms.
            if (binding.selectSearchAudioFrame.translationY > 0) {
                val animFrame = ObjectAnimator.ofFloat(
                    binding.selectSearchAudioFrame,
                    "translationY",
                    ResourceUtil.convertDpToPixel(100.0f, context),
                    0.0f
                )
                animFrame.duration = (200)
                animFrame.start()
            }
        } else if (!show) {
            // The frame is hidden only when it sits fully at 0, animating it down to 100dp.
            if (binding.selectSearchAudioFrame.translationY == 0.0f) {
                val animFrame = ObjectAnimator.ofFloat(
                    binding.selectSearchAudioFrame,
                    "translationY",
                    0.0f,
                    ResourceUtil.convertDpToPixel(100.0f, context)
                )
                animFrame.duration = (200)
                animFrame.start()
            }
        }
    }
}
