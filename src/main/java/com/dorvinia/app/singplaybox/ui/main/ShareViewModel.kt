/*
 * Holds the state of a screen that previews a finished video and shares it. That state covers the
 * preview's visibility, play state and seek progress, and the share actions. A share request first
 * runs getVideoUri, which turns outputFile into videoUri. It then posts either the chosen
 * TargetSns or FAIL through shareEvent, and onResume sets that event back to NONE.
 * callShareMoreApp builds its chooser from the same videoUri, so getVideoUri must have run before
 * it. The saved-video count in default preferences decides whether to show an in-app review
 * prompt.
 */
package com.dorvinia.app.singplaybox.ui.main

import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.content.pm.LabeledIntent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build

import androidx.core.content.FileProvider
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.preference.PreferenceManager

import com.dorvinia.app.singplaybox.common.remoteconfig.InAppReviewCondition
import com.dorvinia.app.singplaybox.ui.base.BaseViewModel
import com.dorvinia.app.singplaybox.ui.base.SingPlayBoxDefine
import com.dorvinia.app.singplaybox.util.SingPlayBoxPackageManager.PackageName
import com.dorvinia.app.singplaybox.util.SingPlayBoxPackageManager.PackageName.TikTokChina
import com.dorvinia.app.singplaybox.util.SingPlayBoxPackageManager.PackageName.TikTokGlobal
import com.dorvinia.app.singplaybox.util.SingleLiveEvent

import java.io.File

import timber.log.Timber

class ShareViewModel(app: Application) : BaseViewModel(app) {

    /**
     * getDrawable reads this, so it throws UninitializedPropertyAccessException if called before a
     * bitmap is assigned.
     */
    lateinit var mBitmap: Bitmap
    var inSeekingPlayingProgressbar: Boolean = false
    var videoPlayerPosition: Int = 0
    var sTiktokPackageName: String = TikTokGlobal.value

    var isShareDone = MutableLiveData<Boolean?>(false)

    var isVideoViewVisible = MutableLiveData<Boolean?>(false)
    var isVideoViewPlaying = MutableLiveData<Boolean?>(true)

    /**
     * Both labels use the mm:ss format that getTimeStampForTextView produces.
     */
    var playingProgressText: MutableLiveData<String?> = MutableLiveData("00:00")
    var durationText: MutableLiveData<String?> = MutableLiveData("00:10")

    /**
     * The seek bar starts at 0 out of a maximum of 100 until the player sets real values.
     */
    var playingProgressSeekBar: MutableLiveData<Int?> = MutableLiveData(0)
    var durationSeekBar: MutableLiveData<Int?> = MutableLiveData(100)

    /**
     * This is the path of the video to share, and it must be set before any share call.
     * getVideoUri and shareToTiktok both read it.
     */
    var outputFile = ""


    enum class TargetSns {
        NONE, FACEBOOK, TIKTOK, YOUTUBE, INSTAGRAM, KWAI, WECHAT, QQ, MORE, FAIL
    }

    /**
     * Only this class can post to the event; observers get the read-only view below.
     */
    private val _shareEvent = SingleLiveEvent<TargetSns>()
    val shareEvent: LiveData<TargetSns>
        get() = _shareEvent

    init {
        if (outputFile.isEmpty()) {
            Timber.e("error : output file is not exist")
        }

        sTiktokPackageName = TikTokGlobal.value

    }

    /**
     * getVideoUri fills this, and callShareMoreApp parses it into the stream Uri.
     */
    var videoUri: String = ""


    fun getDrawable(): Drawable {
        return BitmapDrawable(context.resources, mBitmap)
    }

    /**
     * Moves the event back to a neutral value, so the last share target is not left as the current
     * value when the screen returns.
     */
    fun onResume() {
        _shareEvent.value = TargetSns.NONE
    }

    fun getOppositeTiktokPackageName(): String {
        return TikTokGlobal.value
    }

    /**
     * This refreshes videoUri from outputFile first. It posts FAIL instead of the target when the
     * path resolves to an empty string.
     */
    fun shareTargetSns(sns: TargetSns) {
        if (getVideoUri()) {
            _shareEvent.value = sns
        } else {
            _shareEvent.value = TargetSns.FAIL
        }
    }

    fun onClickShareDoneButton() {
        isShareDone.value = true
    }

    fun onClickVideoViewVisible(bPlay: Boolean) {
        isVideoViewVisible.value = bPlay
    }

    fun onClickVideoCloseButton() {
        onClickVideoViewVisible(false)
    }

    /**
     * Keeps the seek bar and its text label in step. cur is in milliseconds.
     */
    fun setProgress(cur: Int) {
        playingProgressSeekBar.value = cur
        playingProgressText.value = getTimeStampForTextView(cur)
    }

    // Formats milliseconds as mm:ss
    fun getTimeStampForTextView(time: Int): String {
        var ret = "00:00"

        try {
            val NorF = "%02d"

            // For example, 125000 ms gives 125 % 60 = 5 seconds and 2 minutes, so "02:05". Minutes
            // wrap at 60, so 3600000 ms shows "00:00".
            val second: Int = time / 1000 % 60
            val minute: Int = time / (1000 * 60) % 60

            val tempMin = String.format(NorF, minute)
            val tempSec = String.format(NorF, second)

            ret = "${tempMin}:${tempSec}"
        } catch (e: Exception) {
        }

        return ret
    }

