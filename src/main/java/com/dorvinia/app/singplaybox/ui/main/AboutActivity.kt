/*
 * Shows the about screen with links to policy pages, the current language with a way to change it,
 * and a hidden developer panel. Tapping the version text five times within about a second reveals
 * the panel. The panel fetches and displays the FCM registration token and Firebase installation
 * ID, and has buttons to copy them. It also edits a test name that is kept in default shared
 * preferences and mirrored to a user property. The tap counter, the shared CountDownTimer and
 * showTestNameEdit tie these click handlers together.
 */
package com.dorvinia.app.singplaybox.ui.main

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import android.view.WindowManager
import android.widget.Toast

import androidx.preference.PreferenceManager

import com.google.android.gms.tasks.OnCompleteListener
import com.google.firebase.installations.FirebaseInstallations
import com.google.firebase.messaging.FirebaseMessaging
import com.dorvinia.app.singplaybox.R
import com.dorvinia.app.singplaybox.databinding.ActivityAboutBinding
import com.dorvinia.app.singplaybox.model.SingPlayBoxUserProperty
import com.dorvinia.app.singplaybox.ui.base.BaseActivity
import com.dorvinia.app.singplaybox.ui.base.SingPlayBoxDefine
import com.dorvinia.app.singplaybox.util.AppUtils

import timber.log.Timber

class AboutActivity: BaseActivity<AboutViewModel, ActivityAboutBinding>(AboutViewModel::class.java) {
    /**
     * Counts version-text taps in the current window, and the timer's onFinish resets it to 0.
     * Once the panel opens the timer is cancelled, so the count stays at or above the limit and
     * each later tap fetches the IDs again.
     */
    private var developerMenuClickCount = 0
    /**
     * Created by startDeveloperMenuTimer on the first tap and reused after that.
     */
    private var timer: CountDownTimer? = null
    private val maxDeveloperMenuClickCount = 5
    /**
     * Window length in milliseconds, used as both the total duration and the tick interval.
     */
    private val developerMenuClickDuration = 1000
    private val context = this@AboutActivity

    override fun getLayoutRes(): Int {
        // 레이아웃을 리턴합니다.
        return R.layout.activity_about
    }

    /**
     * Fills the language list before binding, so getCurrLanguageName later in onCreate reads a
     * populated list.
     */
    override fun initViewModel(viewModel: AboutViewModel) {
        Timber.d( "[initViewModel] start." )

        // 언어설정을 위한 목록을 준비한다.
        viewModel.initLanguageArr( this )

        // 뷰에 뷰모델을 설정합니다.
        binding.viewModel = viewModel
    }

