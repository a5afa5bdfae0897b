/*
 * Backs the splash screen by reading the editor SDK version from the data repository. It also
 * reads and writes the privacy consent flag in the default shared preferences, which reads false
 * until setPrivacyPolicy(true) has been saved.
 */
package com.dorvinia.app.singplaybox.ui.splash

import android.app.Application
import androidx.preference.PreferenceManager
import com.dorvinia.app.singplaybox.ui.base.BaseViewModel
import com.dorvinia.app.singplaybox.ui.base.SingPlayBoxDefine

class SplashViewModel(app: Application) : BaseViewModel(app) {

    fun getSDKVersion(): String {
        return dataRepository.editorManager.getVersion()
    }

    fun checkPrivacyPolicy(): Boolean {
        val prefs = PreferenceManager.getDefaultSharedPreferences(context)
        return prefs.getBoolean(SingPlayBoxDefine.PREF_CHECK_PRIVACY_POLICY, false)
    }

    fun setPrivacyPolicy(need: Boolean) {
        val prefs = PreferenceManager.getDefaultSharedPreferences(context)
        prefs.edit().putBoolean(SingPlayBoxDefine.PREF_CHECK_PRIVACY_POLICY, need).apply()
    }
}
