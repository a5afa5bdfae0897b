/*
 * Searches the video gallery by keyword and previews the chosen result. Text edits, the keyboard
 * search action and onResume all call searchVideo, which asks the view model for results only when
 * the keyword differs from the last search. The galleryItems LiveData then fills the grid adapter
 * and the empty-result guide. Tapping a cell records selectPosition and, unless the keyboard is
 * up, selects that item in the view model. Its selectedItem LiveData then drives the preview
 * player, the grid's top constraint and the sliding select button, while SearchListener hands the
 * choice or a cancel to the host.
 */
package com.dorvinia.app.singplaybox.ui.gallery

import android.animation.ObjectAnimator
import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintSet
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dorvinia.app.singplaybox.R
import com.dorvinia.app.singplaybox.databinding.FragmentVideoSearchBinding
import com.dorvinia.app.singplaybox.model.MediaItem
import com.dorvinia.app.singplaybox.ui.base.BaseFragment
import com.dorvinia.app.singplaybox.util.ResourceUtil
import timber.log.Timber

class VideoSearchFragment : BaseFragment<VideoGalleryFragmentViewModel, FragmentVideoSearchBinding>(
    VideoGalleryFragmentViewModel::class.java
) {
    /**
     * While this is null, the select and cancel buttons do nothing.
     */
    private var listener: SearchListener? = null
    fun setListener(l: SearchListener?) { listener = l }

    /**
     * Adapter position of the last tapped cell, or -1 when none. displayVideo(null) resets it, and
     * showSoftwareKeyboard(false) replays it into the view model.
     */
    private var selectPosition = -1
    /**
     * Set only through showSoftwareKeyboard. While it is true, a tap records the position and
     * closes the keyboard instead of selecting.
     */
    private var isShowKeyboard = false
    /**
     * Starts at 3 and is replaced by the width-based count once the first layout pass measures the
     * root.
     */
    private var gridHorizontalNum = 3
    /**
     * Keyword of the last issued search. Null makes the next searchVideo query again, even for the
     * same text.
     */
    private var lastKeyWord: String? = null

    private lateinit var layoutManager: GridLayoutManager
    private lateinit var videoItemAdapter: GalleryGridAdapter
    /**
     * One-shot listener that nulls itself after its first callback.
     */
    private var layoutChangedListener: ViewTreeObserver.OnGlobalLayoutListener? = null

    interface SearchListener {
        fun onCancel()
        fun onSelectMedia(mediaItem: MediaItem)
    }

    override fun getLayoutRes(): Int {
        return R.layout.fragment_video_search
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)

        // The adapter and grid are set up before the click handlers below can fire.
        initRecyclerAdapter()

        binding.btnSelectSearchedVideoMedia.setOnClickListener { view: View? ->
            listener?.let {
                // Only an item the view model holds as selected is passed on, so a tap with
                // nothing selected is ignored.
                viewModel.selectedItem.value?.let { selected ->
                    listener!!.onSelectMedia(selected)
                }
            }
        }

        return binding.root
    }

    override fun initViewModel(viewModel: VideoGalleryFragmentViewModel) {
        Timber.d("[initViewModel] Start.")

        binding.viewModel = viewModel

        // A non-null item slides the select button in and plays the preview. Null slides the
        // button out and hides the preview.
        viewModel.selectedItem.observe(viewLifecycleOwner, Observer { selectedItem ->
            val isSelected = (selectedItem != null)
            showSelectVideoButton(isSelected)
            displayVideo(selectedItem)
        })

        // onStart removes and re-adds this same watcher, so one registration remains once onStart
        // has run.
        binding.editTextVideoSearch.addTextChangedListener(editTextListener)
        binding.editTextVideoSearch.setOnEditorActionListener(
            TextView.OnEditorActionListener { view, actionId, event ->
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    searchVideo()
                    hideKeyboard()
                    // Returning true consumes the search action. Other actions fall through as
                    // unhandled.
                    return@OnEditorActionListener true
                }
                false
            }
        )

        binding.btnVideoSearchCancel.setOnClickListener { view: View? ->
            listener?.let {
                // Clearing the text fires the watcher, so searchVideo queries "" and stores it.
                // Nulling lastKeyWord afterwards makes the next searchVideo, such as the one in
                // onResume, query again.
                binding.editTextVideoSearch.setText("")
                lastKeyWord = null
                listener!!.onCancel()
                hideKeyboard()
            }
        }

        // Only the text is cleared. The watcher then runs a search for the empty keyword.
        binding.clearVideoText.setOnClickListener { view: View? ->
            binding.editTextVideoSearch.setText("")
        }

        // lastKeyWord starts null, so this first search always reaches the view model.
        searchVideo()
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        // Any text restored from saved state is dropped, so the field starts empty after
        // restoration.
        binding.editTextVideoSearch.setText("")
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Recomputes the column count from the new screen width.
        setGridListHorizontalNum(newConfig.screenWidthDp)
    }

    override fun onPause() {
        // Leaving the screen drops the selection and returns the grid to its top, so nothing stays
        // selected on return.
        viewModel.clearAllSelectedItems()
        videoItemAdapter.clearSelect()
        binding.recyclerVideoSearchList.scrollToPosition(0)
        hideKeyboard()
        super.onPause()

        binding.videoSearchPreview.pause()
    }

    override fun onResume() {
        super.onResume()
        // Queries only if the text changed since the last search, or if cancel nulled lastKeyWord.
        searchVideo()
    }

    override fun onStart() {
        super.onStart()
        // Resumes keystroke-driven searches; removing first keeps a single registration.
        binding.editTextVideoSearch.removeTextChangedListener(editTextListener)
        binding.editTextVideoSearch.addTextChangedListener(editTextListener)
    }

    override fun onStop() {
        binding.editTextVideoSearch.removeTextChangedListener(editTextListener)
        super.onStop()
    }

    /**
     * Called from outside to report keyboard visibility. Showing the keyboard drops the selection.
     * Hiding it reselects the remembered cell, if there is one.
     */
    fun showSoftwareKeyboard(show: Boolean) {
        Timber.d("[showSoftwareKeyboard] show : $show")
        isShowKeyboard = show

        if (show) {
            viewModel.clearAllSelectedItems()
            videoItemAdapter.clearSelect()
        } else if (!show && selectPosition >= 0) {
            viewModel.selectItem(selectPosition)
        }
    }

    private fun setGridListHorizontalNum(widthDp: Int) {
        // One column per 120dp of width. For example, 360dp gives 3 columns, and 100dp gives 0,
        // which is then forced to 1.
        gridHorizontalNum = (1.0f * widthDp / 120).toInt()
        if (gridHorizontalNum < 1) {
            Timber.e("[setGridListHorizontalNum] column number is less than 1 ($gridHorizontalNum). change to 1 by force.")
            gridHorizontalNum = 1
        }
        // A new GridLayoutManager is built on each call rather than changing the span count on the
        // existing one.
        layoutManager = GridLayoutManager(activity, gridHorizontalNum)
        binding.recyclerVideoSearchList.layoutManager = layoutManager
    }

    private fun initRecyclerAdapter() {
        videoItemAdapter = GalleryGridAdapter(object : GalleryGridAdapter.ItemActionListener {
            override fun onSelect(position: Int) {
                // Redraws both the previously tapped cell and the new one, so the highlight moves.
                refreshThumb(selectPosition, position)

                if (!isShowKeyboard) {
                    selectPosition = position
                    viewModel.selectItem(position)
                } else {
                    selectPosition = position
                    hideKeyboard()
                }
            }
        })

        binding.recyclerVideoSearchList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // While the keyboard is up and the scroll state changes to 1, the keyboard is
                // closed.
                if (newState == 1 && isShowKeyboard) {
                    hideKeyboard()
                }
            }
        })

        binding.recyclerVideoSearchList.adapter = videoItemAdapter

        // Null lists are ignored. An empty list shows the empty-result guide, with the current
        // search text formatted into its string.
        viewModel.galleryItems.observe(viewLifecycleOwner, Observer { items ->
            if (items != null) {
                videoItemAdapter.data = items
                if (items.size == 0) {
                    context?.let { ctx ->
                        val format = ctx.resources.getString(
                            R.string.search_empty_result
                        )
                        binding.videoSearchEmptyGuide.text = String.format(format, binding.editTextVideoSearch.text)
                    }
                    binding.videoSearchEmpty.visibility = View.VISIBLE
                } else {
                    binding.videoSearchEmpty.visibility = View.GONE
                }
            }
        })

        // Runs once, on the first layout pass. It converts the measured root width to dp, sets the
        // columns, then unregisters itself so later layouts keep the manager.
        layoutChangedListener = object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                val widthPixels = binding.root.measuredWidth
                val widthDp = ResourceUtil.convertPixelsToDp(widthPixels.toFloat(), context).toInt()
                setGridListHorizontalNum(widthDp)
                binding.root.viewTreeObserver.removeOnGlobalLayoutListener(layoutChangedListener)
                layoutChangedListener = null
            }
        }
        binding.root.viewTreeObserver.addOnGlobalLayoutListener(layoutChangedListener)

        // Interim manager using the default column count until the layout callback above replaces
        // it.
        layoutManager = GridLayoutManager(activity, gridHorizontalNum)
        binding.recyclerVideoSearchList.layoutManager = layoutManager
    }

    private fun displayVideo(video: MediaItem?) {
        // Rebuilds the grid's top constraint. With a video, the grid hangs below the preview
        // guideline; without one, it hangs below the search frame. Both cases use a 12dp margin.
        var previewSize = ConstraintSet()

        previewSize.clone(binding.videoSearchLayout)
        previewSize.clear(R.id.recycler_video_search_list, ConstraintSet.TOP)
        val topMargin = ResourceUtil.convertDpToPixel(12.0f, context).toInt()
        if (video != null) {
            previewSize.connect(
                R.id.recycler_video_search_list,
                ConstraintSet.TOP,
                R.id.video_search_preview_guideline,
                ConstraintSet.BOTTOM
            )
            previewSize.setMargin(R.id.recycler_video_search_list, ConstraintSet.TOP, topMargin)
        } else {
            previewSize.connect(
                R.id.recycler_video_search_list,
                ConstraintSet.TOP,
                R.id.video_search_frame,
                ConstraintSet.BOTTOM
            )
            previewSize.setMargin(R.id.recycler_video_search_list, ConstraintSet.TOP, topMargin)
        }
        previewSize.applyTo(binding.videoSearchLayout)

        if (video != null) {
            if (binding.videoSearchPreview.visibility != View.VISIBLE) {
                binding.videoSearchPreview.visibility = View.VISIBLE

                // scroll only when the video preview is first shown
                if (selectPosition >= gridHorizontalNum * 2) {
                    binding.recyclerVideoSearchList.scrollToPosition(selectPosition)
                }
            }
            binding.videoSearchPreview.setVideoUrl(video.uri.toString())
            binding.videoSearchPreview.play()
        } else {
            binding.videoSearchPreview.stop()
            binding.videoSearchPreview.visibility = View.GONE
            // With the preview gone, no cell counts as selected any more.
            selectPosition = -1
        }

        // The error handler is set again on every call.
        binding.videoSearchPreview.setOnVideoErrorListener { what: Int, extra: Int ->
            onVideoViewError(what, extra)
        }
    }

    private fun onVideoViewError(what: Int, extra: Int) {
        // On a playback error, the selection is dropped and the current album's items are
        // reloaded.
        val idx = viewModel.getCurrentAlbumIndex()
        viewModel.clearAllSelectedItems()
        viewModel.retrieveGalleryItems(idx)
    }

    private val editTextListener: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(
            charSequence: CharSequence,
            start: Int,
            count: Int,
            after: Int,
        ){ }

        override fun onTextChanged(
            charSequence: CharSequence,
            start: Int,
            before: Int,
            count: Int,
        ){
            // Fires on every keystroke. searchVideo skips the query when the keyword has not
            // changed.
            searchVideo()
        }

        override fun afterTextChanged(editable: Editable){ }
    }

    private fun refreshThumb(
        prevPos: Int,
        newPos: Int,
    ) {
        val adapter = binding.recyclerVideoSearchList.adapter as GalleryGridAdapter?
        adapter!!.notifyItemChanged(prevPos)
        adapter.notifyItemChanged(newPos)
    }

    private fun searchVideo() {
        val keyword = binding.editTextVideoSearch.text.toString()
        // Prevents duplicate queries. Retyping the same text, or repeated onResume calls, issue no
        // new request. Any new keyword also clears the selection and pauses the preview first.
        if (keyword != lastKeyWord) {
            viewModel.clearAllSelectedItems()
            binding.videoSearchPreview.pause()
            viewModel.retrieveSearchItems(binding.editTextVideoSearch.text.toString())
            lastKeyWord = keyword
        }
    }

    private fun hideKeyboard() {
        // requireContext and requireView throw if the fragment is detached or has no view.
        val inputManager =
            requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputManager.hideSoftInputFromWindow(requireView().getWindowToken(), 0)
    }

    private fun showSelectVideoButton(show: Boolean) {
        if (show) {
            // Slides in from 100dp below over 200ms, but only when the button is currently offset.
            if (binding.selectSearchVideoFrame.translationY > 0) {
                val animation = ObjectAnimator.ofFloat(
                    binding.selectSearchVideoFrame,
                    "translationY",
                    ResourceUtil.convertDpToPixel(100f, context),
                    0f
                )
                animation.setDuration(200)
                animation.start()
            }
        } else if (!show) {
            // Slides out only from exactly 0, so a frame that is still moving is left alone.
            if (binding.selectSearchVideoFrame.translationY == 0f) {
                val animation = ObjectAnimator.ofFloat(
                    binding.selectSearchVideoFrame,
                    "translationY",
                    0f,
                    ResourceUtil.convertDpToPixel(100f, context)
                )
                animation.setDuration(200)
                animation.start()
            }
        }
    }

    init {
        // Logs construction of each fragment instance.
        Timber.d("[init] Construct.")
    }
}