    fun shareToTiktok(packageName: String) {
        var targetApp = ShareToTiktok.TargetApp.TIKTOK_GLOBAL
        // Only an exact match with the TikTok China package picks the China target; any other name
        // falls back to the global app.
        if (packageName.equals(PackageName.TikTokChina.value)) {
            targetApp = ShareToTiktok.TargetApp.TIKTOK_CHINA
        }

        val tiktokShare = ShareToTiktok()
        tiktokShare.shareToTiktok(context, outputFile, targetApp)
    }

    fun callShareMoreApp(targetPackageName: String, shareMoreTitle: String): Intent {
        val targetShareIntents: MutableList<ComponentName> = ArrayList<ComponentName>()
        var allIntents = ArrayList<LabeledIntent>()

        val videoUri = Uri.parse(videoUri)

        val previewIntent = Intent(Intent.ACTION_SEND)
        val imageType = "video/*"
        previewIntent.type = imageType

        val resInfo = context.packageManager.queryIntentActivities(previewIntent, 0)
        if (!resInfo.isEmpty()) {
            for (info in resInfo) {
                val packageName = info.activityInfo.packageName
                val className = info.activityInfo.name
                Timber.d("packageName - $packageName")
                // This app and the TikTok apps are kept out because TikTok has its own path
                // through shareToTiktok.
                if (!packageName.equals(context.packageName)
                    && !packageName.equals(TikTokGlobal.value)
                    && !packageName.equals(TikTokChina.value)
                ) {
                    val intent = Intent(Intent.ACTION_SEND)
                    intent.type = imageType
                    intent.putExtra(Intent.EXTRA_STREAM, videoUri)
                    intent.setPackage(packageName)

                    intent.setClassName(packageName, info.loadLabel(context.packageManager).toString())
                    val componentName = ComponentName(packageName, info.activityInfo.name)
                    intent.component = componentName

                    // These flags let the receiving app open the content Uri made by getVideoUri.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)

                    allIntents.add(
                        LabeledIntent(
                            intent,
                            packageName,
                            info.loadLabel(context.packageManager),
                            info.iconResource
                        )
                    )
                } else {
                    targetShareIntents.add(ComponentName(packageName, className))
                }
            }

            // 확장자 공유가 가능한 앱이 있다면
            if (allIntents.size > 0) {
                val chooserIntent = Intent(Intent.ACTION_SEND)
                chooserIntent.type = imageType
                chooserIntent.putExtra(Intent.EXTRA_STREAM, videoUri)
                val resultIntent = Intent.createChooser(chooserIntent, shareMoreTitle)
                // The excluded components hide this app and TikTok from the system chooser.
                resultIntent.putExtra(Intent.EXTRA_EXCLUDE_COMPONENTS, targetShareIntents.toTypedArray())
                return resultIntent
            }
        }

        return Intent(Intent.ACTION_SEND).apply { type = imageType }
    }

    /**
     * Below API 29, the file is wrapped by FileProvider with the app's package name as authority,
     * giving a content Uri. From API 29 the raw path is used as is. Returns true when the result
     * is non-empty.
     */
    fun getVideoUri(): Boolean {
        // Cleared first so that a thrown exception or an empty path leaves no stale Uri behind.
        videoUri = ""

        var uriString = ""
        val pm = context.packageManager
        val ai = pm.getPackageInfo(context.packageName, 0).applicationInfo
        val nativeSdkVersion = ai.targetSdkVersion

        when {
            Build.VERSION.SDK_INT < 29 -> {
                uriString = FileProvider.getUriForFile(
                    context, context.packageName,
                    File(outputFile)
                ).toString()
            }

            else -> {
                uriString = outputFile
            }
        }

        videoUri = uriString

        if (videoUri != "") {
            return true
        }

        return false
    }

    /**
     * The count is stored under PREF_TOTAL_SAVE_COUNT and reads 0 when never written.
     */
    fun getTotalSaveCount(): Int {
        return PreferenceManager.getDefaultSharedPreferences(context)
            .getInt(SingPlayBoxDefine.PREF_TOTAL_SAVE_COUNT, 0)
    }

    /**
     * This is only true for the AFTER_SAVE position. With minSaveCount 3 and repeatSavePeriod 5,
     * totals 3, 8 and 13 qualify, while 2 and 4 do not. A repeatSavePeriod of 0 makes the modulo
     * throw ArithmeticException.
     */
    fun isShowInAppReview(): Boolean {
        val globalSettings = dataRepository.globalSettings
        return globalSettings.inAppReviewShowCondition.let {
            if (it.position == InAppReviewCondition.REVIEW_POSITION.AFTER_SAVE) {
                getTotalSaveCount().let { total ->
                    total >= it.minSaveCount && (total - it.minSaveCount) % it.repeatSavePeriod == 0
                }
            } else {
                false
            }
        }
    }

}
