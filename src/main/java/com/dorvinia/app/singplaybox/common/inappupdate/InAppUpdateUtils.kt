/*
 * Runs a flexible Play in-app update for the given Activity. Call initAppUpdaterAndCheckForUpdate
 * first: it creates the AppUpdateManager that every other method uses, registers this object as
 * the install-state listener, and queries for an update. When a flexible update is available, the
 * result is stored and the update flow starts. Install progress then arrives in onStateUpdate. A
 * DOWNLOADED status shows a dialog on the application's current activity, and that dialog's
 * install button calls completeUpdate.
 */
package com.dorvinia.app.singplaybox.common.inappupdate

import android.app.Activity
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.google.android.material.snackbar.Snackbar
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.InstallState
import com.google.android.play.core.install.InstallStateUpdatedListener
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.InstallStatus
import com.google.android.play.core.install.model.UpdateAvailability
import com.google.android.play.core.tasks.Task
import com.dorvinia.app.singplaybox.R
import com.dorvinia.app.singplaybox.SingPlayBoxApplication
import com.dorvinia.app.singplaybox.ui.base.BaseActivity
import com.dorvinia.app.singplaybox.util.SingPlayBoxMsgDialog
import com.dorvinia.app.singplaybox.util.SingPlayBoxMsgDialogViewModel
import timber.log.Timber

class InAppUpdateUtils(private val context: Activity): InstallStateUpdatedListener {

    companion object {
        /**
         * Request code passed to startUpdateFlowForResult, so the activity's result callback can
         * tell this flow apart from other results.
         */
        const val REQUEST_CODE_FLEXIBLE_UPDATE = 17362
    }

    /**
     * Construction requires the activity's application to be SingPlayBoxApplication, or the cast
     * throws; its currentActivity is where prompts are shown.
     */
    private val application = context.application as SingPlayBoxApplication
    /**
     * Set only by initAppUpdaterAndCheckForUpdate; any public method called before it throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var appUpdateManager : AppUpdateManager
    /**
     * Set only when a check finds an allowed flexible update; startForInAppUpdate reads it.
     */
    private lateinit var appUpdateInfo : AppUpdateInfo

    init {
        Timber.d("[InAppUpdateUtils] created.")
    }

