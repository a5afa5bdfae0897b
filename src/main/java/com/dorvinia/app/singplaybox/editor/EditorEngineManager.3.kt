package com.dorvinia.app.singplaybox.editor

import android.content.Context
import android.graphics.Color
import androidx.lifecycle.MutableLiveData
import com.dorvinia.app.singplaybox.model.LyricItem
import com.dorvinia.app.singplaybox.template.TemplateData
import com.dorvinia.app.singplaybox.util.StringUtil
import com.lanlaza.nexeditorsdk.exception.InvalidRangeException
import com.lanlaza.nexeditorsdk.nexApplicationConfig
import com.lanlaza.nexeditorsdk.nexClip
import com.lanlaza.nexeditorsdk.nexCrop
import com.lanlaza.nexeditorsdk.nexEngine
import com.lanlaza.nexeditorsdk.nexOverlayImage
import com.lanlaza.nexeditorsdk.nexOverlayItem
import com.lanlaza.nexeditorsdk.nexOverlayTextEffectText
import com.lanlaza.nexeditorsdk.nexProject
import kotlin.math.max
import timber.log.Timber

class EditorEngineManager {

    enum class MainMediaType {
        AUDIO,
        VIDEO
    }

    private lateinit var mContext: Context
    private var mEngine: nexEngine? = null

    private var mMainMediaPath: String? = null

    private val mDuration = MutableLiveData<Int>()

    /**
     * Preview 에 해당 Z-Order 의 Lyrics item들을 Engine에 추가한다.
     *  \param arrayLyrics : Add할 Lyrics Item들
     *  \param zOrder : 추가할 z-order
     */
    fun addLyrics(arrayLyrics: ArrayList<LyricItem>?, zOrder: Int) {
        // 입력값 Validation Check
        if (arrayLyrics == null || arrayLyrics.size == 0) {
            return
        }

        val project = mEngine?.project
        if (project != null) {
            // Calculate Lyrics item position
            val lyricsX = nexApplicationConfig.getAspectProfile().getWidth() / 2
            // The main line sits at 70% of the height and the next line at 80%. At a height of
            // 1080 that is 756 and 864.
            val mainLyricsY = 7 * nexApplicationConfig.getAspectProfile().getHeight() / 10
            val nextLyricsY = 8 * nexApplicationConfig.getAspectProfile().getHeight() / 10

            // Preview 에 해당 Z-Order 의 Lyrics item들을 Engine에서 제거한다.
            removeOverlayItems(project, zOrder)

            // 입력된 Lyric Item들을 순회하며 Engine에 추가
            var prevEndTime = 0 // 이전 가사의 종료시간을 기억해 둠
            var addCount = 0 // 실제 Preview Engine에 Add한 Item 개수
            val nextItemDefaultDuration = 5000  // 마지막 가사 이후~다음 Lyrics Item 이 없을때, Dummy 처리한 다음 Item이 보여질 종료시간
            arrayLyrics.forEachIndexed { index, lyricItem ->
                var currText: nexOverlayTextEffectText? = null
                var nextText: nexOverlayTextEffectText? = null
                var currLyricsStartTime = 0
                var currLyricsEndTime = 0

                val currLyricsItem = arrayLyrics[index]
                val nextLyricsItem =
                    if (index < arrayLyrics.size - 1) arrayLyrics[index + 1] else null

                if (currLyricsItem != null) {
                    currLyricsStartTime = currLyricsItem.startTime
                    currText = nexOverlayTextEffectText(mContext, currLyricsItem.lyric, 70)
                    currText.outlineColor = Color.WHITE
                    currText.textColor = Color.YELLOW
                    currText.textSize = 20f
                    currText.outlineColor = Color.TRANSPARENT
                    currText.text = currLyricsItem.lyric

                    Timber.d("CurrText. width(${currText.width}), height(${currText.height})")
                    Timber.d("CurrText. maxWidth(${currText.textEffect.maxTextImageWidth}), maxHeight(${currText.textEffect.maxTextImageHeight})")
                }

                if (nextLyricsItem != null) {
                    // 현재 Lyrics 의 종료 시간은 다음 Lyrics의 시작시간 전
                    currLyricsEndTime = nextLyricsItem.startTime
                    nextText = nexOverlayTextEffectText(mContext, nextLyricsItem.lyric, 50)
                    nextText.textColor = Color.LTGRAY
                    nextText.outlineColor = Color.TRANSPARENT
                    nextText.textSize = 16f
                    nextText.text = nextLyricsItem.lyric
                } else if (addCount > 0) { // 이미 한개 이상의 Item이 추가되었다면,
                    // 다음 Lyrics Item이 없으면, 기본 시간(5초)을 늘려서 표시해줌
                    currLyricsEndTime = currLyricsStartTime + nextItemDefaultDuration
                }

                Timber.d(String.format("[addLyricsToProject] startTime:%d, endTime:%d", currLyricsStartTime, currLyricsEndTime))

                // 이전 Item의 종료시간이 넘어가는 경우, 추가하지 않음
                if (currLyricsStartTime < currLyricsEndTime && prevEndTime <= currLyricsStartTime) {
                    if (currText != null) {
                        val currOverlayItem = nexOverlayItem(
                            currText as nexOverlayImage?,
                            lyricsX,
                            mainLyricsY,
                            currLyricsStartTime,
                            currLyricsEndTime - 1
                        )
                        currOverlayItem.zOrder = zOrder
                        project.addOverlay(currOverlayItem)
                        Timber.d(
                            "Add Current Lyrics [${StringUtil.convMsecToTime(currLyricsStartTime)} ~ ${
                                StringUtil.convMsecToTime(
                                    currLyricsEndTime
                                )
                            }]${currLyricsItem?.lyric}"
                        )
                    }

                    if (nextText != null) {
                        val nextOverlayItem = nexOverlayItem(
                            nextText as nexOverlayImage?,
                            lyricsX,
                            nextLyricsY,
                            currLyricsStartTime,
                            currLyricsEndTime - 1
                        )
                        nextOverlayItem.zOrder = zOrder
                        project.addOverlay(nextOverlayItem)
                        Timber.d(
                            "Add Next Lyrics [${StringUtil.convMsecToTime(currLyricsStartTime)} ~ ${
                                StringUtil.convMsecToTime(
                                    currLyricsEndTime
                                )
                            }]${nextLyricsItem?.lyric}"
                        )
                    }

