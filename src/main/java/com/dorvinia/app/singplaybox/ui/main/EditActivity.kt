/*
 * Hosts the project's three editing tabs in one frame and lets the bottom navigation bar swap
 * between them. The permission callback set up in init loads the project into the view model and
 * shows the tab held in currentTab. After that, tab taps update currentTab and call changeTab. The
 * project index and tab are written to the saved state and read back on recreation. The project is
 * saved on every pause, and the mix tab's height is recomputed from the screen height when it is
 * shown and on each configuration change.
 */
package com.dorvinia.app.singplaybox.ui.main

import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.util.AttributeSet
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.widget.Toast

import androidx.lifecycle.Observer

import com.google.android.material.bottomnavigation.BottomNavigationView
import com.dorvinia.app.singplaybox.R
import com.dorvinia.app.singplaybox.databinding.ActivityEditBinding
import com.dorvinia.app.singplaybox.model.SingPlayBoxEvent
import com.dorvinia.app.singplaybox.ui.base.BasePermissionCheckActivity

import timber.log.Timber

/**
 * EditActivity
 * - Responsibility : Container class for edit tab, practice tab, mix tab
 * - Parent class: BasePermissionCheckActivity
 */
class EditActivity: BasePermissionCheckActivity<EditActivityViewModel, ActivityEditBinding>(EditActivityViewModel::class.java),
    BottomNavigationView.OnNavigationItemSelectedListener{

    /**
     * The listener is registered at construction, before onCreate, so the base class's permission
     * check can call back during super.onCreate with the restored projectIndex and currentTab.
     */
    init {
        Timber.d("[init] New EditActivity.")
        setPermissionListener(object: PermissionListener{
            override fun onPermissionGranted() {
                Timber.d("[onPermissionGranted] projectIndex : $projectIndex")
                // projectIndex is still -1 here unless a saved state supplied one.
                viewModel.initProject(context2, projectIndex)
                // The navigation view exists only once initUI() has run
                if (this@EditActivity::bottomNavigationView.isInitialized) {
                    bottomNavigationView.selectedItemId = currentTab
                }
                Timber.d("[onPermissionGranted] change Tab")
                // Runs whether or not the navigation view exists yet, so the fragment for
                // currentTab is shown even before initUI.
                changeTab()
            }

            override fun onPermissionDenied() {
                Timber.d("[onPermissionDenied] finish app.")
            }
        })
    }

    private var context2 = this
    private var mainView: View? = null
    /**
     * A single instance, unlike the other tabs, so heights set in changeTab and
     * onConfigurationChanged reach the same fragment across tab switches.
     */
    val mixFragment = MixFragment()

    lateinit var bottomNavigationView: BottomNavigationView
    private var projectIndex = -1
    /**
     * Holds a bottom navigation menu item id; the practice tab is shown first when nothing is
     * restored.
     */
    private var currentTab = R.id.menu_practice

    override fun onCreate(savedInstanceState: Bundle?) {
        Timber.d("[onCreate] start.")
        // Restore state before super.onCreate, whose permission check already shows currentTab's
        // fragment; the bottom navigation restores its own selection from the saved views.
        savedInstanceState?.let {
            Timber.d("[EditActive] savedInstanceState is exist")
            projectIndex = it.getInt("projectIndex")
            currentTab = it.getInt("currentTab")
            Timber.d("[EditActive] projectIndex = $projectIndex, currentTab = $currentTab" )
        }
        super.onCreate(savedInstanceState)

        Timber.d("[onCreate] start2.")

        initUI()
        // Only the end values of the progress get a toast: 100, -2 and -3. Values 0 to 99 and any
        // other value produce nothing.
        viewModel.beatDetectProgress.observe(this, Observer {
            if(it<0 || 99<it){
                if(it==100){
                    Toast.makeText(this, "Beat Detect Complete", Toast.LENGTH_SHORT).show()
                }else if(it==-2){
                    Toast.makeText(this, "Beat Detect. canceled", Toast.LENGTH_SHORT).show()
                }else if(it==-3){
                    Toast.makeText(this, "Beat Detect. failed", Toast.LENGTH_SHORT).show()
                }
            }
        })
    }

    /**
     * @see Activity.onSaveInstanceState
     */
    override fun onSaveInstanceState(outState: Bundle) {
        // Save state
        val _projectIndex = viewModel.getProjectIndex()
        Timber.d("[onSaveInstanceState] projectIndex = $_projectIndex. currentTab = $currentTab")
        // Stores the view model's index rather than the field, so the index the view model
        // currently holds is what onCreate restores.
        outState.putInt("projectIndex", _projectIndex)
        outState.putInt("currentTab", currentTab)
        super.onSaveInstanceState(outState)
    }

    /**
     * @see Activity.onCreateView
     */
    override fun onCreateView(name: String, context: Context, attrs: AttributeSet): View? {
        this.mainView = super.onCreateView(name, context, attrs)
        return mainView
    }

    /**
     * Initialize UI
     */
    private fun initUI() {
        Timber.d("[initUI] Start.")
        hideToolbar()
        // Keeps the display awake for as long as this activity's window is shown.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        bottomNavigationView = findViewById(R.id.bottomNavigationView)
        bottomNavigationView.setOnNavigationItemSelectedListener(this)
    }

    /**
     * @see BottomNavigationView.OnNavigationItemSelectedListener.onNavigationItemSelected
     */
    override fun onNavigationItemSelected(menu: MenuItem): Boolean {
        Timber.d("[onNavigationItemSelected] ${bottomNavigationView.selectedItemId}, ${menu.itemId}")
        // Tapping the tab that is already selected does not rebuild its fragment; returning true
        // keeps it selected.
        if(bottomNavigationView.selectedItemId == menu.itemId){
            Timber.d("[onNavigationItemSelected] skip")
            return true
        }
        // currentTab must be updated before changeTab, which reads it, and before
        // onSaveInstanceState saves it.
        currentTab = menu.itemId
        changeTab()
        return true
    }

    private fun changeTab() {
        Timber.d("[changeTab] start. currentTab:$currentTab")
        // Ids other than the three tabs leave the frame unchanged.
        when (currentTab) {
            R.id.menu_edit_video -> {
                // The edit and practice tabs get a new fragment on every switch, so they keep no
                // fragment state between visits.
                val travelFragment = EditVideoFragment()
                supportFragmentManager.beginTransaction()
                    .setCustomAnimations(R.anim.fadein, R.anim.fadeout)
                    .replace(R.id.edit_frame_layout, travelFragment)
                    .commitAllowingStateLoss()
                Timber.d("[changeTab] Edit Video")
                SingPlayBoxEvent.VIEW_EDIT.logEvent()
            }
            R.id.menu_practice -> {
                val noiFragment = PracticeFragment()
                supportFragmentManager.beginTransaction()
                    .setCustomAnimations(R.anim.fadein, R.anim.fadeout)
                    .replace(R.id.edit_frame_layout, noiFragment)
                    .commitAllowingStateLoss()
                Timber.d("[changeTab] Practice")
                SingPlayBoxEvent.VIEW_PRACTICE.logEvent()
            }

            R.id.menu_record -> {
                // Calculating the corresponding height and height
                val lpParams = resources.configuration
                val screenHeight = lpParams.screenHeightDp
                // Usable height in dp for the mix tab, for example 640 dp of screen height gives
                // 520.
                val destHeight = screenHeight - 120

                // commitAllowingStateLoss does not throw if the activity's state was already
                // saved, but such a transaction is not kept on restore.
                supportFragmentManager.beginTransaction()
                    .setCustomAnimations(R.anim.fadein, R.anim.fadeout)
                    .replace(R.id.edit_frame_layout, mixFragment)
                    .commitAllowingStateLoss()
                mixFragment.setHeight(destHeight)
                Timber.d("[changeTab] Record")
                SingPlayBoxEvent.VIEW_MIX.logEvent()
            }
        }
    }

    /**
     * @see Activity.onConfigurationChanged
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        // Calculating the corresponding height and height
        val lpParams = newConfig
        // Same height rule as the mix tab in changeTab, using the new configuration, so 720 dp
        // gives 600.
        val destHeight = lpParams.screenHeightDp - 120
        Timber.d("onConfigurationChanged. screenHeight(DP): $destHeight")

        // Applied even when the mix tab is not showing, so the fragment already has the current
        // height when it is next shown.
        mixFragment.setHeight(destHeight)
    }

    override fun onPause() {
        super.onPause()
        // Saves the project each time the activity leaves the foreground, including before a tab
        // or app switch.
        viewModel.saveProject()
    }

    /**
     * Layout the base class inflates and binds for this activity.
     */
    override fun getLayoutRes(): Int = R.layout.activity_edit

    /**
     * Binds the view model to the layout so its data binding expressions can reach it.
     */
    override fun initViewModel(viewModel: EditActivityViewModel) {
        binding.viewModel = viewModel
    }
}
