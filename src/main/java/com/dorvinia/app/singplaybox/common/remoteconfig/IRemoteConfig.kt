/*
 * Read-only remote settings the app consults; FBRemoteConfig supplies them from Firebase Remote
 * Config.
 */
package com.dorvinia.app.singplaybox.common.remoteconfig

interface IRemoteConfig {
    val showWatermark: Boolean
    val minimumAppVersion: Int
    val tutorialLink: String?
    val feedbackLink: String?
    val inAppReviewShowCondition: InAppReviewCondition
    val showExitConfirmDialog: Boolean
}
