/*
 * Holds when to show the in-app review prompt: defaults that parseJson overwrites from a JSON
 * string.
 */
package com.dorvinia.app.singplaybox.common.remoteconfig

import org.json.JSONException
import org.json.JSONObject
import timber.log.Timber

class InAppReviewCondition {
    enum class REVIEW_POSITION(val value: String) {
        AFTER_SAVE("After Save"),
        AFTER_SHARE("After Share")
    }

    var position = REVIEW_POSITION.AFTER_SAVE
        private set
    var minSaveCount = 5
        private set
    var repeatSavePeriod = 10
        private set

    fun parseJson(jsonString: String) {
        try {
            val jsonObject = JSONObject(jsonString)
            val positionString = jsonObject.optString("position", null)
            // Only "success_share" selects AFTER_SHARE; a missing or any other value gives
            // AFTER_SAVE.
            position = when (positionString) {
                "success_share" -> REVIEW_POSITION.AFTER_SHARE
                else -> REVIEW_POSITION.AFTER_SAVE
            }
            // Counts are read only for AFTER_SAVE: with
            // {"position":"success_share","min_save_count":2}, minSaveCount stays 5.
            if (position == REVIEW_POSITION.AFTER_SAVE) {
                minSaveCount = jsonObject.optInt("min_save_count", 5)
                // A missing key falls back to 10.
                repeatSavePeriod = jsonObject.optInt("repeat_save_period", 10)
            }
        }
        catch (e: JSONException) {
            // The JSONObject constructor throws before any field is assigned, so invalid JSON
            // changes nothing.
            Timber.e("[parseJson] Exception : $e")
        }
    }

    override fun toString(): String {
        return "InAppReview Condition - position: ${position.value}, minSaveCount: $minSaveCount, repeatSavePeriod: $repeatSavePeriod"
    }
}
