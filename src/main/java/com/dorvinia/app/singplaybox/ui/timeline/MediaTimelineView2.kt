/*
 * Draws a horizontally scrolling, pinch-zoomable timeline for one recording: a tick band on top
 * and, below it, a media strip with trim grips, a PCM waveform and a live recording overlay, all
 * under a play head fixed at the view centre. Every touch event goes to a GestureDetector (scroll
 * and fling move the strip and publish seekTime), then to a ScaleGestureDetector (zoom), then to
 * beginDrag/updateDrag/endDrag, which move the trim grips using hit zones registered during the
 * previous onDraw. onDraw recomputes viewRect, timelineWidth and the layout rects, and the
 * time/pixel conversions read them, so before the first draw those conversions return 0. Results
 * leave the view through the seekTime, trimStartTime and trimEndTime LiveData. The host should set
 * projectDuration before pcmData and setInitTrimTime, because both read it.
 */
package com.dorvinia.app.singplaybox.ui.timeline

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Typeface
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
import com.dorvinia.app.singplaybox.ui.base.SingPlayBoxDefine
import com.dorvinia.app.singplaybox.util.ResourceUtil
import com.dorvinia.app.singplaybox.util.StringUtil

import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

import timber.log.Timber

/**
 * The whole project maps onto timelineWidth = viewWidth / 2 * scaleFactor pixels. Its start is
 * drawn at viewCentre + scrolledX, so scrolledX runs from 0 (time 0 under the play head) to
 * -timelineWidth (the end under the play head). The play head's time is therefore -scrolledX /
 * timelineWidth * projectDuration.
 */
class MediaTimelineView2 @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : View(context, attrs, defStyleAttr) {
    /**
     * Setting the duration resets the trim end to the full length but leaves the trim start alone.
     * It does not rebuild an existing PCM bitmap, whose width was derived from the old duration.
     */
    var projectDuration: Int = 1000
        set(value) {
            field = value
            _trimEndTime.value = value
            invalidate()
        }
    /**
     * External updates, for example from playback, scroll the strip so the new time sits under the
     * play head.
     */
    var currentTime: Int = 0
        set(value) {
            field = value
            Timber.d("[currentTime] dragType($dragType), fling($flinging)")
            // This step is skipped while the user is seeking or a fling is animating, so position
            // reports do not fight the gesture that is moving the strip.
            if (dragType != DragType.SeekCurrentPos && !flinging) {
                scrolledX = convertCurrentTimeToScrollX(value)
                Timber.d("[currentTime] new scrolledX : $scrolledX")
                invalidate()
            }
        }
    var thumbnails: ArrayList<Pair<Int, Bitmap>>? = null
    /**
     * Every assignment rebuilds pcmBitmap in line-segment mode (mode 1). A null value leaves the
     * previous bitmap in place.
     */
    var pcmData: ByteArray? = null
        set(value) {
            field = value
            makePCMBitmap(value, 1)
            invalidate()
        }
    /**
     * This only chooses the fill colour of the recording overlay: the video colour for VIDEO, the
     * audio colour for anything else.
     */
    var recType: RecordItem.RecordType = RecordItem.RecordType.VIDEO

    private var dm: DisplayMetrics
    /**
     * This is the zoom level, clamped to 1..20 by onScale. At the initial 2.0 the whole project
     * spans exactly one view width.
     */
    private var scaleFactor = 2.0f

    private enum class GripPart {
        NONE,
        LEFT,
        RIGHT
    }
    /**
     * Only the two trim values drive updateDrag. SeekCurrentPos only marks a touch that hit no
     * grip, while the gesture detector does the actual scrolling.
     */
    private enum class DragType {
        None,
        ChangeStartTrimTime,
        ChangeEndTrimTime,
        SeekCurrentPos
    }
    private var dragType: DragType
    /**
     * This is the raw screen X at touch-down. Trim deltas are measured from it rather than from
     * the previous move, so rounding does not build up over a drag.
     */
    private var dragBaseX: Float = 0.0f
    private var dragBaseCurTime: Int = 0
    /**
     * These are snapshots of the trim range at touch-down. updateDrag clamps against them, not
     * against the live values.
     */
    private var dragBaseStartTime: Int = 0
    private var dragBaseEndTime: Int = 0
    /**
     * This is the latest trim pair computed during a grip drag, which endDrag writes back as the
     * final result.
     */
    private var dragEndStartTime: Int = 0
    private var dragEndEndTime: Int = 0
    private var dragInTrack: Boolean = false
    /**
     * This is true while the OverScroller is animating. onDraw sets it each frame, and stopFling
     * clears it.
     */
    private var flinging: Boolean = false
    /**
     * This is true from a touch-down on a grip until the next up or cancel. While it is set,
     * onScroll and onFling ignore input, so moving a grip does not also scroll the strip.
     */
    private var triming: Boolean = false
    private var recording: Boolean = false
    private var recordStartTime = 0
    private var recordStopTime = 0

    private var timelineTickBackground: Int = 0
    private var timelineTickLine: Int = 0
    private var timelineMenuBackground: Int = 0
    private var timelineMenuLine: Int = 0
    private var timelineMediaBackground: Int = 0
    private var timelineSelectMediaBackground: Int = 0
    private var timelineRecordPrimary: Int = 0
    private var timelineTrackVideo: Int = 0
    private var timelineTrackAudio: Int = 0
    private var timelineTrackPCM: Int = 0
    private var timelineTrackSelect: Int = 0
    private var timelineTrackDimmed: Int = 0
    private var timelineTrackDisabled: Int = 0
    private var timelineTimeBackground: Int = 0
    private var timelineTimeText: Int = 0
    private var timelineTrimTimeBackground: Int = 0

