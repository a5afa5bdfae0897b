/*
 * Shows a song's lyrics as plain text or as synced previous/current/next lines, and opens the
 * lyric editor screens, adjusting its layout to the hosting screen. The host sets `from` before
 * the view is created. `initUI` then sets text size, padding and the starting constraints. After
 * that, observers on the view model's LiveData switch buttons, frames and anchors whenever the
 * lyrics type, record mode, lyric text or show state changes. Layout changes clone the main
 * ConstraintLayout into a ConstraintSet, move one child's anchors and apply the set back.
 * `onStart` and `reloadLyrics` both reload through `initLyrics`.
 */
package com.dorvinia.app.singplaybox.ui.main

import android.content.Intent
import android.content.res.Configuration
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import androidx.constraintlayout.widget.ConstraintSet
import androidx.lifecycle.Observer
import com.dorvinia.app.singplaybox.R
import com.dorvinia.app.singplaybox.databinding.FragmentLyricsBinding
import com.dorvinia.app.singplaybox.model.Lyrics.LyricsType
import com.dorvinia.app.singplaybox.model.RecordItem.RecordType
import com.dorvinia.app.singplaybox.model.SingPlayBoxEvent
import com.dorvinia.app.singplaybox.ui.base.BaseFragment
import com.dorvinia.app.singplaybox.util.ResourceUtil.Companion.convertDpToPixel
import timber.log.Timber

