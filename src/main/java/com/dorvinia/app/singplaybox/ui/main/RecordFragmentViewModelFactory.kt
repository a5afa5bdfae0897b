/*
 * Builds any requested view model by reflection, calling its public constructor that takes an
 * Application; a class without one makes getConstructor throw NoSuchMethodException.
 */
package com.dorvinia.app.singplaybox.ui.main

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class RecordFragmentViewModelFactory(val context: Application) : ViewModelProvider.Factory
{
    override fun <T : ViewModel> create(modelClass: Class<T>): T
    {
        return modelClass.getConstructor(Application::class.java).newInstance(context)
    }
}
