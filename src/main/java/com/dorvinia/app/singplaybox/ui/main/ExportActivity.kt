/*
 * Runs the video-export screen. Buttons pick a quality and start or cancel an export through
 * ExportViewModel, and observers on its LiveData update the quality buttons, the progress bar, the
 * ready or exporting layout and the preview frame. The view model reports the result through the
 * listener set in initViewModel. On success the screen opens ShareActivity with the file uri and a
 * scaled JPEG capture frame, but if the cancel dialog is open the uri is kept in exportedUri
 * instead. The showCancelPopup flag is shared by that listener, onBackPressed and both dialog
 * buttons.
 */
package com.dorvinia.app.singplaybox.ui.main

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.lifecycle.Observer
import com.google.android.material.button.MaterialButton
import com.dorvinia.app.singplaybox.R
import com.dorvinia.app.singplaybox.databinding.ActivityExportBinding
import com.dorvinia.app.singplaybox.editor.EditorEngineManager
import com.dorvinia.app.singplaybox.editor.EditorEngineManager.ExportQuality
import com.dorvinia.app.singplaybox.model.SingPlayBoxEvent
import com.dorvinia.app.singplaybox.ui.base.BaseActivity
import com.dorvinia.app.singplaybox.ui.base.SingPlayBoxDefine
import com.dorvinia.app.singplaybox.ui.main.ExportViewModel.EXPORT_STATE
import com.dorvinia.app.singplaybox.util.SingPlayBoxMsgDialog
import com.dorvinia.app.singplaybox.util.SingPlayBoxMsgDialogViewModel
import java.io.ByteArrayOutputStream
import timber.log.Timber

class ExportActivity : BaseActivity<ExportViewModel, ActivityExportBinding>(ExportViewModel::class.java) {
  /**
   * True while the cancel confirmation dialog is showing; a finished export then waits in
   * exportedUri instead of opening the share screen.
   */
  private var showCancelPopup = false
  /**
   * Uri of an export that finished while the dialog was open; cleared on failure and when sharing
   * directly.
   */
  private var exportedUri: Uri? = null
  private var quality: ExportQuality = ExportQuality.MEDIUM
  /**
   * Filled once in onCreate under "ratioX" and "ratioY" and read with !! in lunchShareActivity, so
   * both keys must be set before a success can arrive.
   */
  private val saveRatio = HashMap<String, Int>()

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    hideToolbar()

    binding.exportProgress.progress = 0
    binding.exportTopAppBar.setNavigationOnClickListener {
      onBackPressed()
      overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
    }

    binding.btnExport.setOnClickListener {
      // Checks the engine state in viewModel.state, not exportState, so a tap while the engine
      // reports EXPORT does nothing.
      if (viewModel.state.value != EditorEngineManager.State.EXPORT) {
        viewModel.startExport()
      }
    }

    binding.btnExportCancel.setOnClickListener {
      cancelExportingWithConfirm()
    }

    binding.btnLowQuality.setOnClickListener {
      viewModel.setExportQuality(ExportQuality.LOW)
    }

    binding.btnMediumQuality.setOnClickListener {
      viewModel.setExportQuality(ExportQuality.MEDIUM)
    }

    binding.btnHighQuality.setOnClickListener {
      viewModel.setExportQuality(ExportQuality.HIGH)
    }

    viewModel.getAspectRatio().let {
      saveRatio["ratioX"] = it.first
      saveRatio["ratioY"] = it.second
    }
    viewModel.export_quality.observe(this@ExportActivity, Observer { qty ->
      val colorWhiteText = 0xFFD8D8D8.toInt()
      fun MaterialButton.turnOff() {
        setTextColor(0x3FFFFFFF)
        setBackgroundColor(resources.getColor(R.color.surface, null))
      }
      // All three buttons are reset before the chosen one is lit, so at most one looks selected;
      // any other value leaves all three off.
      binding.btnLowQuality.turnOff()
      binding.btnMediumQuality.turnOff()
      binding.btnHighQuality.turnOff()

      fun MaterialButton.turnOn() {
        setTextColor(colorWhiteText)
        setBackgroundColor(resources.getColor(R.color.background500, null))
      }
      when (qty) {
        ExportQuality.LOW -> binding.btnLowQuality.turnOn()
        ExportQuality.MEDIUM -> binding.btnMediumQuality.turnOn()
        ExportQuality.HIGH -> binding.btnHighQuality.turnOn()
        else -> {}
      }
    })

    viewModel.exportState.observe(this@ExportActivity, Observer { state ->
      when (state) {
        // Only READY shows the quality toggles and the export button; every other state shows
        // progress and the cancel button.
        EXPORT_STATE.READY -> {
          binding.btnExport.visibility = View.VISIBLE
          binding.btnExportCancel.visibility = View.GONE

          binding.exportProgress.progress = 0
          binding.videoQualityToggleButton.visibility = View.VISIBLE
          binding.exportProgress.visibility = View.GONE
          binding.txtExportInfo.text = getString(R.string.video_quality)
        }
        else -> {
          binding.btnExport.visibility = View.INVISIBLE
          binding.btnExportCancel.visibility = View.VISIBLE
          // During COPY the cancel button stays visible but is disabled.
          binding.btnExportCancel.isEnabled = state != EXPORT_STATE.COPY
          binding.videoQualityToggleButton.visibility = View.GONE
          binding.exportProgress.visibility = View.VISIBLE
          binding.txtExportInfo.text = getString(R.string.save_video_worning)
        }
      }
    })