    private var timelineMainMediaHeight: Int = 0
    private var timelineMainMediaItemHeight: Int = 0
    private var timelinePlayTimeWidth: Int = 0
    private var timelinePlayTimeVerticalMargin: Int = 0
    private var timelineSubTickVerticalMargin: Int = 0
    private var timelineMainMediaItemCornerRound: Float = 0.0f
    private var timelineTrackItemCornerRound: Float = 0.0f
    private var timelineTrimTimeWidth: Int = 0
    private var timelineTrimTimeHeight: Int = 0
    private var timelineTimeBackgroundRound: Float = 0.0f

    /**
     * This is the pixel offset of the timeline start from the view centre, always kept in
     * [-timelineWidth, 0] by onScroll and the fling bounds.
     */
    private var scrolledX: Int = 0
    private var prevScrolledX: Int = 0
    /**
     * This is recomputed in each onDraw and used by updateDrag to turn finger movement into time.
     * It is 0 until the first draw, so a grip drag before then changes nothing.
     */
    private var timelineWidth: Int = 0
    private var pcmBitmap: Bitmap? = null

    private var viewRect: Rect
    private var timeTickRect: Rect
    private var mainSrcRect: Rect
    private var playtimeRect: Rect

    /**
     * These back the public read-only LiveData. They are written from touch and draw callbacks, so
     * assignments happen on the main thread as setValue requires.
     */
    private var _seekTime: MutableLiveData<Int>
    private var _trimStartTime: MutableLiveData<Int>
    private var _trimEndTime: MutableLiveData<Int>

    val seekTime: LiveData<Int>
        get() = _seekTime
    val trimStartTime: LiveData<Int>
        get() = _trimStartTime
    val trimEndTime: LiveData<Int>
        get() = _trimEndTime

    // Hit Test Saver
    private val hitTestZones = ArrayList<HitTestZone>()

    // Scroller
    private var scroller: OverScroller

    // Graphic Obj
    private var timelineTickBackgroundPaint: Paint
    /**
     * The paints are built once here, and the draw methods reuse them on every frame.
     */
    private var timelineTickLinePaint: Paint
    private var timelineMenuBackgroundPaint: Paint
    private var timelineMenuLinePaint: Paint
    private var timelineMediaBackgroundPaint: Paint
    private var timelineRecordPrimaryPaint: Paint
    private var timelineSelectMediaBackgroundPaint: Paint
    private var timelineTrackVideoPaint: Paint
    private var timelineTrackAudioPaint: Paint
    private var timelineTrackSelectPaint: Paint
    private var timelineCurrPositionLinePaint: Paint
    private var timelineTimeBackgroundPaint: Paint
    private var timelineTimeTextPaint: Paint
    private var timelineTrimTimeBackgroundPaint: Paint
    private var timelineTrackPCMPaint: Paint
    private var timelineTrackDimmedPaint: Paint
    private var timelineTrackDisabledPaint: Paint

    /**
     * Colours and dimensions come from resources once per instance, so a theme or density change
     * needs a new view.
     */
    init {

        dm = resources.displayMetrics
        scaleFactor = 2.0f

        dragType = DragType.None

        timelineTickBackground = ContextCompat.getColor(context, R.color.timelineTickBackground)
        timelineTickLine = ContextCompat.getColor(context, R.color.timelineTickLine)
        timelineMenuBackground = ContextCompat.getColor(context, R.color.timelineMenuBackground)
        timelineMenuLine = ContextCompat.getColor(context, R.color.timelineMenuLine)
        timelineMediaBackground = ContextCompat.getColor(context, R.color.timelineMediaBackground)
        timelineSelectMediaBackground = ContextCompat.getColor(context, R.color.timelineSelectMediaBackground)
        timelineRecordPrimary = ContextCompat.getColor(context, R.color.timelineRecordPrimary)
        timelineTrackVideo = ContextCompat.getColor(context, R.color.timelineTrackVideo)
        timelineTrackAudio = ContextCompat.getColor(context, R.color.timelineTrackAudio)
        timelineTrackPCM = ContextCompat.getColor(context, R.color.timelineTrackPCM)
        timelineTrackSelect = ContextCompat.getColor(context, R.color.timelineTrackSelect)
        timelineTrackDimmed = ContextCompat.getColor(context, R.color.timelineTrackDimmed)
        timelineTrackDisabled = ContextCompat.getColor(context, R.color.timelineTrackDisabled)
        timelineTimeBackground = ContextCompat.getColor(context, R.color.timelineTimeBackground)
        timelineTimeText = ContextCompat.getColor(context, R.color.timelineTimeText)
        timelineTrimTimeBackground = ContextCompat.getColor(context, R.color.timelineTrimTimeBackground)

        timelineMainMediaHeight = resources.getDimension(R.dimen.timelineMainMediaHeight).toInt()
        timelineMainMediaItemHeight = resources.getDimension(R.dimen.timelineMainMediaItemHeight).toInt()
        timelinePlayTimeWidth = resources.getDimension(R.dimen.timelinePlayTimeWidth).toInt()
        timelinePlayTimeVerticalMargin = resources.getDimension(R.dimen.recordTimelinePlayTimeVerticalMargin).toInt()
        timelineSubTickVerticalMargin = resources.getDimension(R.dimen.timelineSubTickVerticalMargin).toInt()
        timelineMainMediaItemCornerRound = resources.getDimension(R.dimen.timelineMainMediaItemCornerRound)
        timelineTrackItemCornerRound = resources.getDimension(R.dimen.timelineTrackItemCornerRound)
        timelineTrimTimeWidth = resources.getDimension(R.dimen.timelineTrimTimeWidth).toInt()
        timelineTrimTimeHeight = resources.getDimension(R.dimen.timelineTrimTimeHeight).toInt()
        timelineTimeBackgroundRound = resources.getDimension(R.dimen.timelineTimeBackgroundRound)

        viewRect = Rect()
        timeTickRect = Rect()
        mainSrcRect = Rect()
        playtimeRect = Rect()

        _seekTime = MutableLiveData(0)
        _trimStartTime = MutableLiveData(0)
        _trimEndTime = MutableLiveData(0)

        // scroller init
        scroller = OverScroller(context)

        timelineTickBackgroundPaint = Paint().apply {
            color = timelineTickBackground
            isAntiAlias = true
        }
        timelineTickLinePaint = Paint().apply {
            color = timelineTickLine
            isAntiAlias = true
            style = Paint.Style.STROKE
            strokeWidth = resources.getDimension(R.dimen.timelineTickLineWidth)
        }
        timelineMenuBackgroundPaint = Paint().apply {
            color = timelineMenuBackground
            isAntiAlias = true
        }
        timelineMenuLinePaint = Paint().apply {
            color = timelineMenuLine
            isAntiAlias = true
            style = Paint.Style.STROKE
            strokeWidth = resources.getDimension(R.dimen.timelineMenuLineWidth)
        }
        timelineMediaBackgroundPaint = Paint().apply {
            color = timelineMediaBackground
            isAntiAlias = true
        }
        timelineRecordPrimaryPaint = Paint().apply {
            color = timelineRecordPrimary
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
            isAntiAlias = true
            typeface = Typeface.DEFAULT
        }
        timelineTrimTimeBackgroundPaint = Paint().apply {
            color = timelineTrimTimeBackground
            isAntiAlias = true
        }
        timelineTrackPCMPaint = Paint().apply {
            color = timelineTrackPCM
            isAntiAlias = true
            // The PCM paint is 30% opaque: 0.3 * 255 = 76.
            alpha = (0.3f * 255.0f).toInt()
        }
        timelineTrackDimmedPaint = Paint().apply {
            color = timelineTrackDimmed
            isAntiAlias = true
        }
        timelineTrackDisabledPaint = Paint().apply {
            color = timelineTrackDisabled
            isAntiAlias = true
            alpha = 198
        }
    }

