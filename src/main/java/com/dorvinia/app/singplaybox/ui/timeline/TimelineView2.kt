/*
 * Draws a pinch-zoomable editing timeline and turns touches on it into selection, seek and trim
 * edits. Project time maps linearly to x: the whole project spans timelineWidth pixels (half the
 * view width times scaleFactor), time zero sits at the view center plus scrolledX, and a fixed
 * play head marks the center. onDraw lays out the tick strip, the main-source row and the
 * vertically scrolled record rows. While drawing, it rebuilds the hit zones and menu rects that
 * tap and drag handling test against. Results leave through LiveData for selection, seek time and
 * edited records, and through TimelineEventListener.
 */
package com.dorvinia.app.singplaybox.ui.timeline

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import android.widget.OverScroller
import androidx.core.content.ContextCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.dorvinia.app.singplaybox.R
import com.dorvinia.app.singplaybox.model.RecordItem
import com.dorvinia.app.singplaybox.model.RecordItem.RecordType
import com.dorvinia.app.singplaybox.model.SingPlayBoxEvent
import com.dorvinia.app.singplaybox.ui.base.SingPlayBoxDefine
import com.dorvinia.app.singplaybox.util.ResourceUtil
import com.dorvinia.app.singplaybox.util.StringUtil
import timber.log.Timber
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

/**
 * Drawing and touch handling share state through fields. scrolledX, scrolledY and scaleFactor set
 * the geometry, and the rects plus each row's hitZones and menuRect hold the last drawn layout.
 * Fields with initializers are set before the secondary constructor body runs. Their backing
 * fields are assigned directly, so currentTime and the other setter-backed properties start at
 * their defaults without running their setters.
 */
class TimelineView2 : View {
    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(
        context,
        attrs,
        0
    )

