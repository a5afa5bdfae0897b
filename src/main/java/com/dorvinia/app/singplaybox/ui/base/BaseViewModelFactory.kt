/*
 * Creates any view model class by reflection through its public constructor taking an Application.
 * A class without such a constructor makes getConstructor throw NoSuchMethodException.
 */
package com.dorvinia.app.singplaybox.ui.base

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/***
 * Application instance를 사용하여 ViewModel instance 반환하는 기능
 */
class BaseViewModelFactory constructor(val context: Application): ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return modelClass.getConstructor(Application::class.java).newInstance(context)
    }
}
