/*
 * Shows a tutorial web page. The shared toolbar is hidden in favour of the layout's own top bar,
 * whose navigation icon goes back. The WebView gets a custom chrome client, the app's
 * background700 colour and JavaScript. It then loads the link from the view model.
 */
package com.dorvinia.app.singplaybox.ui.main

import android.os.Bundle

import androidx.annotation.LayoutRes

import com.dorvinia.app.singplaybox.R
import com.dorvinia.app.singplaybox.databinding.ActivityTutorialBinding
import com.dorvinia.app.singplaybox.ui.base.BaseActivity

class TutorialActivity : BaseActivity<TutorialViewModel, ActivityTutorialBinding>(TutorialViewModel::class.java) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        hideToolbar()
        binding.tutorialTopAppBar.setNavigationOnClickListener {
            onBackPressed()
        }

        val webChromeClient = WebChromeClientCustomPoster()
        binding.webviewTutorial.webChromeClient = webChromeClient
        binding.webviewTutorial.setBackgroundColor(resources.getColor(R.color.background700, null))

        binding.webviewTutorial.settings.javaScriptEnabled = true
        // The address comes from the view model's getTutorialLink with a null argument, turned
        // into a string.
        binding.webviewTutorial.loadUrl(viewModel.getTutorialLink(null).toString())
    }

    /**
     * Hands the view model to the layout binding so its expressions can read it.
     */
    override fun initViewModel(viewModel: TutorialViewModel) {
        binding.viewModel = viewModel
    }

    @LayoutRes
    override fun getLayoutRes(): Int = R.layout.activity_tutorial
}
