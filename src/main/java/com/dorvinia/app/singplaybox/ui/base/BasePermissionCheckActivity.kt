/*
 * Base activity that checks read and write external storage permission as soon as it is created.
 * Once both permissions are held, it initializes the view model's data repository and tells the
 * registered listener. onCreate calls checkPermissions, which either takes the granted path at
 * once or asks the system, whose answer comes back through onRequestPermissionsResult. A listener
 * must already be set when onCreate runs, because with no listener the granted path neither
 * initializes the repository nor reports anything.
 */
package com.dorvinia.app.singplaybox.ui.base

import android.Manifest
import android.content.pm.PackageManager
import android.os.Bundle
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.databinding.ViewDataBinding
import com.dorvinia.app.singplaybox.util.AppUtils
import timber.log.Timber

abstract class BasePermissionCheckActivity<VM: BaseViewModel, DB: ViewDataBinding>
        (classViewModel: Class<VM>): BaseActivity<VM, DB>(classViewModel) {
    /**
     * Tags the storage request so onRequestPermissionsResult can tell its answer apart from other
     * requests, which go to the superclass.
     */
    val PERMISSION_REQUEST_CODE_EXTERNAL_STORAGE = 2000

    interface PermissionListener {
        fun onPermissionGranted()
        fun onPermissionDenied()
    }

    private var permissionListener: PermissionListener? = null

    fun setPermissionListener(listener: PermissionListener?) {
        permissionListener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Timber.d("[onCreate] new BasePermissionCheckActivity.")
        checkPermissions()
    }

    private fun checkPermissions() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
            == PackageManager.PERMISSION_GRANTED
            &&
            ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
            == PackageManager.PERMISSION_GRANTED)
        {
            // Repository setup sits inside the let, so it runs only when a listener is set.
            permissionListener?.let {
                Timber.d("[checkPermissions] permission granted.")
                viewModel.initDataRepository()
                it.onPermissionGranted()
            }
        } else {
            ActivityCompat.requestPermissions(this, arrayOf
            (Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.
            WRITE_EXTERNAL_STORAGE), PERMISSION_REQUEST_CODE_EXTERNAL_STORAGE)
            Timber.d("[checkPermissions] requestedPermissions" )
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>,
                                       grantResults: IntArray) {
        when (requestCode) {
            PERMISSION_REQUEST_CODE_EXTERNAL_STORAGE -> {
                // Only the first result decides, which is the read permission because it is listed
                // first. An empty array, as when the request is interrupted, counts as denied.
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    permissionListener?.let {
                        Timber.d("[onRequestPermissionsResult] permission granted.")
                        viewModel.initDataRepository()
                        it.onPermissionGranted()
                    }
                } else {
                    AppUtils.showNoPermissionCloseConfirmDialog(application, this)
                }
            }
            else -> {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults)
            }
        }
    }


}
