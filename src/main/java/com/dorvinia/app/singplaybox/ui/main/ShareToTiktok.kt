/*
 * Shares a single video file to TikTok, either the China or the global variant. On each call it
 * sets up the TikTok open SDK factory with the client key for the chosen target and creates the
 * API object. It then wraps the file path in a video object and media content, places that in a
 * `Share.Request` and sends it.
 */
package com.dorvinia.app.singplaybox.ui.main

import android.content.Context

import com.bytedance.sdk.open.aweme.TikTokOpenApiFactory
import com.bytedance.sdk.open.aweme.TikTokOpenConfig
import com.bytedance.sdk.open.aweme.api.TiktokOpenApi
import com.bytedance.sdk.open.aweme.base.TikTokMediaContent
import com.bytedance.sdk.open.aweme.base.TikTokVideoObject
import com.bytedance.sdk.open.aweme.share.Share
import com.dorvinia.app.singplaybox.ui.base.SingPlayBoxDefine

class ShareToTiktok {

    /**
     * This is set on each share call, so reading it before the first call throws
     * UninitializedPropertyAccessException.
     */
    lateinit var context:Context

    enum class TargetApp {
        TIKTOK_CHINA,
        TIKTOK_GLOBAL
    }

    fun shareToTiktok(context: Context, outputPath: String, targetApp: TargetApp) {

        var douyinOpenApi: TiktokOpenApi? = null
        this.context = context

        // `init` runs on every call, so the factory is left configured with the key of the target
        // used most recently. The `when` covers both enum values, so the API variable is always
        // assigned before the share step.
        when (targetApp) {
            TargetApp.TIKTOK_CHINA -> {
                TikTokOpenApiFactory.init(TikTokOpenConfig(SingPlayBoxDefine.TICTOK_CHINA_CLIENT_KEY))
                douyinOpenApi = TikTokOpenApiFactory.create(context, 1)
            }

            TargetApp.TIKTOK_GLOBAL -> {
                TikTokOpenApiFactory.init(TikTokOpenConfig(SingPlayBoxDefine.TICTOK_GLOBAL_CLIENT_KEY))
                douyinOpenApi = TikTokOpenApiFactory.create(context)
            }
        }

        val request = Share.Request()
        val videoObject = TikTokVideoObject()
        // The list holds exactly one path, the `outputPath` that was passed in.
        val videpArray = ArrayList<String>()
        videpArray.add(outputPath)
        videoObject.mVideoPaths = videpArray
        val media = TikTokMediaContent()
        media.mMediaObject = videoObject
        request.mMediaContent = media

        // If `create` returned null, the `!!` throws NullPointerException here instead of skipping
        // the share.
        douyinOpenApi!!.share(request)
    }

}