                    // Increase add count
                    addCount++
                    prevEndTime = currLyricsEndTime
                }
            }

            // Lyrics Add가 완료되었다면, Engine 갱신
            project.updateProject()
            // The engine is refreshed once, after all overlays are added, not once per item.
            mEngine?.updateProject()
        }
    }

    /**
     * Prepare Basic project
     *
     * - A/V Clip 인식
     * - 기본 프로젝트 설정
     *
     * @param mainMediaPath : 프로젝트에 설정하기 위한 기본 Main 음악미디어
     * @param startTime : Main 미디어의 시작 시간
     * @param endTime : Main 미디어의 종료 시간
     *
     * @return Main Clip 추가 index, 추가된 Clip의 Type [AUDIO|VIDEO]
     */
    private fun prepareBasicProject(
        mainMediaPath: String?,
        startTime: Int = 0,
        endTime: Int = 0
    ): Pair<Int, MainMediaType> {
        Timber.d("[prepareBasicProject] mainMediaPath: ${mainMediaPath ?: "null"}, startTime($startTime), endTime($endTime)")
        var insertIndex = -1
        var clipType = MainMediaType.AUDIO

        // Main Media 경로를 설정한다.
        if (mainMediaPath != null && mainMediaPath.isNotEmpty()) {
            // A null or empty path keeps the previously stored media path, so the project is
            // rebuilt from the last media.
            this.mMainMediaPath = mainMediaPath
        }

        // Project 설정 & Add Media to project
        if (this.mMainMediaPath != null && this.mEngine != null) {
            // A new project replaces whatever the engine held before.
            val project = nexProject()
            mEngine?.setEventHandler(DefaultEngineListener())
            mEngine?.project = project

            project.setManualVolumeControl(1)

            // Add Main Media To Project
            val mainClip = getAVClipByUri(this.mMainMediaPath!!)
            if (mainClip == null) {
                Timber.e("Not supported clip")
            } else if (mainClip.clipType == 3) { // audio clip
                val duration = mainClip.audioDuration
                // An audio-only project gets a solid clip at index 0 as its visual track.
                project.add(0, true, nexClip.getSolidClip(-15720400))
                // A trim is only applied when endTime is positive and after startTime; otherwise
                // the whole audio is used.
                if (endTime > 0 && endTime > startTime)
                    insertIndex = project.addAudio(mainClip, startTime, endTime)
                else
                    insertIndex = project.addAudio(mainClip, 0, duration)

                val imageClip = project.getClip(0, true)
                // The solid clip always spans the full audio duration, even when the audio is
                // trimmed.
                imageClip.setImageClipDuration(duration);
                // The published duration is the untrimmed audio length.
                mDuration.value = duration
            } else if (mainClip.clipType == 4) { // video clip
                clipType = MainMediaType.VIDEO
                // The duration is the longer of the video and audio streams.
                mDuration.value = max(mainClip.videoDuration, mainClip.audioDuration)
                mainClip.setRotateDegree(mainClip.rotateInMeta)

                insertIndex = project.add(mainClip)
                if (endTime > 0 && endTime > startTime) {
                    val item = project.getClip(insertIndex, true)
                    if (item != null) {
                        try {
                            // On an invalid range the clip stays untrimmed and preparation goes
                            // on.
                            item.videoClipEdit.setTrim(startTime, endTime)
                        } catch (e: InvalidRangeException) {
                            Timber.e("[prepareBasicProject] Video Clip setTrim Error. Ignore Trim : $e")
                        }
                    }
                    project.updateTimeLine();
                }

                // Set Random crop area
                val videoClip = project.lastPrimaryClip
                videoClip.crop.randomizeStartEndPosition(
                    false,
                    nexCrop.CropMode.FIT
                )
                mainClip.loadVideoClipThumbnails {
                    Timber.d("[prepareBasicProject] video clip thumbnails loaded")
                }
            }

            // Project 갱신
            project.updateProject()
        }

        // insertIndex stays -1 when there is no path or engine, or when the clip is unsupported.
        // In that case the type is reported as AUDIO.
        return Pair(insertIndex, clipType)
    }

    // Fits recorded overlay items (z-order 8..30) into the first blank of the template overlay active at their start time
    private fun updateRecItemsWithTemplate(project: nexProject, template: TemplateData) {
        val overlayItems = project.overlayItems
        // The total time comes from the engine's current project, not from the project argument.
        // When it is 0 nothing is repositioned.
        val maxDuration = mEngine?.project?.totalTime ?: 0

        if (maxDuration > 0 && template.overlayArr != null) {
            for (recOverlay in overlayItems) {
                val recZOrder = recOverlay.zOrder

                // Only z-orders 8 to 30 inclusive are treated as recorded items.
                if (8 > recZOrder || 30 < recZOrder) {
                    continue
                }

                val recItemTime = recOverlay.startTime

                template.overlayArr?.forEach {
                    val startTime = calculateTemplateTime(it.startTime, maxDuration)
                    val endTime = calculateTemplateTime(it.endTime, maxDuration)

                    // Both ends are inclusive. If a recorded item falls inside several template
                    // overlays, each one moves it in turn, and the last one wins.
                    if (startTime <= recItemTime && endTime >= recItemTime) {
                        if (it.blanks != null) {
                            var overlayItem: nexOverlayItem?
                            for (blanks in it.blanks!!) {
                                overlayItem = project.getOverlay(it.nexOverlayItemId)
                                if (overlayItem != null) {
                                    val ovW =
                                        overlayItem.getBoundInfo(0).width * overlayItem.scaledX
                                    val ovH =
                                        overlayItem.getBoundInfo(0).height * overlayItem.scaledY

                                    // The overlay position is its centre, so the left edge is the
                                    // centre minus half the width. The blank position is a
                                    // fraction of the overlay width. For example, centre 640,
                                    // width 400 and blank 0.25 give 640 - 200 + 100 = 540.
                                    val ovX = overlayItem.positionX - ovW / 2 + ovW * blanks.positionX
                                    val ovY = overlayItem.positionY - ovH / 2 + ovH * blanks.positionY

                                    recOverlay.setPosition(ovX.toInt(), ovY.toInt())

                                    // At 90 or 270 degrees the bound width and height swap on
                                    // screen.
                                    val recOverlayWidth = if (recOverlay.rotate == 0 || recOverlay.rotate == 180) recOverlay.getBoundInfo(0).width * recOverlay.scaledX else recOverlay.getBoundInfo(0).height * recOverlay.scaledY
                                    val recOverlayHeight = if (recOverlay.rotate == 0 || recOverlay.rotate == 180) recOverlay.getBoundInfo(0).height * recOverlay.scaledY else recOverlay.getBoundInfo(0).width * recOverlay.scaledX

                                    val templateRatio = (getWidth() * blanks.width) * it.width / (getHeight() * blanks.height * it.height)
                                    val overlayRatio = recOverlayWidth / recOverlayHeight

                                    val scale: Float
                                    // The overlay is fitted inside the blank while keeping its
                                    // aspect ratio. When the blank is relatively wider, its height
                                    // limits the scale; otherwise its width does. With equal
                                    // scaledX and scaledY this becomes the target size over the
                                    // unscaled bound, so the old scale does not build up. For
                                    // example, a target height of 300 over a bound height of 150
                                    // gives 2.
                                    scale = if (templateRatio > overlayRatio) {
                                        (getHeight() * blanks.height) * it.height / recOverlayHeight * recOverlay.scaledY
                                    } else {
                                        (getWidth() * blanks.width) * it.width / recOverlayWidth * recOverlay.scaledX
                                    }

                                    recOverlay.setScale(scale, scale)
                                }
                                // Only the first blank is applied
                                break
                            }
                        }
                    }
                }
            }
        }
    }
}
