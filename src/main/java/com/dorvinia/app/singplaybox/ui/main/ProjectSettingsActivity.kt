/*
 * Edits one project's title, artist and ordered image list through the view model, which holds the
 * data and saves it when the screen pauses. Each text edit goes straight to the view model. Images
 * are added from a multi-select content picker, deleted (the default image only after a confirm
 * dialog) and reordered by drag in a grid whose column count follows the available width. The view
 * model's LiveData drives the adapter, the reorder tooltip and the progress bar, while a shared
 * preference records that the tooltip no longer needs showing.
 */
package com.dorvinia.app.singplaybox.ui.main

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewTreeObserver
import android.view.WindowManager
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.dorvinia.app.singplaybox.R
import com.dorvinia.app.singplaybox.databinding.ActivityProjectSettingsBinding
import com.dorvinia.app.singplaybox.ui.base.BaseActivity
import com.dorvinia.app.singplaybox.ui.base.SingPlayBoxDefine
import com.dorvinia.app.singplaybox.util.ResourceUtil
import com.dorvinia.app.singplaybox.util.SingPlayBoxMsgDialog
import com.dorvinia.app.singplaybox.util.SingPlayBoxMsgDialogViewModel
import timber.log.Timber

class ProjectSettingsActivity : BaseActivity<ProjectSettingsActivityViewModel, ActivityProjectSettingsBinding>(ProjectSettingsActivityViewModel::class.java) {

    /**
     * Points at the activity so that code inside anonymous listeners, where this means the
     * listener, can still pass the activity to ResourceUtil.vibrate.
     */
    val context2: ProjectSettingsActivity = this
    override fun getLayoutRes(): Int = R.layout.activity_project_settings

    private lateinit var layoutManager: GridLayoutManager
    private lateinit var touchHelper: ItemTouchHelper
    private var tooltipAnimator: ObjectAnimator? = null
    /**
     * Starting column count, used until the first layout pass measures the list and recomputes it.
     */
    private var gridHorizontalNum = 3

