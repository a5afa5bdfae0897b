/*
 * Hosts three child tabs for songs, albums and artists, plus a select button that slides in once
 * the shared view model reports a selection. Both the initial setup and later tab clicks go
 * through changeFragment. It empties the child back stack, puts the lazily created child for that
 * tab into the frame and logs an event for the tab. The button passes the view model's selected
 * item to the registered MediaSelectListener. Pausing stops playback in the view model, and
 * detaching clears its audio items.
 */
package com.dorvinia.app.singplaybox.ui.gallery

import android.animation.ObjectAnimator
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import com.google.android.material.tabs.TabLayout
import com.dorvinia.app.singplaybox.R
import com.dorvinia.app.singplaybox.databinding.FragmentAudioGalleryBinding
import com.dorvinia.app.singplaybox.model.MediaItem
import com.dorvinia.app.singplaybox.model.SingPlayBoxEvent
import com.dorvinia.app.singplaybox.ui.base.BaseFragment
import com.dorvinia.app.singplaybox.util.ResourceUtil
import timber.log.Timber

class AudioGalleryFragment : BaseFragment<AudioGalleryFragmentViewModel, FragmentAudioGalleryBinding>(AudioGalleryFragmentViewModel::class.java) {
    private var listener: MediaSelectListener? = null

    /**
     * Each child is created on first use and reused after that, so returning to a tab shows the
     * same instance.
     */
    private val songFragment : AudioSongFragment by lazy {
        AudioSongFragment()
    }

    private val albumFragment : AudioAlbumFragment by lazy {
        AudioAlbumFragment()
    }

    private val artistFragment : AudioArtistFragment by lazy {
        AudioArtistFragment()
    }

    init {
        Timber.d("[init] Construct.")
    }

    interface MediaSelectListener {
        fun onSelect(mediaItem: MediaItem?)
    }

    /**
     * Passing null removes the listener, and the button click then does nothing.
     */
    fun setMediaSelectListener(l: MediaSelectListener?) {
        listener = l
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)

        // A negative index means nothing is selected and hides the button, while zero or more
        // shows it.
        viewModel.selectedIndex.observe(viewLifecycleOwner, Observer<Int> {
            showSelectAudioButton(it >= 0)
        })

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Timber.d("[onViewCreated] start.")

        binding.tabAudioGallery.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                if (tab != null) {
                    changeFragment(tab.position)
                }
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }
        })

        binding.btnSelectAudioMedia.setOnClickListener {
            listener?.onSelect(getSelectedMediaItem())
        }
        // Loads the songs tab directly, because adding the listener does not report the tab that
        // is already selected.
        changeFragment(0)
    }

    override fun onDetach() {
        viewModel.clearAudioItems()

        super.onDetach()
    }

    override fun initViewModel(viewModel: AudioGalleryFragmentViewModel) {
        binding.viewModel = viewModel
    }

    override fun onPause() {
        viewModel.stopPlayItem()

        super.onPause()
    }

    private fun getSelectedMediaItem(): MediaItem? {
        if (childFragmentManager == null) {
            return null
        }
        return viewModel.getSelectedItem()
    }

    private fun changeFragment(position: Int) {
        val fragmentManager = childFragmentManager
        Timber.d("[changeFragment] start. position: $position")

        try {
            var count = fragmentManager.backStackEntryCount

            // Pops one back-stack entry per pass so the replace below starts from an empty stack.
            while (count > 0) {
                fragmentManager.popBackStack()
                count--
            }

            Timber.d("[changeFragment] 1. position: $position")
            // Position 0 is songs and 1 is albums, and any other position, including 2, falls
            // through to artists.
            val fragment: Fragment = when (position) {
                0 -> songFragment
                1 -> albumFragment
                else -> artistFragment
            }

            // commitAllowingStateLoss lets the swap happen even after state has been saved, and
            // the change is lost if that state is restored.
            fragmentManager?.beginTransaction()?.replace(R.id.audio_gallery_frame, fragment)?.commitAllowingStateLoss()
            Timber.d("[changeFragment] 2 position: $position")

            when (position) {
                0 -> {
                    SingPlayBoxEvent.GALLERY_AUDIO_SONG.logEvent()
                }
                1 -> {
                    SingPlayBoxEvent.GALLERY_AUDIO_ALBUM.logEvent()
                }
                else -> {
                    SingPlayBoxEvent.GALLERY_AUDIO_ARTIST.logEvent()
                }
            }
        } catch(e: Exception) {
            // Failures are only logged, so the frame keeps its previous child.
            Timber.e("[changeFragment] exception : $e")
        }

        Timber.d("[changeFragment] end. position: $position")
    }

    private fun showSelectAudioButton(show: Boolean) {
        if(show) {
            // Slides the frame up from 100dp below into place, but only while it is offset
            // downward, so repeated calls do not restart the animation.
            if(binding.selectAudioFrame.translationY > 0) {
                val animator = ObjectAnimator.ofFloat(binding.selectAudioFrame, "translationY", ResourceUtil.convertDpToPixel(100f, context), 0f).also {
                    it.duration = 200
                }

                animator.start()
            }
        } else if (!show){
            // Slides the frame down by 100dp, but only from its resting position.
            if(binding.selectAudioFrame.translationY == 0f) {
                val animator = ObjectAnimator.ofFloat(binding.selectAudioFrame, "translationY", 0f, ResourceUtil.convertDpToPixel(100f, context))
                        .also {
                            it.duration = 200
                        }

                animator.start()
            }
        }
    }

    override fun getLayoutRes() = R.layout.fragment_audio_gallery
}