    fun initAppUpdaterAndCheckForUpdate(){
        appUpdateManager = AppUpdateManagerFactory.create(context)
        // Registered before the check so that onStateUpdate is already in place when the flow
        // starts.
        registerListener()
        (context as? LifecycleOwner)?.lifecycle?.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) unregisterListener()
        })
        Timber.d("[InAppUpdateUtils] init.")
        checkUpdateAvailable()
    }

    private fun checkUpdateAvailable(){
        Timber.d("[InAppUpdateUtils] checkUpdateAvailable.")
        // The query is asynchronous and only success is handled, so a failed query neither starts
        // a flow nor unregisters.
        val task: Task<AppUpdateInfo> = appUpdateManager.appUpdateInfo
        task.addOnSuccessListener { appUpdateInfo ->
            val isUpdateAvailable = appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
            val isUpdateAllowed = appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)

            // Both must hold: an available update that permits only the IMMEDIATE type falls to
            // the else branch.
            if (isUpdateAvailable && isUpdateAllowed) {
                Timber.d("[InAppUpdateUtils] find Update. ${appUpdateInfo.availableVersionCode()}")
                // Kept in the field because startForInAppUpdate takes no parameters.
                this.appUpdateInfo = appUpdateInfo
                startForInAppUpdate()
            }
            else {
                Timber.d("[InAppUpdateUtils] no update.")
                // With no update to follow, the install listener is dropped.
                unregisterListener()
            }
        }
    }

    // InstallStateUpdatedListener : this will notify what's happening while InAppUpdate is running in background(DOWNLOADING )
    override fun onStateUpdate(state: InstallState) {
        when (state.installStatus()) {
            InstallStatus.DOWNLOADING -> {
                // Byte counts are only logged; no progress is shown to the user.
                val bytesDownloaded = state.bytesDownloaded()
                val totalNumberOfBytes = state.totalBytesToDownload()
                Timber.d("[InAppUpdateUtils] onStateUpdateChange : Downloading ($bytesDownloaded/$totalNumberOfBytes)")
            }

            InstallStatus.DOWNLOADED -> {
                Timber.d("[InAppUpdateUtils] onStateUpdateChange : Downloaded")
                popupDialogForCompleteUpdate() // ask user to restart the app for update
            }

            InstallStatus.PENDING -> {
                Timber.d("[InAppUpdateUtils] onStateUpdateChange : Pending")
            }

            InstallStatus.INSTALLING -> {
                Timber.d("[InAppUpdateUtils] onStateUpdateChange : Installing")
            }

            InstallStatus.INSTALLED -> {
                Timber.d("[InAppUpdateUtils] onStateUpdateChange : Installed or Unknown")
            }

            InstallStatus.UNKNOWN -> {
                Timber.d("[InAppUpdateUtils] onStateUpdateChange : Installed or Unknown")
            }
        }
    }

    // if the update has already been downloaded, ask the user once again to install it
    fun ifUpdateDownloadedThenInstall() {
        // Runs a fresh info query on each call and shows the prompt only if the download already
        // finished.
        appUpdateManager.appUpdateInfo.addOnSuccessListener { appUpdateInfo ->
            if (appUpdateInfo.installStatus() == InstallStatus.DOWNLOADED)
                popupDialogForCompleteUpdate()
        }
    }

    /**
     * Public, but it needs appUpdateInfo from a successful check; calling it earlier throws
     * UninitializedPropertyAccessException.
     */
    fun startForInAppUpdate() {
        Timber.d("[InAppUpdateUtils] start InAppUpdate.")
        //IMMEDIATE VS FLEXIBLE
        appUpdateManager.startUpdateFlowForResult(
            appUpdateInfo,
            AppUpdateType.FLEXIBLE,
            context,
            REQUEST_CODE_FLEXIBLE_UPDATE
        )
    }

    private fun completeUpdate() {
        // Installs the downloaded update, and Play restarts the app to apply it.
        appUpdateManager.completeUpdate()
    }

    private fun registerListener() {
        appUpdateManager.registerListener(this)
    }

    private fun unregisterListener() {
        appUpdateManager.unregisterListener(this)
    }

    @Suppress("unused")
    private fun popupSnackbarForCompleteUpdate() {
        // Would show an indefinite snackbar on the current BaseActivity's rootView, with an action
        // that installs the update.
        val activity = this.application.currentActivity as BaseActivity<*, *>
        val snackbar = Snackbar.make(
                activity.rootView,
                R.string.in_app_update_download_done,
                Snackbar.LENGTH_INDEFINITE
        )
        snackbar.setAction(R.string.in_app_update_install) { completeUpdate() }
        snackbar.setActionTextColor(activity.resources.getColor(R.color.primary, null))
        snackbar.setBackgroundTint(snackbar.context.resources.getColor(R.color.background500, null))
        snackbar.setTextColor(snackbar.context.resources.getColor(R.color.secondary, null))
        snackbar.show()
    }

    private fun popupDialogForCompleteUpdate() {
        // With no current activity the prompt is skipped; ifUpdateDownloadedThenInstall can show
        // it later.
        if (this.application.currentActivity != null) {
            val activity = this.application.currentActivity as BaseActivity<*, *>
            val viewModel = SingPlayBoxMsgDialogViewModel(application)
            viewModel.textContents.set((application.resources.getString(R.string.in_app_update_download_done)))
            // The install button completes the update and then calls onBackPressed on the activity
            // that showed the dialog.
            viewModel.setButton3rd(
                    R.string.in_app_update_install,
                    {
                        completeUpdate()
                        activity.onBackPressed()
                    },
                    true
            )
            // The later button has no action.
            viewModel.setButton2nd(R.string.in_app_update_later, null, false)
            val msgDialog = SingPlayBoxMsgDialog.make(activity as AppCompatActivity, viewModel).removeTitle(true)
            msgDialog.show()
        }
    }

    /**
     * Shows the install prompt directly, without checking the download status.
     */
    fun popupTest() {
        popupDialogForCompleteUpdate()
    }
}
