/*
 * Lets the user browse or search device audio and video, and turns a chosen item into a new
 * project that is handed back to the calling screen. Toolbar clicks and the permission grant call
 * one of four call*Gallery methods. Each one clears the back stack, stores the gallery type in the
 * view model, puts a fragment into R.id.gallery_frame and attaches a selection listener that leads
 * to callNextActivity. The view model's galleryType sets the toolbar text colours and decides
 * which branch the search button and a search cancel take. A global layout listener compares
 * heights to tell the visible search fragment when the soft keyboard opens or closes.
 */
package com.dorvinia.app.singplaybox.ui.gallery

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewTreeObserver
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import com.dorvinia.app.singplaybox.R
import com.dorvinia.app.singplaybox.databinding.ActivityGalleryBinding
import com.dorvinia.app.singplaybox.model.MediaItem
import com.dorvinia.app.singplaybox.model.SingPlayBoxEvent
import com.dorvinia.app.singplaybox.ui.base.BasePermissionCheckActivity
import com.dorvinia.app.singplaybox.ui.gallery.GalleryViewModel.GalleryType
import com.dorvinia.app.singplaybox.util.ResourceUtil
import timber.log.Timber

class GalleryActivity : BasePermissionCheckActivity<GalleryViewModel, ActivityGalleryBinding>(GalleryViewModel::class.java) {

    /**
     * Search fragments are created once, on first use, and kept for the life of the activity, so
     * reopening search reuses the same instance; gallery fragments are built new on every call.
     */
    private var videoSearchFragment: VideoSearchFragment? = null
    private var audioSearchFragment: AudioSearchFragment? = null
    /**
     * Assigned in onCreate and then registered on galleryLayout's view tree observer.
     */
    private lateinit var layoutListener: ViewTreeObserver.OnGlobalLayoutListener
    /**
     * Last keyboard state reported to a search fragment; onGlobalLayout checks it so a fragment is
     * told only when the state changes, not on every layout pass.
     */
    private var isShowKeyboard = false

    init {
        Timber.d("[init] Construct.")
        // Registered in init, during construction, so the listener already exists before any
        // lifecycle callback runs; a granted permission opens the audio gallery as the first
        // screen.
        setPermissionListener(object : BasePermissionCheckActivity.PermissionListener {
            override fun onPermissionGranted() {
                Timber.d("[onPermissionGranted] start Audio Gallery")
                callAudioGallery()
            }

            override fun onPermissionDenied() {
                Timber.d("[onPermissionDenied] finish()")
            }
        })
    }

    override fun getLayoutRes(): Int {
        return R.layout.activity_gallery
    }

