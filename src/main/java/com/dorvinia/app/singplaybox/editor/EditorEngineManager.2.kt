package com.dorvinia.app.singplaybox.editor

import android.content.Context
import android.media.MediaMetadataRetriever
import android.os.Build
import com.dorvinia.app.singplaybox.model.RecordItem
import com.dorvinia.app.singplaybox.model.SingPlayProject
import com.dorvinia.app.singplaybox.template.OVERLAY_ANIMATION
import com.dorvinia.app.singplaybox.template.SingPlayBoxTemplate
import com.dorvinia.app.singplaybox.template.TemplateData
import com.dorvinia.genproject.KMShareProjectInfo
import com.lanlaza.nexeditorsdk.exception.ClipIsNotVideoException
import com.lanlaza.nexeditorsdk.exception.InvalidRangeException
import com.lanlaza.nexeditorsdk.nexApplicationConfig
import com.lanlaza.nexeditorsdk.nexClip
import com.lanlaza.nexeditorsdk.nexEffectLibrary
import com.lanlaza.nexeditorsdk.nexEngine
import com.lanlaza.nexeditorsdk.nexOverlayImage
import com.lanlaza.nexeditorsdk.nexOverlayItem
import com.lanlaza.nexeditorsdk.nexProject
import timber.log.Timber

/**
 * Holds one engine and one share-info object, both reused from one project to the next.
 */
class EditorEngineManager {
    /**
     * Reused for every template project. setTemplate clears it before filling it, so it only
     * describes the latest project.
     */
    private val kmShareProjectInfo = KMShareProjectInfo()
    private var mContext: Context? = null
    private var mEngine : nexEngine? = null            // 에디터 엔진 객체

    enum class MainMediaType {
        AUDIO,
        VIDEO
    }

