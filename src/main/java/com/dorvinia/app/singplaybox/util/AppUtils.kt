package com.dorvinia.app.singplaybox.util

import android.app.Application
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothProfile
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.media.AudioDeviceInfo
import android.media.AudioManager
import android.net.Uri
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.dorvinia.app.singplaybox.R
import timber.log.Timber

class AppUtils {

    companion object {
        // The app store this build is made for; the version the app shows ends in it
        // ("1.1.2.242.GP", Google Play).
        private const val APP_STORE = "GP"
        private const val APP_STORE_GOOGLE_PLAY = "GP"

        /**
         * Opens the page in the browser, or in the app that handles the link. Nothing opens when
         * no app on the device can show it.
         */
        fun openWebPage(url: String, context: Context) {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            try {
                context.startActivity(intent)
            } catch (e: ActivityNotFoundException) {
                Timber.e("[openWebPage] no app opens $url : $e")
            }
        }

        /**
         * Tells the user the app can't work without the storage permission. The dialog can't be
         * cancelled; its one button closes the app.
         */
        fun showNoPermissionCloseConfirmDialog(application: Application, activity: AppCompatActivity) {
            val viewModel = SingPlayBoxMsgDialogViewModel(application)
            viewModel.setContents(R.string.dialog_no_permission_close)
            viewModel.setButton3rd(R.string.no_permission_close_app, View.OnClickListener {
                activity.finishAffinity()
            }, true)

            SingPlayBoxMsgDialog.make(activity, viewModel)
                .removeTitle(true)
                .setDialogCancelable(false)
                .show()
        }

        /**
         * True for builds made for app stores in China, where Google's services can't be reached.
         */
        fun isChinaAppStore(): Boolean {
            return APP_STORE != APP_STORE_GOOGLE_PLAY
        }

        /**
         * True when a wired or USB headset or headphones are connected.
         */
        fun isHeadsetConnected(context: Context): Boolean {
            val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
            return audioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS).any {
                it.type == AudioDeviceInfo.TYPE_WIRED_HEADSET ||
                        it.type == AudioDeviceInfo.TYPE_WIRED_HEADPHONES ||
                        it.type == AudioDeviceInfo.TYPE_USB_HEADSET
            }
        }

        /**
         * True when a Bluetooth audio device (headphones or a headset) is connected. False when
         * the device has no Bluetooth, it is off, or the app may not ask.
         */
        fun isBluetoothConnected(): Boolean {
            val adapter = BluetoothAdapter.getDefaultAdapter() ?: return false
            return try {
                adapter.isEnabled &&
                        (adapter.getProfileConnectionState(BluetoothProfile.A2DP) == BluetoothProfile.STATE_CONNECTED ||
                                adapter.getProfileConnectionState(BluetoothProfile.HEADSET) == BluetoothProfile.STATE_CONNECTED)
            } catch (e: SecurityException) {
                Timber.e("[isBluetoothConnected] $e")
                false
            }
        }
    }
}
