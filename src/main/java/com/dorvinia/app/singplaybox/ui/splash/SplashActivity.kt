/*
 * Shows the launch screen with the app and editor SDK version labels, then allows entry to
 * ProjectActivity only after a one-time consent dialog and the external storage read and write
 * permissions. onCreate starts a remote config fetch, runs the consent check, and then stores any
 * "uri" extra. Once consent is given, checkPermissions either initialises the data repository and
 * navigates, or it requests the permissions. The permission result callback then does the same or
 * shows a close dialog. Fetched remote values are written into the shared DataRepository global
 * settings.
 */
package com.dorvinia.app.singplaybox.ui.splash

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.WindowManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.dorvinia.app.singplaybox.R
import com.dorvinia.app.singplaybox.common.remoteconfig.FBRemoteConfig
import com.dorvinia.app.singplaybox.common.remoteconfig.RemoteConfigManager
import com.dorvinia.app.singplaybox.databinding.ActivitySplashBinding
import com.dorvinia.app.singplaybox.model.DataRepository
import com.dorvinia.app.singplaybox.ui.base.BaseActivity
import com.dorvinia.app.singplaybox.ui.base.SingPlayBoxDefine
import com.dorvinia.app.singplaybox.ui.project.ProjectActivity
import com.dorvinia.app.singplaybox.util.AppUtils
import com.dorvinia.app.singplaybox.util.SingPlayBoxMsgDialog
import com.dorvinia.app.singplaybox.util.SingPlayBoxMsgDialogViewModel
import timber.log.Timber

class SplashActivity : BaseActivity<SplashViewModel, ActivitySplashBinding>(SplashViewModel::class.java) {

    /**
     * Wait in milliseconds between a successful permission check and launching ProjectActivity.
     */
    val DELAY_MILLIS = 700L
    /**
     * Identifies this screen's storage permission request in onRequestPermissionsResult.
     */
    val PERMISSION_REQUEST_CODE_EXTERNAL_STORAGE = 1000
    /**
     * Holds the incoming "uri" extra and stays null when the intent has none; startProjectActivity
     * forwards it only when set.
     */
    var extriUri:String? = null

    override fun getLayoutRes(): Int {
        return R.layout.activity_splash
    }

    override fun initViewModel(viewModel: SplashViewModel) {
        binding.viewModel = viewModel
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // On Lollipop and later the status bar is drawn transparent by the window itself. On
        // KitKat the translucent flag is used instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = Color.TRANSPARENT
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }

        // Lets the splash layout extend under the status bar.
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        hideToolbar()

        binding.appVersion.text =
            getString(R.string.about_version) + " 1.1.2.242.GP"
        // Builds, for example, the about_version text followed by a space and the version returned
        // by the SDK, then prefixes it with "Media Editor SDK".
        val sdkVersionStr = getString(R.string.about_version).toString() + " " + viewModel.getSDKVersion()
        binding.sdkVersion.text = "Media Editor SDK $sdkVersionStr"

        // The fetch is asynchronous, so global settings are updated later from its callback, not
        // before the consent check below.
        syncRemoteConfig()

        checkUserConsent()


