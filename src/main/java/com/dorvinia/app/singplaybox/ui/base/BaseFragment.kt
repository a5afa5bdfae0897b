/*
 * Gives fragments a data-binding layout inflated in onCreateView and a ViewModel obtained from the
 * host activity, so fragments and the activity that ask for the same class share one instance.
 * onCreateView inflates the binding first and then hands the ViewModel to initViewModel, so
 * subclasses may use binding there. An optional listener, if set before attachment, is notified
 * each time the fragment attaches.
 */
package com.dorvinia.app.singplaybox.ui.base

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

import com.dorvinia.app.singplaybox.R
import com.dorvinia.app.singplaybox.util.SingPlayBoxMsgDialog
import com.dorvinia.app.singplaybox.util.SingPlayBoxMsgDialogViewModel

import timber.log.Timber

abstract class BaseFragment<VM : BaseViewModel, DB : ViewDataBinding>(
    private val mViewModelClass : Class<VM>
    ) : Fragment() {

    lateinit var binding: DB

    interface FragmentAttachListener {
        fun onAttached()
    }

    private var listener: FragmentAttachListener? = null

    fun setListener(listener: FragmentAttachListener?) {
        this.listener = listener
    }

    /**
     * Shared with the host activity's ViewModelStore.
     */
    val viewModel : VM by lazy {
        // requireActivity throws when the fragment is not attached, so the first read must come
        // after onAttach.
        ViewModelProvider(requireActivity())[mViewModelClass]
    }

    init {
        Timber.d("[init] New BaseFragment.")
    }

    fun isBindingInitialized(): Boolean {
        // Lets callers check before touching binding, which throws if read before onCreateView has
        // run.
        return this::binding.isInitialized
    }

    override fun onAttach(context: Context) {
        Timber.d("[onAttach] start. ")
        super.onAttach(context)
        if (listener != null) {
            Timber.d("[onAttach] listener.onAttached() call.")
            listener!!.onAttached()
        }
        Timber.d("[onAttach] end. ")
    }

    abstract fun getLayoutRes(): Int

    private fun initFragment(inflater: LayoutInflater, container: ViewGroup?) {
        // attachToRoot is false because the fragment manager adds the returned root view to
        // container itself.
        binding = DataBindingUtil.inflate(inflater, getLayoutRes(), container, false)
    }

    abstract fun initViewModel(viewModel: VM)

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        Timber.d("[onCreateView] Start.")
        initFragment(inflater, container)
        initViewModel(viewModel)
        super.onCreateView(inflater, container, savedInstanceState)
        Timber.d("[onCreateView] Done. view = ${binding.root}")
        return binding.root
    }

    open fun onInject() {}

    open fun refresh() {}

    fun showPrepareProjectErrorPopup() {
        // Nothing is shown while the fragment is detached; inside run, this is the host activity,
        // and the click handler reads activity again at click time.
        activity?.run {
            val vm = SingPlayBoxMsgDialogViewModel(application)
            vm.textTitle.set(resources.getString(R.string.warning))
            vm.textContents.set(resources.getString(R.string.error_prepare_project))

            vm.setButton3rd(R.string.ok, View.OnClickListener {
                activity?.supportFragmentManager?.popBackStack()
                activity?.onBackPressed()
            }, true)

            vm.isDialogCancelable = false
            val diag = SingPlayBoxMsgDialog.make(this as AppCompatActivity, vm)
            diag.show()
        }
    }
}
