/*
 * Gives activities a data-binding layout and a ViewModel of the class passed to the constructor,
 * both created lazily, plus the stored app language and slide-animated navigation.
 * attachBaseContext records the language before onCreate, and onResume recreates the activity when
 * the stored language has changed. onResume registers the activity as the application's current
 * activity, and onPause and onDestroy clear that entry only while it still points here. onCreate
 * runs initViewModel, then onInject, then binds the lifecycle owner, so subclasses supply
 * getLayoutRes and initViewModel and may override onInject.
 */
package com.dorvinia.app.singplaybox.ui.base

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

import com.dorvinia.app.singplaybox.R
import com.dorvinia.app.singplaybox.SingPlayBoxApplication
import com.dorvinia.app.singplaybox.ui.toolbar.BeatToolbar
import com.dorvinia.app.singplaybox.ui.toolbar.BeatToolbarItem
import com.dorvinia.app.singplaybox.util.LocaleUtil
import com.dorvinia.app.singplaybox.util.SingPlayBoxMsgDialog
import com.dorvinia.app.singplaybox.util.SingPlayBoxMsgDialogViewModel

abstract class BaseActivity<VM : BaseViewModel, DB : ViewDataBinding> (private val mViewModelClass:Class<VM>)  :
    AppCompatActivity() , CallActivityNavigator{

    lateinit var application: SingPlayBoxApplication
        protected set
    private lateinit var oldPrefLocaleCode: String
    var needLifecycleOwner: Boolean = true

    /**
     * First access calls setContentView, so the layout is inflated and shown only when something
     * reads binding or rootView; with needLifecycleOwner left true that happens in onCreate.
     */
    val binding : DB by lazy{
        DataBindingUtil.setContentView(this, getLayoutRes()) as DB
    }
    var animatedActivityTransition: Boolean = true

    abstract fun getLayoutRes(): Int

    val viewModel : VM by lazy {
        ViewModelProvider(this).get(mViewModelClass)
    }

    val rootView : View get() = binding.root

    override fun onCreate(savedInstanceState: Bundle?) {
        // Reading viewModel here creates it through ViewModelProvider before super.onCreate, and
        // the subclass hook receives it before anything else runs.
        initViewModel(viewModel)

        super.onCreate(savedInstanceState)
        application = applicationContext as SingPlayBoxApplication

        onInject()

        if (needLifecycleOwner)
            registerLifeCycleOwner()

        sendActivityStartEvent()
    }

    override fun onResume() {
        // Recreate when the preferred language changed since the context was attached.
        val pref_langcode = LocaleUtil.getLanguage(this)
        // Example: the activity attached with code en and another screen then stored ko; on return
        // the codes differ, and recreate rebuilds the activity, whose attachBaseContext applies
        // ko.
        if (oldPrefLocaleCode != pref_langcode) {
            recreate()
            oldPrefLocaleCode = pref_langcode
        }

        super.onResume()
        application.setCurrentActivity(this)
    }

    override fun onPause() {
        super.onPause()
        clearReferences()
    }

    override fun onDestroy() {
        super.onDestroy()
        clearReferences()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        if (animatedActivityTransition) {
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
        }
    }

    override fun attachBaseContext(newBase: Context) {
        // Runs before onCreate, so oldPrefLocaleCode is already set by the time onResume compares
        // it.
        oldPrefLocaleCode = LocaleUtil.getLanguage(newBase)
        applyOverrideConfiguration(LocaleUtil.getLocalizedConfiguration(oldPrefLocaleCode))
        super.attachBaseContext(newBase)
    }

    abstract fun initViewModel(viewModel: VM)

    private fun registerLifeCycleOwner() {
        binding.lifecycleOwner = this
    }

        fun hideToolbar(){
            supportActionBar?.hide()
        }

    open fun onInject() {}

    override fun callActivity(intent: Intent) {
        startActivity(intent)
        if (animatedActivityTransition) {
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
        }
    }

    override fun callActivityForResult(intent: Intent, requestCode: Int) {
        startActivityForResult(intent, requestCode)
        if (animatedActivityTransition) {
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
        }
    }

    override fun finishActivity() {
        finish()
    }

    /**
     * Replaces the whole content area and pushes the transaction on the back stack under tag, so
     * Back restores the previous content; commitAllowingStateLoss lets it run after state is
     * saved, but the change is lost if that state is restored.
     */
    override fun callFragment(frag: Fragment, tag: String) {
        supportFragmentManager.beginTransaction()
            .replace(android.R.id.content, frag)
            .addToBackStack(tag)
            .commitAllowingStateLoss()
    }

    /**
     * Builds a back icon that calls onBackPressed, a large title and a right next text with no
     * click listener. It installs them as the action bar's custom view when an action bar exists,
     * and returns the toolbar so callers can wire the right item.
     */
    open fun initToolbar(title: String): BeatToolbar {

        val toolbar = BeatToolbar(this)
        val leftBeatToolbarItem =
            BeatToolbarItem(this, null, ContextCompat.getDrawable(this, R.drawable.top_icons_ic_top_back), View.OnClickListener { onBackPressed() }).isLeftImage(
                true
            )
        val titleBeatToolbarItem =
            BeatToolbarItem(this, title).isBigText(true)
        val rightBeatToolbarItem =
            BeatToolbarItem(this, getString(R.string.next), null, null).isRightText(true)
        toolbar.setLeftToolbarItem(leftBeatToolbarItem)
            .setTitleToolbarItem(titleBeatToolbarItem)
            .setRightToolbarItem(rightBeatToolbarItem)

        val actionbar: androidx.appcompat.app.ActionBar?
        actionbar = supportActionBar
        if (actionbar != null) {
            actionbar.setDisplayShowTitleEnabled(false)
            actionbar.setDisplayShowCustomEnabled(true)
            actionbar.setCustomView(toolbar)
        }
        return toolbar
    }


    private fun clearReferences() {
        val currActivity = application.getCurrentActivity()
        // This check stops a paused or destroyed activity from clearing the entry after a newer
        // activity has already registered itself in its own onResume.
        if (this == currActivity)
            application.setCurrentActivity(null)
    }


    private fun sendActivityStartEvent() {
    }

    protected fun showPrepareProjectErrorPopup() {
        val vm = SingPlayBoxMsgDialogViewModel(application)
        vm.textTitle.set(this.resources.getString(R.string.warning))
        vm.textContents.set(this.resources.getString(R.string.error_prepare_project))

        // Confirming pops the top fragment and then goes back; the dialog cannot be dismissed any
        // other way.
        vm.setButton3rd(R.string.ok, View.OnClickListener {
            supportFragmentManager.popBackStack()
            onBackPressed()
        }, true)

        vm.isDialogCancelable = false
        val diag = SingPlayBoxMsgDialog.make(this, vm)
        diag.show()
    }
}
