/*
 * Reads the tutorial link from the repository's global settings once, at construction, and returns
 * that same link for every category.
 */
package com.dorvinia.app.singplaybox.ui.main

import android.app.Application

import com.dorvinia.app.singplaybox.ui.base.BaseViewModel

class TutorialViewModel(app: Application) :  BaseViewModel(app) {
    private val baseLink: String

    init {
        baseLink = dataRepository.globalSettings.tutorialLink
    }

    fun getTutorialLink(category: String?): String {
        return baseLink
    }
}
