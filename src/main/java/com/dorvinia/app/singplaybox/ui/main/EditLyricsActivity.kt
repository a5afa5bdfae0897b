/*
 * Edits plain lyrics text, without time tags, and hands the result to the view model. Text comes
 * from the view model's lyricsString or from a text file picked through the system picker. The
 * view model is then told to load that file. Two text watchers keep the Done and Add sync buttons
 * and the delete menu item enabled only while the text is not empty. Done and Add sync both pass
 * the current text to updateLyrics before leaving, and Add sync also opens the sync editor. The
 * encoding menu can re-read the current text as EUC-KR.
 */
package com.dorvinia.app.singplaybox.ui.main

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.WindowManager

import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer

import com.dorvinia.app.singplaybox.R
import com.dorvinia.app.singplaybox.databinding.ActivityEditLyricsBinding
import com.dorvinia.app.singplaybox.model.SingPlayBoxEvent
import com.dorvinia.app.singplaybox.ui.base.BaseActivity
import com.dorvinia.app.singplaybox.util.SingPlayBoxMsgDialog
import com.dorvinia.app.singplaybox.util.SingPlayBoxMsgDialogViewModel

import java.nio.charset.Charset
import kotlin.text.Charsets

/**
 * EditLyricsActivity
 * - Responsibility : Inputting lyrics with soft keyboard (without time tag)
 * - Parent class: BaseActivity
 */
