package com.dorvinia.app.singplaybox.model

import android.content.Context
import com.dorvinia.app.singplaybox.SingPlayBoxApplication
import com.dorvinia.app.singplaybox.common.analytics.AnalyticsManager
import java.util.Locale

enum class SingPlayBoxUserProperty {
    TEST_NAME,
    TOTAL_SAVE_COUNT;

    private val context: Context = SingPlayBoxApplication.getApplicationInstance()

    fun setValue(value: String?) {
        // Key is the enum name lowercased with a fixed locale, e.g. TOTAL_SAVE_COUNT becomes
        // "total_save_count" whatever the device language.
        val nameLower = this.name.lowercase(Locale.ENGLISH)

        // A null or empty value is sent as null.
        if (value != null && value.isNotEmpty())
            AnalyticsManager.getInstance().setUserProperty(context, nameLower, value)
        else
            AnalyticsManager.getInstance().setUserProperty(context, nameLower, null)
    }

}
