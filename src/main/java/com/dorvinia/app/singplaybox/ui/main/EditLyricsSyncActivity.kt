/*
 * Lets the user sync lyric lines to media playback: a synced lyrics list, controls that stamp the
 * playing time onto lines, and an adjust mode that nudges one line's time in 100 ms steps between
 * its neighbours' times. The view model owns the lyrics and the player. The activity observes its
 * LiveData (lyrics, player state, current index, adjust mode, progress), mirrors it into the views
 * and forwards user actions back. Adapter positions are one ahead of view model lyric indices, so
 * calls pass position - 1. Single lines are edited in EditSingleLyricItemActivity under request
 * code 100, with resumeTime restoring the playback point on return.
 */
package com.dorvinia.app.singplaybox.ui.main

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.dorvinia.app.singplaybox.R
import com.dorvinia.app.singplaybox.databinding.ActivityEditLyricsSyncBinding
import com.dorvinia.app.singplaybox.editor.EditorEngineManager
import com.dorvinia.app.singplaybox.model.Lyrics
import com.dorvinia.app.singplaybox.model.SingPlayBoxEvent
import com.dorvinia.app.singplaybox.ui.base.BaseActivity
import com.dorvinia.app.singplaybox.util.SingPlayBoxMsgDialog
import com.dorvinia.app.singplaybox.util.SingPlayBoxMsgDialogViewModel
import com.dorvinia.app.singplaybox.util.StringUtil
import timber.log.Timber

class EditLyricsSyncActivity : BaseActivity<EditLyricsSyncActivityViewModel, ActivityEditLyricsSyncBinding>(EditLyricsSyncActivityViewModel::class.java) {

    /**
     * Candidate sync time in milliseconds while adjust mode is open; -1 means nothing is pending,
     * and the OK button only commits values of 0 or more.
     */
    private var seekTime: Int = -1;
    private lateinit var adapter: LyricAdapter
    private lateinit var layoutManager: LinearLayoutManager
    /**
     * Never reassigned, so the scroll target in updateCurrentIndex is the current index itself.
     */
    private var showItemNum : Int = 0;

    /**
     * Bounds captured when adjust mode opens; the move buttons clamp seekTime between these two
     * values.
     */
    private var prevSyncTime : Int = -1;
    private var nextSyncTime : Int = -1;

    /**
     * Playback time to restore on the next onResume, set just before the single-line editor is
     * launched; -1 means no seek.
     */
    private var resumeTime : Int = -1

    override fun getLayoutRes(): Int = R.layout.activity_edit_lyrics_sync

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Starts at the first row.
        viewModel.seekToLyric( 0)