    init {
        Timber.d("[init] New AboutActivity.")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        Timber.d( "[onCreate] start." )
        super.onCreate( savedInstanceState )
        Timber.d( "[onCreate] start1." )

        // 액티비티 초기 설정
        // 1. 툴바를 숨긴다.
        hideToolbar()

        // 2. 화면 계속 켜지게 설정.
        window.addFlags(
            WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
        )

        // 뒤로가기 버튼 액션
        binding.aboutTopAppBar.setNavigationOnClickListener {
            onBackPressed()
        }

        // The developer panel starts hidden and the test-name field starts locked; the version-tap
        // handler below is what reveals the panel.
        val aboutDeveloperMenu = binding.aboutDeveloperMenu
        aboutDeveloperMenu.visibility = View.GONE
        showTestNameEdit(false)

        // Open Source License
        binding.txtOpenSourceLicense.setOnClickListener {
            AppUtils.openWebPage( SingPlayBoxDefine.OPEN_SOURCE_POLICY_URL, context )
        }

        // Privacy Policy
        binding.txtPrivacyPolicy.setOnClickListener {
            AppUtils.openWebPage( SingPlayBoxDefine.PRIVACY_POLICY_URL, context )
        }

        // Terms of Services
        binding.txtTermsOfServices.setOnClickListener {
            AppUtils.openWebPage( SingPlayBoxDefine.TERMS_OF_SERVICE_URL, context )
        }

        // version number
        binding.txtVersion.setOnClickListener {
            // The first tap of a window starts the timer, and the timer's reset means five taps
            // must land inside it. For example, taps at 0, 200, 400, 600 and 800 ms reach 5 and
            // open the panel, while a pause past 1000 ms resets the count to 0.
            if( developerMenuClickCount == 0 ) {
                startDeveloperMenuTimer()
            }

            developerMenuClickCount++
            if( developerMenuClickCount < maxDeveloperMenuClickCount ) {
                return@setOnClickListener
            }

            // The token and the installation ID arrive asynchronously. Each listener writes its
            // text view only on success, and on failure the view keeps its earlier text.
            FirebaseMessaging.getInstance().token.addOnCompleteListener(OnCompleteListener { task ->
                if (!task.isSuccessful) {
                    Timber.d("Fetching FCM registration token failed")
                    return@OnCompleteListener
                }

                // Get new FCM registration token
                val token = task.result

                binding.txtFCMMessageId.text = token.toString()
            })

            FirebaseInstallations.getInstance().id.addOnCompleteListener { task ->
                if (!task.isSuccessful) {
                    Timber.d("Fetching installation ID failed")
                    return@addOnCompleteListener
                }
                Timber.d( "In-App Message ID : ${task.result as String}" )
                binding.txtInAppMessagingId.text = task.result as String
            }

            binding.aboutDeveloperMenu.visibility = View.VISIBLE
            // Cancelling stops onFinish from resetting the count.
            timer?.cancel()
        }

        // copy FCM token
        binding.btnCopyFCMToken.setOnClickListener {
            // Copies whatever the view currently shows, so a tap before the fetch completes copies
            // the earlier text.
            val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val clip = ClipData.newPlainText( "FCM Token", binding.txtFCMMessageId.text)

            clipboard.setPrimaryClip(clip)
            Toast.makeText(this, "FCM Token was copied to Clipboard", Toast.LENGTH_SHORT).show()
        }

        // copy In-App Messaging ID
        binding.btnCopyInAppMessagingId.setOnClickListener {
            val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val clip = ClipData.newPlainText( "InAppMessagingID", binding.txtInAppMessagingId.text)

            clipboard.setPrimaryClip(clip)
            Toast.makeText(this, "InAppMessagingID was copied to Clipboard", Toast.LENGTH_SHORT).show()
        }

        // Loads the saved test name. OK saves the edited text and Cancel restores the saved one,
        // and both lock the field again.
        binding.editTestName.setText( getTestName() )
        binding.btnChangeTestName.setOnClickListener {
            showTestNameEdit( true )
        }
        binding.btnTestNameOK.setOnClickListener {
            setTestName( binding.editTestName.text.toString() )
            showTestNameEdit( false )
        }
        binding.btnTestNameCancel.setOnClickListener {
            binding.editTestName.setText( getTestName() )
            showTestNameEdit( false )
        }

        // change language button
        binding.txtChangeLanguage.setOnClickListener {
            // The language choice is made in LanguageActivity; the label below shows the current
            // index captured in initViewModel.
            val intent = Intent( context, LanguageActivity::class.java )
            callActivity( intent )
        }
        binding.txtLanguage.text = viewModel.getCurrLanguageName()
    }

    /**
     * Builds the timer on first use and reuses it after that; only onFinish does work, resetting
     * the tap count.
     */
    internal fun startDeveloperMenuTimer() {
        if( timer == null ) {
            timer = object : CountDownTimer(developerMenuClickDuration.toLong(), developerMenuClickDuration.toLong()) {
                override fun onTick(millisUntilFinished: Long) {}
                override fun onFinish() {
                    developerMenuClickCount = 0
                }
            }
        }

        timer?.start()
    }

    /**
     * Returns null when no test name has been saved.
     */
    private fun getTestName() : String? {
        val pref = PreferenceManager.getDefaultSharedPreferences( this )
        return pref.getString( SingPlayBoxDefine.PREF_TEST_NAME, null )
    }


    /**
     * Saves with apply, which writes asynchronously, and also pushes the value to the user
     * property so both hold the same name.
     */
    private fun setTestName( value: String  ) {
        PreferenceManager.getDefaultSharedPreferences( this ).edit().putString( SingPlayBoxDefine.PREF_TEST_NAME, value ).apply()
        SingPlayBoxUserProperty.TEST_NAME.setValue( value )
    }

    /**
     * true unlocks and focuses the field, shows the OK and Cancel buttons and hides the change
     * button; false reverses each of those steps.
     */
    private fun showTestNameEdit( isShow : Boolean ) {
        if( isShow == true ) {
            binding.testNameButtons.visibility = View.VISIBLE
            binding.btnChangeTestName.visibility = View.GONE
            binding.editTestName.isEnabled = true
            binding.editTestName.requestFocus()
        }
        else if( isShow == false ) {
            binding.testNameButtons.visibility = View.GONE
            binding.btnChangeTestName.visibility = View.VISIBLE
            binding.editTestName.isEnabled = false
            binding.editTestName.clearFocus()
        }
    }

}
