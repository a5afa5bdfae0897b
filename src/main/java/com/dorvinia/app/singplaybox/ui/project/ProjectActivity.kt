/*
 * Hosts the project screen. When the permission callback reports that permission was granted, it
 * observes the view model's project list and puts either the list fragment or the empty fragment
 * into project_fragment_frame. Both fragments are created lazily and wired to newProjectListener,
 * which opens GalleryActivity for a result. The items from that result are then passed on to
 * EditActivity. onCreate makes the status bar transparent and lets the layout run fullscreen,
 * starts the in-app update check, handles a dynamic link and any "uri" deep-link extra, and may
 * show a dialog asking the user to update. A back press can ask for confirmation before the
 * activity finishes.
 */
package com.dorvinia.app.singplaybox.ui.project

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.view.WindowManager

import com.dorvinia.app.singplaybox.R
import com.dorvinia.app.singplaybox.common.inappupdate.InAppUpdateUtils
import com.dorvinia.app.singplaybox.databinding.ActivityProjectBinding
import com.dorvinia.app.singplaybox.model.DataRepository
import com.dorvinia.app.singplaybox.model.SingPlayBoxEvent
import com.dorvinia.app.singplaybox.ui.base.BasePermissionCheckActivity
import com.dorvinia.app.singplaybox.ui.base.SingPlayBoxDefine
import com.dorvinia.app.singplaybox.ui.gallery.GalleryActivity
import com.dorvinia.app.singplaybox.ui.main.EditActivity
import com.dorvinia.app.singplaybox.util.DynamicLinkUtil
import com.dorvinia.app.singplaybox.util.SingPlayBoxMsgDialog
import com.dorvinia.app.singplaybox.util.SingPlayBoxMsgDialogViewModel

import androidx.lifecycle.Observer

import timber.log.Timber

class ProjectActivity : BasePermissionCheckActivity<ProjectListViewModel, ActivityProjectBinding>(ProjectListViewModel::class.java) {
    /**
     * Implemented by newProjectListener and passed to both fragments, so the new-project button in
     * either fragment opens the gallery.
     */
    interface NewProjectListener {
        fun newProject()
    }


    // Whether the number of projects at launch time has already been logged.
    var initProjectNumber = false

    init {
        // The listener is registered during construction, before onCreate runs, but the projects
        // observer is attached only once permission is granted.
        setPermissionListener(object : BasePermissionCheckActivity.PermissionListener {
            override fun onPermissionGranted() {
                Timber.d("[onPermissionGranted] ")
                // Every emission replaces whatever is in the frame. Because the fragments are
                // lazy, the same instance is reused each time.
                viewModel.projects.observe(this@ProjectActivity, Observer<java.util.ArrayList<com.dorvinia.app.singplaybox.model.SingPlayProject>> { projects ->
                    Timber.d("[onPermissionGranted] projects num : " + projects.size)
                    // Set the project number to log. Set only once when the Activity starts
                    if (!initProjectNumber) {
                        SingPlayBoxEvent.VIEW_PROJECT.logEvent("project_number", projects.size)
                        initProjectNumber = true
                    }

                    // A list with one or more projects shows ProjectListFragment, and an empty
                    // list shows EmptyProjectFragment.
                    if (projects.size > 0) {
                        Timber.d("[onPermissionGranted] Set ProjectListFragment.")
                        supportFragmentManager.beginTransaction().replace(R.id.project_fragment_frame, projectListFragment).commit()
                    } else {
                        Timber.d("[onPermissionGranted] Set EmptyProjectFragment.")
                        supportFragmentManager.beginTransaction().replace(R.id.project_fragment_frame, emptyProjectFragment).commit()
                    }
                })
            }

            override fun onPermissionDenied() {
                Timber.d("[onPermissionDenied] finish app.")
            }
        })
    }

    /**
     * Assigned in onCreate. onResume depends on this, and it is safe because onResume always runs
     * after onCreate.
     */
    private lateinit var inAppUpdateUtils : InAppUpdateUtils

    val newProjectListener = object : NewProjectListener {
        override fun newProject() {
            openMediaBrowserActivity()
        }
    }

    /**
     * Built on first access, with the listener set before the fragment is committed.
     */
    internal val projectListFragment: ProjectListFragment by lazy {
        val fragment = ProjectListFragment()
        fragment.setListener(newProjectListener)
        fragment
    }

