/*
 * Lets the user edit or delete one lyric line handed in by the launching screen, then returns the
 * outcome through setResult. onCreate reads the "lyricItem" and "position" extras and passes the
 * text to the view model. The observer registered in initViewModel then writes that text into the
 * edit field. The Done button returns the edited text together with the position. The delete menu
 * item asks for confirmation first and returns only the position, so the two RESULT_OK results
 * differ by whether a "lyricItem" extra is present.
 */
package com.dorvinia.app.singplaybox.ui.main

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import com.dorvinia.app.singplaybox.R
import com.dorvinia.app.singplaybox.databinding.ActivityEditSingleLyricItemBinding
import com.dorvinia.app.singplaybox.model.SingPlayBoxEvent
import com.dorvinia.app.singplaybox.ui.base.BaseActivity
import com.dorvinia.app.singplaybox.util.SingPlayBoxMsgDialog
import com.dorvinia.app.singplaybox.util.SingPlayBoxMsgDialogViewModel

class EditSingleLyricItemActivity : BaseActivity<EditSingleLyricItemActivityViewModel, ActivityEditSingleLyricItemBinding>(
    EditSingleLyricItemActivityViewModel::class.java
) {
    override fun getLayoutRes(): Int {
        return R.layout.activity_edit_single_lyric_item
    }

    override fun initViewModel(viewModel: EditSingleLyricItemActivityViewModel) {
        binding.setViewModel(viewModel)
        // The observer receives the current value once the activity is started and again on each
        // updateLyric call, and each call overwrites whatever is in the field.
        viewModel.getLyricsString().observe(this, object : Observer<String?> {
            override fun onChanged(s: String?) {
                binding.txtSingleLyricItem.setText(s)
            }
        })
    }

    /**
     * Stays -1 when the launching intent has no "position" extra; it is sent back unchanged in
     * both results.
     */
    private var position = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A missing extra falls back to an empty string, so updateLyric, which takes a non-null
        // String, always gets a value.
        val str = intent.getStringExtra("lyricItem") ?: ""
        position = intent.getIntExtra("position", -1)

        viewModel.updateLyric(str)

        initUI()

        // Puts focus in the text field so editing can start at once.
        binding.txtSingleLyricItem.requestFocus()
    }

    private fun initUI() {
        hideToolbar()

        // Keeps the screen on for as long as this window is shown.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        binding.topAppbarEditSingleLyricItem.setNavigationOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // Finishes through the back path, which makes no setResult call here.
                onBackPressed()
            }
        })
        binding.topAppbarEditSingleLyricItem.setOnMenuItemClickListener(object : Toolbar.OnMenuItemClickListener {
            override fun onMenuItemClick(item: MenuItem): Boolean {
                when (item.itemId) {
                    R.id.menu_edit_single_lyric_item_delete -> {
                        val dialogViewModel = SingPlayBoxMsgDialogViewModel(application)
                        dialogViewModel.textTitle.set("Warning!")
                        dialogViewModel.textContents.set(resources.getString(R.string.dialog_delete_lyric))
                        dialogViewModel.setButton3rd(
                            R.string.ok,
                            object : View.OnClickListener {
                                override fun onClick(view: View) {
                                    SingPlayBoxEvent.EDIT_DELETE_SYNC_LYRIC_IN_LYRICS.logEvent()
                                    val intent = Intent()
                                    // The delete result carries only the position and no
                                    // "lyricItem" extra.
                                    intent.putExtra("position", position)
                                    setResult(RESULT_OK, intent)
                                    finish()
                                    // Called right after finish so this exit animation replaces
                                    // the default transition.
                                    overridePendingTransition(R.anim.not_move, R.anim.slide_out_bottom)

                                }
                            },
                            false
                        )
                        dialogViewModel.setButton2nd(R.string.cancel, null, true)
                        SingPlayBoxMsgDialog.make(this@EditSingleLyricItemActivity, dialogViewModel).removeTitle(true).show()
                        return true
                    }
                }
                // Returning false for unmatched menu items leaves them to other handlers.
                return false
            }
        })

        binding.btnSingleLyricItemDone.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // Reads the field's current text rather than the LiveData value, so the user's
                // typed edits are what gets returned.
                val showChat: String = binding.txtSingleLyricItem.text.toString()
                val intent = Intent()
                intent.putExtra("lyricItem", showChat)
                intent.putExtra("position", position)
                setResult(RESULT_OK, intent)
                finish()
                overridePendingTransition(R.anim.not_move, R.anim.slide_out_bottom)
            }
        })
    }
}
