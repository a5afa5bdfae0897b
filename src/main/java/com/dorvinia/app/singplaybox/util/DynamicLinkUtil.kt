/*
 * Turns incoming links into screen changes. processDynamicLink asks Firebase Dynamic Links to
 * resolve the launch Intent in the background, and on success passes any resolved link to
 * processDeepLink, which can also be called directly with a plain Uri. parseLinkAndProcess reduces
 * the link to an action key: the path for DEFAULT_HOST, otherwise WEB_LINK. moveTo then switches
 * on that key and starts an activity from the given Activity. The web-path and foreign-host
 * branches check isWebUri first, so they open only http or https targets.
 */
package com.dorvinia.app.singplaybox.util

import android.app.Activity
import android.content.Intent
import android.net.Uri
import com.google.firebase.dynamiclinks.ktx.dynamicLinks
import com.google.firebase.ktx.Firebase
import com.dorvinia.app.singplaybox.ui.base.SingPlayBoxDefine
import com.dorvinia.app.singplaybox.ui.gallery.GalleryActivity
import com.dorvinia.app.singplaybox.ui.main.AboutActivity
import com.dorvinia.app.singplaybox.ui.main.TutorialActivity
import timber.log.Timber

class DynamicLinkUtil {
    companion object {
        private const val DEFAULT_HOST = "links.example"

        private const val PATH_UPDATE = "/update"
        private const val PATH_WEB = "/web"
        private const val PATH_TUTORIAL = "/tutorial"
        private const val PATH_ABOUT = "/about"
        private const val PATH_GALLERY = "/gallery"
        private const val PARAM_LINK = "link"
        private const val PARAM_CATEGORY = "category"

        private const val WEB_LINK = "webLink"

        /**
         * Returns before the link is resolved; navigation happens later inside the success
         * listener, using the Activity passed here.
         */
        fun processDynamicLink(intent: Intent, activity: Activity) {
            Firebase.dynamicLinks
                .getDynamicLink(intent)
                .addOnSuccessListener { pendingDynamicLinkData ->
                    pendingDynamicLinkData?.apply {
                        val pdlink = link
                        val pdMinVersion = minimumAppVersion
                        val pdExt = extensions

                        Timber.d("dynamicLink : link($pdlink), minVersion($pdMinVersion), extension($pdExt)")
                        if (pdlink != null) {
                            processDeepLink(pdlink, activity)
                        }
                    }
                }
                .addOnFailureListener { e ->
                    Timber.w("getDynamicLine:onFailure error($e")
                }
        }

        fun processDeepLink(link: Uri, activity: Activity) {
            // A null key only comes from a DEFAULT_HOST link whose path is null; such links are
            // ignored.
            val actionPath: String? = parseLinkAndProcess(link)
            if (actionPath == null) {
                return
            }

            return moveTo(actionPath, link, activity)
        }

        // Links on the app's own host map to their path; any other host is opened as a web link.
        private fun parseLinkAndProcess(link: Uri): String? {
            val host = link.host
            val pathSegment = link.path
            if (host == DEFAULT_HOST) {
                // The path is returned unchanged, so it must equal a PATH_ constant exactly:
                // /gallery matches, but /gallery/ or any unknown path reaches moveTo and does
                // nothing.
                return pathSegment
            } else {
                return WEB_LINK
            }
        }

        private fun moveTo(actionPath: String, link: Uri, activity: Activity) {
            // The when has no else branch, so a key that matches no constant starts nothing.
            when(actionPath) {
                PATH_UPDATE -> {
                    Timber.d("Update App")
                    val appExtStoreUrl = "https://play.google.com/store/apps/details?id=com.dorvinia.app.singplaybox"

                    activity.apply {
                        startActivity(
                            Intent(
                                Intent.ACTION_VIEW,
                                Uri.parse(appExtStoreUrl))
                        )
                    }
                }
                PATH_WEB -> {
                    val webAddr: String? = link.getQueryParameter(PARAM_LINK)
                    Timber.d("moveTo Web Page : $webAddr")
                    val webUri = Uri.parse(webAddr)
                    if (isWebUri(webUri)) {
                        activity.startActivity(Intent(Intent.ACTION_VIEW,
                            webUri))
                    }
                }
                PATH_TUTORIAL -> {
                    // The category is only logged; TutorialActivity is started without it.
                    val category: String? = link.getQueryParameter(PARAM_CATEGORY)
                    Timber.d("moveTo Tutorial : $category")
                    activity.startActivity(Intent(activity.applicationContext, TutorialActivity::class.java))
                }
                PATH_ABOUT -> {
                    activity.startActivity(Intent(activity.applicationContext, AboutActivity::class.java))
                }
                PATH_GALLERY -> {
                    // Started for a result with MEDIA_ITEM_REQUEST_CODE, so the passed Activity's
                    // onActivityResult receives what the gallery returns.
                    activity.startActivityForResult(
                        Intent(activity.applicationContext, GalleryActivity::class.java),
                        SingPlayBoxDefine.MEDIA_ITEM_REQUEST_CODE
                    )
                }
                WEB_LINK -> {
                    Timber.d("Connect To Web : ${link.toString()}")
                    if (isWebUri(link)) {
                        activity.startActivity(Intent(Intent.ACTION_VIEW, link))
                    }
                }
            }
        }

        private fun isWebUri(uri: Uri): Boolean {
            val scheme = uri.scheme
            return "https".equals(scheme, ignoreCase = true) || "http".equals(scheme, ignoreCase = true)
        }
    }
}