    // gesture detector : scroll, fling
    private val gestureListener = object : GestureDetector.SimpleOnGestureListener() {
        // onScroll receives distanceX as previous X minus current X, so dragging the finger right
        // gives a negative distance. That raises scrolledX and moves toward earlier times.
        override fun onScroll(e1: MotionEvent?, e2: MotionEvent?, distanceX: Float, distanceY: Float): Boolean {
            Timber.d("===> Scroll 2 <====  action1 : ${e1!!.action}, x1 : ${e1.x}, y1 : ${e1.y}")
            Timber.d("===> Scroll 2 <====  action2 : ${e2!!.action}, x2 : ${e2.x}, y2 : ${e2.y}")

            // While a grip is being dragged the strip must stay still, so the scroll is consumed
            // without moving anything.
            if (triming == false) {

                stopFling()
                // Only movement that is mainly horizontal shifts the strip. A mostly vertical
                // swipe still passes through the clamping and seek publishing below.
                if (abs(distanceX) > abs(distanceY)) {
                    scrolledX -= distanceX.toInt()
                }

                // maxScrollX equals timelineWidth, the scroll that puts the project end under the
                // play head.
                val maxScrollX = (viewRect.width() / 2.0f * scaleFactor).toInt()
                if (scrolledX > 0) {
                    scrolledX = 0
                } else if (scrolledX < -maxScrollX) {
                    scrolledX = -maxScrollX
                }

                Timber.d("[onScroll] ScrollX($scrolledX), Delta($distanceX)")
                // After the pixel clamp, the position is pulled into the trim range as well, and
                // the resulting time is published as the seek request.
                _seekTime.value = limitScrollRange()
                Timber.d("[onScroll] Seek to ${_seekTime.value}")
                invalidate()
            }

            return true
        }

        override fun onFling(e1: MotionEvent?, e2: MotionEvent?, velocityX: Float, velocityY: Float): Boolean {
            Timber.d("onFling. velocityX($velocityX), velocityY($velocityY)")
            if (triming)
                return true
            val maxScrollX = (viewRect.width() / 2.0f * scaleFactor).toInt()
            stopFling()
            // Velocity is halved to damp the fling. The X bounds [-maxScrollX, 0] keep the
            // animation inside the project, and onDraw drives the animation frame by frame.
            scroller.fling(scrolledX, 0, (velocityX/2).toInt(), 0, -maxScrollX, 0, 0, 0)
            postInvalidateOnAnimation()
            flinging = true
            return true
        }
    }
    private val mGestureDetector = GestureDetector(context, gestureListener)

