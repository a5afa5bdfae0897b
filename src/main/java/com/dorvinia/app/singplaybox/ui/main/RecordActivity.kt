/*
 * Hosts a RecordFragment in a portrait, screen-on window, handing it the recording range from the
 * intent extras and forwarding permission results to it. In landscape the system bars are hidden
 * in sticky immersive mode.
 */
package com.dorvinia.app.singplaybox.ui.main

import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import com.dorvinia.app.singplaybox.R
import com.dorvinia.app.singplaybox.databinding.ActivityRecordBinding
import com.dorvinia.app.singplaybox.ui.base.BaseActivity
import com.dorvinia.app.singplaybox.ui.base.BaseViewModel

class RecordActivity : BaseActivity<BaseViewModel, ActivityRecordBinding>(BaseViewModel::class.java) {

    /**
     * Assigned in onCreate; onRequestPermissionsResult relies on that having run.
     */
    private lateinit var recordFragment: RecordFragment

    private var statusBarColor: Int = 0xFF000000.toInt()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT

        // 녹화 구간 설정. 구간 설정이 없을때는 전곡
        var start = -1
        var end = -1
        // Missing extras or keys leave -1 for both ends.
        intent.extras?.apply {
            start = getInt("rangeStart", -1)
            end = getInt("rangeEnd", -1)
        }

        recordFragment = RecordFragment()
        // The range is set before the transaction, so the fragment has it when its lifecycle
        // starts.
        recordFragment.setRange(start, end)
        supportFragmentManager?.beginTransaction()
            ?.replace(R.id.record_base_frame, recordFragment)
            ?.commit()

    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Landscape hides the status and navigation bars; portrait replaces all flags with
        // LAYOUT_STABLE, which clears them. Other orientations leave the flags unchanged.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            window.decorView.systemUiVisibility =
                (View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        or View.SYSTEM_UI_FLAG_FULLSCREEN);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        // The fragment gets the result before the superclass call.
        recordFragment.setPermissionResult(requestCode, permissions, grantResults)
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun initViewModel(viewModel: BaseViewModel) {
        binding.viewModel = viewModel
    }

    override fun getLayoutRes(): Int {
        return R.layout.activity_record
    }

}