    override fun initViewModel(viewModel: GalleryViewModel) {
        // Exposes the view model to the layout's data-binding expressions.
        binding.viewModel = viewModel
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        Timber.d("[onCreate] start.")
        // binding and viewModel are used straight after this call, so they must be ready once the
        // base onCreate returns.
        super.onCreate(savedInstanceState)
        Timber.d("[onCreate] start2.")
        initToolbarItems()

        // Analytics. Gallery view
        SingPlayBoxEvent.VIEW_GALLERY.logEvent()

        // The keyboard counts as shown when the root view is more than 200dp taller than
        // galleryLayout; e.g. root 2400px, layout 1500px gives diff 900px, and at density 3 the
        // limit is 600px, so this counts as shown.
        layoutListener = object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                val rootHeight = binding.galleryLayout.rootView.height
                val fragmentHeight = binding.galleryLayout.height
                val diff = rootHeight - fragmentHeight
                // Only VideoSearchFragment and AudioSearchFragment are notified; a gallery
                // fragment or an empty frame falls through both when branches.
                val fragment: Fragment? = supportFragmentManager.findFragmentById(R.id.gallery_frame)

                Timber.d("[onGlobalLayout] rootHeight: $rootHeight, fragmentHeight: $fragmentHeight, diff: $diff")
                if (diff.toFloat() > ResourceUtil.convertDpToPixel(200f, this@GalleryActivity)) {
                    // Keyboard shown. 소프트 키보드가 나타나는 x/y 픽셀 한도
                    Timber.d("[onGlobalLayout] Keyboard is shown. ${ResourceUtil.convertPixelsToDp(diff.toFloat(), this@GalleryActivity)}dp")
                    if (!isShowKeyboard) {
                        when (fragment) {
                            is VideoSearchFragment -> {
                                fragment.showSoftwareKeyboard(true)
                            }
                            is AudioSearchFragment -> {
                                fragment.showSoftwareKeyboard(true)
                            }
                        }
                        // The flag changes even when no search fragment is showing, so a search
                        // fragment added while the keyboard stays open gets no "shown" call until
                        // the keyboard closes and opens again.
                        isShowKeyboard = true
                        Timber.d("[onGlobalLayout] Keyboard is shown2. ")
                    }
                } else {
                    // Keyboard hidden.
                    Timber.d("[onGlobalLayout] Keyboard is hidden. ${ResourceUtil.convertPixelsToDp(diff.toFloat(), this@GalleryActivity)}dp")
                    if (isShowKeyboard) {
                        when (fragment) {
                            is VideoSearchFragment -> {
                                fragment.showSoftwareKeyboard(false)
                            }
                            is AudioSearchFragment -> {
                                fragment.showSoftwareKeyboard(false)
                            }
                        }
                        isShowKeyboard = false
                        Timber.d("[onGlobalLayout] Keyboard is hidden2.")
                    }
                }
            }
        }
        binding.galleryLayout.viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
    }

    private fun initToolbarItems() {
        binding.btnGalleryBack.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Goes through onBackPressed so the activity's normal back handling applies.
                this@GalleryActivity.onBackPressed()
            }
        })
        binding.btnGalleryVideo.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                Timber.d("[initToolbarItem] btnGalleryVideo clicked.")
                callVideoGallery()
            }
        })
        binding.btnGalleryAudio.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                Timber.d("[initToolbarItem] btnGalleryAudio clicked.")
                callAudioGallery()
            }
        })
        binding.btnGallerySearch.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                Timber.d("[initToolbarItem] btnGallerySearch clicked.")
                // Opens the search variant that matches the current tab; a null galleryType opens
                // nothing, but the icon below still switches to its pressed image.
                viewModel.galleryType.value?.let {
                    when(it) {
                        GalleryType.AUDIO -> callAudioSearchGallery()
                        GalleryType.VIDEO -> callVideoSearchGallery()
                        else -> {}
                    }
                }
                // The pressed icon stays until callVideoGallery or callAudioGallery sets
                // search_icon again.
                binding.btnGallerySearch.setImageResource(R.drawable.search_icon_press)
            }
        })
        // Tied to this activity's lifecycle: the selected tab's text gets the secondary colour and
        // the other tab gets background200.
        viewModel.galleryType.observe(this, object : Observer<GalleryViewModel.GalleryType> {
            override fun onChanged(galleryType: GalleryType?) {
                galleryType?.let {
                    when (it) {
                        GalleryType.VIDEO -> {
                            binding.btnGalleryVideo.setTextColor(resources.getColor(R.color.secondary, null))
                            binding.btnGalleryAudio.setTextColor(resources.getColor(R.color.background200, null))
                        }
                        GalleryType.AUDIO -> {
                            binding.btnGalleryVideo.setTextColor(resources.getColor(R.color.background200, null))
                            binding.btnGalleryAudio.setTextColor(resources.getColor(R.color.secondary, null))
                        }
                        else -> {}
                    }
                }
            }
        })
    }

    /**
     * 선택된 미디어가 재생 가능한 미디어인지 체크 후
     * 재생 가능하면 프로젝트를 만들고 결과를 돌려준 뒤 종료,
     * 재생 불가능 하면 toast message 띄움.
     *
     * @param mediaItem Selected media.
     */
    private fun callNextActivity(mediaItem: MediaItem?) {
        Timber.d("[callNextActivity] start.")
        // The result intent carries no extras, so this method gives the caller only the RESULT_OK
        // code.
        val intent = Intent()
        // A null item does nothing: no toast appears and the activity stays open.
        mediaItem?.let {
            if (viewModel.isSupportMedia(it.uri)) {
                // title!! throws if the item has no title. When addNewProject returns null, the
                // artist and analytics steps are skipped, but the activity still returns RESULT_OK
                // and finishes.
                val project = viewModel.addNewProject(it.uri, it.title!!)
                if (project != null) {
                    project.artist = it.artist
                    viewModel.setProject(project)

                    // Analytics. Project created.
                    val analysisParam = mutableMapOf<String, String>().apply {
                        // 3: MediaStore video media type
                        put("media_type", if (it.mediaType == 3) "video" else "audio")
                        // The lyrics and album-art flags are read from the new project, not from
                        // the media item.
                        put("has_lyrics", if (project.lyrics != null) "true" else "false")
                        put("has_album_art", if (project.thumbnailUri != null) "true" else "false")
                    }
                    SingPlayBoxEvent.PROJECT_NEW.logEvent(analysisParam)
                }
                // Runs for every supported item, whether or not a project was created.
                setResult(RESULT_OK, intent)
                finish()
                // Called after finish() to swap the exit animation: the gallery slides out to the
                // bottom while the next screen stays in place.
                overridePendingTransition(R.anim.not_move, R.anim.slide_out_bottom)
            } else {
                // An unsupported item leaves the user in the gallery so they can pick again.
                Toast.makeText(this@GalleryActivity, resources.getText(R.string.not_support_media), Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Video Gallery 호출.
     */
    private fun callVideoGallery() {
        Timber.d("[callVideoGallery] start.")
        // Clears any stacked fragments so that Back does not return to an earlier search or
        // gallery screen.
        removeAllFragmentBackStack()
        val videoGallery = VideoGalleryFragment()
        // Set before the fragment swap so the toolbar colours, and any later search or cancel
        // branch, see the new type.
        viewModel.setGalleryType(GalleryType.VIDEO)
        // commitAllowingStateLoss lets the swap happen even after the activity's state has been
        // saved, for example from the permission callback, at the cost of losing it if the state
        // is restored.
        supportFragmentManager.beginTransaction().replace(R.id.gallery_frame, videoGallery).commitAllowingStateLoss()

        // Each new fragment instance needs its own listener, because the fragment is created new
        // on every call.
        videoGallery.setMediaSelectListener(object : VideoGalleryFragment.MediaSelectListener {
            override fun onSelect(mediaItem: MediaItem) {
                if (mediaItem != null) {
                    callNextActivity(mediaItem)
                } else {
                    Toast.makeText(this@GalleryActivity, "Media is not selected. Please select media first.", Toast.LENGTH_SHORT).show()
                }
            }
        })

        // Resets the search button from its pressed image.
        binding.btnGallerySearch.setImageResource(R.drawable.search_icon)

        // Analytics. Select video
        SingPlayBoxEvent.GALLERY_SELECT_VIDEO.logEvent()
    }

    /**
     * Audio Gallery 호출.
     */
    private fun callAudioGallery() {
        Timber.d("[callAudioGallery] start.")
        removeAllFragmentBackStack()
        val audioGallery = AudioGalleryFragment()
        viewModel.setGalleryType(GalleryType.AUDIO)
        supportFragmentManager.beginTransaction().replace(R.id.gallery_frame, audioGallery).commitAllowingStateLoss()

        audioGallery.setMediaSelectListener(object : AudioGalleryFragment.MediaSelectListener {
            override fun onSelect(mediaItem: MediaItem?) {
                if (mediaItem != null) {
                    callNextActivity(mediaItem)
                } else {
                    Toast.makeText(this@GalleryActivity, "Media is not selected. Please select media first.", Toast.LENGTH_SHORT).show()
                }
            }
        })

        binding.btnGallerySearch.setImageResource(R.drawable.search_icon)

        // Analytics. Select audio
        SingPlayBoxEvent.GALLERY_SELECT_AUDIO.logEvent()
    }

    /**
     * Search Gallery 호출.
     */
    private fun callAudioSearchGallery() {
        Timber.d("[callSearchGallery] start.")
        removeAllFragmentBackStack()

        // Reuses the kept instance, so the fragment keeps any state it holds between visits.
        if (audioSearchFragment == null) {
            audioSearchFragment = AudioSearchFragment()
        }

        viewModel.setGalleryType(GalleryType.AUDIO)
        supportFragmentManager.beginTransaction().replace(R.id.gallery_frame, audioSearchFragment!!).commitAllowingStateLoss()

        // The listener is replaced on every call so the reused fragment always reports to a
        // callback made here.
        audioSearchFragment?.setMediaSelectListener(object : AudioSearchFragment.SearchListener {
            override fun onSelectMedia(mediaItem: MediaItem) {
                if (mediaItem != null) {
                    callNextActivity(mediaItem)
                } else {
                    Toast.makeText(this@GalleryActivity, "Media is not selected. Please select media first.", Toast.LENGTH_SHORT).show()
                }
            }

            // Cancel returns to the full gallery for the current type, which is AUDIO as set above
            // unless something has changed it since.
            override fun onCancel() {
                viewModel.galleryType.value?.let {
                    when(it) {
                        GalleryType.AUDIO -> callAudioGallery()
                        GalleryType.VIDEO -> callVideoGallery()
                        else -> {}
                    }
                }
            }

        })

        // Analytics. Select audio
        SingPlayBoxEvent.GALLERY_SELECT_AUDIO.logEvent()
    }

    /**
     * Search Gallery 호출.
     */
    private fun callVideoSearchGallery() {
        Timber.d("[callSearchGallery] start.")
        removeAllFragmentBackStack()

        // Same reuse as the audio search: one VideoSearchFragment lasts for the activity's
        // lifetime.
        if (videoSearchFragment == null) {
            videoSearchFragment = VideoSearchFragment()
        }

        viewModel.setGalleryType(GalleryType.VIDEO)
        supportFragmentManager.beginTransaction().replace(R.id.gallery_frame, videoSearchFragment!!).commitAllowingStateLoss()

        videoSearchFragment?.setListener(object : VideoSearchFragment.SearchListener {
            override fun onSelectMedia(mediaItem: MediaItem) {
                if (mediaItem != null) {
                    callNextActivity(mediaItem)
                } else {
                    Toast.makeText(this@GalleryActivity, "Media is not selected. Please select media first.", Toast.LENGTH_SHORT).show()
                }
            }

            // Leaving search rebuilds the gallery for the current type, which is VIDEO as set
            // above unless something has changed it since.
            override fun onCancel() {
                viewModel.galleryType.value?.let {
                    when(it) {
                        GalleryType.AUDIO -> callAudioGallery()
                        GalleryType.VIDEO -> callVideoGallery()
                        else -> {}
                    }
                }
            }
        })

        // Analytics. Select video
        SingPlayBoxEvent.GALLERY_SELECT_VIDEO.logEvent()
    }

    private fun removeAllFragmentBackStack() {
        // Reads the count once and queues that many pops, since popBackStack runs later and the
        // live count would not drop inside the loop; e.g. 2 entries give 2 pops, and 0 gives none.
        var cnt = supportFragmentManager.backStackEntryCount
        while (cnt > 0) {
            supportFragmentManager.popBackStack()
            cnt--
        }
    }
}