class LyricsFragment : BaseFragment<LyricsFragmentViewModel, FragmentLyricsBinding>(
    LyricsFragmentViewModel::class.java
) {
    /**
     * Must be assigned before `onViewCreated`, because `initUI` reads it once there to fix text
     * size and padding. The observers read whatever value it holds at each emission. UNKNOWN
     * matches no branch in `initUI` or `setLyricLayout`, so the layout's own sizes and constraints
     * stay in place.
     */
    var from: From = From.UNKNOWN

    init {
        Timber.d("[init] New LyricsFragment")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        Timber.d("[onViewCreated] start.")
        super.onViewCreated(view, savedInstanceState)
        Timber.d("[onViewCreated] start2.")
        initUI()

        // Each progress value is handed back to the view model through `setTime`. The `!!` throws
        // if a null is emitted.
        viewModel.progress.observe(viewLifecycleOwner,
            Observer { t -> viewModel.setTime(t!!)
        })

        // Every branch writes the same set of views: the left button row, the first edit button's
        // text and colour, the arrow and both lyric frames. So each state fully replaces what the
        // previous one showed. Only PLAIN sets the arrow visible and the second button's label,
        // and its left row appears only for a practice host.
        viewModel.lyricsType.observe(viewLifecycleOwner,
            Observer { t ->
                when (t) {
                    LyricsType.NONE -> {
                        binding.btnLeftLayout.visibility = View.GONE
                        binding.btnEditLyrics.text = resources.getText(R.string.add_lyrics)
                        binding.btnEditLyrics.setTextColor(
                            resources.getColor(
                                R.color.secondary,
                                null
                            )
                        )
                        binding.imgArrow.visibility = View.GONE
                        binding.syncedLyricsFrame.visibility = View.GONE
                        binding.plainLyricsFrame.visibility = View.GONE
                    }
                    LyricsType.PLAIN -> {
                        if (from == From.PRACTICE) {
                            binding.btnLeftLayout.visibility = View.VISIBLE
                        } else {
                            binding.btnLeftLayout.visibility = View.GONE
                        }
                        binding.btnEditLyrics.text = resources.getText(R.string.add_sync)
                        binding.btnEditLyrics.setTextColor(
                            resources.getColor(
                                R.color.primary,
                                null
                            )
                        )
                        binding.imgArrow.visibility = View.VISIBLE
                        binding.btnEditLyrics2.text = resources.getText(R.string.edit_lyrics)
                        binding.syncedLyricsFrame.visibility = View.GONE
                        binding.plainLyricsFrame.visibility = View.VISIBLE
                    }
                    LyricsType.SYNCED -> {
                        binding.btnLeftLayout.visibility = View.GONE
                        binding.btnEditLyrics.text = resources.getText(R.string.modify_sync)
                        binding.btnEditLyrics.setTextColor(
                            resources.getColor(
                                R.color.secondary,
                                null
                            )
                        )
                        binding.imgArrow.visibility = View.GONE
                        binding.syncedLyricsFrame.visibility = View.VISIBLE
                        binding.plainLyricsFrame.visibility = View.GONE
                        if (from == From.PRACTICE) {

                        }
                    }
                    else -> {
                        binding.btnLeftLayout.visibility = View.GONE
                        binding.btnEditLyrics.text = resources.getText(R.string.add_lyrics)
                        binding.btnEditLyrics.setTextColor(
                            resources.getColor(
                                R.color.secondary,
                                null
                            )
                        )
                        binding.imgArrow.visibility = View.GONE
                        binding.syncedLyricsFrame.visibility = View.GONE
                        binding.plainLyricsFrame.visibility = View.GONE
                    }
                }
                // Runs after the frame visibilities are set, re-anchoring the dim overlay for the
                // new type.
                setLyricDimFrameLayout(from, t)
            })

        // Scrolls back to the top so new text starts at its first line. The show/hide button is
        // refreshed because its visibility depends on the lyrics type.
        viewModel.plainLyrics.observe(viewLifecycleOwner, Observer { t ->
            binding.txtPlainLyrics.setText(t)
            binding.plainLyricsFrame.scrollTo(0, 0)
            setLyricShowHideButton()
        })

        // Each emission replaces all three synced lines together, so they never mix lines from
        // different emissions.
        viewModel.syncedLyrics.observe(viewLifecycleOwner, Observer { t ->
            binding.lyricPrevious.setText(t.prevLyric)
            binding.lyricCurrent.setText(t.currLyric)
            binding.lyricNext.setText(t.nextLyric)
            setLyricShowHideButton()
        })

        // Only record and mix hosts react. Example: a record host switching to VIDEO gets 16sp
        // text, the synced frame anchored to both parent edges, and the previous line hidden. A
        // mix host gets the new text size, but padding is applied only for RECORD.
        viewModel.recMode.observe(viewLifecycleOwner, Observer<RecordType> { t ->
                if (from == From.RECORD || from == From.MIX) {
                    if (t == RecordType.VIDEO) {
                        setLyricTextSize(16f)
                    } else if (t == RecordType.AUDIO) {
                        setLyricTextSize(20f)
                    }
                    setLyricLayout(from, t)
                }
            })

        // When true, the frame is shown and the button gets the hide icon, so the icon offers the
        // opposite action. INVISIBLE rather than GONE keeps the frame's space in the layout.
        viewModel.showLyrics.observe(viewLifecycleOwner, Observer { t ->
            val showDrawable: Drawable = if (t) {
                resources.getDrawable(R.drawable.subtitle_hide, null)
            } else {
                resources.getDrawable(R.drawable.subtitle_show, null)
            }
            binding.btnShowLyrics.setImageDrawable(showDrawable)
            binding.lyricsFrame.visibility = if (t) View.VISIBLE else View.INVISIBLE
        })

        // The edit button and the arrow share this handler, so both follow the same type-based
        // routing and event logging.
        binding.btnEditLyrics.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                clickLyricsButton1()
            }
        })

        binding.imgArrow.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                clickLyricsButton1()
            }
        })

        binding.btnEditLyrics2.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                clickLyricsButton2()
            }
        })

        binding.btnShowLyrics.setOnClickListener(object: View.OnClickListener {
            override fun onClick(p0: View?) {
                viewModel.toggleShowLyrics()
            }
        })
    }

    /**
     * Picks the editor from the current lyrics type: NONE opens the plain editor, and PLAIN or
     * SYNCED open the sync editor. A null type, for example before lyrics load, opens nothing.
     */
    private fun clickLyricsButton1() {
        when (viewModel.lyricsType.value) {
            LyricsType.NONE -> {
                startActivity(Intent(context, EditLyricsActivity::class.java))
            }

            LyricsType.PLAIN, LyricsType.SYNCED -> {
                startActivity(Intent(context, EditLyricsSyncActivity::class.java))
            }

            else -> {
            }
        }

        // The analytics event is chosen by comparing the label shown on the button with the string
        // resources. The event therefore follows the label the lyricsType observer last set, not
        // the type read above.
        val btn1text = binding.btnEditLyrics.text
        if (btn1text == resources.getText(R.string.add_lyrics)) {
            SingPlayBoxEvent.EDIT_ADD_LYRICS.logEvent()
        } else if (btn1text == resources.getText(R.string.edit_lyrics)) {
            SingPlayBoxEvent.EDIT_EDIT_LYRICS.logEvent()
        } else if (btn1text == resources.getText(R.string.add_sync)) {
            SingPlayBoxEvent.EDIT_ADD_LYRICS_SYNC.logEvent()
        } else if (btn1text == resources.getText(R.string.modify_sync)) {
            SingPlayBoxEvent.EDIT_EDIT_LYRICS_SYNC.logEvent()
        }
    }

    /**
     * Only PLAIN opens the plain editor from this second button. The event is logged whenever the
     * label reads edit_lyrics.
     */
    private fun clickLyricsButton2() {
        when (viewModel.lyricsType.value) {
            LyricsType.PLAIN -> {
                startActivity(Intent(context, EditLyricsActivity::class.java))
            }

            else -> {}
        }

        val btn2text = binding.btnEditLyrics2.text
        if (btn2text == resources.getText(R.string.edit_lyrics)) {
            SingPlayBoxEvent.EDIT_EDIT_LYRICS.logEvent()
        }
    }

    /**
     * Hands the view model to the data-binding layout so its expressions can read it.
     */
    override fun initViewModel(viewModel: LyricsFragmentViewModel) {
        binding.viewModel = viewModel
    }

    override fun getLayoutRes(): Int {
        return R.layout.fragment_lyrics
    }

    /**
     * Reloads on every start, including when returning from the editor activities opened by the
     * click handlers.
     */
    override fun onStart() {
        super.onStart()
        viewModel.initLyrics()
    }

    /**
     * Lets the host set visibility directly, while the on-screen button only toggles it.
     */
    fun showLyrics(show: Boolean) {
        viewModel.showLyrics(show)
    }

    /**
     * Triggers the same reload `onStart` does, for hosts that need fresh lyrics without a
     * lifecycle change.
     */
    fun reloadLyrics() {
        viewModel.initLyrics()
    }

    /**
     * Runs before any observer is attached, so `lyricsType` and `recMode` may still be null here;
     * later emissions correct the views. Practice gets 16sp text and 72dp top padding on the plain
     * frame. Record and mix hide both side button rows and the previous line, clear the padding
     * and use 14sp. For a record or mix host, the recMode observer may later raise the size to 16
     * or 20.
     */
    private fun initUI() {
        when (from) {
            From.PRACTICE -> {
                setLyricTextSize(16f)
                binding.plainLyricsFrame.setPadding(
                    0,
                    convertDpToPixel(72f, context).toInt(),
                    0,
                    0
                )
            }

            From.RECORD, From.MIX -> {
                binding.btnRightLayout.visibility = View.GONE
                binding.btnLeftLayout.visibility = View.GONE
                binding.lyricPrevious.visibility = View.GONE
                binding.plainLyricsFrame.setPadding(0, 0, 0, 0)
                setLyricTextSize(14f)
            }

            else -> {}
        }
        setLyricShowHideButton()
        setLyricLayout(from, viewModel.recMode.value)
    }

    /**
     * The button is visible only for practice or mix hosts whose type is not NONE. A null type
     * falls into the else branch and also shows it. Every other host hides it whatever the type.
     */
    private fun setLyricShowHideButton() {
        when (from) {
            From.PRACTICE, From.MIX -> {
                when (viewModel.lyricsType.value) {
                    LyricsType.PLAIN -> {
                        binding.btnShowLyrics.visibility = View.VISIBLE
                    }
                    LyricsType.NONE -> {
                        binding.btnShowLyrics.visibility = View.GONE
                    }
                    else -> {
                        binding.btnShowLyrics.visibility = View.VISIBLE
                    }
                }
            }
            else -> {
                binding.btnShowLyrics.visibility = View.GONE
            }
        }
    }

    /**
     * Practice, and record in either mode, tie the synced frame's top and bottom to the parent,
     * which centres it vertically. Mix ties only the bottom, so the frame sits at the bottom edge.
     * A record host with a null mode, or any other host, keeps the cloned constraints unchanged.
     */
    private fun setLyricLayout(from: LyricsFragment.From, recType: RecordType?) {
        val set = ConstraintSet()
        set.clone(binding.lyricsMainFrame)
        if (from == From.PRACTICE) {
            set.clear(R.id.synced_lyrics_frame, ConstraintSet.BOTTOM)
            set.clear(R.id.synced_lyrics_frame, ConstraintSet.TOP)
            set.connect(R.id.synced_lyrics_frame, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
            set.connect(R.id.synced_lyrics_frame, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
        } else if (from == From.MIX){
            set.clear(R.id.synced_lyrics_frame, ConstraintSet.BOTTOM)
            set.clear(R.id.synced_lyrics_frame, ConstraintSet.TOP)
            set.connect(R.id.synced_lyrics_frame, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
        } else if (from == From.RECORD) {
            if (recType == RecordType.VIDEO) {
                set.clear(R.id.synced_lyrics_frame, ConstraintSet.BOTTOM)
                set.clear(R.id.synced_lyrics_frame, ConstraintSet.TOP)
                set.connect(R.id.synced_lyrics_frame, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
                set.connect(R.id.synced_lyrics_frame, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
                // Video recording drops the previous line.
                binding.lyricPrevious.visibility = View.GONE
            } else if (recType == RecordType.AUDIO) {
                set.clear(R.id.synced_lyrics_frame, ConstraintSet.BOTTOM)
                set.clear(R.id.synced_lyrics_frame, ConstraintSet.TOP)
                set.connect(R.id.synced_lyrics_frame, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
                set.connect(R.id.synced_lyrics_frame, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
                // In landscape, audio mode leaves the previous line as it was, which is GONE after
                // `initUI` for a record host.
                if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                    binding.lyricPrevious.visibility = View.VISIBLE
                }
            }
        }
        // Nothing changes on screen until the edited set is applied back to the layout.
        set.applyTo(binding.lyricsMainFrame)
    }

    /**
     * Both old vertical anchors are cleared first, so the connect calls below fully define the
     * overlay's span. Outside practice, SYNCED lyrics limit the dim overlay to the synced frame's
     * height. Every other case stretches it over the whole parent. The overlay is hidden only for
     * NONE.
     */
    private fun setLyricDimFrameLayout(from: LyricsFragment.From, lyricsType: LyricsType) {
        val set = ConstraintSet()
        set.clone(binding.lyricsMainFrame)
        set.clear(R.id.lyric_dim_frame, ConstraintSet.TOP)
        set.clear(R.id.lyric_dim_frame, ConstraintSet.BOTTOM)
        if (from != From.PRACTICE && lyricsType == LyricsType.SYNCED) {
            set.connect(R.id.lyric_dim_frame, ConstraintSet.TOP, R.id.synced_lyrics_frame, ConstraintSet.TOP)
            set.connect(R.id.lyric_dim_frame, ConstraintSet.BOTTOM, R.id.synced_lyrics_frame, ConstraintSet.BOTTOM)
        } else {
            set.connect(R.id.lyric_dim_frame, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
            set.connect(R.id.lyric_dim_frame, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
        }
        set.applyTo(binding.lyricsMainFrame)
        if (lyricsType == LyricsType.NONE) {
            binding.lyricDimFrame.visibility = View.GONE
        } else {
            binding.lyricDimFrame.visibility = View.VISIBLE
        }
    }

    /**
     * The size is in sp for all four lyric views, so it scales with the user's font setting.
     */
    private fun setLyricTextSize(size: Float) {
        binding.txtPlainLyrics.setTextSize(TypedValue.COMPLEX_UNIT_SP, size)
        binding.lyricNext.setTextSize(TypedValue.COMPLEX_UNIT_SP, size)
        binding.lyricPrevious.setTextSize(TypedValue.COMPLEX_UNIT_SP, size)
        binding.lyricCurrent.setTextSize(TypedValue.COMPLEX_UNIT_SP, size)

        // Only record hosts get horizontal padding. Landscape uses 78dp left and 87dp right;
        // portrait uses 32dp on both sides, converted to pixels. Top and bottom padding are reset
        // to 0, overwriting any earlier vertical padding on these views.
        if (from == From.RECORD) {
            val (left, right) =
                if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    val l = convertDpToPixel(78f, requireContext()).toInt()
                    val r = convertDpToPixel(87f, requireContext()).toInt()
                    Pair(l, r)
                } else {
                    val l = convertDpToPixel(32f, requireContext()).toInt()
                    val r = convertDpToPixel(32f, requireContext()).toInt()
                    Pair(l, r)
                }
            binding.lyricNext.setPadding(left, 0, right, 0)
            binding.lyricCurrent.setPadding(left, 0, right, 0)
            binding.lyricPrevious.setPadding(left, 0, right, 0)
            binding.txtPlainLyrics.setPadding(left, 0, right, 0)
        }
    }

    /**
     * The mode returns through the recMode observer, which resizes the text and re-anchors the
     * frame.
     */
    fun setAudioRecMode() {
        viewModel.setRecordMode(RecordType.AUDIO)
    }

    fun setVideoRecMode() {
        viewModel.setRecordMode(RecordType.VIDEO)
    }

    /**
     * Identifies the hosting screen. UNKNOWN, the default, keeps the layout file's own sizes and
     * anchors.
     */
    enum class From {
        PRACTICE,
        MIX,
        RECORD,
        UNKNOWN
    }
}
