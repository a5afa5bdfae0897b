/*
 * Hosts the editor's preview surface and attaches it to the engine on each resume. It reports the
 * view's creation, size changes and touches to an optional listener. The root's size is measured
 * after the first layout pass. changeAspectRatio later fits the surface into that box at the
 * chosen ratio and scales the watermark to match. The listener must be set before the view is
 * created to receive the creation callbacks.
 */
package com.dorvinia.app.singplaybox.ui.main

import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.dorvinia.app.singplaybox.R
import com.dorvinia.app.singplaybox.databinding.FragmentPreviewBinding
import com.dorvinia.app.singplaybox.ui.base.BaseFragment
import com.lanlaza.nexeditorsdk.nexApplicationConfig
import timber.log.Timber

class PreviewFragment :
        BaseFragment<PreviewFragmentViewModel, FragmentPreviewBinding>(PreviewFragmentViewModel::class.java) {

    init {
        Timber.d("[init] New PreviewFragment.")
    }

    override fun getLayoutRes(): Int = R.layout.fragment_preview

    private var listener: IListener? = null

    interface IListener {
        fun onCreatedView(view: View)
        fun onViewSizeChanged(width: Int, height: Int)
        fun onClick()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        Timber.d("[onViewCreated] start.")
        super.onViewCreated(view, savedInstanceState)
        Timber.d("[onViewCreated] start2.")

        // The measured size is only known after layout, so it is read in a posted runnable. The
        // listener therefore gets onCreatedView twice: once below with the view and once here with
        // the root.
        binding.root.post(object : Runnable {
            override fun run() {
                height = binding.root.measuredHeight
                width = binding.root.measuredWidth
                listener?.onCreatedView(binding.root)
            }

        })

        // ACTION_DOWN counts as a click, and returning false leaves the event unconsumed.
        binding.root.setOnTouchListener { view, motionEvent ->
            when (motionEvent.action) {
                MotionEvent.ACTION_DOWN -> {
                    listener?.onClick()
                }
                else -> {

                }
            }

            false
        }
        binding.watermark.visibility = View.INVISIBLE
        listener?.onCreatedView(view)
    }

    override fun initViewModel(viewModel: PreviewFragmentViewModel) {
        binding.viewModel = viewModel
    }

    override fun onResume() {
        val surfaceView = binding.editorPreview
        viewModel.setView(surfaceView)
        // Reports 0 x 0 here; a real size is only sent from changeAspectRatio.
        listener?.onViewSizeChanged(0, 0)
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
    }
    /**
     * Holds the root size from the posted runnable. It stays 0 until that runnable runs, so
     * changeAspectRatio needs it to have run first.
     */
    private var width = 0
    private var height = 0

    fun setListener(listener: IListener) {
        this.listener = listener
    }

    fun changeAspectRatio(aspectRatio: Int) {
        val ratio = when (aspectRatio) {
            1 -> {
                16.0f/9
            }
            2 -> {
                1.0f
            }
            6 -> {
                4.0f/3
            }
            7 -> {
                3.0f/4
            }

            else -> {
                9.0F/16
            }
        }

        var surfaceWidth = width
        var surfaceHeight = height
        // Fits the ratio inside the measured box. With 1080 x 1920 and code 1 (16:9), 1.78 > 0.56,
        // so the height becomes 1080 / 1.78 = 607 and the width stays 1080.
        if (ratio > surfaceWidth.toFloat() / surfaceHeight) {
            surfaceHeight = (surfaceWidth / ratio).toInt()
        } else {
            surfaceWidth = (surfaceHeight * ratio).toInt()
        }

        val param = binding.editorPreview.layoutParams
        param.width = surfaceWidth
        param.height = surfaceHeight
        binding.editorPreview.layoutParams = param
        binding.editorPreview.holder.setFixedSize(surfaceWidth, surfaceHeight)
        listener?.onViewSizeChanged(surfaceWidth, surfaceHeight)

        // Scale the watermark from project coordinates to the preview size
        binding.watermark.visibility = View.VISIBLE
        // The watermark is placed with top and right margins, each proportional to the preview,
        // and its width and height are enlarged by a further 1.2.
        val aspect = nexApplicationConfig.getAspectProfile()
        val rootWidth = aspect.getWidth()
        val rootHeight = aspect.getHeight()
        val lp = binding.watermark.layoutParams as ConstraintLayout.LayoutParams
        lp.width = (param.width * 75 / rootWidth * 1.2f).toInt()
        lp.height = (param.height * 89 / rootHeight * 1.2f).toInt()
        lp.setMargins(0, (param.height * 32 / rootHeight), (param.width * 32 / rootWidth), 0)
        binding.watermark.layoutParams = lp
    }



}