    /**
     * Adds each enabled record to the engine project: audio records become audio items and video
     * records become overlays. Null or disabled items, unreadable clips and records with an empty
     * trimmed range are logged and skipped.
     */
    private fun addRecItems(records: ArrayList<RecordItem>) {
        val width = nexApplicationConfig.getAspectProfile().width
        val height = nexApplicationConfig.getAspectProfile().height

        if (mEngine != null) {
            val project = mEngine!!.project
            Timber.d("[addRecItems] Start ============")
            // Counts the added video overlays; used for the log index and the zOrder
            var index = 0
            for (recordItem in records) {
                Timber.d("[addRecItems] index : " + index)
                if (recordItem != null && recordItem.enable) {
                    // Get clip by Uri
                    val clip = getAVClipByUri(recordItem.uri.toString())
                    if (clip == null) {
                        Timber.e("[addRecItems] Not supported Clip at index $index. ")
                    } else {
                        // This is the length of the clip's shorter track. Int.MAX_VALUE stands in
                        // for a missing track, so min picks the track that exists.
                        val clipDuration =
                            Math.min(
                                if (clip.hasVideo()) clip.videoDuration else Int.MAX_VALUE,
                                if (clip.hasAudio()) clip.audioDuration else Int.MAX_VALUE
                            )
                        val clipStartTime = recordItem.startTime + recordItem.syncOffset    // 타임라인에서 missable 이 시작하는 시점
                        val clipEndTime   = recordItem.startTime + recordItem.syncOffset + clipDuration // 타임라인에서 missable 이 종료되는 시점
                        // Record trims are absolute times, so subtracting startTime turns them
                        // into offsets into the clip. Example: startTime 1000, syncOffset -300 and
                        // startTrim 1200 give clipStartTime 700 and startTrim 200, so the clip
                        // shows on the timeline from 900.
                        var startTrim     = recordItem.startTrim - recordItem.startTime     // missable 내에서 missable 이 시작하는 시점 offset
                        var endTrim       = recordItem.endTrim - recordItem.startTime       // missable 내에서 missable 이 종료되는 시점 offset
                        // Example: startTime 0, syncOffset -500 and startTrim 0 give -500.
                        // startTrim becomes 500, so the visible part starts at 0 and the first 500
                        // of the clip are cut.
                        if (clipStartTime + startTrim < 0) {                // missable 이 타임라인보다 빠른 시간에 있을 경우 시작점을 0으로 조정
                            startTrim = -clipStartTime
                        }
                        val startTime = clipStartTime + startTrim           // startTrim 값을 이용해 타임라인에 그려질 위치 Update.
                        val endTime   = clipStartTime + endTrim             // endTrim 값을 또한 업데이트 해줌
                        Timber.d("[addRecItems] start : " + clipStartTime + ", end : " + clipEndTime + ",  clipType : " + clip.clipType)
                        // An endTrim at or before the adjusted start leaves nothing to show. This
                        // also catches records whose start was pushed to 0 past their end.
                        if (startTime < endTime) {
                            if (clip.clipType == nexClip.kCLIP_TYPE_AUDIO) {
                                val audioItem = project.addAudio(clip, startTime, endTime)
                                // addAudio signals failure with -1, and recordItem.id then stays
                                // unchanged.
                                if (audioItem == -1) {
                                    Timber.e("Can't add more than 3 audio clip at the same position")
                                } else {
                                    recordItem.id = audioItem
                                    // setAudioEffect
                                    val audio = project.findAudioItem(audioItem)
                                    if (audio != null) {
                                        try {
                                            // The trim is set only after the item is placed. A
                                            // rejected range is logged and the audio effect is
                                            // still applied.
                                            audio.setTrim(startTrim, endTrim)       // startTime 에 startTrim 값까지 포함되었기 때문에 여기서 다시 업데이트 해줌
                                        } catch (e: InvalidRangeException) {
                                            Timber.e("[addRecItems] Invalid setTrim. ignore trim : $e")
                                        }
                                        setAudioEffect(audio.clip, recordItem.audioEffect, false)
                                    }
                                }
                            } else if (clip.clipType == nexClip.kCLIP_TYPE_VIDEO) {
                                // Add overlay clip for background & foreground
                                val externalImage = nexOverlayImage("external", clip)
                                val overlayItem = nexOverlayItem(externalImage, width / 2, height / 2, startTime, endTime)
                                // Clamping to clip.totalTime happens only here, and endTrim keeps
                                // the clamped value for the background copy below.
                                if (endTrim > startTrim) {
                                    val duration = clip.totalTime
                                    endTrim = Math.min(endTrim, duration)
                                    Timber.d("overlayItem.setTrim(" + startTrim +", " + endTrim + "), duration : " + duration)
                                    try {
                                        overlayItem.setTrim(startTrim, endTrim)     // startTrim 값 존재 시 업데이트해줌
                                    } catch (e: ClipIsNotVideoException) {
                                        Timber.e("[addRecItems] overlayItem.setTrim Error. Ignore Trim : $e")
                                    } catch (e: InvalidRangeException) {
                                        Timber.e("[addRecItems] overlayItem.setTrim Error. Ignore Trim : $e")
                                    }
                                    Timber.e("overlayItem.setTrim($startTrim, $endTrim) Done")
                                }

                                // Set Rotation
                                val metaRetriever = MediaMetadataRetriever()
                                metaRetriever.setDataSource(recordItem.uri.toString())    // Target File
                                // METADATA_KEY_VIDEO_ROTATION exists only from API 17, so older
                                // devices leave the overlay unrotated.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                                    val strDuration = metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION)
                                    if (strDuration != null) {
                                        Timber.d("Video File Rotation : " + strDuration)
                                        overlayItem.setRotate(strDuration.toInt())
                                    }
                                }

                                val screenRatio : Float = width.toFloat() / height.toFloat()
                                // At 90 or 270 degrees the shown frame is the stored frame on its
                                // side, so width and height swap before the ratios are compared.
                                var clipWidth = when (overlayItem.rotate) {
                                    0, 180 -> externalImage.width
                                    else -> externalImage.height
                                }
                                var clipHeight = when (overlayItem.rotate) {
                                    0, 180 -> externalImage.height
                                    else -> externalImage.width
                                }
                                val videoRatio = clipWidth.toFloat() / clipHeight.toFloat()

                                // External Image Overlay Item
                                // For example, FHD Ratio means 16/9 = 1.7778f like 1920/1080, 1280/720, 2560/1440, 3840/2160
                                // screen ratio is 9/16. video ratio is 9/16 -> same. scale to the screen
                                // screen ratio is 3/4. video ratio is 9/16 -> screen is wider than video. resize to fit height
                                // screen ratio is 9/16. video ratio is 3/4 -> video is wider than screen. resize to fit width
                                val overlayScale = 1f * if (screenRatio > videoRatio) height.toFloat() / clipHeight.toFloat() else width.toFloat() / clipWidth.toFloat()
                                overlayItem.setScale(overlayScale, overlayScale)

                                // Decide zOrder for background
                                overlayItem.setZOrder(20 + index)       // index for each background..
                                recordItem.id = overlayItem.id

                                // It fades in only when the record starts after 0 and fades out
                                // only when it ends before the project end. Edges that meet the
                                // timeline bounds get no fade.
                                val inAnimation = if (startTime > 0) OVERLAY_ANIMATION.FADE_IN else OVERLAY_ANIMATION.NONE
                                val outAnimation = if (endTime < project.totalTime) OVERLAY_ANIMATION.FADE_OUT else OVERLAY_ANIMATION.NONE
                                presetExpression(overlayItem, inAnimation, outAnimation, 0.5f, 0.5f)

                                project.addOverlay(overlayItem)
                                // This is an exact float comparison. Only identical ratios let the
                                // foreground fill the screen, and any other ratio gets the filler
                                // layers.
                                if (screenRatio != videoRatio) {
                                    // 미디어파일의 비율이 기기 화면과 다를 때 남는 빈공간을 흐리고 어둡게 한 영상 복사본으로 채워줌
                                    val backgroundOverlayItem = nexOverlayItem(externalImage, width / 2, height / 2, startTime, endTime)
                                    if (endTrim > startTrim) {
                                        try {
                                            backgroundOverlayItem.setTrim(startTrim, endTrim)
                                        } catch (e: ClipIsNotVideoException) {
                                            Timber.e("[addRecItems] overlayItem.setTrim Error. Ignore Trim : $e")
                                        } catch (e: InvalidRangeException) {
                                            Timber.e("[addRecItems] overlayItem.setTrim Error. Ignore Trim : $e")
                                        }
                                    }
                                    backgroundOverlayItem.setRotate(overlayItem.rotate)
                                    // This is the opposite rule to the foreground: it fills
                                    // instead of fitting. With the 1080x1920 screen and 1440x1080
                                    // video the scale is 1920/1080 ≈ 1.778, about 2560x1920, which
                                    // covers the screen and overflows the sides.
                                    val backgroundScale = if (screenRatio > videoRatio) width.toFloat() / clipWidth.toFloat() else height.toFloat() / clipHeight.toFloat()
                                    backgroundOverlayItem.setScale(backgroundScale, backgroundScale)
                                    backgroundOverlayItem.zOrder = overlayItem.zOrder - 3

                                    val inAnimation = if (startTime > 0) OVERLAY_ANIMATION.FADE_IN else OVERLAY_ANIMATION.NONE
                                    val outAnimation = if (endTime < project.totalTime) OVERLAY_ANIMATION.FADE_OUT else OVERLAY_ANIMATION.NONE
                                    presetExpression(backgroundOverlayItem, inAnimation, outAnimation, 0.5f, 0.5f)

                                    Timber.d("[addRecItems] add Background. screenRatio:" + screenRatio + ", videoRatio:" + videoRatio + ", start:" + clipStartTime + ", end:" + clipEndTime + ", zOrder:" + backgroundOverlayItem.zOrder)
                                    project.addOverlay(backgroundOverlayItem)

                                    // Muted so the duplicate does not play the clip's sound a
                                    // second time alongside the foreground.
                                    backgroundOverlayItem.volume = 0

                                    // 0x9F000000 exceeds Int.MAX_VALUE, so Kotlin reads it as a
                                    // Long, and toInt keeps the same ARGB bits. The result is
                                    // black at alpha 0x9F, about 62 percent opaque.
                                    val blackImage = nexOverlayImage("solid1", 0x9F000000.toInt())
                                    val screenOverlayItem = nexOverlayItem(blackImage, 0, false, 1f*width/2, 1f*height/2, startTime, endTime)
                                    // Stretches the solid image to the full screen whatever its
                                    // own size.
                                    screenOverlayItem.setScale(1f * width / blackImage.width, 1f * height / blackImage.height)
                                    screenOverlayItem.zOrder = overlayItem.zOrder - 2

                                    presetExpression(screenOverlayItem, inAnimation, outAnimation, 0.5f, 0.5f)

                                    project.addOverlay(screenOverlayItem)

                                    // If the blur effect is not found, the record keeps the
                                    // background and dim layers without a blur.
                                    val filter = nexEffectLibrary.getEffectLibrary(mContext).findOverlayEffectById("com.lanlaza.csd.blurall")
                                    if (filter != null) {
                                        filter.width = nexApplicationConfig.getAspectProfile().width
                                        filter.height = nexApplicationConfig.getAspectProfile().height

                                        val options = filter.effectOption
                                        // Only the first option labelled "Blur Strength" is set,
                                        // and the others keep their values.
                                        for (option in options.rangeOptions) {
                                            if (option.label == "Blur Strength") {
                                                option.value = 10
                                                break
                                            }
                                        }

                                        val filterOverlayItem = nexOverlayItem(filter, 0, false, 1f*width/2, 1f*height/2, startTime, endTime)
                                        filterOverlayItem.zOrder = overlayItem.zOrder - 1

                                        presetExpression(filterOverlayItem, inAnimation, outAnimation, 0.5f, 0.5f)

                                        Timber.d("[addRecItems] add Blur. width:" + filter.width + ", height:" + filter.height + ", start:" + clipStartTime + ", end:" + clipEndTime + ", zOrder:" + filterOverlayItem.zOrder)
                                        project.addOverlay(filterOverlayItem)
                                    }
                                } else {
                                    Timber.d("[addRecItems] skip Background. screenRatio:" + screenRatio + ", videoRatio:" + videoRatio + ", start:" + clipStartTime + ", end:" + clipEndTime)
                                }

                                // setAudioEffect
                                setAudioEffectById(recordItem.id, recordItem.audioEffect, false)
                                // Incremented only for added video overlays, so audio records and
                                // skipped records do not shift the zOrder.
                                index++
                            }
                        } else {
                            Timber.e("[addRecItems] start time is bigger than end time. Skip this record item.")
                        }
                    }
                }
            }
            // Applies all added items in one update. It runs even when no record was added.
            project.updateProject()
            Timber.d("[addRecItems] End ============")
        }
    }

    /**
     * Rebuilds the project from scratch for the template. It returns false only when the main
     * media cannot be prepared. The "none" template and templates with no data matching the screen
     * ratio fall back to setMixProject.
     */
    fun setTemplate(template: SingPlayBoxTemplate, projectData: SingPlayProject, startTime: Int, endTime: Int) : Boolean {
        // 오디오 영상 모두 쓰여질 것
        closeProject()
        if (template.id == "none") {
            return setMixProject(projectData)
        } else {
            // Prepare KM Project
            kmShareProjectInfo.clear()
            kmShareProjectInfo.title = projectData.title
            kmShareProjectInfo.kmAssets = template.kmAssets
            kmShareProjectInfo.screenWidth = nexApplicationConfig.getAspectProfile().width
            kmShareProjectInfo.screenHeight = nexApplicationConfig.getAspectProfile().height
            // The first extra image becomes the thumbnail, and with no images it stays null.
            kmShareProjectInfo.thumbnailUri = when (projectData.extraImageUris.size > 0) {
                true -> projectData.extraImageUris[0]
                else -> null
            }

            // Find suitable template data for project.
            val screenRatio : Float = nexApplicationConfig.getAspectProfile().width.toFloat() / nexApplicationConfig.getAspectProfile().height.toFloat()
            var templateData : TemplateData? = null
            if (template.data != null) {
                for (index in 0 until template?.data!!.size) {
                    var ratioResult = false
                    val ratios = template.data!![index].ratioArr
                    if (ratios != null) {
                        var ratioIter = ratios.listIterator()
                        while (ratioIter.hasNext()) {
                            // Entries are "w:h" strings, and anything without two integer parts
                            // throws here.
                            val ratioArr = ratioIter.next().split(":").toTypedArray()
                            // The screen ratio matches when it is within 0.1 of the template ratio
                            val clipRatioMin = ratioArr[0].toInt().toFloat() / ratioArr[1].toInt()
                            val clipRatioMax = clipRatioMin + 0.1f
                            if ((clipRatioMin - 0.1f <= screenRatio) && (screenRatio <= clipRatioMax)) {
                                ratioResult = true
                                break
                            }
                        }
                    }

                    if (ratioResult) {
                        templateData = template.data!![index]
                        Timber.d("Find correct Template Data at $index. ratio = " + templateData.ratioArr)
                        break
                    }
                }
            }

            // Decide Template Data
            if (templateData == null) {
                // Use default Template Data
                Timber.e("Can't find TemplateData which match to aspect ratio. Use default Template.")
                return setMixProject(projectData)
            } else {
                // Prepare Video Clip (basic setting)
                val pair = prepareBasicProject(projectData.srcUri.toString(), startTime, endTime)
                val mainMediaId = pair.first
                val mainMediaType = pair.second
                // A negative id means the main media could not be added. The half-built project is
                // closed before returning false.
                if (mainMediaId < 0) {
                    closeProject()
                    return false
                } else {
                    projectData.mainMediaType = mainMediaType
                    projectData.mainMediaId = mainMediaId
                    setAudioEffectById(projectData.mainMediaId, projectData.audioEffect, true)

                    if (mEngine != null) {
                        val project : nexProject? = mEngine!!.project
                        if (project != null) {
                            // Taken after the main media is added, so the template items added
                            // next see the main media's length.
                            kmShareProjectInfo.totalTime = project.totalTime

                            // Add Items
                            val effectArr = templateData.effectArr
                            if (effectArr != null) {
                                // Add effect list
                                addEffectObjectWithTemplate(project, effectArr, kmShareProjectInfo)
                            }
                            val overlayArr = templateData.overlayArr
                            if (overlayArr != null) {
                                // Add overlay list
                                addOverlayObjectWithTemplate(project, overlayArr, kmShareProjectInfo)
                            }
                            val textArr = templateData.textArr
                            if (textArr != null) {
                                // Add text list
                                for (textObject in textArr) {
                                    addTextObjectWithTemplate(project, projectData, textObject, kmShareProjectInfo)
                                }
                            }
                            // Beat effects need beat info, and without it the template's beat
                            // effects are skipped.
                            val beatInfo = projectData.beatInfo
                            if (beatInfo != null) {
                                val beatEffectArr = templateData.beatEffectArr
                                if (beatEffectArr != null) {
                                    for (beatEffectObject in beatEffectArr) {
                                        addBeatEffectObjectWithTemplate(project, beatEffectObject, beatInfo)
                                    }
                                }
                            }
                            val lyricsTemplate = templateData.lyrics
                            if (lyricsTemplate != null) {
                                val lyricItems = projectData.lyrics?.lyrics
                                if (lyricItems != null) {
                                    addLyricsWithTemplate(project, lyricItems, lyricsTemplate, kmShareProjectInfo)
                                }
                            }

                            // Add Primary Video Item & Audio (if no video)
                            if (project.getTotalClipCount(true) > 0) {
                                val clip = project.getClip(0, true)
                                if (clip != null) {
                                    val audioChannelCount = getAudioChannelCount(clip.path)
                                    kmShareProjectInfo.addPrimaryItem(clip, audioChannelCount, projectData.audioEffect, kmShareProjectInfo.kmAssets)
                                }
                            }
                            if (projectData.mainMediaType == MainMediaType.AUDIO) {
                                val audioItem = project.getAudioItem(0)
                                if (audioItem != null) {
                                    val audioChannelCount = getAudioChannelCount(audioItem.clip.path)
                                    kmShareProjectInfo.addAudioItem(audioItem, audioChannelCount, projectData.audioEffect)
                                }

                                // External Image (if video is audio and image)
                                addExternalImages(projectData.extraImageUris, 10, kmShareProjectInfo, templateData)
                            }

                            // Add missable clip
                            addRecItemsWidthTemplate(project, projectData.records, templateData, kmShareProjectInfo)

                            // Update Project & Go Preview.
                            project.updateProject()
                            // The engine update and preparePlay run after the project update, so
                            // preview starts from the finished project.
                            mEngine?.let {
                                it.updateProject()
                                preparePlay()
                            }

                            return true
                        }
                    }
                }
            }
        }
        return true
    }
}
