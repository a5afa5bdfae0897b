/*
 * Declares a FragmentFactory that holds the given new-project listener.
 */
package com.dorvinia.app.singplaybox.ui.project

import androidx.fragment.app.FragmentFactory

class ProjectFragmentFactoryImpl(private val listener: ProjectActivity.NewProjectListener) : FragmentFactory()
