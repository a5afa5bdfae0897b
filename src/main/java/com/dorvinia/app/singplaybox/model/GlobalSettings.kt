/*
 * Holds app-wide settings with built-in defaults; each field is a var, so other code can replace a
 * default at run time.
 */
package com.dorvinia.app.singplaybox.model

import com.dorvinia.app.singplaybox.common.remoteconfig.InAppReviewCondition

class GlobalSettings {
    var minimumAppVersion: Int = 0
    var showExitConfirmDialog: Boolean = false
    var showWatermark: Boolean = true
    var inAppReviewShowCondition: InAppReviewCondition = InAppReviewCondition()
    var tutorialLink: String = "https://app.example/tutorial.html"
    var feedbackLink: String = "https://docs.google.com/forms/d/FEEDBACK_FORM_ID"
}