        // The "uri" extra is read after checkUserConsent, but extriUri is only used inside the
        // delayed post in startProjectActivity, which runs on the main thread after onCreate
        // returns.
        val bundle = intent.extras
        bundle?.let {
            for (key in bundle.keySet()) {
                Timber.d("Key: $key Value: ${intent.extras?.get(key)}")
                if (key == "uri") {
                    extriUri = intent.extras?.get(key) as String
                }
            }
        }
    }

    private fun checkUserConsent() {
        // The dialog appears only while the stored consent flag is false. Confirming saves true,
        // so later launches go straight to checkPermissions.
        if (!binding.viewModel!!.checkPrivacyPolicy()) {
            val viewModel = SingPlayBoxMsgDialogViewModel(application)
            viewModel.textContents.set(resources.getString(R.string.user_consent))
            viewModel.setIcon(R.drawable.ic_logo)
            viewModel.setButton3rd(R.string.confirm, View.OnClickListener {
                this@SplashActivity.viewModel.setPrivacyPolicy(true)

                supportFragmentManager?.let {
                    it.popBackStack()
                }

                checkPermissions()
            }, true)

            // The dialog is not cancelable, so its confirm button is the only way forward. The
            // terms and privacy labels inside user_consent become links.
            SingPlayBoxMsgDialog.make(this, viewModel)
                .removeTitle(true)
                .setDialogCancelable(false)
                .setTextLinkify(resources.getString(R.string.about_tos), SingPlayBoxDefine.TERMS_OF_SERVICE_URL)
                .setTextLinkify(resources.getString(R.string.about_privacy_policy), SingPlayBoxDefine.PRIVACY_POLICY_URL)
                .show()
        } else {
            checkPermissions()
        }
    }

    private fun checkPermissions() {
        // Navigation proceeds only when both permissions are already granted. Otherwise both are
        // requested together, and the answer arrives in onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
            ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
        ) {
            binding.viewModel!!.initDataRepository()
            startProjectActivity()
        } else {
            ActivityCompat.requestPermissions(
                this,
                arrayOf(
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ),
                PERMISSION_REQUEST_CODE_EXTERNAL_STORAGE
            )
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        when (requestCode) {
            PERMISSION_REQUEST_CODE_EXTERNAL_STORAGE -> {
                // Only the first result, for READ_EXTERNAL_STORAGE, is checked. An empty array, as
                // when the request is interrupted, is treated as a denial.
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    binding.viewModel!!.initDataRepository()
                    startProjectActivity()
                } else {
                    AppUtils.showNoPermissionCloseConfirmDialog(application, this)
                }
            }
            else -> {
                // Other request codes are left to the base class.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults)
            }
        }
    }


    private fun startProjectActivity() {
        // Posted to the main looper so the launch happens DELAY_MILLIS after this call. finish
        // removes the splash screen, so back navigation does not return to it.
        Handler(Looper.getMainLooper()).postDelayed({
            val activityIntent = Intent(this, ProjectActivity::class.java)
            if(extriUri != null){
                activityIntent.putExtra("uri", extriUri.toString())
            }
            callActivity(activityIntent)
            finish()
        }, DELAY_MILLIS)
    }

    private fun syncRemoteConfig() {
        // A single repository instance is captured by the fetch callback and written into when it
        // completes.
        val dataRepository = DataRepository.getInstance(this)

        // China store builds and non-FBRemoteConfig setups skip the fetch entirely, leaving global
        // settings at their existing values.
        if (!AppUtils.isChinaAppStore()) {
            if (RemoteConfigManager.getRemoteConfig() is FBRemoteConfig) {
                (RemoteConfigManager.getRemoteConfig() as FBRemoteConfig).fetch(0L, object : OnCompleteListener<Boolean> {
                    override fun onComplete(task: Task<Boolean>) {
                        // A failed fetch writes nothing, so every setting below keeps its previous
                        // value.
                        if (task.isSuccessful()) {
                            val updated = task.result
                            Timber.d("Remote Config fetchAndActivate succeeded Update = $updated")

                            dataRepository.globalSettings.showWatermark =
                                (RemoteConfigManager.getRemoteConfig() as FBRemoteConfig).showWatermark
                            Timber.d("show_watermark : " + dataRepository.globalSettings.showWatermark)

                            dataRepository.globalSettings.minimumAppVersion =
                                (RemoteConfigManager.getRemoteConfig() as FBRemoteConfig).minimumAppVersion

                            val tutorialLink = (RemoteConfigManager.getRemoteConfig() as FBRemoteConfig).tutorialLink
                            // A null link leaves the previously stored link in place rather than
                            // clearing it.
                            if (tutorialLink != null) {
                                dataRepository.globalSettings.tutorialLink = tutorialLink!!
                            }

                            val feedbackLink = (RemoteConfigManager.getRemoteConfig() as FBRemoteConfig).feedbackLink
                            if (feedbackLink != null) {
                                dataRepository.globalSettings.feedbackLink = feedbackLink!!
                            }
                            dataRepository.globalSettings.inAppReviewShowCondition =
                                (RemoteConfigManager.getRemoteConfig() as FBRemoteConfig).inAppReviewShowCondition
                            Timber.d("in app review show condition : " + dataRepository.globalSettings.inAppReviewShowCondition.toString())

                            dataRepository.globalSettings.showExitConfirmDialog =
                                (RemoteConfigManager.getRemoteConfig() as FBRemoteConfig).showExitConfirmDialog
                        }
                    }
                })
            }
        }

        // Runs right after the fetch is started, so it may log the value from before this fetch's
        // callback has run.
        Timber.d("Show Watermark : " + dataRepository.globalSettings.showWatermark)
    }
}
