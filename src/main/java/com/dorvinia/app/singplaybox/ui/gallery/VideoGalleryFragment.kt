package com.dorvinia.app.singplaybox.ui.gallery

import android.animation.ObjectAnimator
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver.OnGlobalLayoutListener
import androidx.constraintlayout.widget.ConstraintSet
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.GridLayoutManager
import com.dorvinia.app.singplaybox.R
import com.dorvinia.app.singplaybox.databinding.FragmentVideoGalleryBinding
import com.dorvinia.app.singplaybox.model.MediaAlbum
import com.dorvinia.app.singplaybox.model.MediaItem
import com.dorvinia.app.singplaybox.model.SingPlayBoxEvent
import com.dorvinia.app.singplaybox.ui.base.BaseFragment
import com.dorvinia.app.singplaybox.util.ResourceUtil
import java.util.Objects
import timber.log.Timber

class VideoGalleryFragment :
    BaseFragment<VideoGalleryFragmentViewModel, FragmentVideoGalleryBinding>(
        VideoGalleryFragmentViewModel::class.java
    ) {
    private var listener: MediaSelectListener? = null
    /**
     * A value of -1 means no item is selected.
     */
    private var selectPosition: Int = -1
    /**
     * This is the default column count, used until the root width has been measured.
     */
    private var gridHorizontalNum = 3
    private lateinit var layoutManager: GridLayoutManager
    private lateinit var videoItemAdapter: GalleryGridAdapter
    private var layoutChangedListener: OnGlobalLayoutListener? = null
    private lateinit var videoGalleryAdapter: VideoGalleryAlbumAdapter

    init {
        Timber.d("[init] Construct.")
    }

    interface MediaSelectListener {
        fun onSelect(mediaItem: MediaItem)
    }

    fun setMediaSelectListener(l: MediaSelectListener?) {
        listener = l
    }

    override fun getLayoutRes(): Int {
        return R.layout.fragment_video_gallery
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)

        initRecyclerAdapter()

        // 앨범 이름 클릭 이벤트 핸들러
        binding.btnVideoGalleryName.setOnClickListener { viewModel.showHideGalleryList() }
        binding.videoGalleryExtend.setOnClickListener { viewModel.showHideGalleryList() }

        // 선택한 비디오를 listener에 전달하는 버튼의 클릭 리스너 설정.
        binding.btnSelectMedia.setOnClickListener {
            // The selected item is sent to the listener only when both the listener and a
            // selection exist.
            if (listener != null && viewModel.selectedItem.value != null) {
                viewModel.selectedItem.value?.let { it1 -> listener!!.onSelect(it1) }
            }
        }

        // 나타난 앨범 이름 목록 선택 시, 해당 앨범 내의 모든 비디오 & 이미지가 나열되도록 설정.
        videoGalleryAdapter = VideoGalleryAlbumAdapter()
        videoGalleryAdapter.setItemClickListener(object : VideoGalleryAlbumAdapter.ItemClickListener {
            override fun onClick(view: View, position: Int) {
                // The selection is cleared before the new album's items are loaded, so no item
                // from the old album stays selected.
                viewModel.clearAllSelectedItems()
                viewModel.retrieveGalleryItems(position)
                viewModel.hideGalleryList()
                SingPlayBoxEvent.GALLERY_SELECT_VIDEO_ALBUM.logEvent()
            }
        })

        // Recycle View의 각 항목 사이에 보이는 선을 얻어 추가.
        val divider = DividerItemDecoration(context, DividerItemDecoration.VERTICAL)
        divider.setDrawable(resources.getDrawable(R.drawable.list_divider, null))
        binding.videoGalleryListRecycleView.addItemDecoration(divider)
        // Set Adapter.
        binding.videoGalleryListRecycleView.adapter = videoGalleryAdapter

        // videoGalleryDisableFrame 클릭 시 앨범 목록 숨김.
        binding.videoGalleryDisableFrame.setOnClickListener {
            viewModel.hideGalleryList()
        }
        return binding.root
    }

    override fun initViewModel(viewModel: VideoGalleryFragmentViewModel) {
        Timber.d("[initViewModel] Start.")

        binding.setViewModel(viewModel)

        // 선택된 item에 변화가 감지 되었을 때의 리스너 정의.
        viewModel.selectedItem.observe(
            viewLifecycleOwner,
            { mediaItem: MediaItem? ->
                showSelectVideoButton(mediaItem != null)
                displayVideo(mediaItem)
            })

        // 미디어 List의 표시 여부에 변화가 감지되었을 때의 리스너 정의.
        // List를 나타냈을 때는 비디오 preview화면을 밑으로 내려서 list UI가 화면에 들어갈 공간 확보.
        // List를 해제했을 때는 비디오 preview화면을 다시 위로 올림.
        viewModel.extendVideoGalleryList.observe(viewLifecycleOwner, { isExtended: Boolean ->
            val constraints = ConstraintSet()
            // The current constraints are cloned, so only the list height changes and the rest of
            // the layout stays as it is.
            constraints.clone(binding.videoGalleryLayout)

            if (isExtended) {
                // 비디오 목록이 보여질 때는 해당 영역의 높이를 224로 고정.
                constraints.constrainHeight(
                    R.id.video_gallery_list_recycle_view,
                    ResourceUtil.convertDpToPixel(224f, context).toInt()
                )
            } else {
                // A height of 0 collapses the list while the rest of the layout stays in place.
                constraints.constrainHeight(R.id.video_gallery_list_recycle_view, 0)
            }
            constraints.applyTo(binding.videoGalleryLayout)

            // 목록이 펼쳐져 있는 동안 videoGalleryDisableFrame을 표시.
            binding.videoGalleryDisableFrame.visibility = if (isExtended) View.VISIBLE else View.GONE

            binding.videoGalleryExtend.setImageResource(
                if (isExtended) R.drawable.slider_ic_arrow_up else R.drawable.slider_ic_arrow_down
            )
        })

        // 선택되어진 갤러리 album이 바뀌었을 때 해당 album의 이름으로 우측 상단 버튼의 text를 변경.
        viewModel.currentAlbumName.observe(viewLifecycleOwner, { albumName: String? ->
            binding.btnVideoGalleryName.text = albumName
        })

        // 미디어 Album 정보 리스트 변화 갱신 처리.
        viewModel.mediaAlbumList.observe(viewLifecycleOwner, { videoGalleryList: ArrayList<MediaAlbum> ->
            videoGalleryAdapter.setData(videoGalleryList)
        })
    }

    // device direction 전환시의 화면 분할 설정.
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // The columns are recomputed from the new screen width after rotation.
        setGridListHorizontalNum(newConfig.screenWidthDp)
    }

    // Fragment가 background에 돌아갔을 때 선택되었던 미디어 선택 상태를 wipe.
    override fun onPause() {
        // Leaving the screen drops the selection in both the view model and the adapter, returns
        // the grid to the top and pauses the preview.
        viewModel.clearAllSelectedItems()
        videoItemAdapter.clearSelect()
        binding.contentLayout.recyclerPickerList.scrollToPosition(0)
        super.onPause()
        binding.videoPreview.pause()
    }

    override fun onResume() {
        super.onResume()
        val index = viewModel.getCurrentAlbumIndex()
        // A negative index means no album has been chosen, so nothing is reloaded on resume.
        if (index >= 0) {
            viewModel.retrieveGalleryItems(index)
        }
    }

    /**
     * 현재 device의 width(dp)에 따라, recycle view 1열당 배치할 사진 item(정사각형으로 나열될 예정)의 수를 조절.<br></br>
     *
     * 결과는 View에서는 GridLayout으로 출력될 예정.
     *
     * @param widthInDp 현재 device width(dp)
     */
    private fun setGridListHorizontalNum(widthInDp: Int) {
        // Columns are the width divided by 120dp, truncated; for example 360dp gives 3 and 500dp
        // gives 4. Widths under 120dp give 0, which is forced up to 1 below.
        gridHorizontalNum = (widthInDp / 120f).toInt()
        if (gridHorizontalNum < 1) {
            Timber.e("[setGridListHorizontalNum] column number is less than 1 ($gridHorizontalNum). change to 1 by force.")
            gridHorizontalNum = 1
        }
        // A new GridLayoutManager replaces the previous one on every call, so the span count
        // always matches the latest width.
        layoutManager = GridLayoutManager(activity, gridHorizontalNum)
        binding.contentLayout.recyclerPickerList.layoutManager = layoutManager
    }

    private fun initRecyclerAdapter() {
        videoItemAdapter = GalleryGridAdapter(object : GalleryGridAdapter.ItemActionListener {
            override fun onSelect(position: Int) {
                // The old and new positions are both redrawn before the new one is stored. This
                // makes the previous thumbnail lose its selected look.
                refreshThumb(selectPosition, position)
                selectPosition = position
                viewModel.selectItem(position)
            }
        })
        binding.contentLayout.recyclerPickerList.adapter = videoItemAdapter

        // 선택된 갤러리 album에 따른 모든 사진, 비디오 전달받음.
        viewModel.galleryItems.observe(viewLifecycleOwner, { item: ArrayList<MediaItem>? ->
            if (item != null) {
                videoItemAdapter.data = item
            }
        })

        // 화면이 처음 그려지는 시점에 root 너비에 맞춰 열 수를 설정하기 위한 listener.
        layoutChangedListener = object : OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                val widthDp: Int = ResourceUtil.convertPixelsToDp(
                    binding.root.measuredWidth.toFloat(),
                    context
                ).toInt()
                setGridListHorizontalNum(widthDp)
                // 한번 실행되면 더이상 callback이 실행되지 않도록 listener 해제.
                binding.root.viewTreeObserver.removeOnGlobalLayoutListener(layoutChangedListener)
                // Nulling the field lets the removed listener be collected, and the fragment no
                // longer holds it.
                layoutChangedListener = null
            }
        }
        // The listener is registered before the first layout pass. Until it fires, the grid uses
        // the default column count.
        binding.root.viewTreeObserver.addOnGlobalLayoutListener(layoutChangedListener)
        layoutManager = GridLayoutManager(activity, gridHorizontalNum)
        binding.contentLayout.recyclerPickerList.layoutManager = layoutManager
    }

    // gallery view 화면 중 비디오 preview를 보여주는 video player view에 비디오 넣기.
    private fun displayVideo(video: MediaItem?) {
        val constraints = ConstraintSet()
        constraints.clone(binding.videoGalleryLayout)
        // The top constraint is cleared before connecting, so the content layout keeps a single
        // top anchor. It sits under the preview guideline while a video is shown, and under the
        // list frame otherwise.
        constraints.clear(R.id.content_layout, ConstraintSet.TOP)
        if (video != null) {
            constraints.connect(
                R.id.content_layout,
                ConstraintSet.TOP,
                R.id.video_gallery_preview_guideline,
                ConstraintSet.BOTTOM
            )
        } else {
            constraints.connect(
                R.id.content_layout,
                ConstraintSet.TOP,
                R.id.video_gallery_list_frame,
                ConstraintSet.BOTTOM
            )
        }
        constraints.applyTo(binding.videoGalleryLayout)

        if (video != null) {
            // This block runs only when the preview goes from hidden to visible. Picking another
            // video while one is already showing does not scroll.
            if (binding.videoPreview.visibility != View.VISIBLE) {
                binding.videoPreview.visibility = View.VISIBLE
                // 최초 비디오를 선택했을 때만 스크롤위치를 변경
                if (selectPosition >= gridHorizontalNum * 2) {
                    binding.contentLayout.recyclerPickerList.scrollToPosition(
                        selectPosition
                    )
                }
            }
            binding.videoPreview.setVideoUrl(video.uri.toString())
            binding.videoPreview.play()
        } else {
            binding.videoPreview.stop()
            binding.videoPreview.visibility = View.GONE
            // The stored position is reset, so the next selection is not treated as a previous
            // one.
            selectPosition = -1
        }
        // The error listener is set again on every call, whether a video was given or not.
        binding.videoPreview.setOnVideoErrorListener { what: Int, extra: Int ->
            onVideoViewError(
                what,
                extra
            )
        }
    }

    /**
     * The album index is read first and then reloaded, so the current album's list is rebuilt
     * after the selection is cleared.
     */
    private fun onVideoViewError(what: Int, extra: Int) {
        // clear selection and reload the items of the current album.
        val selectAlbum = viewModel.getCurrentAlbumIndex()
        viewModel.clearAllSelectedItems()
        viewModel.retrieveGalleryItems(selectAlbum)
    }

    private fun refreshThumb(prevPos: Int, newPos: Int) {
        val rvAdapter =
            Objects.requireNonNull(binding.contentLayout.recyclerPickerList.adapter) as GalleryGridAdapter
        rvAdapter.notifyItemChanged(prevPos)
        rvAdapter.notifyItemChanged(newPos)
    }

    /**
     * 선택된 미디어가 바뀌었을 때 해당 media가 선택된 상태인지 판별하여 button을 올리거나 내림.
     *
     * @param show show 버튼 여부.
     */
    private fun showSelectVideoButton(show: Boolean) {
        // 영상 클립이 선택되었을 때 버튼의 translation이 현재 y축 수치 양수(밑으로 내려가져있음)일 경우에만 애니메이션 발동.
        if (show) {
            // A positive translationY means the button is hidden. The button slides up from 100dp
            // to 0 over 200ms only from that state, so it never replays while already shown.
            if (binding.selectVideoFrame.translationY > 0f) {
                val clipAppearAnimator = ObjectAnimator.ofFloat(
                    binding.selectVideoFrame,
                    "translationY",
                    ResourceUtil.convertDpToPixel(100f, context), 0f
                )
                clipAppearAnimator.duration = 200L
                clipAppearAnimator.start()
            }
        } else {
            // 영상 클립이 선택 해제되었을 때 버튼의 translation이 현재 y축 수치 0(제자리에 위치)인 경우에만 애니메이션 발동.
            if (binding.selectVideoFrame.translationY == 0f) {
                val clipAppearAnimator = ObjectAnimator.ofFloat(
                    binding.selectVideoFrame,
                    "translationY",
                    0f, ResourceUtil.convertDpToPixel(100f, context)
                )
                clipAppearAnimator.duration = 200L
                clipAppearAnimator.start()
            }
        }
    }
}