class EditLyricsActivity: BaseActivity<EditLyricsActivityViewModel, ActivityEditLyricsBinding>(EditLyricsActivityViewModel::class.java){
    /**
     * initUI runs before reloadLyrics, so the text delivered later through the lyricsString
     * observer passes through the watchers and enables the buttons and menu item.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initUI()
        // Focus goes to the text field so typing can start at once.
        viewModel.reloadLyrics()
        binding.txtPlainLyrics.requestFocus()
    }

    override fun initViewModel(viewModel: EditLyricsActivityViewModel) {
        binding.viewModel = viewModel

        // Each new value replaces the whole field, which also triggers both text watchers.
        viewModel.lyricsString.observe(this, Observer {
            binding.txtPlainLyrics.setText(it)
        })

    }

    private fun initUI(){
        hideToolbar()
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        // Initialize Toolbar
        binding.topAppbarEditLyrics.setNavigationOnClickListener(object:View.OnClickListener{
            override fun onClick(v: View?) {
                onBackPressed()
            }
        })

        // Button done
        binding.btnPlainLyricsDone.setOnClickListener(object:View.OnClickListener{
            // The text must be handed to the view model before leaving, or the edit is dropped
            // with this screen.
            override fun onClick(v: View?) {
                viewModel.updateLyrics(binding.txtPlainLyrics.text.toString())
                onBackPressed()
            }
        })

        // Button add sync
        binding.btnPlainLyricsAddSync.setOnClickListener(object:View.OnClickListener{
            // Saves, then leaves, then opens the sync editor, so going back from the sync editor
            // skips this screen.
            override fun onClick(v: View?) {
                // Save lyrics
                viewModel.updateLyrics(binding.txtPlainLyrics.text.toString())

                // Pop out
                onBackPressed()

                // [Edit Sync Activity]
                val intent = Intent(this@EditLyricsActivity, EditLyricsSyncActivity::class.java)
                startActivity(intent)
                SingPlayBoxEvent.EDIT_ADD_LYRICS_SYNC_IN_LYRICS.logEvent()
            }
        })

        // Menu item selected event
        binding.topAppbarEditLyrics.setOnMenuItemClickListener(object: Toolbar.OnMenuItemClickListener{
            override fun onMenuItemClick(item: MenuItem): Boolean {
                when(item.itemId){

                    // Load lyrics file
                    R.id.menu_edit_lyrics_open -> {
                        // Asks the system picker for one plain text file; the answer arrives in
                        // onActivityResult under request code 100.
                        val intent = Intent()
                        intent.type = "text/plain"
                        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false)
                        intent.action = Intent.ACTION_GET_CONTENT
                        startActivityForResult(intent, 100)
                    }

                    // Delete lyric string
                    R.id.menu_delete_lyrics -> {
                        // Nothing is cleared until the user confirms in the dialog.
                        deleteLyricsWithConfirm()
                    }

                    // Decoding methods (UTF-8, EUC-KR)
                    R.id.menu_encoding -> {
                        // The submenu is automatically shown.
                        item.subMenu.clearHeader()
                    }

                    // [EUC-KR] Re-decode the text as EUC-KR
                    R.id.menu_euc_kr -> {
                        // Only the field changes; the view model gets the new text when Done or
                        // Add sync is pressed.
                        convertToEUCKR()
                    }

                    // Go tutorial
                    R.id.menu_tutorial -> {
                        val intent = Intent(this@EditLyricsActivity, TutorialActivity::class.java)
                        // Opens the tutorial screen through the base class's callActivity.
                        callActivity(intent)
                    }

                    else -> return false
                }
                // Returning true marks the click as handled; unknown ids return false above so
                // others can handle them.
                return true
            }
        })

        // Text changed event
        binding.txtPlainLyrics.addTextChangedListener(object : TextWatcher{
            override fun afterTextChanged(p0: Editable?) {
                p0?.let {
                    // Enable control of the button
                    val enable = it.isNotEmpty()
                    binding.btnPlainLyricsAddSync.isEnabled = enable
                    binding.btnPlainLyricsDone.isEnabled = enable
                }
            }
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}
            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}
        })

        // Call invalidateOptionsMenu to call onPrepareOptionsMenu.
        binding.txtPlainLyrics.addTextChangedListener(object: TextWatcher{
            override fun afterTextChanged(p0: Editable?) {
                // Asks for the menu to be prepared again so onPrepareOptionsMenu re-checks the
                // delete item after each edit.
                invalidateOptionsMenu()
            }
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}
            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}

        })
        // Watchers fire only on changes, so the empty starting state is set here by hand.
        binding.btnPlainLyricsAddSync.isEnabled = false
        binding.btnPlainLyricsDone.isEnabled = false
    }

    /**
     * Delete lyrics menu enable control
     */
    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        // Reads the toolbar's own menu rather than the parameter; if the item is missing nothing
        // is changed.
        binding.topAppbarEditLyrics.menu.findItem(R.id.menu_delete_lyrics)?.let{
            val hasContent = binding.txtPlainLyrics.text.isNotEmpty()
            it.isEnabled = hasContent
        }
        return super.onPrepareOptionsMenu(menu)
    }

    /**
     * Load lyrics from the picked file
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when(requestCode){
            // Load lyrics file
            100 -> {
                // A cancelled pick or a missing result leaves the text as it is.
                if(resultCode != Activity.RESULT_OK || data==null){
                    return
                }
                // A result without a URI is ignored; otherwise the view model loads the file and
                // lyricsString then refills the field.
                data.data?.let { uri ->
                    viewModel.loadLyricsFile(uri)
                    SingPlayBoxEvent.EDIT_LOAD_LYRICS_FILE_IN_LYRICS.logEvent()
                }
            }
        }
    }

    /**
     * Delete lyrics with confirm
     */
    private fun deleteLyricsWithConfirm(){
        // The dialog only asks; the lyrics are cleared in the OK handler below.
        val confirmDialog = SingPlayBoxMsgDialogViewModel(application)
        confirmDialog.textContents.set(resources.getString(R.string.dialog_delete_lyrics))
        // On confirm, the lyrics are set to empty in the view model and the screen closes with a
        // slide-down animation, skipping the Done path.
        confirmDialog.setButton3rd(R.string.ok, object : View.OnClickListener{
            override fun onClick(p0: View?) {
                SingPlayBoxEvent.EDIT_DELETE_LYRICS_IN_LYRICS.logEvent()

                // delete lyrics
                viewModel.updateLyrics("")

                // Pop out the activity
                finish()
                overridePendingTransition(R.anim.not_move, R.anim.slide_out_bottom)
            }
        }, false)
        // The cancel button has no handler of its own.
        confirmDialog.setButton2nd(R.string.cancel, null, true)
        SingPlayBoxMsgDialog.make(this, confirmDialog)
            .removeTitle(true)
            .show()
    }

    private fun convertToEUCKR(){
        // toByteArray with ISO-8859-1 gives one byte per character; characters above U+00FF have
        // no byte there and are written as '?', so only text read byte-for-byte comes back intact.
        val utf8_text  = binding.txtPlainLyrics.text.toString()
        // Reinterpret the ISO-8859-1 bytes of the text as EUC-KR
        val euckr_text = String(utf8_text.toByteArray(Charsets.ISO_8859_1), Charset.forName("EUC-KR"))
        // setText fires the watchers, so button and menu states follow the converted text.
        binding.txtPlainLyrics.setText(euckr_text)
    }

    /**
     * Layout the base class inflates and binds for this activity.
     */
    override fun getLayoutRes(): Int = R.layout.activity_edit_lyrics
}