        initUI()
    }

    override fun initViewModel(viewModel: EditLyricsSyncActivityViewModel) {
        binding.viewModel = viewModel

        // The adapter is only assigned in initUI, but LiveData delivers values only once the owner
        // is at least STARTED, which is after onCreate has finished.
        viewModel.lyrics.observe(this) { lyric ->
            Timber.d("Lyrics was updated.")
            adapter.data = lyric
        }

        viewModel.state.observe(this) { state ->
            //--------------------------------------------------------------------------------------
            // MARK: change play button
            //--------------------------------------------------------------------------------------
            when( state) {
                EditorEngineManager.State.PLAY -> binding.lyricsSyncControlsInclude.btnEditLyricSyncPlayPause.setImageResource( R.drawable.sound_btn_pause_line )
                else -> binding.lyricsSyncControlsInclude.btnEditLyricSyncPlayPause.setImageResource( R.drawable.sound_btn_play_line )
            }

            //------------------------------------------------------------------------------------------------------------------------------
            // MARK: end of content
            //------------------------------------------------------------------------------------------------------------------------------
            when( state) {
                // Reaching the end of the content rewinds to the first lyric, so pressing play
                // starts again from the top.
                EditorEngineManager.State.END_OF_CONTENT -> {
                    viewModel.seekToLyric( 0)
                }
                else -> {}
            }
            //------------------------------------------------------------------------------------------------------------------------------



        }

        viewModel.currIndex.observe(this) { currentIndex ->
            Timber.d("[currIndex.observe] currentIndex : " + currentIndex)

            updateCurrentIndex(currentIndex)
        }

        // On entering adjust mode, the current time and both neighbour bounds are snapshotted
        // first, so the clamps and button states use fresh values. The three visibility lines then
        // swap the control panels in either mode.
        viewModel.syncAdjustMode.observe(this, Observer {
            if(it == true) {
                seekTime = viewModel.getCurrentSyncTime()
                prevSyncTime = viewModel.getPrevSyncTime()
                nextSyncTime = viewModel.getNextSyncTime()
                setMoveButtons()
                binding.adjustLyricsSyncInclude.textSyncTime.text = StringUtil.convMsecToDetailTime(seekTime)
            }
            binding.adjustLyricsSyncInclude.adjustLyricsSyncLayout.visibility = if(it) View.VISIBLE else View.GONE
            binding.lyricsSyncControlsInclude.editLyricsSyncControls.visibility = if(it) View.GONE else View.VISIBLE
            binding.lyricsSyncDisableFrame.visibility = if(it) View.VISIBLE else View.GONE
        })

        viewModel.progress.observe(this, Observer {
            binding.lyricsSyncControlsInclude.editLyricsSyncDuration.text = StringUtil.convMsecToTime(it)
            // While adjusting, progress is not fed back through setTime, so the 100 ms test seeks
            // don't move the view model's current line.
            if(viewModel.syncAdjustMode.value != true) {
                viewModel.setTime(it)
            }
        })

        // An empty listener makes the overlay consume taps, so the list underneath cannot be
        // clicked during adjust mode.
        binding.lyricsSyncDisableFrame.setOnClickListener { }
    }

    private fun updateCurrentIndex( currentIndex : Int) {
        adapter.currIndex = currentIndex

        if(currentIndex > 0) {
            // Keeps the current row about a third of the way down the list; with a list 900 px
            // tall, graceTop is 297 px.
            val graceTop = (layoutManager.height * 0.33f).toInt()
            layoutManager.scrollToPositionWithOffset( currentIndex - showItemNum, graceTop);
        }

        // Row 0 has no lyric before it, so the adjust button is hidden. Otherwise the lyric just
        // passed (index currentIndex - 1; for example index 2 when currentIndex is 3) decides it:
        // a negative time means it is not synced yet, and there is nothing to adjust.
        if(currentIndex == 0){
            binding.lyricsSyncControlsInclude.btnEditLyricSyncAdjust.visibility = View.GONE
            layoutManager.scrollToPosition( 0)
        } else {
            val lyricTime = viewModel.getLyricTimeAt( currentIndex - 1)
            binding.lyricsSyncControlsInclude.btnEditLyricSyncAdjust.visibility = if(lyricTime < 0) View.GONE else View.VISIBLE
        }
    }

    override fun onStart() {
        super.onStart()

        // The preview surface is handed to the view model on every start, so it is in place again
        // after the activity comes back from the background.
        viewModel.setVideoPreview( binding.lyricsSyncControlsInclude.editLyricsSyncPreview)
    }

    override fun onResume() {
        super.onResume()

        // The value is used once and then cleared, so later resumes don't seek again.
        if (resumeTime >= 0) {
            viewModel.seek(resumeTime, false)
        }
        resumeTime = -1
    }

    override fun onPause() {

        // Synced lyrics are saved before playback is paused.
        viewModel.updateSyncedLyrics()

        viewModel.pause()

        super.onPause()
    }

    /**
     * The result from the single-line editor: a returned string replaces the line, and a missing
     * string deletes it. If the position extra is absent, -1 becomes index -2.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if(requestCode == 100){
            if(resultCode == RESULT_OK){
                val resultString: String? = data?.getStringExtra("lyricItem")
                val position: Int = data?.getIntExtra("position", -1) ?: -1

                if(resultString != null) {
                    viewModel.setLyricItemAt( position - 1, resultString)
                } else {
                    viewModel.delLyricItemAt( position - 1)
                }
            }
        }
    }

    private fun initUI() {

        hideToolbar()

        // Keeps the display awake during sync sessions, where the user may not touch the screen
        // for a while.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        binding.topAppbarEditLyricsSync.setNavigationOnClickListener {
            onBackPressed()
        }

        // Created before the adapter and list are wired, because updateCurrentIndex scrolls
        // through it.
        layoutManager = LinearLayoutManager(applicationContext)

        binding.topAppbarEditLyricsSync.setOnMenuItemClickListener { menuItem ->
            when (menuItem.itemId) {

                R.id.menu_edit_lyrics_reset -> {
                    viewModel.resetLyricsSync()
                    SingPlayBoxEvent.EDIT_RESET_LYRICS_SYNC.logEvent()
                }

                R.id.menu_tutorial -> {
                    val intent = Intent(this, TutorialActivity::class.java)
                    callActivity(intent)
                }

                else -> return@setOnMenuItemClickListener false
            }

            // Handled items return true; unknown items already returned false above.
            return@setOnMenuItemClickListener true
        }

        // The adapter runs in SYNCED mode, and its click callbacks all translate positions to view
        // model calls.
        adapter = LyricAdapter().apply {
            lyricsType = Lyrics.LyricsType.SYNCED
            setItemClickListener(object : LyricAdapter.ItemClickListener {
                override fun onClick(view: View, position: Int) {
                    Timber.d("$position-th LyricItem was select.")
                    viewModel.seekToLyric( position)
                }

                override fun onEditButtonClick(view: View, position: Int, isEmpty: Boolean) {
                    Timber.d("$position-th LyricItem Edit Button was clicked.")
                    showLyricMenu(view, position, isEmpty)
                }

                // Position 0 is not a lyric line, so it is ignored.
                override fun onDeleteEmptyLine(position: Int) {
                    Timber.d("$position-th LyricItem Delete Button was clicked.")
                    if(position > 0) {
                        viewModel.delLyricItemAt( position - 1)
                    }
                }
            })
        }
        binding.listLyrics.let {
            it.layoutManager = layoutManager
            it.adapter =  adapter
        }

        // "Next" stamps the current playing time onto the pending line through setLyricTime.
        binding.lyricsSyncControlsInclude.btnNextLyric.setOnClickListener {
            viewModel.setLyricTime()
        }

        binding.lyricsSyncControlsInclude.btnPrevLyric.setOnClickListener {
            viewModel.prevLyric()
        }

        binding.lyricsSyncControlsInclude.btnNewlineLyric.setOnClickListener {
            viewModel.addNewLineLyric()
        }

        binding.lyricsSyncControlsInclude.btnEditLyricSyncPlayPause.setOnClickListener {
            viewModel.playPause()
        }

        binding.lyricsSyncControlsInclude.btnEditLyricSyncAdjust.setOnClickListener {
            viewModel.setSyncAdjustMode(true)
        }

        // Cancel drops the pending value without writing it.
        binding.adjustLyricsSyncInclude.btnAdjustCancel.setOnClickListener {
            seekTime = -1
            viewModel.setSyncAdjustMode(false)
        }

        // OK writes the nudged time, if any, then leaves adjust mode; seekTime is reset either
        // way.
        binding.adjustLyricsSyncInclude.btnAdjustOk.setOnClickListener {
            if(seekTime >= 0) {
                viewModel.setCurrentSyncTime(seekTime)
            }

            seekTime = -1
            viewModel.setSyncAdjustMode(false)
        }

        // Steps back 100 ms but not past the previous line's time: with seekTime 1250 and
        // prevSyncTime 1200, 1150 is clamped to 1200 and the back button is disabled.
        binding.adjustLyricsSyncInclude.btnMoveBack.setOnClickListener {
            seekTime -= 100
            if(seekTime < prevSyncTime) {
                seekTime = prevSyncTime
            }
            setMoveButtons()
            viewModel.seek(seekTime)
            binding.adjustLyricsSyncInclude.textSyncTime.text = StringUtil.convMsecToDetailTime(seekTime)
        }

        // Mirrors the back step upward, clamped at nextSyncTime; the player seeks to every new
        // value so the user hears the result.
        binding.adjustLyricsSyncInclude.btnMoveForward.setOnClickListener {
            seekTime += 100
            if(seekTime > nextSyncTime) {
                seekTime = nextSyncTime
            }
            setMoveButtons()
            viewModel.seek(seekTime)
            binding.adjustLyricsSyncInclude.textSyncTime.text = StringUtil.convMsecToDetailTime(seekTime)
        }
    }

    /**
     * A button is disabled as soon as seekTime reaches its bound.
     */
    private fun setMoveButtons() {
        binding.adjustLyricsSyncInclude.btnMoveBack.isEnabled = seekTime > prevSyncTime
        binding.adjustLyricsSyncInclude.btnMoveForward.isEnabled = seekTime < nextSyncTime
    }

    /**
     * After confirmation, deletes the whole lyrics and closes the screen with a
     * slide-out-to-bottom transition. Cancel only dismisses the dialog.
     */
    private fun deleteLyricsWithConfirm() {
        val vm = SingPlayBoxMsgDialogViewModel(application)
        vm.textContents.set( resources.getString(R.string.dialog_delete_lyrics))
        vm.setButton3rd( R.string.ok, {

            SingPlayBoxEvent.EDIT_DELETE_LYRICS_IN_LYRICS.logEvent()

            viewModel.deleteLyrics()

            finish()
            overridePendingTransition(R.anim.not_move, R.anim.slide_out_bottom)

        }, false)
        vm.setButton2nd( R.string.cancel, null, true)

        val dialog = SingPlayBoxMsgDialog.make( this, vm)
        dialog.removeTitle( true).show()
    }

    /**
     * Opens a bottom sheet of actions for the tapped row; position is the adapter position, so
     * each action maps it to position - 1.
     */
    private fun showLyricMenu( view: View, position: Int, isEmpty: Boolean) {

        val menuSheet = LyricsSubMenuSheet(object : LyricsSubMenuSheet.MenuSelectListener {
            override fun editLyric() {
                // запоминаем позицию начала фразы, для того, чтобы после возврата(после редактирования) вернутся в это типо тайм-кода.
                resumeTime = viewModel.getLyricTimeAt( position - 1)

                // The adapter position is passed along so onActivityResult receives it back and
                // applies the same - 1 shift.
                val intent = Intent( this@EditLyricsSyncActivity, EditSingleLyricItemActivity::class.java).apply {
                    putExtra("lyricItem", viewModel.getLyricItemAt( position - 1))
                    putExtra("position", position)
                }
                callActivityForResult( intent, 100)
            }

            override fun deleteLyric() {
                if(position > 0) {
                    deleteLyricsWithConfirm(position - 1)
                }
            }

            // The adjust button is hidden right away, since the time it would adjust has been
            // cleared.
            override fun deleteLyricSyncTime() {
                if(position > 0) {
                    viewModel.resetLyricTime()
                    binding.lyricsSyncControlsInclude.btnEditLyricSyncAdjust.visibility = View.GONE
                }
            }

            // Same as the single reset, but resetAllNextLyricTime clears times from here onward.
            override fun deleteAllAfterLyricSyncTime() {
                if(position > 0) {
                    viewModel.resetAllNextLyricTime()
                    binding.lyricsSyncControlsInclude.btnEditLyricSyncAdjust.visibility = View.GONE
                }
            }

        })
        menuSheet.show(supportFragmentManager, "LyricsSubMenuSheet")
    }

    /**
     * Asks for confirmation before deleting one line (position is already a view model index),
     * then pops the fragment back stack.
     */
    private fun deleteLyricsWithConfirm(position: Int) {
        val vm = SingPlayBoxMsgDialogViewModel(application)
        vm.textContents.set( resources.getString(R.string.dialog_delete_lyric))
        vm.setButton3rd( R.string.ok, {
            SingPlayBoxEvent.EDIT_DELETE_LYRICS_IN_LYRICS.logEvent()

            viewModel.delLyricItemAt( position)
            supportFragmentManager?.popBackStack()

        }, false)
        vm.setButton2nd( R.string.cancel, null, true)

        val dialog = SingPlayBoxMsgDialog.make( this, vm)
        dialog.removeTitle( true).show()
    }
}
