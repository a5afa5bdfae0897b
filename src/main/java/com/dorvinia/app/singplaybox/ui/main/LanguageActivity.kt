/*
 * Language picker screen. It lists the view model's languages with the current one checked.
 * Tapping a row calls selectLanguage. When that returns true, a LanguageConfirmSheet asks for
 * confirmation. Confirming applies the language and relaunches the app in a fresh task. Cancelling
 * rolls the view model back and moves the adapter's check mark to the language LocaleUtil reports.
 */
package com.dorvinia.app.singplaybox.ui.main

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import com.dorvinia.app.singplaybox.R
import com.dorvinia.app.singplaybox.databinding.ActivityLanguageSelectBinding
import com.dorvinia.app.singplaybox.ui.base.BaseActivity
import com.dorvinia.app.singplaybox.util.LocaleUtil

class LanguageActivity : BaseActivity<AboutViewModel, ActivityLanguageSelectBinding>(AboutViewModel::class.java) {
    /**
     * Keeps a reference to the activity for use inside the anonymous listeners, where this means
     * the listener object.
     */
    private val context = this

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        hideToolbar()

        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        binding.languageTopAppBar.setNavigationOnClickListener {
            onBackPressed()
        }

        val adapter = LanguageAdapter()
        // The adapter's setters call notifyDataSetChanged, so assigning data and langCode here
        // refreshes the list.
        adapter.data = viewModel.arrLanguage
        adapter.langCode = viewModel.getCurrLanguageCode()
        adapter.setItemClickListener(object: LanguageAdapter.ItemClickListener{
            override fun onClick(view: View, position: Int) {
                // 선택한 언어 인덱스 저장
                if(viewModel.selectLanguage(position)) {
                    // 실제 언어변경이 되었으면
                    // 언어 설정 변경 확인 문구 노출
                    showLanguageChangeConfirmSheet()
                }
            }
        })

        binding.languageList.adapter = adapter
    }

    override fun initViewModel(viewModel: AboutViewModel) {
        viewModel.initLanguageArr(this)
        binding.viewModel = viewModel
    }

    private fun showLanguageChangeConfirmSheet() {
        // The sheet gets the chosen language's name for its message and calls back changeLanguage
        // or cancel.
        LanguageConfirmSheet(viewModel.getSelectedLanguageName(), object: LanguageConfirmSheet.LanguageSelectListener{
            override fun changeLanguage() {
                // 언어 변경
                viewModel.changeLanguage()

                // 앱 재시작
                val mContext = baseContext
                val pm = mContext.packageManager
                val intent = pm.getLaunchIntentForPackage(mContext.packageName)
                // CLEAR_TASK with NEW_TASK removes every activity in the current task before the
                // launcher activity starts. All screens are then rebuilt with the new language.
                intent!!.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                finish()
                startActivity(intent)
            }

            override fun cancel() {
                // 취소
                viewModel.cancelSelectLanguage()
                (binding.languageList.adapter as LanguageAdapter).langCode = LocaleUtil.getLanguage(context)
            }
        }).show(supportFragmentManager, "LanguageConfirmSheet")
    }

    override fun getLayoutRes(): Int = R.layout.activity_language_select
}
