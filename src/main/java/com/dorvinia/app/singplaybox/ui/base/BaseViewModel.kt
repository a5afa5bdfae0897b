/*
 * View model base that gives subclasses a DataRepository and implements data binding's Observable
 * through a PropertyChangeRegistry created on first use. createVM builds instances through
 * BaseViewModelFactory. BasePermissionCheckActivity calls initDataRepository once storage
 * permission is granted, which replaces the repository reference and initializes it.
 */
package com.dorvinia.app.singplaybox.ui.base

import android.app.Application
import androidx.databinding.Observable
import androidx.databinding.PropertyChangeRegistry
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import com.dorvinia.app.singplaybox.model.DataRepository
import timber.log.Timber

/*
Fragment와 Activity의 상위에 BaseFragment, BaseActivity를 만들었듯이 Model에는 이 BaseViewModel을 만들어,
DataRepository에 접근하도록 하고자 함. 즉 공통 필요한 데이터 접근은 BaseViewModel을 사용하도록 함.
 */
open class BaseViewModel constructor (context: Application): AndroidViewModel(context), Observable, LifecycleObserver {
    val context = context.applicationContext
    /**
     * Fetched at construction but not initialized here; initialization happens only in
     * initDataRepository.
     */
    var dataRepository: DataRepository = DataRepository.getInstance(context)

    init {
        Timber.d("[Init] New BaseViewModel.")
    }

    companion object {
        fun <T: ViewModel> createVM(context: Application, vmStore: ViewModelStore,
                                    modelClass: Class<T>): T {
            // ViewModelProvider returns the instance already held in vmStore for this class, if
            // there is one, and only otherwise asks the factory to create it.
            return ViewModelProvider(vmStore, BaseViewModelFactory(context)).run { get(modelClass) }
        }
    }

    fun initDataRepository() {
        // 권한 확인 이후 DataRepository를 다시 가져와 초기화함
        Timber.d("[initDataRepository] start.")
        DataRepository.getInstance(context).run {
            this@BaseViewModel.dataRepository = this
            this.initialize()
        }
    }

    // 아래 부분은 DataBinding에서 Observable 구현이 필요한 경우 필요함. ObservableFields 혹은
    // ObservableView 구현시 넣어줌...
    private val observableCallback: PropertyChangeRegistry by lazy {
        PropertyChangeRegistry()
    }
    override fun addOnPropertyChangedCallback(callback: Observable.OnPropertyChangedCallback?) {
        observableCallback.add(callback)
    }
    override fun removeOnPropertyChangedCallback(callback: Observable.OnPropertyChangedCallback?) {
        observableCallback.remove(callback)
    }
    open fun notifyChange() {
        synchronized(this) {
            if (observableCallback == null) {
                return
            }
        }
        // Field id 0 tells data binding that every property may have changed.
        observableCallback.notifyCallbacks(this, 0, null)
    }
    open fun notifyPropertyChanged(fieldId: Int) {
        synchronized(this) {
            if (observableCallback == null) {
                return
            }
        }
        // fieldId is a generated binding resource id naming the one property that changed.
        observableCallback.notifyCallbacks(this, fieldId, null)
    }
}