    override fun initViewModel(viewModel: ProjectSettingsActivityViewModel) {
        binding.viewModel = viewModel
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        initUI()

        binding.topAppBar.setNavigationOnClickListener { onBackPressed() }
        // The stored title is set before the watcher is attached, so loading it does not send it
        // back through setCurrentProjectTitle; each later keystroke does.
        binding.projectSettingTitle.setText(viewModel.getCurrentProjectTitle())
        binding.projectSettingTitle.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                viewModel.setCurrentProjectTitle(s.toString())
            }
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }
        })

        binding.projectSettingArtist.setText(viewModel.getCurrentProjectArtist())
        binding.projectSettingArtist.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                viewModel.setCurrentProjectArtist(s.toString())
            }
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }
        })

        val listener = object : ProjectImageAdapter.ItemActionListener {
            override fun onDelete(position: Int) {
                deleteImageWithConfirm(position)
            }


            // Request code 109 must match the check in onActivityResult, and EXTRA_ALLOW_MULTIPLE
            // means the reply may come as clipData rather than a single data URI.
            override fun onAdd() {
                val intent = Intent()
                intent.type = "image/*"
                intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)
                intent.setAction(Intent.ACTION_GET_CONTENT)
                startActivityForResult(intent, 109)
            }

            //reorder
            override fun onStartDrag(viewHolder: RecyclerView.ViewHolder) {
                Timber.d("Drag. start")
                // Hides the reorder hint while a drag is running and gives a 10 ms vibration as
                // feedback.
                viewModel.showToolTip(false)
                ResourceUtil.vibrate(context2, 10)
            }

            override fun onEndDrag(fromPosition: Int, toPosition: Int) {
                Timber.d("Drag. fromPosition:$fromPosition, toPosition:$toPosition")
                // The view model is told about the move only once the drag ends, with the start
                // and final positions.
                viewModel.movedProjectImage(fromPosition, toPosition)
                // Storing true here stops the projectImages observer from showing the tooltip
                // again, even in later sessions.
                setReorderToolTip(true)
                Timber.d("Drag. endDrag")
            }
        }

        val imageAdapter = ProjectImageAdapter(applicationContext, listener)
        // With PREVENT, RecyclerView does not restore saved scroll state for this adapter.
        imageAdapter.stateRestorationPolicy = RecyclerView.Adapter.StateRestorationPolicy.PREVENT

        //compute max horizontal number
        layoutChangedListener = object: ViewTreeObserver.OnGlobalLayoutListener {
            // Runs after the first layout, when the list has a real width. The pixels are
            // converted to dp and turned into a column count, and then the listener removes itself
            // and clears the field so later layouts do not rebuild the grid.
            override fun onGlobalLayout() {
                val width = binding.lstImages.measuredWidth
                val widthDp = ResourceUtil.convertPixelsToDp(width.toFloat(), this@ProjectSettingsActivity)
                setGridListHorizontalNum(widthDp.toInt())

                binding.root.viewTreeObserver.removeOnGlobalLayoutListener(layoutChangedListener)
                layoutChangedListener = null
            }
        }
        binding.root.viewTreeObserver.addOnGlobalLayoutListener(layoutChangedListener)

        //Set Image List
        layoutManager = GridLayoutManager(this, gridHorizontalNum)
        // The adapter receives its data later, from the projectImages observer.
        binding.lstImages.setLayoutManager(layoutManager)
        binding.lstImages.setAdapter(imageAdapter)

        // ItemMoveCallbackListener wraps the adapter, so the touch helper can move its items while
        // the user drags.
        val callback: ItemTouchHelper.Callback = ItemMoveCallbackListener(imageAdapter)
        touchHelper = ItemTouchHelper(callback)
        touchHelper.attachToRecyclerView(binding.lstImages)

        // Each emitted list replaces the adapter data. The tooltip is only offered when there are
        // at least two images to reorder and the preference is still unset.
        viewModel.projectImages.observe(this) {
            imageAdapter.data = it
            if (it.size > 1) {
                if(!checkReorderToolTip()) {
                    viewModel.showToolTip(true)
                }
            }
        }
        viewModel.showToolTip.observe(this) {
            binding.projectSettingReorderTooltip.visibility = if (it) View.VISIBLE else View.INVISIBLE
        }
        viewModel.showImageUpdateProgress.observe(this) {
            binding.progressImagesUpdate.visibility = if (it) View.VISIBLE else View.GONE
        }

        // The tooltip bobs between 10 dp and 16 dp below its laid-out position and back, every
        // 1200 ms without end, until onDestroy cancels it.
        val startY = ResourceUtil.convertDpToPixel(10f, this@ProjectSettingsActivity)
        val endY = startY + ResourceUtil.convertDpToPixel(6f, this@ProjectSettingsActivity)
        val animator = ObjectAnimator.ofFloat(binding.projectSettingReorderTooltip, "translationY",
            startY, endY, startY)
        animator.duration = 1200
        animator.repeatCount = ValueAnimator.INFINITE
        animator.start()

        tooltipAnimator = animator
    }

    private fun initUI() {
        hideToolbar()

        // Keep the screen on.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    override fun onPause() {
        super.onPause()
        // Saving on every pause keeps title, artist and image edits when the user leaves or
        // backgrounds the screen.
        viewModel.saveProject()
    }

    override fun onDestroy() {
        // The animator repeats forever, so it is cancelled and released before the activity goes
        // away.
        tooltipAnimator?.cancel()
        tooltipAnimator = null
        super.onDestroy()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A single pick arrives in data.data and a multiple pick in clipData. Entries without a
        // URI are skipped, and the rest are added in picker order.
        if (requestCode == 109 && resultCode == Activity.RESULT_OK ) {
            val clipData = data?.clipData
            if (null == clipData) {
                val uri = data!!.data
                if (uri != null) {
                    viewModel.addProjectImage(uri)
                }
            } else {
                val itemCount = clipData.itemCount
                for (i in 0 until  itemCount) {
                    val item = clipData.getItemAt(i)
                    if (item.uri != null) {
                        val uri = item.uri
                        viewModel.addProjectImage(uri)
                    }
                }
            }
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Columns come from the new screen width less 80 dp, for example 640 dp gives 560 / 100 =
        // 5 columns.
        setGridListHorizontalNum(newConfig.screenWidthDp - 80)
    }

    private fun deleteImageWithConfirm(position: Int) {
        // Only the default image needs confirmation. OK deletes it and pops the fragment back
        // stack, while Cancel only dismisses the dialog. Any other image is deleted at once.
        if (viewModel.isDefaultImage(position)) {
            val messageDialog = SingPlayBoxMsgDialogViewModel(this.application)
            messageDialog.textContents.set(resources.getString(R.string.dialog_delete_default_image))

            messageDialog.setButton3rd(R.string.ok, {
                viewModel.deleteProjectImage(position)
                supportFragmentManager.popBackStack()
            }, false)
            messageDialog.setButton2nd(R.string.cancel, null, true)
            SingPlayBoxMsgDialog.make(this, messageDialog)
                .removeTitle(true)
                .show()

        } else {
            viewModel.deleteProjectImage(position)
        }
    }

    /**
     * Returns false until setReorderToolTip has stored a value, so the tooltip can show on first
     * use.
     */
    private fun checkReorderToolTip(): Boolean {
        val sharedPref = PreferenceManager.getDefaultSharedPreferences(this)
        return sharedPref.getBoolean(SingPlayBoxDefine.PREF_TOOLTIP_ALBUMART_REORDER, false)
    }

    private fun setReorderToolTip(value: Boolean) {
        val sharedPref = PreferenceManager.getDefaultSharedPreferences(this)
        sharedPref.edit().putBoolean(SingPlayBoxDefine.PREF_TOOLTIP_ALBUMART_REORDER, value).apply()
    }

    private var layoutChangedListener: ViewTreeObserver.OnGlobalLayoutListener? = null
    /**
     * Gives one column per full 100 dp, for example 250 dp gives 2. Widths under 100 dp are forced
     * to one column, and each call installs a new GridLayoutManager.
     */
    private fun setGridListHorizontalNum(widthDp: Int) {
        gridHorizontalNum = (widthDp / 100f).toInt()
        if (gridHorizontalNum < 1) {
            Timber.e("[setGridListHorizontalNum] column number is less than 1 (" + gridHorizontalNum + "). change to 1 by force.")
            gridHorizontalNum = 1
        }
        layoutManager = GridLayoutManager(this, gridHorizontalNum)
        binding.lstImages.setLayoutManager(layoutManager)
    }
}