    viewModel.export_progress.observe(this@ExportActivity, Observer { progress: Int ->
      binding.exportProgress.progress = progress
    })

    viewModel.export_thumbnail.observe(this@ExportActivity, Observer { thumbnail: Bitmap? ->
      binding.exportPreviewFrame.setImageBitmap(thumbnail)
    })

    viewModel.captureBitmap.observe(this@ExportActivity, Observer { bitmap: Bitmap? ->
      Timber.d("[captureBitmap] observe. $bitmap")
      binding.exportPreviewFrame.setImageBitmap(bitmap)
    })

    SingPlayBoxEvent.VIEW_SAVE_VIDEO.logEvent()
  }

  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)

    // 1100 is the request code used in lunchShareActivity; coming back from the share screen
    // leaves through onBackPressed, which finishes at once when no export is running.
    if (requestCode == 1100) {
      onBackPressed()
    }
  }

  override fun onBackPressed() {
    // Clears the flag before confirming; if the export is still running,
    // cancelExportingWithConfirm opens a new dialog and sets the flag again.
    if (showCancelPopup)
      showCancelPopup = false
    // goBack true makes the activity finish right away when no export runs, or after OK in the
    // dialog.
    cancelExportingWithConfirm(true)
  }

  override fun getLayoutRes(): Int {
    return R.layout.activity_export
  }

  override fun initViewModel(viewModel: ExportViewModel) {
    binding.viewModel = viewModel

    viewModel.setListener(object : ExportViewModel.ExportListener {
      override fun onSuccess(uri: Uri) {
        // Opens the share screen only when no cancel dialog is pending; otherwise the Cancel
        // button picks up the saved uri later.
        if (!showCancelPopup) {
          exportedUri = null
          lunchShareActivity(uri)
        } else {
          exportedUri = uri
        }
      }

      override fun onFailure() {
        exportedUri = null
        Timber.e("Save video Failed.")
        Toast.makeText(applicationContext, R.string.save_video_fail, Toast.LENGTH_LONG).show()
      }
    })
  }

  private fun lunchShareActivity(uri: Uri) {
    val intent = Intent(applicationContext, ShareActivity::class.java)
    Timber.d("[lunchShareActivity], capture frame =  ${viewModel.captureBitmap.value}")
    // Height keeps the saved aspect ratio, multiplying before the integer division: for example
    // width 360 with ratio 9:16 gives 360 * 16 / 9 = 640.
    viewModel.captureBitmap.value?.let { bitmap ->
      ByteArrayOutputStream().also { baos ->
        Bitmap.createScaledBitmap(
          bitmap,
          SingPlayBoxDefine.PREVIEW_THUMBNAIL_WIDTH,
          SingPlayBoxDefine.PREVIEW_THUMBNAIL_WIDTH * saveRatio["ratioY"]!! / saveRatio["ratioX"]!!,
          true
        ).compress(
          Bitmap.CompressFormat.JPEG,
          100,
          baos
        )
      }.toByteArray().also {
        Timber.d("[lunchShareActivity], capture frame (size : ${it.size})")
        intent.putExtra(SingPlayBoxDefine.INTENT_CAPTURED_FRAME, it)
      }
    }
    // The uri goes as a string under "uri"; the frame extra is left out when there is no capture
    // bitmap.
    intent.putExtra("uri", uri.toString())
    startActivityForResult(intent, 1100)
    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
  }

  private fun cancelExportingWithConfirm(goBack: Boolean = false) {
    // The dialog appears only in EXPORT state; in READY or COPY the call just finishes when goBack
    // is set.
    if (viewModel.exportState.value == EXPORT_STATE.EXPORT) {
      val vmDialog = SingPlayBoxMsgDialogViewModel(this@ExportActivity.application)
      vmDialog.textContents.set(resources.getString(R.string.dialog_cancel_save_video))
      // ok
      vmDialog.setButton3rd(R.string.ok, View.OnClickListener {
        // Cancels the export, then also deletes a file that finished while the dialog was open.
        viewModel.cancelExport()
        if (goBack) {
          finish()
        }
        supportFragmentManager.let {
          supportFragmentManager.popBackStack()
        }
        showCancelPopup = false
        exportedUri?.let {
          viewModel.deleteExportedFile(it)
        }

        // Puts the captured frame back in the preview, replacing any export thumbnail shown
        // meanwhile.
        viewModel.captureBitmap.value?.apply {
          binding.exportPreviewFrame.setImageBitmap(this)
        }

      }, false)
      // cancel
      vmDialog.setButton2nd(R.string.cancel, View.OnClickListener {
        supportFragmentManager.let {
          supportFragmentManager.popBackStack()
        }
        showCancelPopup = false
        // If the export finished while the dialog was open, dismissing it opens the share screen
        // now.
        exportedUri?.let {
          lunchShareActivity(it)
        }
      }, true)
      // show
      SingPlayBoxMsgDialog.make(this@ExportActivity, vmDialog).removeTitle(true).show()
      // Set after show so that a success arriving while the dialog is open is kept rather than
      // shared.
      showCancelPopup = true
    } else {
      if (goBack) {
        finish()
      }
    }
  }
}
