/*
 * Reads app settings from Firebase Remote Config as the IRemoteConfig source. Construction sets
 * the minimum fetch interval and loads in-app defaults from an XML resource. The fetch methods
 * pull remote values and activate them. Each property getter reads the currently active value for
 * its key, logs it, and returns it; if NumberFormatException is thrown, it returns its own
 * hard-coded default. Values seen by the getters change only after a fetch activates new ones.
 */
package com.dorvinia.app.singplaybox.common.remoteconfig

import com.google.android.gms.tasks.OnCompleteListener
import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.ktx.remoteConfig
import com.google.firebase.remoteconfig.ktx.remoteConfigSettings
import com.dorvinia.app.singplaybox.R
import timber.log.Timber

/**
 * Release value: with it, a fetch may return cached values that are up to an hour old.
 */
private const val MIN_FETCH_INTERVAL_IN_SECONDS_RELEASE = 3600L // 1 hour
private const val MIN_FETCH_INTERVAL_IN_SECONDS_DEBUG = 100L

class FBRemoteConfig : IRemoteConfig {
    private val remoteConfig = Firebase.remoteConfig

    init {
        Timber.d("FirebaseRemoteConfig init")
        val configSettings = remoteConfigSettings {
            // The release interval is always applied here, whatever the build type.
            minimumFetchIntervalInSeconds = MIN_FETCH_INTERVAL_IN_SECONDS_RELEASE
        }
        // Neither async setup call is awaited, so a getter read right after construction may not
        // yet see the defaults.
        remoteConfig.setConfigSettingsAsync(configSettings)
        /**
         * set in-app defaults
         */
        remoteConfig.setDefaultsAsync(R.xml.remote_config_defaults)
    }

    /**
     * Uses the configured minimum interval; the listener is called only on success, and a failure
     * is only logged.
     */
    fun fetch(listener: OnCompleteListener<Boolean>?) {
        remoteConfig.fetchAndActivate()
                .addOnCompleteListener { task ->
                    if (task.isSuccessful) {
                        // Per Firebase, the task result is true when newly fetched values were
                        // activated, and false when nothing changed.
                        listener?.onComplete(task)
                    }
                    else {
                        Timber.d( "Firebase Remote Config Fetch failed")
                    }
                }
                .addOnFailureListener { e -> Timber.d("addOnFailureListener ${e.message}") }
    }

    /**
     * Overrides the interval for one call; for example, 0 skips the cache. Activation runs after
     * any fetch outcome, since the outer listener does not check success, and the listener
     * receives the activate task.
     */
    fun fetch(fetchIntervalInSec: Long, listener: OnCompleteListener<Boolean>?) {
        remoteConfig.fetch(fetchIntervalInSec).addOnCompleteListener {
            remoteConfig.activate().addOnCompleteListener { task ->
                if (task != null) {
                    listener?.onComplete(task)
                }
            }
        }
    }

    @Suppress("unused")
    private fun getFetchIntervalInSeconds(): Long {
        // Reads back the interval currently in the settings.
        val minFetchIntervalInSec: Long = remoteConfig.info.configSettings.minimumFetchIntervalInSeconds
        return minFetchIntervalInSec
    }

    override val showWatermark: Boolean
        get() {
            // Defaults to true if reading the value throws.
            var showWaterMark = true
            try {
                showWaterMark = remoteConfig.getBoolean("show_watermark")
            }
            catch (e: NumberFormatException) {
                e.printStackTrace()
            }
            Timber.d("FirebaseRemoteConfig - show_watermark: $showWaterMark")
            return showWaterMark
        }

    override val minimumAppVersion: Int
        get() {
            var minAppVersion = 0
            try {
                // The Long value is narrowed to Int by toInt().
                minAppVersion = remoteConfig.getLong("minimum_app_version").toInt()
            }
            catch (e: NumberFormatException) {
                e.printStackTrace()
            }
            Timber.d("FirebaseRemoteConfig - minimum app version: $minAppVersion")
            return minAppVersion
        }

    override val tutorialLink: String?
        get() {
            var tutorialLink: String? = null
            try {
                tutorialLink = remoteConfig.getString("tutorial_link")
            }
            catch (e: NumberFormatException) {
                e.printStackTrace()
            }
            Timber.d("FirebaseRemoteConfig - tutorial link: $tutorialLink")
            return tutorialLink
        }

    override val feedbackLink: String?
        get() {
            var feedbackLink: String? = null
            try {
                feedbackLink = remoteConfig.getString("feedback_link")
            }
            catch (e: NumberFormatException) {
                e.printStackTrace()
            }
            Timber.d("FirebaseRemoteConfig - tutorial link: $feedbackLink")
            return feedbackLink
        }

    override val inAppReviewShowCondition: InAppReviewCondition
        get() {
            // A new condition is built on each access, starting from its defaults, so earlier
            // reads are never reused.
            val condition = InAppReviewCondition()
            try {
                // parseJson catches its own JSON errors, so a malformed string leaves the defaults
                // in place.
                remoteConfig.getString("in_app_review_show_condition")?.let { condition.parseJson(it) }
            }
            catch (e: NumberFormatException) {
                e.printStackTrace()
            }
            return condition
        }

    override val showExitConfirmDialog: Boolean
        get() {
            var showExitConfirmDialog = true
            try {
                showExitConfirmDialog = remoteConfig.getBoolean("show_exit_confirm_dialog")
            }
            catch (e: NumberFormatException) {
                e.printStackTrace()
            }
            Timber.d("FirebaseRemoteConfig - show_exit_confirm_dialog: $showExitConfirmDialog")
            return showExitConfirmDialog
        }
}