    internal val emptyProjectFragment: EmptyProjectFragment by lazy {
        val fragment = EmptyProjectFragment()
        fragment.setListener(newProjectListener)
        fragment
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // On Lollipop and later the app draws a transparent status bar itself. On KitKat the
        // translucent flag is used instead. On older versions nothing is changed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.run {
                clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                statusBarColor = Color.TRANSPARENT
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            }
        }

        val decorView = window.decorView
        // Lets the content lay out under the status bar, which matches the transparent bar set
        // above.
        val uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        decorView.systemUiVisibility = uiOptions

        hideToolbar()

        //in-App-Update : check for update
        inAppUpdateUtils = InAppUpdateUtils(this)
        inAppUpdateUtils.initAppUpdaterAndCheckForUpdate()

        Timber.tag("CCC").d("ProjectActivity Resumed")

        // Handles a dynamic link carried by the launch intent.
        DynamicLinkUtil.processDynamicLink(this.intent, this@ProjectActivity)
        //check minimum app version
        checkMinimumAppVersion()

        val bundle = intent.extras
        // The "uri" string extra is parsed and handled as a deep link, but only when extras exist
        // and that string is present.
        bundle?.run {
            val link = this@ProjectActivity.intent.getStringExtra("uri")
            if (link != null) {
                DynamicLinkUtil.processDeepLink(Uri.parse(link), this@ProjectActivity)
            }
        }
    }

    override fun initViewModel(viewModel: ProjectListViewModel) {
        binding.viewModel = viewModel

        Timber.d("[ProjectActivity] initViewModel.")
    }

    override fun onResume() {
        super.onResume()
        // Each resume checks whether an update has finished downloading and, if so, installs it.
        inAppUpdateUtils.ifUpdateDownloadedThenInstall()
    }

    private fun openMediaBrowserActivity() {
        val intent = Intent(this, GalleryActivity::class.java)
        // Uses the request code that onActivityResult checks for. The gallery slides in from the
        // bottom while this screen stays still.
        startActivityForResult(intent, SingPlayBoxDefine.MEDIA_ITEM_REQUEST_CODE)
        overridePendingTransition(R.anim.slide_in_bottom, R.anim.not_move)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == SingPlayBoxDefine.MEDIA_ITEM_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                // The list is null when no data came back, and it is still put into the
                // EditActivity intent.
                val outputList = data?.getParcelableArrayListExtra<Parcelable>(SingPlayBoxDefine.INTENT_PATH)
                val intent = Intent(this, EditActivity::class.java)
                intent.putParcelableArrayListExtra(SingPlayBoxDefine.INTENT_PATH, outputList)
                callActivity(intent)
            }
        }
        else if(requestCode == 17362){
            if (resultCode != Activity.RESULT_OK) {
                Timber.e("InApp Update Failed : $resultCode")
            }
        }
    }

    override fun getLayoutRes(): Int {
        return R.layout.activity_project
    }

    override public fun onBackPressed() {
        // The view model decides whether a confirmation dialog comes first. Otherwise the default
        // back behaviour runs right away.
        if (viewModel.showExitConfirmDialog()) {
            val vm = SingPlayBoxMsgDialogViewModel(application)
            vm.textContents.set(resources.getString(R.string.dialog_exit_confirm))
            vm.setButton3rd(R.string.ok, View.OnClickListener { finish() }, false)
            vm.setButton2nd(R.string.cancel, null, true)
            SingPlayBoxMsgDialog.make(this, vm).removeTitle(true).show()
        } else {
            super.onBackPressed()
        }
    }

    private fun checkMinimumAppVersion() {
        // Don't show the pop-up if minimum app version is less than current version
        if(242 < DataRepository.getInstance(this).globalSettings.minimumAppVersion){
            val vm : SingPlayBoxMsgDialogViewModel = SingPlayBoxMsgDialogViewModel(application)
            vm.textContents.set(resources.getString(R.string.dialog_update_app))
            // The update button opens the app's store page with ACTION_VIEW and then finishes. The
            // close button just finishes the activity.
            vm.setButton3rd(R.string.update_app, View.OnClickListener {
                val uri = Uri.parse("https://play.google.com/store/apps/details?id=com.dorvinia.app.singplaybox")

                val intent = Intent(Intent.ACTION_VIEW, uri)
                startActivity(intent)
                finish()
            }, true)
            vm.setButton2nd(R.string.close_app, View.OnClickListener {
                finish()
            }, false)
            SingPlayBoxMsgDialog.make(this, vm).removeTitle(true).show()
        }
    }

}