    /**
     * Resolves all colors and dimensions once, then builds the paints, rects and LiveData holders.
     * Only after that does it create the gesture and scale listeners, whose callbacks read those
     * fields. Dimensions used for layout are truncated to whole pixels with toInt; radii, margins
     * and gaps stay fractional.
     */
    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {
        val resources = resources
        dm = resources.displayMetrics
        // Initial zoom: with scaleFactor 2 the whole project spans one full view width, because
        // timelineWidth is half the width times scaleFactor. onScale later keeps it between 1 and
        // 20.
        scaleFactor = 2.0f
        dragType = DragType.None
        timelineTickBackground =
            ContextCompat.getColor(context, R.color.timelineTickBackground)
        timelineTickLine = ContextCompat.getColor(context, R.color.timelineTickLine)
        timelineMenuBackground =
            ContextCompat.getColor(context, R.color.timelineMenuBackground)
        timelineMenuLine = ContextCompat.getColor(context, R.color.timelineMenuLine)
        timelineMediaBackground =
            ContextCompat.getColor(context, R.color.timelineMediaBackground)
        timelineSelectMediaBackground = ContextCompat.getColor(
            context,
            R.color.timelineSelectMediaBackground
        )
        timelineTrackPrimary =
            ContextCompat.getColor(context, R.color.timelineTrackPrimary)
        timelineTrackPrimarySelect = ContextCompat.getColor(
            context,
            R.color.timelineTrackPrimarySelect
        )
        timelineTrackVideo =
            ContextCompat.getColor(context, R.color.timelineTrackVideo)
        timelineTrackAudio =
            ContextCompat.getColor(context, R.color.timelineTrackAudio)
        timelineTrackPCM =
            ContextCompat.getColor(context, R.color.timelineTrackPCM)
        timelineTrackSelect =
            ContextCompat.getColor(context, R.color.timelineTrackSelect)
        timelineTrackTrim = ContextCompat.getColor(context, R.color.timelineTrackTrim)
        timelineTrackDisabled =
            ContextCompat.getColor(context, R.color.timelineTrackDisabled)
        timelineTrackOutRangeDimmed =
            ContextCompat.getColor(context, R.color.timelineTrackOutDim)
        timelineTimeBackground =
            ContextCompat.getColor(context, R.color.timelineTimeBackground)
        timelineTimeText = ContextCompat.getColor(context, R.color.timelineTimeText)
        timelineTrimTimeBackground = ContextCompat.getColor(
            context,
            R.color.timelineTrimTimeBackground
        )
        timelineTickHeight =
            resources.getDimension(R.dimen.timelineTickHeight).toInt()
        timelineMainMediaHeight =
            resources.getDimension(R.dimen.timelineMainMediaHeight).toInt()
        timelineMainMediaItemHeight =
            resources.getDimension(R.dimen.timelineMainMediaItemHeight).toInt()
        timelinePlayTimeWidth =
            resources.getDimension(R.dimen.timelinePlayTimeWidth).toInt()
        timelinePlayTimeVerticalMargin =
            resources.getDimension(R.dimen.timelinePlayTimeVerticalMargin).toInt()
        timelineTrackHeight =
            resources.getDimension(R.dimen.timelineTrackHeight).toInt()
        timelineTrackItemHeight =
            resources.getDimension(R.dimen.timelineTrackItemHeight).toInt()
        timelineSubTickVerticalMargin =
            resources.getDimension(R.dimen.timelineSubTickVerticalMargin).toInt()
        timelineMenuWidth =
            resources.getDimension(R.dimen.timelineMenuWidth).toInt()
        timelineClockIconWidth =
            resources.getDimension(R.dimen.timelineClockIconWidth).toInt()
        timelineClockIconHeight =
            resources.getDimension(R.dimen.timelineClockIconHeight).toInt()
        timelineMenuIconWidth =
            resources.getDimension(R.dimen.timelineMenuIconWidth).toInt()
        timelineMenuIconHeight =
            resources.getDimension(R.dimen.timelineMenuIconHeight).toInt()
        timelineMenuOptionIconWidth =
            resources.getDimension(R.dimen.timelineMenuOptionIconWidth).toInt()
        timelineMenuOptionIconHeight =
            resources.getDimension(R.dimen.timelineMenuOptionIconHeight).toInt()
        timelineMainMediaItemCornerRound =
            resources.getDimension(R.dimen.timelineMainMediaItemCornerRound)
        timelineTrackItemCornerRound =
            resources.getDimension(R.dimen.timelineTrackItemCornerRound)
        timelineItemIconHorizontalMargin =
            resources.getDimension(R.dimen.timelineItemIconHorizontalMargin).toInt()
        timelineItemIconWidth =
            resources.getDimension(R.dimen.timelineItemIconWidth).toInt()
        timelineItemIconHeight =
            resources.getDimension(R.dimen.timelineItemIconHeight).toInt()
        timelineTrimTimeWidth =
            resources.getDimension(R.dimen.timelineTrimTimeWidth).toInt()
        timelineTrimTimeHeight =
            resources.getDimension(R.dimen.timelineTrimTimeHeight).toInt()
        timelineMenuSelectMargin =
            resources.getDimension(R.dimen.timelineMenuSelectMargin)
        timelineMenuSelectRadius =
            resources.getDimension(R.dimen.timelineMenuSelectRadius)
        timelineTimeBackgroundRound =
            resources.getDimension(R.dimen.timelineTimeBackgroundRound)
        timelineMenuIconsGap =
            resources.getDimension(R.dimen.timelineMenuIconsGap)
        recRenderItems = ArrayList()
        viewRect = Rect()
        timeTickRect = Rect()
        mainSrcRect = Rect()
        recItemsRect = Rect()
        playtimeRect = Rect()
        mainSrcMenuRect = Rect()
        // -1 means no selection, SingPlayBoxDefine.MAIN_SOURCE_MEDIA_INDEX means the main source
        // row, and any other value is a position in recRenderItems. Starting from -1 keeps the
        // value non-null, which onTouchEvent relies on when it unwraps it with !!.
        _selectedItem = MutableLiveData(-1)
        _seekTime = MutableLiveData(0)
        _recItem = MutableLiveData()
        // Used only for fling animation; onDraw advances it each frame and copies currX into
        // scrolledX.
        scroller = OverScroller(context)
        timelineTickBackgroundPaint = Paint()
        timelineTickBackgroundPaint.color = timelineTickBackground
        timelineTickBackgroundPaint.isAntiAlias = true
        timelineTickLinePaint = Paint()
        timelineTickLinePaint.color = timelineTickLine
        timelineTickLinePaint.isAntiAlias = true
        timelineTickLinePaint.style = Paint.Style.STROKE
        timelineTickLinePaint.strokeWidth =
            resources.getDimension(R.dimen.timelineTickLineWidth)
        timelineMenuBackgroundPaint = Paint()
        timelineMenuBackgroundPaint.color = timelineMenuBackground
        timelineMenuBackgroundPaint.isAntiAlias = true
        timelineMenuLinePaint = Paint()
        timelineMenuLinePaint.color = timelineMenuLine
        timelineMenuLinePaint.isAntiAlias = true
        timelineMenuLinePaint.style = Paint.Style.STROKE
        timelineMenuLinePaint.strokeWidth =
            resources.getDimension(R.dimen.timelineMenuLineWidth)
        timelineMediaBackgroundPaint = Paint()
        timelineMediaBackgroundPaint.color = timelineMediaBackground
        timelineMediaBackgroundPaint.isAntiAlias = true
        timelineTrackPrimaryPaint = Paint()
        timelineTrackPrimaryPaint.color = timelineTrackPrimary
        timelineTrackPrimaryPaint.isAntiAlias = true
        timelineTrackPrimarySelectPaint = Paint().apply {
            color = timelineTrackPrimarySelect
            style = Paint.Style.STROKE
            strokeWidth = resources.getDimension(R.dimen.timelineTimeMainSelectWidth)
            isAntiAlias = true
        }
        timelineSelectMediaBackgroundPaint = Paint().apply {
            color = timelineSelectMediaBackground
            isAntiAlias = true
        }
        timelineTrackVideoPaint = Paint().apply {
            color = timelineTrackVideo
            isAntiAlias = true
        }
        timelineTrackAudioPaint = Paint().apply {
            color = timelineTrackAudio
            isAntiAlias = true
        }
        timelineTrackSelectPaint = Paint().apply {
            color = timelineTrackSelect
            isAntiAlias = true
        }
        timelineCurrPositionLinePaint = Paint().apply {
            color = timelineTrackSelect
            isAntiAlias = true
            style = Paint.Style.STROKE
            strokeWidth = resources.getDimension(R.dimen.timelineTickLineWidth)
        }
        timelineTimeBackgroundPaint = Paint().apply {
            color = timelineTimeBackground
            isAntiAlias = true
        }
        timelineTimeTextPaint = Paint().apply {
            color = timelineTimeText
            textAlign = Paint.Align.CENTER
            textSize = resources.getDimension(R.dimen.timelineTimeTextSize)
            typeface = Typeface.DEFAULT
            isAntiAlias = true
        }
        timelineTrimTimeBackgroundPaint = Paint().apply {
            color = timelineTrimTimeBackground
            isAntiAlias = true
        }
        timelineTrackPCMPaint = Paint().apply {
            color = timelineTrackPCM
            isAntiAlias = true
            // Setting alpha after color replaces the resource color's alpha, here with 127 (255 ×
            // 0.5 truncated). The waveform bitmaps are ALPHA_8, and Android draws such bitmaps in
            // the paint's color, so this paint decides both the waveform's color and its opacity.
            alpha = (255.0f * 0.5f).toInt()
        }
        // Alpha values set after the color (128 here and 198 for the disabled paint) override
        // whatever alpha the resource colors carry.
        timelineTrackDimmedPaint = Paint().apply {
            color = timelineTrackTrim
            isAntiAlias = true
            alpha = 128
        }
        timelineTrackDisabledPaint = Paint().apply {
            color = timelineTrackDisabled
            isAntiAlias = true
            alpha = 198
        }
        timelineTrackOutRangeDimmedPaint = Paint().apply {
            color = timelineTrackOutRangeDimmed
            isAntiAlias = true
        }
        timelineDimPaint = Paint().apply {
            color = Color.TRANSPARENT
            isAntiAlias = true
            alpha = 128
        }
        gestureListener = object : GestureDetector.SimpleOnGestureListener() {
            // Returning false here does not end the gesture. onTouchEvent returns true for every
            // event, so later MOVE and UP events still reach both detectors.
            override fun onDown(e: MotionEvent?): Boolean {
                return false
            }

            // Taps are resolved in a fixed order: the main menu column, then each row's menu rect
            // (which toggles that track), then the main source bar, then the enabled rows' hit
            // zones. Because the main menu is tested before the main bar, a tap on the menu column
            // wins where the scrolled bar passes under it. All these rects come from the last
            // onDraw.
            override fun onSingleTapConfirmed(e: MotionEvent?): Boolean {
                e?.let {
                    if (mainSrcMenuRect.contains(e.x.toInt(), e.y.toInt())) {
                        listener?.onMainMenuSelected()
                        setSelectedRecItem(-1)
                        _selectedItem.value = SingPlayBoxDefine.MAIN_SOURCE_MEDIA_INDEX
                    } else {
                        var menuTested = false
                        // A hit on a row's menu toggles that track's enable flag in place on the
                        // shared RecordItem and publishes the same object through _recItem. Only
                        // the first matching row is toggled.
                        for (renderItem in recRenderItems) {
                            if (renderItem.hitMenuTest(e.x.toInt(), e.y.toInt())) {
                                menuTested = true
                                renderItem.recItem.enable = !renderItem.recItem.enable
                                _recItem.value = renderItem.recItem
                                // A disabled row gets no hit zones in drawRecordItem and cannot be
                                // trimmed. Disabling therefore drops the whole selection, not only
                                // that row's.
                                if (!renderItem.recItem.enable) {
                                    _selectedItem.value = -1
                                    setSelectedRecItem(-1)
                                }
                                SingPlayBoxEvent.EDIT_MIX_ENABLE_TRACK.logEvent("value",
                                    if (renderItem.recItem.enable) "true" else "false")
                                break
                            }
                        }
                        if (!menuTested) {
                            if (mainSrcRect.contains(e.x.toInt(), e.y.toInt())) {
                                setSelectedRecItem(-1)
                                ResourceUtil.vibrate(context, 10)
                                _selectedItem.value = SingPlayBoxDefine.MAIN_SOURCE_MEDIA_INDEX
                            } else {
                                // findSelectedRecItem returns -1 when the tap misses every enabled
                                // row, so tapping empty track area clears the selection. The
                                // vibration follows only a real hit.
                                _selectedItem.value = findSelectedRecItem(
                                    e.x.toInt(), e.y.toInt()
                                )
                                setSelectedRecItem(_selectedItem.value!!)
                                if (_selectedItem.value!! >= 0) {
                                    ResourceUtil.vibrate(context, 10)
                                }
                            }
                        }
                    }
                }
                // Redraws after any tap so that selection colors, switch icons and the selector
                // reflect the new state.
                invalidate()
                return super.onContextClick(e)
            }

            override fun onScroll(e1: MotionEvent?, e2: MotionEvent?, distanceX: Float, distanceY: Float): Boolean {
                Timber.d("===> Scroll 2 <====  action1 : " + e1!!.action + ", x1 : " + e1.x + ", y1 : " + e1.y)
                Timber.d("===> Scroll 2 <====  action2 : " + e2!!.action + ", x2 : " + e2.x + ", y2 : " + e2.y)
                // While a trim grip is being dragged (triming is set by beginDrag), scrolls are
                // ignored so the timeline stays still under the finger.
                if (!triming) {
                    stopFling()
                    // Each event moves only along its dominant axis. distanceX is positive when
                    // the finger moves left, so scrolledX falls and later times move under the
                    // play head. distanceY is positive when the finger moves up, so scrolledY
                    // rises and the rows move up.
                    if (abs(distanceX) > abs(distanceY)) {
                        scrolledX -= distanceX.toInt()
                    } else {
                        scrolledY += distanceY.toInt()
                    }
                    // Check bounds
                    var maxScrollY =
                        ((recRenderItems.size + 0.2) * timelineTrackHeight
                                - recItemsRect.height()).toInt()
                    // The lower limit is zero; the upper one leaves 0.2 of a row of slack below
                    // the last row. Example: 5 rows of height 100 in a 300-pixel track area give
                    // 5.2 × 100 − 300 = 220. When all rows fit, the value goes negative and is
                    // raised to 0.
                    if (maxScrollY < 0) maxScrollY = 0
                    Timber.d("[onDraw] scrollY : " + scrolledY + ",  maxScrollY : " + maxScrollY)
                    if (scrolledY < 0) scrolledY = 0 else if (scrolledY > maxScrollY) scrolledY =
                        maxScrollY
                    // maxDistX equals timelineWidth, so scrolledX stays within [−timelineWidth,
                    // 0]. This keeps the play head between project time zero and projectDuration.
                    val maxDistX = (viewRect.width() / 2.0f * scaleFactor).toInt()
                    if (scrolledX > 0) scrolledX = 0 else if (scrolledX < -maxDistX) scrolledX = -maxDistX
                    Timber.d(
                        "[onScroll] ScrollX(" + scrolledX + "), ScrollY(" + scrolledY +
                     "), Delta(" + distanceX + ", " + distanceY + ")"
                    )
                    // Publishes the time now under the play head. Example: view width 1080,
                    // scaleFactor 2, projectDuration 60000 and scrolledX −540 give 540 / 1080 ×
                    // 60000 = 30000.
                    _seekTime.value =
                        convertScrollXToCurrentTime(
                            scrolledX
                        )
                    Timber.d("[onScroll] Seek to " + _seekTime.getValue())
                    invalidate()
                }
                return true
            }

            // Flings are horizontal only. The velocity is halved, x is bounded to [−timelineWidth,
            // 0] and y to [0, 0], and onDraw copies only currX, so a fling never changes
            // scrolledY.
            override fun onFling(e1: MotionEvent?, e2: MotionEvent?, velocityX: Float, velocityY: Float): Boolean {
                Timber.d("onFling. velocityX(" + velocityX + "), velocityY(" + velocityY + ")")
                if (triming)
                    return true
                val maxDistX = (viewRect.width() / 2.0f * scaleFactor).toInt()
                stopFling()
                scroller.fling(
                    scrolledX,
                    scrolledY,
                    (velocityX / 2).toInt(),
                    (velocityY / 2).toInt(),
                    -maxDistX,
                    0,
                    0,
                    0
                )
                // Starts the frame loop: each onDraw advances the scroller and posts the next
                // frame until the fling finishes. Meanwhile, flinging stops the currentTime setter
                // from moving scrolledX.
                postInvalidateOnAnimation()
                flinging = true
                return true
            }
        }
        mGestureDetector = GestureDetector(context, gestureListener)
        scaleListener =
            object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
                override fun onScale(detector: ScaleGestureDetector): Boolean {
                    // Zoom is clamped to [1, 20], then scrolledX is recomputed from currentTime so
                    // the same time stays under the play head. Example: width 1080, duration
                    // 60000, time 30000: scrolledX is −540 at scale 2 and becomes −1080 after
                    // zooming to 4.
                    scaleFactor *= detector.scaleFactor
                    // Don't let the object get too small or too large.
                    scaleFactor = max(1.0f, min(scaleFactor, 20.0f))
                    Timber.d("onScale. scaleFactor($scaleFactor) ")
                    scrolledX = convertCurrentTimeToScrollX(
                        currentTime
                    )
                    invalidate()
                    return true
                }
            }
        mScaleDetector = ScaleGestureDetector(context, scaleListener)
    }

    // ------------------------------------------------------------
    //region Members
    private val scaleListener: ScaleGestureDetector.SimpleOnScaleGestureListener
    private val mScaleDetector: ScaleGestureDetector
    private var scaleFactor: Float
    private val mGestureDetector: GestureDetector
    private val gestureListener: GestureDetector.SimpleOnGestureListener
    private var listener: TimelineEventListener? = null

    var projectDuration = 0
        set(projectDuration) {
            field = projectDuration
            invalidate()
        }

    /**
     * External time updates move the timeline only when no seek touch is held and no fling is
     * running. Otherwise the touch or fling owns scrolledX, and the new value is only stored, with
     * no redraw requested.
     */
    var currentTime = 0
        set(currentTime) {
            field = currentTime
            Timber.d(
                "[currentTime] dragType($dragType), fling($flinging)"
            )
            if (dragType != DragType.SeekCurrentPos && !flinging) {
                scrolledX = convertCurrentTimeToScrollX(currentTime)
                Timber.d("[currentTime] new scrolledX : $scrolledX")
                invalidate()
            }
        }

    /**
     * The main waveform bitmap is sized from projectDuration at the moment this is set, so
     * projectDuration must be set first; setting projectDuration later does not rebuild it. A null
     * array, or a duration under 15, leaves the previous bitmap in place.
     */
    var pcmData: ByteArray? = null
        set(pcmData) {
            field = pcmData
            makePCMBitmap(pcmData, 1)
            invalidate()
        }

    /**
     * Chooses between the off and on vocal switch icons in the main menu; true draws the off
     * switch.
     */
    var mainVoiceRemove = false
        set(mainVoiceRemove) {
            field = mainVoiceRemove
            invalidate()
        }

    /**
     * Positions in this list are the indices stored in _selectedItem and passed to beginDrag,
     * updateDrag and endDrag. setRecords replaces all entries.
     */
    private val recRenderItems: ArrayList<RecRenderItem>
    /**
     * Waveform for the main source row. makePCMBitmap builds it, and drawMainSourcePCM stretches
     * it over the main bar.
     */
    private var pcmBitmap // Totally for main song voice PCM bmp.
            : Bitmap? = null
    private lateinit var scroller: OverScroller
    private lateinit var dm: DisplayMetrics
    /**
     * Pixel offset of project time zero from the view center. onScroll and the fling bounds keep
     * it in [−timelineWidth, 0].
     */
    private var scrolledX = 0
    /**
     * Vertical scroll of the record rows in pixels. It runs from 0 up to the row total plus 0.2
     * row, minus the track area height.
     */
    private var scrolledY = 0

    // Flings.
    private var flinging = false

    // Rects.
    private val _selectedItem: MutableLiveData<Int>
    /**
     * Time under the play head after a user scroll or a fling frame. The currentTime setter does
     * not update it.
     */
    private val _seekTime: MutableLiveData<Int>
    /**
     * Receives a RecordItem after its enable flag is toggled and after a trim drag ends. The
     * published object is the same instance held by the render item.
     */
    private val _recItem: MutableLiveData<RecordItem>
    /**
     * Main row menu column from the last drawMainMediaMenu call; onSingleTapConfirmed tests it
     * first.
     */
    private var mainSrcMenuRect: Rect
    // Etc.
    private var timelineWidth = 0

    // Drags.
    private var dragType: DragType
    /**
     * True from a grip touch in beginDrag until endDrag. While set, it blocks onScroll and onFling
     * and lets updateDrag change trims.
     */
    private var triming = false
    /**
     * Raw screen X at touch down. updateDrag measures movement from it, so each move is relative
     * to the start of the drag rather than to the previous move.
     */
    private var dragBaseX = 0f
    private var dragBaseY = 0f
    private var dragBaseCurTime = 0
    /**
     * Trim start and end in project time (trim plus syncOffset), captured at touch down. The
     * clamps in updateDrag use these, not the values being changed.
     */
    private var dragBaseStartTime = 0
    private var dragBaseEndTime = 0
    /**
     * Latest clamped trim start and end in project time; endDrag writes them back to the
     * RecordItem.
     */
    private var dragEndStartTime = 0
    private var dragEndEndTime = 0

    // Configuration.
    private var timelineTickBackground = 0
    private var timelineTickLine = 0
    private var timelineMenuBackground = 0
    private var timelineMenuLine = 0
    private var timelineMediaBackground = 0
    private var timelineSelectMediaBackground = 0
    private var timelineTrackPrimary = 0
    private var timelineTrackPrimarySelect = 0
    private var timelineTrackVideo = 0
    private var timelineTrackAudio = 0
    private var timelineTrackPCM = 0
    private var timelineTrackSelect = 0
    private var timelineTrackTrim = 0
    private var timelineTrackDisabled = 0
    private var timelineTrackOutRangeDimmed = 0
    private var timelineTimeBackground = 0
    private var timelineTimeText = 0
    private var timelineTrimTimeBackground = 0
    private var timelineTickHeight = 0
    private var timelineMainMediaHeight = 0
    private var timelineMainMediaItemHeight = 0
    private var timelinePlayTimeWidth = 0
    private var timelinePlayTimeVerticalMargin = 0
    /**
     * Height of each record row. It is also used for the scroll limits and as the width of the
     * header background column.
     */
    private var timelineTrackHeight = 0
    private var timelineTrackItemHeight = 0
    private var timelineSubTickVerticalMargin = 0
    /**
     * Width of the menu column. Menus use it as an absolute right edge, so the column spans x 0 to
     * this value.
     */
    private var timelineMenuWidth = 0
    private var timelineClockIconWidth = 0
    private var timelineClockIconHeight = 0
    private var timelineMenuIconWidth = 0
    private var timelineMenuIconHeight = 0
    private var timelineMenuOptionIconWidth = 0
    private var timelineMenuOptionIconHeight = 0
    private var timelineMainMediaItemCornerRound = 0f
    private var timelineTrackItemCornerRound = 0f
    private var timelineItemIconHorizontalMargin = 0
    private var timelineItemIconWidth = 0
    private var timelineItemIconHeight = 0
    private var timelineTrimTimeWidth = 0
    private var timelineTrimTimeHeight = 0
    private var timelineMenuSelectMargin = 0f
    private var timelineMenuSelectRadius = 0f
    private var timelineTimeBackgroundRound = 0f
    private var timelineMenuIconsGap = 0f

    // Paint primitives.
    private lateinit var timelineTickBackgroundPaint: Paint
    private lateinit var timelineTickLinePaint: Paint
    private lateinit var timelineMenuBackgroundPaint: Paint
    private lateinit var timelineMenuLinePaint: Paint
    private lateinit var timelineMediaBackgroundPaint: Paint
    private lateinit var timelineTrackPrimaryPaint: Paint
    private lateinit var timelineTrackPrimarySelectPaint: Paint
    private lateinit var timelineSelectMediaBackgroundPaint: Paint
    private lateinit var timelineTrackVideoPaint: Paint
    private lateinit var timelineTrackAudioPaint: Paint
    private lateinit var timelineTrackSelectPaint: Paint
    private lateinit var timelineCurrPositionLinePaint: Paint
    private lateinit var timelineTimeBackgroundPaint: Paint
    private lateinit var timelineTimeTextPaint: Paint
    private lateinit var timelineTrimTimeBackgroundPaint: Paint
    private lateinit var timelineTrackPCMPaint: Paint
    private lateinit var timelineTrackDimmedPaint: Paint
    private lateinit var timelineTrackDisabledPaint: Paint
    private lateinit var timelineTrackOutRangeDimmedPaint: Paint
    private lateinit var timelineDimPaint: Paint
    //endregion

    //region View Rects
    private lateinit var viewRect: Rect
    /**
     * Tick strip across the top, timelineTickHeight tall. The play-head line starts at its bottom.
     */
    private lateinit var timeTickRect: Rect
    private lateinit var mainSrcRect: Rect
    /**
     * Area below the main row where record rows are drawn and clipped. Rows outside it lose their
     * hit zones and menu rects.
     */
    private lateinit var recItemsRect: Rect
    private lateinit var playtimeRect: Rect
    //endregion

    //region Classes
    private class HitTestZone {
        /**
         * In hitTest, bounds are inclusive on all four sides, unlike Rect.contains, which excludes
         * right and bottom. index holds a GripPart ordinal.
         */
        var left = 0
        var right = 0
        var top = 0
        var bottom = 0
        var index = 0
    }

    /**
     * Per-row drawing state around a RecordItem: the selection flag, the hit zones and menu rect
     * from the last draw, and a waveform bitmap built once here from recItem.pcmData.
     */
    private class RecRenderItem(val recItem: RecordItem) {
        /**
         * Rebuilt on each draw of the row. Zones added earlier win in hitTest, so the grips added
         * by drawSelector take priority over the CENTER zone added after them.
         */
        var hitZones: ArrayList<HitTestZone>
        /**
         * Null while the row is outside the track area, so hitMenuTest then reports no hit.
         */
        var menuRect: Rect? = null
        var selected: Boolean
        var pcmBitmap: Bitmap? = null
        /**
         * Returns the first zone, in insertion order, that contains the point; returns null when
         * none does or the list is empty.
         */
        fun hitTest(x: Int, y: Int): HitTestZone? {
            for (hitTest in hitZones) {
                if (x >= hitTest.left && x <= hitTest.right &&
                    y >= hitTest.top && y <= hitTest.bottom
                ) {
                    return hitTest
                }
            }
            return null
        }

        fun hitMenuTest(x: Int, y: Int): Boolean {
            return if (menuRect != null) {
                menuRect!!.contains(x, y)
            } else false
        }

        /**
         * Builds a waveform only when pcmData is present. Its width follows the item's duration
         * (endTime − startTime) at one pixel per 15 units, capped at 8192, with a fixed height of
         * 128. Example: a duration of 60000 gives 4000 × 128; 180000 would give 12000 and is
         * capped to 8192.
         */
        init {
            selected = false
            hitZones = ArrayList()
            Timber.d(
                "[RecRenderItem] Construct. recItem(" + recItem + "), pcm(" + (recItem.pcmData ?: "null")
            )
            if (recItem.pcmData != null) {
                val paint = Paint()
                val duration = recItem.endTime - recItem.startTime

                val width = min(duration / 15, 8192)
                val height = 128
                val bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ALPHA_8)
                val canvas = Canvas(bmp)
                paint.isAntiAlias = true
                val bytes = recItem.pcmData!!
                val pcmPoints = FloatArray(bytes.size * 4)
                // Signed PCM bytes are scaled around the vertical center of the bitmap.
                for (i in 0 until (bytes.size - 1)) {
                    // Each byte gives one segment endpoint: x spreads indices evenly over the
                    // width, and y = 64 + byte × 64 / 128 in integer math. Example: byte −128 maps
                    // to y 0, 0 to 64, and 127 to 127. With 5 bytes and width 400, the x values
                    // are 0, 100, 200, 300 and 400.
                    pcmPoints[i * 4] = (i * width / (bytes.size - 1)).toFloat()
                    pcmPoints[i * 4 + 1] = (height / 2 + (bytes[i] * (height / 2) / 128)).toFloat()
                    pcmPoints[i * 4 + 2] = ((i + 1) * width / (bytes.size - 1)).toFloat()
                    pcmPoints[i * 4 + 3] = (height / 2 + (bytes[i + 1] * (height / 2) / 128)).toFloat()
                }
                canvas.drawLines(pcmPoints, paint)
                pcmBitmap = bmp
                Timber.d(
                    "[RecRenderItem] set PCM Bitmap (" + pcmBitmap + ")"
                )
            }
        }
    }

    // ------------------------------------------------------------
    interface TimelineEventListener {
        /**
         * Called when the main row's menu column is tapped, before the main source becomes the
         * selection.
         */
        fun onMainMenuSelected()

        fun onRecTrackMenuSelected(index: Int)
    }

    //endregion

    //region Enums
    enum class DragType {
        /**
         * ChangeStartTrimTime and ChangeEndTrimTime are set while a grip is dragged, and they also
         * choose which trim label is drawn. SeekCurrentPos marks a touch that keeps currentTime
         * updates from moving the timeline. None is the idle state.
         */
        None,
        ChangeStartTrimTime,
        ChangeEndTrimTime,
        SeekCurrentPos
    }

    //endregion
    // ------------------------------------------------------------
    // Event bus
    val selectedItem: LiveData<Int>
        get() = _selectedItem
    /**
     * Emits the time under the play head when the user scrolls or a fling advances. Programmatic
     * currentTime changes do not emit.
     */
    val seekTime: LiveData<Int>
        get() = _seekTime

    /**
     * Same stream as _recItem. Observers get the edited object after a track toggle or at the end
     * of a trim drag, not during the drag.
     */
    fun getRecItem(): LiveData<RecordItem> {
        return _recItem
    }

    fun setListener(listener: TimelineEventListener) {
        this.listener = listener
    }

    /**
     * Replaces every row and rebuilds its waveform. The selection index is kept when it matches a
     * position in the new list, and that row is marked selected; otherwise it becomes -1. Hit
     * zones stay empty until the next draw, so taps before it hit no row.
     */
    fun setRecords(records: ArrayList<RecordItem>) {
        Timber.d("[setRecords] size : " + records.size )
        recRenderItems.clear()
        var selected = false
        for (i in records.indices) {
            val recRenderItem = RecRenderItem(records[i])
            if (_selectedItem.getValue() != null && i == _selectedItem.getValue()) {
                selected = true
                recRenderItem.selected = true
            }
            recRenderItems.add(recRenderItem)
            Timber.d("[setRecords] add recorderItem ($i)")
        }
        if (!selected) _selectedItem.value = -1
        invalidate()
    }

    /**
     * Only resets the LiveData value. Rows keep their selected flags and no redraw is requested,
     * so their highlight stays until setSelectedRecItem or setRecords runs.
     */
    fun clearSelectedItem() {
        _selectedItem.value = -1
    }

    // ------------------------------------------------------------
    // Gesture event processing.
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // Stop a Previous flinge animation. (if any)
        stopFling()
        // Any new touch stops a running fling first. A fling started by this event's UP is
        // launched afterwards, inside the gesture detector, so it survives.
        Timber.d("===> Scroll <====  action : " + event!!.action + ", x : " + event.x + ", y : " + event.y)
        // Both detectors are fed here, inside the log message. Kotlin evaluates the string before
        // Timber.d is called, even with no tree planted, so removing or reordering this line
        // changes gesture handling. The gesture detector sees each event before the scale
        // detector.
        Timber.d("===> Scroll 3<====  evt1 : " + mGestureDetector.onTouchEvent(event) + ", evt2 : " + mScaleDetector.onTouchEvent(event))
        // ACTION_MASK strips the pointer index, so multi-touch actions compare equal to the plain
        // constants.
        val action = event.action and MotionEvent.ACTION_MASK
        // With a record row selected, touches also go to the trim drag methods. The detectors
        // above have already run, so scrolling and flinging still happen unless beginDrag set
        // triming. With nothing or the main source selected, a touch only marks SeekCurrentPos
        // from down until up or cancel.
        if (_selectedItem.getValue()!! >= 0 && _selectedItem.getValue()!! != SingPlayBoxDefine.MAIN_SOURCE_MEDIA_INDEX) {
            when (action) {
                MotionEvent.ACTION_DOWN -> {
                    beginDrag(event, _selectedItem.getValue()!!)
                    return true
                }
                MotionEvent.ACTION_MOVE -> {
                    updateDrag(event, _selectedItem.getValue()!!)
                    return true
                }
                MotionEvent.ACTION_UP -> {
                    endDrag(event, _selectedItem.getValue()!!)
                    return true
                }
                MotionEvent.ACTION_CANCEL -> {
                    endDrag(event, _selectedItem.getValue()!!)
                    return true
                }
            }
        } else if (_selectedItem.getValue() == -1 || _selectedItem.getValue() == SingPlayBoxDefine.MAIN_SOURCE_MEDIA_INDEX) {
            when (action) {
                MotionEvent.ACTION_DOWN -> {
                    // Holding the timeline stops the currentTime setter from moving scrolledX
                    // until UP or CANCEL resets this.
                    dragType = DragType.SeekCurrentPos
                    return true
                }
                MotionEvent.ACTION_MOVE -> return true
                MotionEvent.ACTION_UP -> {
                    dragType = DragType.None
                    return true
                }
                MotionEvent.ACTION_CANCEL -> {
                    dragType = DragType.None
                    return true
                }
            }
        }
        // Every event is consumed, so the detectors keep receiving the full gesture.
        return true
    }

    // ------------------------------------------------------------
    // Internal method.
    private fun stopFling() {
        // forceFinished stops the scroller at its current position. Clearing flinging lets the
        // currentTime setter move the timeline again.
        scroller.forceFinished(true)
        flinging = false
    }

    /**
     * Returns the index of the first enabled row whose last drawn hit zones contain the point, or
     * -1. Rows outside the track area and disabled rows have no zones, so they are never picked.
     */
    private fun findSelectedRecItem(x: Int, y: Int): Int {
        var selectedIndex = -1
        for (i in recRenderItems.indices) {
            val ri = recRenderItems[i]
            if (ri.recItem.enable && ri.hitTest(x, y) != null) {
                selectedIndex = i
                break
            }
        }
        return selectedIndex
    }

    /**
     * Marks only the row at the given index as selected; -1 or any out-of-range value clears all
     * flags.
     */
    private fun setSelectedRecItem(selectedItem: Int) {
        for (i in recRenderItems.indices) {
            val ri = recRenderItems[i]
            ri.selected = false
            if (i == selectedItem) {
                ri.selected = true
            }
        }
    }

    /**
     * Decides the drag type from the selected row's hit zones at the touch point. A miss means
     * SeekCurrentPos, without changing triming. A LEFT or RIGHT grip starts a trim drag. The
     * CENTER zone gives None with triming false, so the detectors can scroll the timeline. An
     * out-of-range index does nothing.
     */
    private fun beginDrag(event: MotionEvent, index: Int) {
        val ri = if (index < 0 || recRenderItems.size <= index) {
            null
        } else recRenderItems[index]
        val recItem = ri?.recItem
        if (recItem != null) {
            val hitTest = ri!!.hitTest(event.x.toInt(), event.y.toInt())
            if (hitTest == null) {
                // Start Drag to Current Position.
                dragType = DragType.SeekCurrentPos
                return
            }
            // Grip zones exist only when the row is selected, and they come before CENTER in the
            // zone list. A touch where a grip overlaps the bar therefore resolves to the grip.
            dragType = if (hitTest.index == GripPart.LEFT.ordinal) {
                // Start Trim Left.
                DragType.ChangeStartTrimTime
            } else if (hitTest.index == GripPart.RIGHT.ordinal) {
                // Start Trim Right.
                DragType.ChangeEndTrimTime
            } else if (hitTest.index == GripPart.NONE.ordinal) {
                // Seek to Current Position.
                DragType.SeekCurrentPos
            } else {
                DragType.None
            }
            if (dragType != DragType.None) {
                // triming blocks scrolling and lets updateDrag and endDrag act. The base values
                // convert the item's trims to project time by adding syncOffset, so the clamps and
                // the drag deltas work in one time frame.
                triming = true
                ResourceUtil.vibrate(context, 10)
                dragBaseX = event.rawX
                dragBaseY = event.rawY
                dragBaseCurTime = currentTime
                dragBaseStartTime = recItem.startTrim + recItem.syncOffset
                dragBaseEndTime = recItem.endTrim + recItem.syncOffset
                dragEndEndTime = dragBaseEndTime
                dragEndStartTime = dragBaseStartTime
            } else {
                triming = false
            }
        }
    }

    /**
     * Recomputes a trim from the total movement since touch down, clamps it, and writes it
     * straight into the RecordItem so the next draw shows it. Publishing waits for endDrag.
     */
    private fun updateDrag(event: MotionEvent, index: Int) {
        val ri = if (index < 0 || recRenderItems.size <= index) {
            null
        } else recRenderItems[index]
        val recItem = ri?.recItem
        Timber.d(
            "[updateDrag] index(" + index +
                    "), dragType(" + dragType + "), triming(" + triming + ")"
        )
        if (dragType == DragType.None) return
        if (!triming) return
        // Pixels convert to time at projectDuration / timelineWidth. Example: 54 pixels on a
        // 1080-pixel timeline with duration 60000 give 3000.
        val movedX = event.rawX - dragBaseX
        val moveDuration = convertOffsetToTime(
            movedX.toInt(), projectDuration, timelineWidth
        )
        val baseStartTime = dragBaseStartTime
        val baseEndTime = dragBaseEndTime
        when (dragType) {
            // Each move starts from the value at touch down, not the previous move, so rounding
            // does not accumulate. The start trim is kept between startTime + syncOffset and
            // the end trim captured at touch down minus MIN_CLIP_DURATION.
            DragType.ChangeStartTrimTime ->                 // new trimStartTime = sync(dragging) + movedTime inside(StartTime, EndTime)
                if (recItem != null) {
                    // Example: startTime 0, syncOffset 2000, startTrim 1000 and endTrim 10000 give
                    // bases of 3000 and 12000. A move of +3000 gives 6000, so startTrim becomes
                    // 4000. A move of −5000 gives −2000, which is raised to 2000, so startTrim
                    // becomes 0. The upper cap is 12000 − MIN_CLIP_DURATION.
                    var newStartTime = baseStartTime + moveDuration
                    if (newStartTime < recItem.startTime + recItem.syncOffset) {
                        newStartTime = recItem.startTime + recItem.syncOffset
                    }
                    if (newStartTime + SingPlayBoxDefine.MIN_CLIP_DURATION >= baseEndTime) {
                        newStartTime =
                            (baseEndTime - SingPlayBoxDefine.MIN_CLIP_DURATION)
                    }
                    dragEndStartTime = newStartTime
                    dragEndEndTime = baseEndTime
                    // Set changes..
                    recItem.startTrim = dragEndStartTime - recItem.syncOffset
                }
            DragType.ChangeEndTrimTime ->                 // new trimEndTime = sync(dragging) + movedTime inside(StartTime, EndTime)
                if (recItem != null) {
                    // The end is capped at endTime + syncOffset and kept at least
                    // MIN_CLIP_DURATION after the start captured at touch down. Example: endTime
                    // 15000 and syncOffset 2000 cap it at 17000, so a move that reaches 20000
                    // stores endTrim 15000.
                    var newEndTime = baseEndTime + moveDuration
                    // Constrains
                    if (newEndTime > recItem.endTime + recItem.syncOffset) {
                        newEndTime = recItem.endTime + recItem.syncOffset
                    }
                    if (baseStartTime > newEndTime - SingPlayBoxDefine.MIN_CLIP_DURATION) {
                        newEndTime = baseStartTime + SingPlayBoxDefine.MIN_CLIP_DURATION
                    }
                    dragEndStartTime = baseStartTime
                    dragEndEndTime = newEndTime
                    recItem.endTrim = dragEndEndTime - recItem.syncOffset
                }
            else -> {
            }
        }
        invalidate()
    }

    /**
     * Commits a trim drag: both trims are written back from the last clamped values, and the item
     * is published once. UP and CANCEL both commit. Without an active grip drag, only dragType is
     * reset.
     */
    private fun endDrag(event: MotionEvent, index: Int) {
        val ri = if (index < 0 || recRenderItems.size <= index) {
            null
        } else recRenderItems[index]
        val recItem = ri?.recItem
        if (!triming) {
            dragType = DragType.None
            return
        }
        triming = false
        if (dragType == DragType.None) return
        when (dragType) {
            DragType.ChangeStartTrimTime -> if (recItem != null) {
                recItem.startTrim = dragEndStartTime - recItem.syncOffset
                recItem.endTrim = dragEndEndTime - recItem.syncOffset
                _recItem.setValue(recItem)
                dragType = DragType.None
            }
            DragType.ChangeEndTrimTime -> if (recItem != null) {
                recItem.startTrim = dragEndStartTime - recItem.syncOffset
                recItem.endTrim = dragEndEndTime - recItem.syncOffset
                _recItem.setValue(recItem)
                dragType = DragType.None
            }
            else -> {
            }
        }
        invalidate()
    }

    // ------------------------------------------------------------
    // View drawing processing.
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The parent's measurement is computed and then replaced. Width is the exact size, at most
        // 1000 under AT_MOST, or 1000 when unspecified; height follows the same rules around
        // wantedHeight. Example: at density 3.0, 98 dp is 294 pixels, so an AT_MOST height of 500
        // measures 294.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        // The height this view wants
        val wantedHeight = dipToPX(98f)
        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        var widthSize = MeasureSpec.getSize(widthMeasureSpec)
        val heightMode = MeasureSpec.getMode(heightMeasureSpec)
        var heightSize = MeasureSpec.getSize(heightMeasureSpec)

        widthSize = if (widthMode == MeasureSpec.EXACTLY) {
            widthSize
        } else if (widthMode == MeasureSpec.AT_MOST) {
            min(
                1000,
                widthSize
            )
        } else {
            // Unspecified ? What to do...
            1000
        }

        heightSize = if (heightMode == MeasureSpec.EXACTLY) {
            heightSize
        } else if (heightMode == MeasureSpec.AT_MOST) {
            min(
                wantedHeight,
                heightSize
            )
        } else {
            // Unspecified ! What to do...
            wantedHeight
        }

        setMeasuredDimension(widthSize, heightSize)
    }

    /**
     * Overload that takes the zone bounds from a Rect.
     */
    private fun addHitTestZone(
        renderItem: RecRenderItem,
        index: Int,
        rect: Rect
    ) {
        addHitTestZone(
            renderItem,
            index,
            rect.left,
            rect.top,
            rect.right,
            rect.bottom
        )
    }

    /**
     * Appends one zone to the row; the order of calls decides priority in hitTest.
     */
    private fun addHitTestZone(
        recItem: RecRenderItem,
        index: Int, left: Int, top: Int, right: Int, bottom: Int
    ) {
        val hitTest = HitTestZone()
        hitTest.left = left
        hitTest.right = right
        hitTest.top = top
        hitTest.bottom = bottom
        hitTest.index = index
        synchronized(recItem.hitZones) { recItem.hitZones.add(hitTest) }
    }

    /**
     * Empties the row's zones. drawRecordItem calls this first, and onDraw calls it for rows
     * outside the track area.
     */
    private fun clearHitTestZones(recItem: RecRenderItem) {
        recItem.hitZones.clear()
    }

    /**
     * Keeps the selected row visible after a resize. recItemsRect is only recomputed in onDraw, so
     * the new track area height is estimated as the old one plus the change in view height.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        Timber.d("[onSizeChanged] w($w), h($h), oldw($oldw), oldh($oldh)")
        // Scroll to selected item in group.
        var selected = -1
        for (i in recRenderItems.indices) if (recRenderItems[i].selected) {
            selected = i
            break
        }
        var deltaH = h - oldh
        // Restore recItemRect
        deltaH += recItemsRect.height()
        var maxScrollY = ((recRenderItems.size + 0.2) * timelineTrackHeight - deltaH).toInt()
        // firstVisibleIndex here is the number of whole rows that fit. Example: rows of 100 in an
        // estimated 400-pixel area fit 4; with row 5 selected, 5 + 1 − 4 = 2, so scrolledY becomes
        // 200 and rows 2 to 5 are in view. The bound check below applies only when maxScrollY is
        // at least 1.
        if (selected >= 0) {
            val firstVisibleIndex = (deltaH.toFloat() / timelineTrackHeight).toInt()
            val viewAdjustIndex = selected + 1 - firstVisibleIndex
            if (viewAdjustIndex > 0) scrolledY = viewAdjustIndex * timelineTrackHeight
        }
        // Check bounds
        if (1 <= maxScrollY && scrolledY > maxScrollY) scrolledY = maxScrollY
        invalidate()
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        Timber.d("onDraw....")
        // Advance the fling animation, if any.
        if (scroller.computeScrollOffset()) {
            // While a fling runs, each frame copies currX into scrolledX, posts the next frame and
            // publishes the matching seek time. When the fling ends, flinging is cleared.
            flinging = true
            Timber.d("onDraw.  Scroll. x:" + scroller.currX + ", y:" + scroller.currY)
            scrolledX = scroller.currX
            postInvalidateOnAnimation()
            _seekTime.value = convertScrollXToCurrentTime(
                scrolledX
            )
        } else flinging = false

        // Draw.
        if (canvas != null) {
            // Setup rectangles.
            viewRect = Rect(0, 0, canvas.width, canvas.height)
            // Layout is recomputed every frame from the canvas size, top to bottom: the tick
            // strip, the main row band, then the record row area down to the view bottom.
            timeTickRect = Rect(viewRect)
            timeTickRect.bottom = timeTickRect.top + timelineTickHeight
            // Pixel length of the whole project. Example: width 1080 and scaleFactor 2 give 1080.
            timelineWidth =
                (viewRect.width() / 2.0f * scaleFactor).toInt()
            val tmpRect = Rect(timeTickRect)
            tmpRect.top = timeTickRect.bottom
            // mainSrcRect here is still the previous frame's. After the first frame its top equals
            // the tick strip bottom, so the band is timelineMainMediaHeight tall. On the first
            // frame, the empty Rect has top 0, so the band ends at timelineMainMediaHeight.
            tmpRect.bottom = mainSrcRect.top + timelineMainMediaHeight
            // Keeps the band's vertical extent and spans x from time zero to the project end.
            mainSrcRect = calculateMainSrcRect(tmpRect)
            recItemsRect = Rect(tmpRect).apply {
                top = mainSrcRect.bottom
                bottom = viewRect.bottom
            }
            Timber.d(
                "[onDraw] rectItemRect : " + recItemsRect.toString()
            )
            // Play time label box: timelinePlayTimeWidth wide, centered on the play head and inset
            // vertically inside the tick strip.
            playtimeRect = Rect(timeTickRect).apply {
                val xMargin = (timelinePlayTimeWidth / 2.0f).toInt()
                left = (viewRect.centerX() - xMargin)
                right = (viewRect.centerX() + xMargin)
                top = top + timelinePlayTimeVerticalMargin
                bottom = bottom - timelinePlayTimeVerticalMargin
            }
            // Draw background.
            val headerMenuRect = Rect(tmpRect).apply {
                // Column as wide as timelineTrackHeight, from the main band to the bottom. Layers
                // drawn after it cover it wherever the main band or a row paints the left side.
                right = left + timelineTrackHeight
                bottom = viewRect.bottom
            }
            // Draw order matters: backgrounds first, then the rows, then the play head last so
            // that it stays on top.
            drawHeaderMenuBackground(canvas, headerMenuRect)
            drawTimeTick(canvas, timeTickRect)
            drawMainMedia(
                canvas,
                tmpRect,
                mainSrcRect
            )

            // Draw source audio/video
            for ((i, renderItem) in recRenderItems.withIndex()) {
                // Row i sits i row heights below the track area top, shifted up by scrolledY.
                // Example: top 200, rows of 100, scrolledY 150: row 0 spans 50 to 150 and is
                // skipped; row 1 spans 150 to 250 and is drawn clipped.
                val itemRect = Rect(recItemsRect).apply {
                    top =  recItemsRect.top - scrolledY + timelineTrackHeight * i
                    bottom =  top + timelineTrackHeight
                }
                // Only rows that overlap the track area are drawn. Their hit zones and menu rects
                // are refreshed then; other rows have them cleared.
                if (Rect.intersects(recItemsRect, itemRect)) {
                    drawRecordItem(
                        canvas,
                        itemRect,
                        recItemsRect,
                        renderItem
                    )
                } else {
                    clearHitTestZones(renderItem)
                    renderItem.menuRect = null
                }
            }
            drawPlayHead(canvas, viewRect, timeTickRect.bottom)
        }
    }

    /**
     * Draws the tick strip clipped to its region, then covers the strip's left end with the clock
     * panel.
     */
    private fun drawTimeTick(canvas: Canvas?, region: Rect?) {
        if (canvas != null) {
            canvas.save()
            canvas.drawRect(region!!, timelineTickBackgroundPaint)
            canvas.clipRect(region)
            // (Canvas rect, start position, interval position)
            val startX =
                (canvas.width / 2.0f + scrolledX)
            val startY =
                timelineSubTickVerticalMargin
                    .toFloat()
            val endX = canvas.width / 2.0f
            val endY =
                (projectDuration / 1000).toFloat()
            // For a nonzero endY, scroll reduces to endX / 20, so the ticks split the project into
            // 20 equal steps. Example: width 1080 and scaleFactor 2 give a spacing of 27 × 2 = 54
            // pixels, and step 20 lands at time zero plus 1080, the project end.
            val scroll = endY / 20 * (endX / endY)

            // Draws 22 lines, i from 0 to 21, starting at the x of time zero. The clip removes
            // those outside the strip.
            for (i in 0..21) {
                canvas.drawLine(
                    startX + scroll * i * scaleFactor,
                    region.top + startY,
                    startX + scroll * i * scaleFactor,
                    region.bottom - startY,
                    timelineTickLinePaint
                )
            }
            // The clock panel is timelineMenuWidth wide at the left edge and painted with the tick
            // background, hiding any ticks beneath it.
            val timeMenuRect = Rect(region).apply {
                right = left + timelineMenuWidth
            }
            val rect = Rect(timeMenuRect).apply {
                val xMargin =
                    ((timelineMenuWidth - timelineClockIconWidth) / 2.0f).toInt()
                val yMargin =
                    ((canvas.height - timelineClockIconHeight) / 2.0f).toInt()
                left = left + xMargin
                right = left + timelineClockIconWidth
                bottom = bottom - yMargin
                top = bottom - timelineClockIconHeight
            }
            canvas.drawRect(timeMenuRect, timelineTickBackgroundPaint)
            val drawable = ContextCompat.getDrawable(
                context,
                R.drawable.timeline_icons_ic_time
            )
            if (drawable != null) {
                drawable.bounds = rect
                drawable.draw(canvas)
            }
            canvas.restore()
        }
    }

    private fun drawHeaderMenuBackground(canvas: Canvas?, headerRect: Rect) {
        if (canvas != null) {
            // Draw Media Header Background.
            canvas.drawRect(headerRect, timelineMenuBackgroundPaint)
        }
    }

    /**
     * Fills the main band, highlighted when the main source is selected. On top it layers the
     * rounded main bar, its waveform, the head icon, the selection outline and finally the menu
     * column, which covers the bar's left part when the bar passes beneath it.
     */
    private fun drawMainMedia(canvas: Canvas?, rectBackground: Rect, mainSrcRect: Rect) {
        // Draw BG.
        val selected = _selectedItem.getValue() != null && _selectedItem.getValue() == SingPlayBoxDefine.MAIN_SOURCE_MEDIA_INDEX
        if (canvas != null) {
            canvas.drawRect(
                rectBackground,
                if (selected) timelineSelectMediaBackgroundPaint else timelineMediaBackgroundPaint
            )
            // Centers a bar timelineMainMediaItemHeight tall in the band, splitting the margin
            // evenly above and below.
            val itemYMargin =
                ((mainSrcRect.height() - timelineMainMediaItemHeight) / 2.0f).toInt()
            val primaryItemRect = Rect(mainSrcRect)
            primaryItemRect.top += itemYMargin
            primaryItemRect.bottom -= itemYMargin
            canvas.drawRoundRect(
                RectF(primaryItemRect),
                timelineMainMediaItemCornerRound,
                timelineMainMediaItemCornerRound,
                timelineTrackPrimaryPaint
            )

            // Draw PCM waver.
            val mediaBodyRect = Rect(primaryItemRect)
            // The waveform fills the middle half of the bar, with a quarter of its height removed
            // at top and bottom. Example: a bar from 0 to 40 leaves 10 to 30.
            val selectMargin = (mediaBodyRect.height() * 0.25f).toInt()
            mediaBodyRect.top += selectMargin
            mediaBodyRect.bottom -= selectMargin
            drawMainSourcePCM(canvas, mediaBodyRect)

            // Draw Item Preference Icon. (Left side.)
            val iconYMargin =
                ((primaryItemRect.height() - timelineItemIconHeight) / 2.0f).toInt()
            val iconRect = Rect(primaryItemRect)
            iconRect.left += timelineItemIconHorizontalMargin
            iconRect.right = iconRect.left + timelineItemIconWidth
            iconRect.top += iconYMargin
            iconRect.bottom = iconRect.top + timelineItemIconHeight
            val itemPrefDrawable =
                ContextCompat.getDrawable(
                    context,
                    R.drawable.timeline_icons_ic_primary_music_head
                )
            if (itemPrefDrawable != null) {
                itemPrefDrawable.bounds = iconRect
                itemPrefDrawable.draw(canvas)
            }
            if (selected) {
                canvas.drawRoundRect(
                    RectF(primaryItemRect),
                    timelineMainMediaItemCornerRound,
                    timelineMainMediaItemCornerRound,
                    timelineTrackPrimarySelectPaint
                )
            }
            // Draw Main Media Menu Background.
            drawMainMediaMenu(rectBackground, canvas)
        }
    }

    /**
     * Draws one record row inside rectClip: background, a colored bar placed at the item's project
     * time, waveform, head icon, and dimming for parts before time zero or after projectDuration.
     * If the row is enabled, it then adds the selector and hit zones. Last come the menu column
     * and, while one of its grips is dragged, a trim time label.
     */
    private fun drawRecordItem(
        canvas: Canvas?,
        rectItem: Rect,
        rectClip: Rect,
        renderItem: RecRenderItem
    ) {
        // Hit zones are rebuilt on every draw of this row. Rows outside recItemsRect are not
        // drawn, and onDraw clears their zones.
        clearHitTestZones(renderItem)
        // The selected look applies only to enabled rows; a disabled row uses the disabled bar
        // paint whatever its type.
        val bg =
            if (renderItem.recItem.enable && renderItem.selected) timelineSelectMediaBackgroundPaint else timelineMediaBackgroundPaint
        val fg = if (renderItem.recItem.enable) (
                if (renderItem.recItem.recordType ===
                    RecordType.VIDEO
                ) timelineTrackVideoPaint else timelineTrackAudioPaint ) else timelineTrackDisabledPaint

        if (canvas != null) {
            canvas.save()
            canvas.clipRect(rectClip)
            canvas.drawRect(rectItem, bg)
            // The bar spans the item's whole media, endTime − startTime, starting at project time
            // startTime + syncOffset; trims are shown inside it.
            val bodyRect = calculateRecordItemRect(rectItem, renderItem.recItem)
            val trackItemYMargin =
                ((rectItem.height() - timelineTrackItemHeight) / 2.0f).toInt()
            val trackBodyRect = Rect(bodyRect)
            trackBodyRect.top = trackBodyRect.top + trackItemYMargin
            trackBodyRect.bottom = trackBodyRect.bottom - trackItemYMargin
            canvas.drawRoundRect(
                RectF(trackBodyRect),
                timelineTrackItemCornerRound,
                timelineTrackItemCornerRound,
                fg
            )
            // The waveform is stretched into the middle 60 percent of the bar height.
            val pcmRect = Rect(trackBodyRect)
            val pcmMargin = (pcmRect.height() * 0.2).toInt()
            pcmRect.top += pcmMargin
            pcmRect.bottom -= pcmMargin
            if (renderItem.pcmBitmap != null) canvas.drawBitmap(
                renderItem.pcmBitmap!!,
                Rect(
                    0,
                    0,
                    renderItem.pcmBitmap!!.width,
                    renderItem.pcmBitmap!!.height
                ),
                pcmRect,
                timelineTrackPCMPaint
            )
            // Trim edges, in pixels from the bar's left edge. Example: with 1080 pixels for 60000,
            // startTime 0, startTrim 3000 and endTrim 9000 give a trimmed span from 54 to 162
            // pixels past the bar start.
            val trimmedBodyRect = Rect(trackBodyRect)
            trimmedBodyRect.left += convertTimeToOffset(
                renderItem.recItem.startTrim - renderItem.recItem.startTime,
                projectDuration, timelineWidth
            )
            trimmedBodyRect.right = (trackBodyRect.left + convertTimeToOffset(
                renderItem.recItem.endTrim - renderItem.recItem
                    .startTime, projectDuration, timelineWidth
            ))
            canvas.restore()
            // Draw record item header icon.
            canvas.save()
            // The icon and range masks are clipped to the part of the bar inside the track area.
            val rectClip1 = Rect(rectClip)
            rectClip1.intersect(trackBodyRect)

            canvas.clipRect(rectClip1)
            val GAP = 24f
            ResourceUtil.convertDpToPixel(GAP, context)
            val itemIconRect = Rect(trackBodyRect).apply {
                top = top +
                        ((trackBodyRect.height() - timelineItemIconHeight) / 2.0f)
                            .toInt()
                bottom = top + timelineItemIconHeight
                left = left + timelineItemIconHorizontalMargin
                right = left + timelineItemIconWidth
            }
            val itemPrefDrawable: Drawable?
            itemPrefDrawable = if (renderItem.recItem.recordType === RecordType.VIDEO) ContextCompat.getDrawable(
                context,
                R.drawable.timeline_icons_ic_video_head
            ) else ContextCompat.getDrawable(
                context,
                R.drawable.timeline_icons_ic_audio_head
            )
            if (itemPrefDrawable != null) {
                itemPrefDrawable.bounds = itemIconRect
                itemPrefDrawable.draw(canvas)
            }

            // Render the out-of-range media area mask here.
            // ( Overlay out of main media Lt, Lb, Rt, Rb area. )
            // --------------------------------------------------------------------------------
            // (note) Left side.
            var offBodyRect: Rect?
            var startOffset =
                renderItem.recItem.startTime + renderItem.recItem.syncOffset
            // When the item starts before project time zero, its leading part is dimmed. Example:
            // startTime 0 and syncOffset −2000, with 1080 pixels for 60000, dim the first 36
            // pixels.
            if (startOffset < 0) // Overranged.
            {
                offBodyRect = Rect(trackBodyRect)
                offBodyRect.right = offBodyRect.left + convertTimeToOffset(
                    -startOffset, projectDuration, timelineWidth
                )
                drawLeftRoundRect(
                    canvas,
                    RectF(offBodyRect),
                    timelineTrackItemCornerRound,
                    timelineTrackOutRangeDimmedPaint
                )
            }
            // (note) Right side.
            startOffset = renderItem.recItem.endTime + renderItem.recItem.syncOffset
            // The same applies to a tail past projectDuration: the excess time becomes the width
            // of a dimmed block at the right end. startOffset is reused here to hold the end time.
            if (startOffset > projectDuration) {
                offBodyRect = Rect(trackBodyRect)
                offBodyRect.left = offBodyRect.right - convertTimeToOffset(
                    startOffset - projectDuration,
                    projectDuration,
                    timelineWidth
                )
                drawRightRoundRect(
                    canvas,
                    RectF(offBodyRect),
                    timelineTrackItemCornerRound,
                    timelineTrackOutRangeDimmedPaint
                )
            }
            canvas.restore()

            canvas.save()
            canvas.clipRect(rectClip)
            // Render bounding area here.
            if (renderItem.recItem.enable) {
                // drawSelector adds the LEFT and RIGHT grip zones (selected rows only) before
                // CENTER is added here, which gives the grips priority in hitTest. Disabled rows
                // are left with no zones.
                drawSelector(canvas, trackBodyRect, trimmedBodyRect, renderItem.selected,
                    renderItem)
                addHitTestZone(
                    renderItem,
                    GripPart.CENTER.ordinal,
                    trackBodyRect
                )
            } else clearHitTestZones(renderItem)
            canvas.restore()

            // Kept for onSingleTapConfirmed. The returned rect is the row's full menu column, even
            // when part of it is clipped away.
            renderItem.menuRect = drawRecordItemMenu(
                rectItem,
                rectClip,
                canvas,
                renderItem
            )
            // Trimming Time Background ---------------------------------------------------------------------------------------------------------
            if (renderItem.recItem.enable && renderItem.selected) {
                // While a grip of this row is dragged, a label above the bar shows the trim value
                // being changed. It is centered on that trim edge and is twice
                // timelineTrimTimeWidth wide. The value shown is startTrim or endTrim without
                // syncOffset.
                when (dragType) {
                    DragType.ChangeStartTrimTime -> {
                        drawTrimTime(
                            canvas,
                            Rect(
                                trimmedBodyRect.left -
                                        timelineTrimTimeWidth,
                                trimmedBodyRect.top -
                                        timelineTrimTimeHeight,
                                trimmedBodyRect.left +
                                        timelineTrimTimeWidth,
                                trimmedBodyRect.top
                            ),
                            renderItem.recItem.startTrim
                        )
                    }
                    DragType.ChangeEndTrimTime -> {
                        drawTrimTime(
                            canvas,
                            Rect(
                                trimmedBodyRect.right -
                                        timelineTrimTimeWidth,
                                trimmedBodyRect.top -
                                        timelineTrimTimeHeight,
                                trimmedBodyRect.right +
                                        timelineTrimTimeWidth,
                                trimmedBodyRect.top
                            ),
                            renderItem.recItem.endTrim
                        )
                    }
                    else -> {
                    }
                }
            }
        }
    }

    /**
     * Draws the main row's menu column and stores it in mainSrcMenuRect, even when canvas is null,
     * so tap testing uses the latest layout.
     */
    private fun drawMainMediaMenu(region: Rect, canvas: Canvas?) {
        val mainMenuRect = Rect(region)
        mainMenuRect.right = timelineMenuWidth
        mainSrcMenuRect = Rect(mainMenuRect)
        if (canvas != null) {
            canvas.drawRect(mainMenuRect, timelineMenuBackgroundPaint)
            val primaryMusic =
                ContextCompat.getDrawable(
                    context,
                    R.drawable.timeline_icons_ic_primary_music_head
                )
            val micOnOff = if (mainVoiceRemove) ContextCompat.getDrawable(
                context,
                R.drawable.timeline_switch_vocal_switch_off
            ) else ContextCompat.getDrawable(
                context,
                R.drawable.timeline_switch_vocal_switch_on
            )
            if (primaryMusic != null) {
                val iconXMargin =
                    ((timelineMenuWidth - timelineMenuIconWidth) / 2.0f).toInt()
                // The music icon and the vocal switch are stacked and centered as a pair within
                // timelineMainMediaHeight. Example: height 60, icons of 24 and 16 and a gap of 4
                // give a margin of 8. The music icon then spans 8 to 32 below the band top, and
                // the switch ends 8 above the band bottom.
                val iconYMargin = ((timelineMainMediaHeight -
                    timelineMenuIconHeight - timelineMenuOptionIconHeight -
                        timelineMenuIconsGap) / 2.0f).toInt()
                val iconRect = Rect(mainMenuRect)
                iconRect.left = iconRect.left + iconXMargin
                iconRect.right = iconRect.right - iconXMargin
                iconRect.top = iconRect.top + iconYMargin
                iconRect.bottom = iconRect.top + timelineMenuIconHeight
                primaryMusic.bounds = iconRect
                primaryMusic.draw(canvas)
            }
            if (micOnOff != null) {
                val iconXMargin =
                    ((timelineMenuWidth - timelineMenuOptionIconWidth) / 2.0f).toInt()
                val iconYMargin = ((timelineMainMediaHeight -
                        timelineMenuIconHeight - timelineMenuOptionIconHeight -
                        timelineMenuIconsGap) / 2.0f).toInt()
                val iconRect = Rect(mainMenuRect)
                iconRect.left = iconRect.left + iconXMargin
                iconRect.right = iconRect.right - iconXMargin
                iconRect.bottom -= iconYMargin
                iconRect.top = iconRect.bottom - timelineMenuOptionIconHeight
                micOnOff.bounds = iconRect
                micOnOff.draw(canvas)
            }
            // Separator across the full width, raised by the stroke width so it stays inside the
            // band.
            canvas.drawLine(
                mainMenuRect.left.toFloat(),
                mainMenuRect.bottom - timelineMenuLinePaint.getStrokeWidth(),
                canvas.width.toFloat(),
                mainMenuRect.bottom - timelineMenuLinePaint.getStrokeWidth(),
                timelineMenuLinePaint
            )
        }
    }

    /**
     * Draws a row's menu column (type icon, track switch, selection dot and bottom separator),
     * clipped to the track area. Returns the column rect used for toggle taps, even when canvas is
     * null.
     */
    private fun drawRecordItemMenu(
        rectItem: Rect,
        rectClip: Rect,
        canvas: Canvas?,
        recItem: RecRenderItem
    ): Rect {
        val enabled = recItem.recItem.enable
        val itemMenu = Rect(rectItem)
        itemMenu.right = timelineMenuWidth
        if (canvas != null) {
            canvas.save()
            canvas.clipRect(rectClip)
            canvas.drawRect(itemMenu, timelineMenuBackgroundPaint)
            val micOnOffDrawable = if (enabled) ContextCompat.getDrawable(
                context,
                R.drawable.timeline_switch_track_switch_on
            ) else ContextCompat.getDrawable(
                context,
                R.drawable.timeline_switch_track_switch_off
            )
            // When the track is disabled, the head icon uses the type-specific off variants.
            val itemPrefDrawable =
                if (enabled) if (recItem.recItem.recordType === RecordType.VIDEO) ContextCompat.getDrawable(
                    context,
                    R.drawable.timeline_icons_ic_video_head
                ) else ContextCompat.getDrawable(
                    context,
                    R.drawable.timeline_icons_ic_audio_head
                ) else if (recItem.recItem.recordType === RecordType.VIDEO) ContextCompat.getDrawable(
                    context,
                    R.drawable.timeline_icons_ic_video_head_off
                ) else ContextCompat.getDrawable(
                    context,
                    R.drawable.timeline_icons_ic_audio_head_off
                )
            if (itemPrefDrawable != null) {
                val iconYMargin = ((timelineTrackHeight -
                        timelineMenuIconHeight - timelineMenuOptionIconHeight -
                        timelineMenuIconsGap) / 2.0f).toInt()
                val iconXMargin =
                    ((timelineMenuWidth - timelineMenuIconHeight) / 2.0f).toInt()
                val itemPrefRect = Rect(itemMenu)
                itemPrefRect.left = itemPrefRect.left + iconXMargin
                itemPrefRect.right = itemPrefRect.right - iconXMargin
                itemPrefRect.top = itemPrefRect.top + iconYMargin
                itemPrefRect.bottom = itemPrefRect.top + timelineMenuIconHeight
                itemPrefDrawable.bounds = itemPrefRect
                itemPrefDrawable.draw(canvas)
            }
            if (micOnOffDrawable != null) {
                val iconXMargin =
                    ((timelineMenuWidth - timelineMenuOptionIconWidth) / 2.0f).toInt()
                // Same stacking as the main menu, measured against timelineTrackHeight: the type
                // icon sits below the top margin, and the switch ends the same margin above the
                // row bottom.
                val iconYMargin = ((timelineTrackHeight -
                        timelineMenuIconHeight - timelineMenuOptionIconHeight -
                        timelineMenuIconsGap) / 2.0f).toInt()
                val iconRect = Rect(itemMenu)
                iconRect.left = iconRect.left + iconXMargin
                iconRect.right = iconRect.right - iconXMargin
                iconRect.top = iconRect.bottom - timelineMenuOptionIconHeight - iconYMargin
                iconRect.bottom = iconRect.bottom - iconYMargin
                micOnOffDrawable.bounds = iconRect
                micOnOffDrawable.draw(canvas)
            }
            // A dot at the column's top-left corner, offset by timelineMenuSelectMargin, marks the
            // selected enabled row.
            if (recItem.recItem.enable && recItem.selected) {
                canvas.drawCircle(
                    itemMenu.left + timelineMenuSelectMargin,
                    itemMenu.top + timelineMenuSelectMargin,
                    timelineMenuSelectRadius,
                    timelineTrackSelectPaint
                )
            }
            canvas.drawLine(
                itemMenu.left.toFloat(),
                itemMenu.bottom - timelineMenuLinePaint.getStrokeWidth(),
                canvas.width.toFloat(),
                itemMenu.bottom - timelineMenuLinePaint.getStrokeWidth(), timelineMenuLinePaint
            )
            canvas.restore()
        }
        return itemMenu
    }

    /**
     * The play head line runs from the tick strip bottom to the view bottom at the center x. The
     * time label box is drawn over the tick strip and shows currentTime, not the seek time.
     */
    private fun drawPlayHead(canvas: Canvas?, region: Rect, timeTickBottom: Int) {
        if (canvas != null) {
            val xOffset = region.width() / 2.0f
            canvas.drawLine(
                xOffset,
                timeTickBottom.toFloat(),
                xOffset,
                region.bottom.toFloat(), timelineCurrPositionLinePaint
            )
            val crossX = xOffset
            canvas.drawRoundRect(
                RectF(playtimeRect),
                timelineTimeBackgroundRound,
                timelineTimeBackgroundRound,
                timelineTimeBackgroundPaint
            )
            // timelineTimeTextPaint centers text on crossX; the baseline sits one vertical margin
            // above the box bottom.
            canvas.drawText(
                StringUtil.convMsecToDetailTime(
                    currentTime
                ),
                crossX,
                playtimeRect.bottom - timelinePlayTimeVerticalMargin.toFloat(),
                timelineTimeTextPaint
            )
        }
    }

    /**
     * Rounded box with its text centered horizontally and its baseline inset from the bottom by
     * the track corner radius.
     */
    private fun drawTrimTime(canvas: Canvas?, region: Rect, trimTime: Int) {
        if (canvas != null) {
            val xOffset = region.left + region.width() / 2.0f
            val margin = timelineTrackItemCornerRound
            val s = StringUtil.convMsecToTime(trimTime)
            canvas.drawRoundRect(
                RectF(region),
                margin,
                margin,
                timelineTrimTimeBackgroundPaint
            )
            canvas.drawText(
                s,
                xOffset,
                region.bottom - timelineTrackItemCornerRound,
                timelineTimeTextPaint
            )
        }
    }

    /**
     * Stretches the whole main waveform over the region. Because the region comes from
     * mainSrcRect, the waveform scales with zoom; nothing is drawn until a bitmap exists.
     */
    private fun drawMainSourcePCM(canvas: Canvas?, region: Rect?) {
        if (pcmBitmap == null) return
        if (canvas != null) {
            canvas.save()
            canvas.clipRect(region!!)
            canvas.drawBitmap(
                pcmBitmap!!,
                Rect(
                    0,
                    0,
                    pcmBitmap!!.width,
                    pcmBitmap!!.height
                ),
                region,
                timelineTrackPCMPaint
            )
            canvas.restore()
        }
    }

    /**
     * Draws the trim frame of an enabled row. Within the part of the bar that lies inside the
     * project, it dims the trimmed-off ends. For a selected row only, it then adds the grip hit
     * zones and draws the selector drawable around the trimmed span.
     */
    private fun drawSelector(
        canvas: Canvas?,
        rectItem: Rect,
        rectTrim: Rect,
        selected: Boolean,
        renderItem: RecRenderItem
    ) {
        if (canvas != null) {
            val selectorDrawable =
                ContextCompat.getDrawable(context, R.drawable.track_select)
            if (selectorDrawable != null) {
                // Clip rect: the bar minus the parts before time zero and after projectDuration,
                // so the trim dimming is not drawn over the out-of-range areas.
                var selectorRect1 = Rect(rectItem)
                var startOffset =
                    renderItem.recItem.startTime + renderItem.recItem.syncOffset
                if (startOffset < 0) // Overranged.
                {
                    selectorRect1.left = selectorRect1.left + convertTimeToOffset(
                        -startOffset, projectDuration, timelineWidth
                    )
                }
                // (note) Right side.
                startOffset = renderItem.recItem.endTime + renderItem.recItem.syncOffset
                if (startOffset > projectDuration) {
                    selectorRect1.right = selectorRect1.right - convertTimeToOffset(
                        startOffset - projectDuration,
                        projectDuration,
                        timelineWidth
                    )
                }
                canvas.save()
                canvas.clipRect(selectorRect1)

                // (note) Left side.
                if (rectItem.left < rectTrim.left) {
                    selectorRect1 = Rect(rectItem)
                    selectorRect1.right = rectTrim.left
                    drawLeftRoundRect(
                        canvas,
                        RectF(selectorRect1),
                        timelineTrackItemCornerRound,
                        timelineTrackOutRangeDimmedPaint
                    )
                }
                if (rectTrim.right < rectItem.right) {
                    selectorRect1 = Rect(rectItem)
                    selectorRect1.left = rectTrim.right
                    selectorRect1.right = rectItem.right
                    drawRightRoundRect(
                        canvas,
                        RectF(selectorRect1),
                        timelineTrackItemCornerRound,
                        timelineTrackOutRangeDimmedPaint
                    )
                }
                canvas.restore()
                // The selector drawable's left padding sets the grip size: each grip zone is twice
                // that width, just outside the trimmed span. Example: padding 12 with a trimmed
                // span of 100 to 300 gives a LEFT zone of 76 to 100 and a RIGHT zone of 300 to
                // 324, both the bar's height.
                val padding = Rect()
                selectorDrawable.getPadding(padding)
                val selectorRect = Rect(rectTrim)
                val offset = padding.left
                selectorRect.right = rectTrim.left
                selectorRect.left = selectorRect.right - offset * 2
                if (selected) addHitTestZone(
                    renderItem,
                    GripPart.LEFT.ordinal,
                    selectorRect
                )
                selectorRect.left = selectorRect.right
                selectorRect.right = rectTrim.right
                selectorRect.left = selectorRect.right
                selectorRect.right = selectorRect.right + offset * 2
                if (selected) addHitTestZone(
                    renderItem,
                    GripPart.RIGHT.ordinal,
                    selectorRect
                )
                // The drawable's bounds extend past the trimmed span by its padding on each side,
                // so its frame surrounds the span.
                if (selected) {
                    selectorRect.left = rectTrim.left - offset
                    selectorRect.top = rectTrim.top - padding.top
                    selectorRect.right = rectTrim.right + offset
                    selectorRect.bottom = rectTrim.bottom + padding.bottom
                    selectorDrawable.bounds = selectorRect
                    selectorDrawable.draw(canvas)
                }
            }
        }
    }

    // ------------------------------------------------------------
    // Util processing.
    private fun convertTimeToOffset(time: Int, duration: Int, totalLength: Int): Int {
        // Time to pixels: time / duration × totalLength, rounded; 0 when duration is 0. Example:
        // 3000 of 60000 over 1080 pixels gives 54.
        return if (duration != 0) {
            (time.toFloat() / duration * totalLength).roundToInt()
        } else 0
    }

    /**
     * Inverse of convertTimeToOffset, also rounded; 0 when totalLength is 0.
     */
    private fun convertOffsetToTime(offset: Int, duration: Int, totalLength: Int): Int {
        return if (totalLength != 0) {
            (offset.toFloat() / totalLength * duration).roundToInt()
        } else 0
    }

    /**
     * Maps a time to the scrolledX that puts it under the play head: −time / duration ×
     * timelineWidth, truncated toward zero; 0 when projectDuration is 0. It reads viewRect, which
     * is empty before the first onDraw, so calls before then return 0.
     */
    private fun convertCurrentTimeToScrollX(currentTime: Int): Int {
        // Set to middle position.
        val w = viewRect.width() / 2.0f * scaleFactor
        return if (projectDuration != 0) {
            (currentTime.toFloat() / projectDuration * w * -1.0).toInt()
        } else 0
    }

    /**
     * Inverse mapping, also truncated. Example: scrolledX −540 with w 1080 and duration 60000
     * gives 30000.
     */
    private fun convertScrollXToCurrentTime(scrollX: Int): Int {
        // Set to middle position.
        val w = viewRect.width() / 2.0f * scaleFactor
        return if (projectDuration != 0) {
            (scrollX * -1.0F / w * projectDuration).toInt()
        } else 0
    }

    /**
     * Spans x from the time-zero pixel (center plus scrolledX) for timelineWidth pixels; top and
     * bottom come from region. Example: width 1080, scaleFactor 2 and scrolledX −540 give 0 to
     * 1080.
     */
    private fun calculateMainSrcRect(region: Rect): Rect {
        val trackRectSrc = Rect(region)
        trackRectSrc.left = (viewRect.width() / 2.0f).toInt() + scrolledX
        trackRectSrc.right = (trackRectSrc.left + viewRect.width() / 2.0f * scaleFactor).toInt()
        return trackRectSrc
    }

    /**
     * Left is the pixel of project time startTime + syncOffset; width is the media length, scaled
     * like timelineWidth. Example: center 540, scrolledX −540, startTime + syncOffset 6000,
     * duration 60000, scale 2 give left 108; 12000 of media spans 216 pixels, so right is 324.
     */
    private fun calculateRecordItemRect(region: Rect, recItem: RecordItem): Rect {
        val rect = Rect(region)
        var startTime = (viewRect.width() / 2.0f).toInt() + scrolledX
        startTime -= convertCurrentTimeToScrollX(recItem.startTime + recItem.syncOffset)
        val endTime =
            (startTime + viewRect.width() / 2.0f * (recItem.endTime - recItem.startTime)
                    / projectDuration * scaleFactor).toInt()
        rect.left = startTime
        rect.right = endTime
        return rect
    }

    /**
     * Converts dp to pixels, truncated, using the display metrics read in the constructor.
     */
    private fun dipToPX(dipValue: Float): Int {
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            dipValue,
            dm
        ).toInt()
    }

    /**
     * Builds the main waveform from pcmData into an ALPHA_8 bitmap 128 pixels high and
     * projectDuration / 15 wide, capped at 8192. Mode 0 fills an envelope from unsigned byte
     * values; mode 1 draws connected segments from signed bytes. The pcmData setter in this class
     * always passes 1.
     */
    private fun makePCMBitmap(pcmData: ByteArray?, drawMode: Int) {
        Timber.d("[makePCMBitmap] pcmData = $pcmData, drawMode = $drawMode")
        if (pcmData == null) return
        val paint = Paint()
        val thumbPhotoData = pcmData
        val width =
            min(projectDuration / 15, 8192)
        val height = 128
        // Under a width of 1, nothing is built and the previous bitmap stays.
        if (width > 0) {
            Timber.d("Make PCM thumbnail: " + width + "x" + height)
            val bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ALPHA_8)
            val canvas = Canvas(bmp)
            paint.isAntiAlias = true
            if (drawMode == 0) {
                val path = Path()
                // The path starts and ends 50 pixels beyond both sides at y 129, just below the
                // 128-pixel bitmap, so closing it fills everything under the curve.
                val pathMargin = 50F          // Edge out point! Out of the drawing area!
                path.moveTo(-pathMargin, 129f)

            // ---- Read Optimization.
                var lastO = -1
                var f = -1
                var mi = -1
                var i = 0
                while (i < width) {
                    // Samples every third column; o is the byte index for column i, computed in
                    // Long so that i × size cannot overflow Int. Empty data returns without
                    // building a bitmap.
                    val o = (i.toLong() * thumbPhotoData.size / width).toInt()
                    if (thumbPhotoData.size == 0) return
                    if (o != lastO) {
                        var sum = 0
                        for (j in (lastO + 1)..o) sum += thumbPhotoData[o].toInt() and 0xff
                        mi = sum / Math.max(1, o - lastO)
                        lastO = o
                    }
                    if (f != mi) {
                        // Higher values draw higher: y = 128 − mi × 128 / 255, so 255 maps to 0
                        // and 0 to 128. A point is added only when the value differs from the last
                        // one drawn.
                        path.lineTo(i.toFloat(), (128 - mi * 128 / 255).toFloat())
                        f = mi
                    }
                    i += 3
                }
                path.lineTo((width - 1).toFloat(), (128 - mi * 128 / 255).toFloat())
                path.lineTo(width + pathMargin, 129f)
                path.close()
                canvas.drawPath(path, paint)
            } else {
                // Same mapping as RecRenderItem: y = byte × 64 / 128 + 64, so −128 gives 0 and 127
                // gives 127.
                val pts = FloatArray(thumbPhotoData.size * 4)
                for (i in 0 until (thumbPhotoData.size - 1)) {
                    pts[i * 4] = (i * width / (thumbPhotoData.size - 1)).toFloat()
                    pts[i * 4 + 1] = ((thumbPhotoData[i]).toInt() * 64 / 128 + 64).toFloat()
                    pts[i * 4 + 2] = ((i + 1) * width / (thumbPhotoData.size - 1)).toFloat()
                    pts[i * 4 + 3] = (64 + (thumbPhotoData[i + 1]).toInt() * 64 / 128).toFloat()
                }
                canvas.drawLines(pts, paint)
            }
            // Replaces the bitmap; the pcmData setter invalidates afterwards.
            pcmBitmap = bmp
        }
    }

    /**
     * Fills rectF with its two left corners rounded by round and its right corners square, using
     * two corner arcs joined by straight lines. Used for dimmed areas at a bar's left end.
     */
    private fun drawLeftRoundRect(
        canvas: Canvas,
        rectF: RectF,
        round: Float,
        paint: Paint
    ) {
        val path = Path()
        path.addArc(
            rectF.left, rectF.top, rectF.left + round * 2,
            rectF.top + round * 2, 180f, 90f
        )
        path.lineTo(rectF.right, rectF.top)
        path.lineTo(rectF.right, rectF.bottom)
        path.lineTo(rectF.left + round, rectF.bottom)
        path.addArc(
            rectF.left, rectF.bottom - round * 2,
            rectF.left + round * 2, rectF.bottom, 90f, 90f
        )
        path.lineTo(rectF.left, rectF.top + round)
        canvas.drawPath(path, paint)
    }

    /**
     * Mirror of drawLeftRoundRect: the top-right and bottom-right corners are rounded and the left
     * corners are square.
     */
    private fun drawRightRoundRect(
        canvas: Canvas,
        rectF: RectF,
        round: Float,
        paint: Paint
    ) {
        val path = Path()
        path.addArc(
            rectF.right - round * 2, rectF.top, rectF.right,
            rectF.top + round * 2, 270f, 90f
        )
        path.lineTo(rectF.right, rectF.bottom - round)
        path.addArc(
            rectF.right - round * 2, rectF.bottom - round * 2,
            rectF.right, rectF.bottom, 0f, 90f
        )
        path.lineTo(rectF.left, rectF.bottom)
        path.lineTo(rectF.left, rectF.top)
        path.lineTo(rectF.right - round, rectF.top)
        canvas.drawPath(path, paint)
    }

    // ------------------------------------------------------------
    //region Enums.
    private enum class GripPart {
        /**
         * Ordinals are stored in HitTestZone.index and compared in beginDrag. This class never
         * adds NONE as a zone, so a CENTER hit resolves to DragType.None there.
         */
        NONE, LEFT, CENTER, RIGHT
    }
    //endregion
}