    // scale gesture detector
    private val scaleListener = object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(detector: ScaleGestureDetector): Boolean {
            // Scale factors multiply over the pinch, so two 1.5x steps give 2.25x before the clamp
            // to 1..20.
            scaleFactor *= detector.scaleFactor
            Timber.d("onScale. scaleFactor1(${detector.scaleFactor}, $scaleFactor) ")
            scaleFactor = max(1.0f, min(scaleFactor, 20.0f))
            Timber.d("onScale. scaleFactor($scaleFactor) ")
            // Zoom changes the pixels per millisecond, so scrolledX is recomputed to keep
            // currentTime under the play head.
            scrolledX = convertCurrentTimeToScrollX(currentTime)
            invalidate()
            return true
        }
    }
    private val mScaleDetector = ScaleGestureDetector(context, scaleListener)

    /**
     * A disabled view returns false here so touches fall through to other views.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        if (isEnabled == false)
            return false

        // Any touch, including the down of a new gesture, halts a running fling at once.
        stopFling()
        mGestureDetector.onTouchEvent(event)
        mScaleDetector.onTouchEvent(event)

        when(event!!.action and MotionEvent.ACTION_MASK) {
            MotionEvent.ACTION_DOWN -> {
                beginDrag(event)
            }
            MotionEvent.ACTION_UP -> {
                endDrag(event)
            }
            MotionEvent.ACTION_MOVE -> {
                updateDrag(event)
            }
            MotionEvent.ACTION_CANCEL -> {
                endDrag(event)
            }
        }

        // Returning true for every action keeps the MOVE and UP events of the gesture coming to
        // this view.
        return true
    }

    private fun stopFling() {
        scroller.forceFinished(true)
        flinging = false
    }

    /**
     * Edges are inclusive and the first matching zone wins. The zones are the grip rectangles
     * registered by drawSelector in the last frame.
     */
    private fun hitTest(x: Int, y: Int): HitTestZone? {
        for (zone in hitTestZones) {
            if (x >= zone.left && x <= zone.right && y >= zone.top && y <= zone.bottom)
                return zone
        }
        return null
    }
    private fun beginDrag(event: MotionEvent) {
        // The View's own scroll offset (scrollX, not scrolledX) is added so the point is in the
        // same coordinates as the zones.
        val zone = hitTest(event.x.toInt() + scrollX, event.y.toInt() + 0)

        dragBaseX = event.rawX
        dragInTrack = true
        dragBaseCurTime = currentTime
        dragBaseStartTime = trimStartTime.value!!
        dragBaseEndTime = trimEndTime.value!!
        dragEndEndTime = dragBaseEndTime
        dragEndStartTime = dragBaseStartTime

        // A grip hit gives short haptic feedback. Any grip hit, even with an unknown index that
        // leaves dragType at None, locks out scrolling until endDrag.
        if (zone != null) {
            ResourceUtil.vibrate(context, 10)

            if (zone.index == GripPart.LEFT.ordinal)
                dragType = DragType.ChangeStartTrimTime
            else if (zone.index == GripPart.RIGHT.ordinal)
                dragType = DragType.ChangeEndTrimTime
            else
                dragType = DragType.None
            triming = true
        } else {
            // With no grip under the finger, the scroll detector will seek. This state also stops
            // the currentTime setter from moving the strip while the user scrolls.
            dragType = DragType.SeekCurrentPos
        }
    }

    private fun updateDrag(event: MotionEvent) {
        var newTrimTime = 0

        Timber.d("[updateDrag] dragType($dragType), triming($triming)")

        // A touch that was not on a grip, or a grip hit with no matching type, ends here. A plain
        // seek drag also reaches the when below but matches no branch.
        if (dragType == DragType.None)
            return

        val delta = event.rawX - dragBaseX
        val totalTime = projectDuration
        val baseStartTime = dragBaseStartTime
        val baseEndTime = dragBaseEndTime

        // Pixels map linearly onto time across timelineWidth. For example, a 54 px move with
        // timelineWidth 1080 and a 60000 ms project gives 54 / 1080 * 60000 = 3000 ms.
        val deltaTime = convertOffsetToTime(delta.toInt(), totalTime, timelineWidth)
        when (dragType) {
            DragType.ChangeStartTrimTime -> {
                newTrimTime = baseStartTime + deltaTime
                if (newTrimTime < 0)
                    newTrimTime = 0
                // The start is kept at least `MIN_CLIP_DURATION` before the end it had when the
                // drag began.
                if (newTrimTime + SingPlayBoxDefine.MIN_CLIP_DURATION >= baseEndTime)
                    newTrimTime = baseEndTime - SingPlayBoxDefine.MIN_CLIP_DURATION
                // If the new start passes the play head, a seek to the start is requested so the
                // position stays inside the trimmed range.
                if (newTrimTime > currentTime)
                    _seekTime.value = newTrimTime

                dragEndStartTime = newTrimTime
                dragEndEndTime = baseEndTime
                _trimStartTime.value = newTrimTime
            }
            DragType.ChangeEndTrimTime -> {
                // The end is clamped to the project length and kept at least MIN_CLIP_DURATION
                // after the start snapshot taken at touch-down.
                newTrimTime = baseEndTime + deltaTime
                if (newTrimTime > totalTime)
                    newTrimTime = totalTime
                if (baseStartTime > newTrimTime - SingPlayBoxDefine.MIN_CLIP_DURATION)
                    newTrimTime = baseStartTime + SingPlayBoxDefine.MIN_CLIP_DURATION
                // If the end moves before the play head, a seek to the new end is requested.
                if (newTrimTime < currentTime)
                    _seekTime.value = newTrimTime

                dragEndStartTime = baseStartTime
                dragEndEndTime = newTrimTime
                _trimEndTime.value = newTrimTime
            }
            else -> {
            }
        }
        invalidate()
    }

    /**
     * This converts scrolledX to a time and clamps it to the trim range. When clamped, scrolledX
     * is rewritten to match, so the strip visibly stops at a trim edge. It returns the clamped
     * time, which callers publish as the seek time.
     */
    private fun limitScrollRange(): Int {
        var seekTimePos = convertScrollXToCurrentTime(scrolledX)
        if (seekTimePos < _trimStartTime.value!!) {
            scrolledX = convertCurrentTimeToScrollX(_trimStartTime.value!!)
            seekTimePos =  _trimStartTime.value!!
        } else if (seekTimePos > _trimEndTime.value!!) {
            scrolledX = convertCurrentTimeToScrollX(_trimEndTime.value!!)
            seekTimePos =  _trimEndTime.value!!
        }
        return seekTimePos
    }

    /**
     * This runs for both UP and CANCEL, so an interrupted gesture still unlocks scrolling and
     * commits its last values.
     */
    private fun endDrag(event: MotionEvent) {
        // The trim lock is cleared before the None check, so it is released even when the touched
        // zone gave no drag type.
        triming = false

        if (dragType == DragType.None)
            return

        when(dragType) {
            DragType.SeekCurrentPos -> {
            }
            DragType.ChangeStartTrimTime, DragType.ChangeEndTrimTime-> {
                // Both values are written again at the end, so observers get a final notification
                // with the range the drag ended on.
                _trimStartTime.value = dragEndStartTime
                _trimEndTime.value = dragEndEndTime
            }
            else -> {
            }
        }
        // Returning to None lets the currentTime setter move the strip again and hides the trim
        // time label on the next draw.
        dragType = DragType.None
        invalidate()

    }

    /**
     * The preferred size is 1000 px wide and 112 dp tall. EXACTLY uses the given size, AT_MOST
     * caps the preferred size, and UNSPECIFIED takes the preferred size.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        var desiredWidth = 1000
        var desiredHeight = dipToPX(112.0f)

        //Measure Width
        var widthSize: Int = View.MeasureSpec.getSize(widthMeasureSpec)
        var heightSize: Int = View.MeasureSpec.getSize(heightMeasureSpec)
        val widthMode = View.MeasureSpec.getMode(widthMeasureSpec)
        val heightMode = View.MeasureSpec.getMode(heightMeasureSpec)

        var width: Int
        var height: Int

        if (widthMode == MeasureSpec.EXACTLY) {
            //Must be this size
            width = widthSize
        } else if (widthMode == MeasureSpec.AT_MOST) {
            //Can't be bigger than...
            width = min(desiredWidth, widthSize)
        } else {
            //Be whatever you want
            width = desiredWidth
        }
        //Measure Height
        if (heightMode == MeasureSpec.EXACTLY) {
            //Must be this size
            height = heightSize
        } else if (heightMode == MeasureSpec.AT_MOST) {
            //Can't be bigger than...
            height = min(desiredHeight, heightSize)
        } else {
            //Be whatever you want
            height = desiredHeight
        }

        //MUST CALL THIS
        setMeasuredDimension(width, height)
    }

    private fun addHitTestZone(index: Int, rect: Rect) {
        addHitTestZone(index, rect.left, rect.top, rect.right, rect.bottom)
    }

    /**
     * Each zone stores its bounds in view coordinates and a GripPart ordinal, which beginDrag
     * compares against.
     */
    private fun addHitTestZone(index: Int, left: Int, top: Int, right: Int, bottom: Int) {
        val zone = HitTestZone()

        zone.left = left
        zone.right = right
        zone.top = top
        zone.bottom = bottom
        zone.index = index

        synchronized(hitTestZones) {
            hitTestZones.add(zone)
        }
    }

    private fun clearHitTestZones() {
        hitTestZones.clear()
    }


    /**
     * One frame first advances any fling, then rebuilds the layout from the current size, then
     * draws the tick band, the media strip and finally the play head on top.
     */
    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)

        Timber.d("onDraw....")

        // While the scroller still moves, the new position is taken and another frame is
        // requested. The position is clamped into the trim range and published as the seek time,
        // which makes the fling loop continue without further input.
        if (scroller.computeScrollOffset()) {
            flinging = true
            Timber.d("onDraw.  Scroll. x:${scroller.currX}, y:${scroller.currY}")
            scrolledX = scroller.currX
            postInvalidateOnAnimation()
            val seekTimePos = limitScrollRange()
            _seekTime.value = seekTimePos

        } else {
            flinging = false
        }

        canvas?.apply {
            viewRect = Rect(0,0,width,height)
            timeTickRect = Rect(viewRect)
            // The tick band takes the top 40 dp, and the media band fills the rest of the height.
            timeTickRect.bottom = timeTickRect.top + ResourceUtil.convertDpToPixel(40.0f, context).toInt()
            // timelineWidth is refreshed here from the current width and zoom, so touch handling
            // between frames uses the last drawn geometry.
            timelineWidth = (viewRect.width() / 2.0f * scaleFactor).toInt()
            val mainMediaRect = Rect(timeTickRect)
            mainMediaRect.top = timeTickRect.bottom
            mainMediaRect.bottom = viewRect.bottom

            mainSrcRect = calculateMainSrcRect(mainMediaRect)

            val halfPlayTimeWidth = (timelinePlayTimeWidth / 2.0f).toInt()
            // The time readout box is centred on the play head, timelinePlayTimeWidth wide, and
            // inset vertically by the margin inside the tick band.
            playtimeRect = Rect(timeTickRect).apply {
                left = viewRect.centerX() - halfPlayTimeWidth
                right = viewRect.centerX() + halfPlayTimeWidth
                top += timelinePlayTimeVerticalMargin
                bottom -= timelinePlayTimeVerticalMargin
            }

            drawTimeTick(canvas, timeTickRect)
            drawMainMedia(canvas, mainMediaRect, mainSrcRect)
            drawPlayHead(canvas, viewRect, timeTickRect.bottom)
        }
    }

    /**
     * Ticks start at the drawn timeline start (centre + scrolledX) and are clipped to the band.
     */
    private fun drawTimeTick(canvas: Canvas?, rect: Rect) {
        canvas?.apply {
            save()
            drawRect(rect, timelineTickBackgroundPaint)
            clipRect(rect)

            val startX = width / 2.0f + scrolledX
            val startY:Float = timelineSubTickVerticalMargin.toFloat()
            // For a project of at least one second the seconds term cancels, so step reduces to
            // width / 40. Scaled by scaleFactor, 20 steps span exactly timelineWidth. For example,
            // width 1080 and scale 2 give a 54 px spacing over 1080 px.
            val step:Float = (projectDuration / 1000).toFloat() / 20 * ((width / 2.0f) / (projectDuration / 1000).toFloat())

            // The 22 lines mark the start, 20 equal divisions and one line past the end.
            for (i in 0..21) {
                val x = (startX + i * step * scaleFactor)
                drawLine(x, rect.top + startY, x, rect.bottom - startY, timelineTickLinePaint)
            }
            restore()
        }
    }

    /**
     * fgRect is the full-duration span of the timeline at the current scroll and zoom. Everything
     * in the strip is placed relative to it, so scrolling moves the whole strip together.
     */
    private fun drawMainMedia(canvas: Canvas?, bgRect: Rect, fgRect: Rect) {
        canvas?.apply {
            // Main Background
            drawRect(bgRect, timelineMediaBackgroundPaint)

            // Main Rect Box
            val offsetY = ((fgRect.height() - timelineMainMediaItemHeight) / 2.0f).toInt()
            // selectRect is fgRect centred vertically at timelineMainMediaItemHeight. offsetY is
            // half the leftover height on each side.
            val selectRect = Rect(fgRect)
            selectRect.top += offsetY
            selectRect.bottom -= offsetY
            var newSelectRect = Rect(selectRect)

            var roundRect = RectF(selectRect)
            // The full-duration box is drawn first in the record colour. The dimming and overlays
            // below are painted over it.
            drawRoundRect(roundRect, timelineMainMediaItemCornerRound, timelineMainMediaItemCornerRound, timelineRecordPrimaryPaint)

            // Trimmed Select Box
            newSelectRect.left += convertTimeToOffset(_trimStartTime.value!!, projectDuration, timelineWidth)
            // The trim box runs from the start offset to the end offset inside fgRect. For
            // example, trim 15000..45000 ms of 60000 over 1080 px gives left +270 and right
            // fgRect.left + 810.
            newSelectRect.right = fgRect.left + convertTimeToOffset(_trimEndTime.value!!, projectDuration, timelineWidth)
            val pcmRect = Rect(selectRect)
            // The waveform band is inset by 20% of the box height at top and bottom.
            val pcmmargin = (pcmRect.height() * 0.2f).toInt()
            pcmRect.top += pcmmargin
            pcmRect.bottom -= pcmmargin

            // The dimming uses the full fgRect width as the outer bounds and the trim box for the
            // inner edges.
            drawTrimDim(canvas, fgRect, newSelectRect)

            // Record Timeline
            drawRecordTimeline(canvas,selectRect)
            // Draw PCM
            drawMainSourcePCM(canvas, pcmRect)

            drawSelector(canvas, fgRect, newSelectRect)
            // While a grip is dragged, a time label sits just above the trim box edge being moved,
            // 2 * timelineTrimTimeWidth wide and centred on that edge.
            when(dragType) {
                DragType.ChangeStartTrimTime-> {
                    val trimRect = Rect(newSelectRect.left - timelineTrimTimeWidth, newSelectRect.top - timelineTrimTimeHeight, newSelectRect.left + timelineTrimTimeWidth, newSelectRect.top)
                    drawTrimTime(canvas, trimRect, _trimStartTime.value!!)
                }
                DragType.ChangeEndTrimTime-> {
                    val trimRect = Rect(newSelectRect.right - timelineTrimTimeWidth, newSelectRect.top - timelineTrimTimeHeight, newSelectRect.right + timelineTrimTimeWidth, newSelectRect.top)
                    drawTrimTime(canvas, trimRect, _trimEndTime.value!!)
                }
                else -> {
                }
            }
        }
    }

    /**
     * This fills the span from the recording start to the current time, so the overlay grows as
     * currentTime advances. It draws nothing when no recording is running.
     */
    private fun drawRecordTimeline(canvas: Canvas?, timelineRect: Rect) {

        if (recording == false)
            return

        val paint = if (recType == RecordItem.RecordType.VIDEO) timelineTrackVideoPaint else timelineTrackAudioPaint

        canvas?.apply {
            save()
            clipRect(timelineRect)
            // Both ends are placed relative to the play head instead of scrolledX, so the
            // overlay's right edge always sits at the view centre.
            val startx = convertTimeToPosition(recordStartTime)
            val stopx = convertTimeToPosition(currentTime)

            val rect = Rect(startx, timelineRect!!.top, stopx, timelineRect!!.bottom)
            drawRect(rect, paint)
            restore()
        }
    }

    /**
     * The line runs at the horizontal centre from under the tick band to the bottom, and the
     * readout box above it shows currentTime.
     */
    private fun drawPlayHead(canvas: Canvas?, rect: Rect, timeTickBottom: Int) {
        canvas?.apply {
            // Draw Bin
            val x = rect.width() / 2.0f
            drawLine(x, timeTickBottom.toFloat(), x, rect.bottom.toFloat(), timelineCurrPositionLinePaint)
            // Play Time Display
            val round = timelineTimeBackgroundRound
            val offset = timelinePlayTimeVerticalMargin
            val timeText = StringUtil.convMsecToDetailTime(currentTime)
            drawRoundRect(RectF(playtimeRect), round, round, timelineTimeBackgroundPaint)
            // The text paint is centre-aligned, so x is the centre. The baseline is placed half of
            // (height + margin) below the box top, a little below the middle.
            drawText(timeText, x, playtimeRect.top + (playtimeRect.height() + offset) / 2.0f, timelineTimeTextPaint)
        }
    }

    /**
     * The label's baseline sits one corner radius above the box bottom.
     */
    private fun drawTrimTime(canvas: Canvas?, rect: Rect, time: Int) {
        canvas?.apply {
            val x = rect.left + rect.width() / 2.0f
            val round = timelineTrackItemCornerRound
            val timeText = StringUtil.convMsecToTime(time)
            drawRoundRect(RectF(rect), round, round, timelineTrimTimeBackgroundPaint)
            drawText(timeText, x, rect.bottom - round, timelineTimeTextPaint)
        }
    }

    /**
     * The whole waveform bitmap is stretched into the band, whatever its own size. Because the
     * bitmap is ALPHA_8, it shows in the paint's colour at 30% opacity.
     */
    private fun drawMainSourcePCM(canvas: Canvas?, rect: Rect) {
        if (pcmBitmap == null)
            return

        val paint = Paint()
        paint.apply {
            color = 0xFFB6BCBC.toInt()
            isAntiAlias = true
            alpha = 198
        }

        canvas?.apply {
            save()
            clipRect(rect)
            val bitRect:Rect = Rect(0, 0, pcmBitmap!!.width, pcmBitmap!!.height)
            drawBitmap(pcmBitmap!!, bitRect, rect, timelineTrackPCMPaint)
            restore()
        }
    }

    /**
     * Each side is clipped to the region outside the trim box, so a grip at the very start or end
     * gives an empty clip and draws nothing. The paths reproduce the media box's rounded outer
     * corners so the dimming does not spill past them.
     */
    private fun drawTrimDim(canvas: Canvas?, rectItem: Rect, rectTrim: Rect) {
        canvas?.apply {
            run {
                // Left Dimmed
                val selectRect = Rect(rectItem.left, rectTrim.top, rectTrim.left, rectTrim.bottom)
                save()
                clipRect(selectRect)

                val path = Path()
                // The top-left arc sweeps from 180° to 270°, and the bottom-left arc below it
                // sweeps from 90° to 180°, both using the item corner radius.
                path.addArc(rectItem.left.toFloat(), rectTrim.top.toFloat(), rectItem.left + timelineMainMediaItemCornerRound * 2f, rectTrim.top + timelineMainMediaItemCornerRound * 2f, 180.0f, 90.0f)
                path.lineTo(rectTrim.left.toFloat(), rectTrim.top.toFloat())    //Top Right
                path.lineTo(rectTrim.left.toFloat(), rectTrim.bottom.toFloat())     // Bottom Right
                path.lineTo(rectItem.left + timelineMainMediaItemCornerRound, rectTrim.bottom.toFloat())
                path.addArc(rectItem.left.toFloat(), rectTrim.bottom - timelineMainMediaItemCornerRound * 2f, rectItem.left + timelineMainMediaItemCornerRound * 2f, rectTrim.bottom.toFloat(), 90.0f, 90.0f)
                path.lineTo(rectItem.left.toFloat(), rectTrim.top + timelineMainMediaItemCornerRound)

                drawPath(path, timelineTrackDimmedPaint)

                restore()
            }

            run {
                // Right Dimmed
                val trimRect = Rect(rectTrim.right, rectTrim.top, rectItem.right, rectTrim.bottom)
                save()
                clipRect(trimRect)

                val path = Path()
                path.addArc(rectItem.right - timelineMainMediaItemCornerRound * 2f, rectTrim.top.toFloat(), rectItem.right.toFloat(), rectTrim.top + timelineMainMediaItemCornerRound * 2f, 270.0f, 90.0f)
                path.lineTo(rectItem.right.toFloat(), rectTrim.bottom - timelineMainMediaItemCornerRound)
                path.addArc(rectItem.right - timelineMainMediaItemCornerRound * 2f, rectTrim.bottom - timelineMainMediaItemCornerRound * 2f, rectItem.right.toFloat(), rectTrim.bottom.toFloat(), 0.0f, 90.0f)
                path.lineTo(rectTrim.right.toFloat(), rectTrim.bottom.toFloat()) // Bottom Right
                path.lineTo(rectTrim.right.toFloat(), rectTrim.top.toFloat())    // Top Right
                path.lineTo(rectItem.right - timelineMainMediaItemCornerRound, rectTrim.top.toFloat())

                drawPath(path, timelineTrackDimmedPaint)

                restore()
            }
        }
    }

    /**
     * The hit zones are rebuilt here on every frame, so hit testing always follows the grips as
     * last drawn. If the drawable fails to load, no zones exist and the trim cannot be dragged.
     */
    private fun drawSelector(canvas: Canvas?, rectItem: Rect, rectTrim: Rect) {

        canvas?.apply {

            clearHitTestZones()

            val gripResId = R.drawable.timeline_timeline_handler
            val gripDrawable = ContextCompat.getDrawable(context, gripResId)
            // Each grip reaches 7 dp on both sides of its trim edge, giving a 14 dp touch target
            // that spans the full strip height.
            val gripWidth: Int = ResourceUtil.convertDpToPixel(7.0f, context).toInt()

            gripDrawable?.apply {
                // Left Grip
                var gripRect = Rect(rectTrim)
                gripRect.right = rectTrim.left + gripWidth
                gripRect.left = rectTrim.left - gripWidth
                gripRect.top = rectItem.top
                gripRect.bottom = rectItem.bottom

                // A zone is registered before drawing, with the GripPart ordinal that beginDrag
                // maps back to a drag type.
                addHitTestZone(GripPart.LEFT.ordinal, gripRect)

                setBounds(gripRect)
                draw(canvas)

                // Right Grip
                gripRect.left = gripRect.right
                gripRect.right = rectTrim.right

                // These two lines override the previous pair and centre the right grip on the trim
                // end in the same way.
                gripRect.left = gripRect.right - gripWidth
                gripRect.right = rectTrim.right + gripWidth

                addHitTestZone(GripPart.RIGHT.ordinal, gripRect)

                setBounds(gripRect)
                draw(canvas)
            }
        }
    }

    /**
     * This maps a time linearly onto a pixel length. With a zero duration it returns 0 instead of
     * dividing by zero.
     */
    private fun convertTimeToOffset(time: Int, duration: Int, totalLength: Int): Int {
        if (duration != 0)
            return ((time / duration.toFloat()) * totalLength).roundToInt()

        return 0
    }

    /**
     * This is the inverse of convertTimeToOffset. It returns 0 when the length is 0, which is the
     * case before the first draw.
     */
    private fun convertOffsetToTime(offset: Int, duration: Int, totalLength: Int): Int {
        if (totalLength != 0)
            return ((offset / totalLength.toFloat()) * duration).roundToInt()

        return 0
    }

    /**
     * Time maps to a negative offset. For example, 30000 ms of 60000 with view width 1080 and
     * scale 2 (timelineWidth 1080) gives -540.
     */
    private fun convertCurrentTimeToScrollX(time: Int): Int {
        val timelineWidth = viewRect.width() / 2.0f * scaleFactor

        if (projectDuration != 0) {
            return (-1.0 * (timelineWidth * (time / projectDuration.toFloat()))).toInt()
        }
        return 0
    }

    /**
     * This inverts convertCurrentTimeToScrollX and truncates. For example, -540 with timelineWidth
     * 1080 and duration 60000 gives 30000 ms.
     */
    private fun convertScrollXToCurrentTime(scroll: Int): Int {
        val timelineWidth = viewRect.width() / 2.0f * scaleFactor
        if (projectDuration != 0) {
            return ((-1.0f * scroll / timelineWidth) * projectDuration).toInt()
        }
        return 0
    }

    /**
     * The span starts at the centre shifted by the scroll and is timelineWidth long. The vertical
     * bounds come from the region unchanged.
     */
    private fun calculateMainSrcRect(region: Rect): Rect {
        val newRect = Rect(region)
        newRect.left = (viewRect.width() / 2.0f).toInt() + scrolledX
        newRect.right = (newRect.left + (viewRect.width() / 2.0f * scaleFactor)).toInt()
        return newRect
    }

    /**
     * This gives the screen X for a time, using the play head as the origin. For example, 3000 ms
     * before currentTime, with 1080 px per 60000 ms, gives scroll 54 and x = 540 - 54 = 486.
     */
    private fun convertTimeToPosition(time: Int): Int {
        var diff = convertCurrentTimeToScrollX(time - currentTime)
        var pos = (viewRect.width() / 2.0f - diff).toInt()
        return pos
    }

    private fun dipToPX(dp: Float): Int {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, dm).toInt()
    }
    /**
     * This renders pcmData into a 128 px tall ALPHA_8 bitmap. It returns early when pcmData is
     * null, and leaves pcmBitmap unchanged when the computed width is not positive.
     */
    private fun makePCMBitmap(pcmData: ByteArray?, drawMode: Int) {
        if (pcmData == null)
            return

        val paint = Paint()
        // This gives one pixel per 15 ms, capped at 8192. For example, a 60000 ms project gives a
        // 4000 px bitmap, and anything under 15 ms gives width 0.
        val width = min((projectDuration / 15), 8192)

        var level: Int = -1
        var lastIndex: Int = -1
        var drawnLevel: Int = -1

        var length: Int

        if (width > 0) {
            Timber.d("Make PCM thumbnail: ${width}x128")

            val bitmap = Bitmap.createBitmap(width, 128, Bitmap.Config.ALPHA_8)
            val canvas = Canvas(bitmap)

            paint.isAntiAlias = true

            // Mode 0 draws a filled envelope. Bytes are read as unsigned levels 0..255, one point
            // every third column, and the path starts and ends outside the bitmap below the bottom
            // edge so closing it fills the area under the curve.
            if (drawMode == 0) {
                val path = Path()
                path.moveTo(-50.0f, 129.0f)
                for (i in 0 until width step 3) {
                    length = (i.toLong() * pcmData.size / width).toInt()
                    if (pcmData.size == 0)
                        return

                    // Average the samples since the last sampled index
                    if (length != lastIndex) {
                        // The samples from the last index up to the current one are averaged.
                        // Columns that map to the same sample reuse the previous level, and a
                        // vertex is added only when the level changes.
                        var sum = 0
                        for (p in lastIndex + 1..length) {
                            sum += (pcmData[p].toInt() and 0xFF)
                        }
                        level = sum / max(1, (length - lastIndex))
                        lastIndex = length
                    }

                    if (level != drawnLevel) {
                        // Level 255 maps to y 0 (top) and level 0 to y 128 (bottom).
                        path.lineTo(i.toFloat(), (128 - level * 128 / 255).toFloat())
                        drawnLevel = level
                    }
                }
                path.lineTo((width - 1).toFloat(), (128 - level * 128 / 255).toFloat())
                path.lineTo((width + 50).toFloat(), 129.0f)
                path.close()
                canvas.drawPath(path, paint)
            } else {
                // Mode 1 reads each byte as a signed sample and joins consecutive samples with
                // line segments spread evenly across the width.
                var pcmPoints = FloatArray(pcmData.size * 4)

                for (i in 0 until pcmData.size-1) {
                    pcmPoints[i*4] = (width.toLong() * i / (pcmData.size - 1)).toFloat()
                    // The signed byte is halved around the midline: -128 maps to y 0, 0 to y 64
                    // and 127 to y 127.
                    pcmPoints[i*4+1] = (64 + (pcmData[i] * 64 / 128)).toFloat()
                    pcmPoints[i*4+2] = (width.toLong() * (i + 1) / (pcmData.size - 1)).toFloat()
                    pcmPoints[i*4+3] = (64 + (pcmData[i + 1] * 64 / 128)).toFloat()
                }
                canvas.drawLines(pcmPoints, paint)
            }
            pcmBitmap = bitmap
        }
    }


    /**
     * -1 means "not set" and falls back to the full range (0 or projectDuration). A range with
     * equal ends is also treated as unset.
     */
    fun setInitTrimTime(trimStart: Int, trimEnd: Int) {
        _trimStartTime.value = if (trimStart != -1) trimStart else 0
        _trimEndTime.value = if (trimEnd != -1) trimEnd else projectDuration

        // For example, (5000, 5000) becomes 0..projectDuration, which keeps the trim range from
        // collapsing to zero length.
        if (_trimStartTime.value == _trimEndTime.value) {
            _trimStartTime.value = 0
            _trimEndTime.value = projectDuration
        }

        // currentTime is pulled into the trim range through its setter, which also scrolls the
        // strip. For example, 2000 ms with a range of 5000..20000 becomes 5000.
        _trimStartTime.value?.let {
            if (currentTime < it ) {
                currentTime = it
            }
        }
        _trimEndTime.value?.let {
            if (currentTime > it ) {
                currentTime = it
            }
        }
        // The possibly clamped position is published so observers seek to it.
        _seekTime.value = currentTime
    }

    /**
     * The current time becomes the left edge of the recording overlay. Later currentTime updates
     * extend the overlay.
     */
    fun startRecord() {
        recording = true
        recordStartTime = currentTime
    }

    /**
     * Clearing the flag removes the overlay on the next redraw.
     */
    fun stopRecord() {
        recordStopTime = currentTime
        recording = false
    }

    /**
     * This holds one rectangular touch target with inclusive bounds in view coordinates. index
     * holds a GripPart ordinal.
     */
    private class HitTestZone() {
        var left = 0
        var right = 0
        var top = 0
        var bottom = 0
        var index = 0
    }
}
