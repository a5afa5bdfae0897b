package com.dorvinia.app.singplaybox.editor

import android.content.Context
import com.dorvinia.app.singplaybox.model.SingPlayProject
import com.dorvinia.app.singplaybox.template.BeatEffectObject
import com.dorvinia.app.singplaybox.template.EffectObject
import com.dorvinia.app.singplaybox.template.OVERLAY_ANIMATION
import com.dorvinia.app.singplaybox.template.TextObject
import com.dorvinia.genproject.KMShareProjectInfo
import com.dorvinia.module.nexeditormodule.nexvideoeditor.NexAudioFeatureResultInfo
import com.lanlaza.nexeditorsdk.nexApplicationConfig
import com.lanlaza.nexeditorsdk.nexEffectLibrary
import com.lanlaza.nexeditorsdk.nexEffectOptions
import com.lanlaza.nexeditorsdk.nexEngine
import com.lanlaza.nexeditorsdk.nexOverlayItem
import com.lanlaza.nexeditorsdk.nexProject
import kotlin.math.ceil
import timber.log.Timber

class EditorEngineManager {

    private var mContext: Context? = null

    private var mEngine: nexEngine? = null

    /**
     * A null tag or any tag other than "title" or "artist" yields an empty string, as does a null
     * title or artist.
     */
    private fun getProjectTagString(template: TextObject, projectData: SingPlayProject): String {
        var text = ""
        when (template.plainText?.tag) {
            "title" -> text = projectData.title ?: ""
            "artist" -> text = projectData.artist ?: ""
        }
        return text
    }

    /**
     * Only "title" and "artist" tags get entries, and a null value maps to "". Other tag ids are
     * left out, so the map can be smaller than the tag list.
     */
    private fun getProjectTagsString(template: TextObject, projectData: SingPlayProject): Map<String, String> {
        val tagsMap = mutableMapOf<String, String>()
        template.textOverlay?.tags?.forEach { textOverlayTag ->
            when (textOverlayTag.id) {
                "title" -> tagsMap[textOverlayTag.id] = projectData.title ?: ""
                "artist" -> tagsMap[textOverlayTag.id] = projectData.artist ?: ""
            }
        }

        return tagsMap
    }

    private fun addEffectObjectWithTemplate(project: nexProject, effectArr: ArrayList<EffectObject>, kmShareProjectInfo: KMShareProjectInfo? = null) {
        // Duration comes from the engine's current project, not from `project`. With no engine or
        // project it is 0 and no effect is added.
        val duration = mEngine?.project?.totalTime ?: 0
        if (duration > 0) {
            effectArr.forEach { effect ->
                val item = nexEffectLibrary.getEffectLibrary(mContext).findOverlayEffectById(effect.id)
                if (item != null) {
                    val profile = nexApplicationConfig.getAspectProfile()
                    val aspectWidth = profile.width
                    val aspectHeight = profile.height
                    val option: nexEffectOptions = item.effectOption
                    val optionIds = option.optionIds
                    Timber.d("[addEffectObjectWidthTemplate] effect id : ${effect.id}")
                    for (i in optionIds.indices) {
                        Timber.d("[addEffectObjectWidthTemplate] effectOptionIds : ${optionIds[i]}")
                    }

                    effect.options?.forEach { effectOption ->
                        val optionId = effectOption.type.value + ":" + effectOption.id
                        val currentOption = item.effectOption.getOptionById(optionId)
                        setEffectOption(effectOption, currentOption)
                    }

                    // Template sizes and positions are fractions of the aspect profile, e.g. width
                    // 0.5 on a 1280-wide profile gives 640.
                    item.width = (aspectWidth * effect.width).toInt()
                    item.height = (aspectHeight * effect.height).toInt()

                    val effectDuration = effect.effectDuration

                    val startTime = calculateTemplateTime(effect.startTime, duration)
                    var endTime = calculateTemplateTime(effect.endTime, duration)
                    // A start exactly at the project end adds nothing and logs nothing. Only a
                    // start outside 0..duration is logged as skipped.
                    if (startTime in 0..duration) {
                        if (startTime < duration) {
                            // The end is clamped to the project end. A range that is still empty
                            // or inverted is only logged.
                            endTime = if (endTime > duration) duration else endTime
                            if (endTime <= startTime) {
                                Timber.e("[addEffectObjectWidthTemplate] startTime($startTime) is bigger than endTime($endTime)")
                            } else  {
                                // effectDuration is in seconds. When it is zero or negative, one
                                // overlay covers the whole range instead of repeating.
                                val effectDurationMs = (effectDuration * 1000).toInt()
                                if (effectDurationMs > 0) {
                                    // 이펙트 반복
                                    val totalTime = endTime - startTime
                                    // A tail shorter than 3000 ms is merged into the last piece
                                    // rather than added as a short extra one. For example,
                                    // totalTime 10000 with 4000 ms pieces gives ceil(2.5) = 3 and
                                    // remain 2000, so count becomes 2: 0..4000 and 4000..10000.
                                    var effectCount = ceil(totalTime.toFloat() / effectDurationMs).toInt()
                                    val remain = totalTime % effectDurationMs

                                    if (effectCount > 1 && remain != 0 && remain < 3000) {
                                        effectCount -= 1
                                    }

                                    for (count in 0 until effectCount) {
                                        var fadeInTime = 0.5f
                                        var fadeInOption = OVERLAY_ANIMATION.NONE
                                        var fadeOutTime = 0.5f
                                        var fadeOutOption = OVERLAY_ANIMATION.NONE

                                        var effectStartTime = startTime
                                        var effectEndTime = endTime

                                        // With a single piece, count 0 is also the last piece. The
                                        // next block then resets it to startTime..endTime with
                                        // both fade-in and fade-out. Middle pieces get no
                                        // animation.
                                        if (count == 0) {
                                            effectEndTime = startTime + effectDurationMs
                                            fadeInOption = effect.animationIn
                                            fadeInTime = effect.animationInDuration
                                        }
                                        if (count == effectCount - 1) {
                                            effectStartTime = startTime + (count * effectDurationMs)
                                            effectEndTime = endTime
                                            fadeOutOption = effect.animationOut
                                            fadeOutTime = effect.animationOutDuration
                                        }

                                        if (count in 1 until effectCount - 1) {
                                            effectStartTime = startTime + (count * effectDurationMs)
                                            effectEndTime = effectStartTime + effectDurationMs
                                        }

                                        val overlayItem = nexOverlayItem(item, 0, false, aspectWidth * effect.positionX, aspectHeight * effect.positionY,
                                                effectStartTime, effectEndTime)
                                        overlayItem.zOrder = effect.zOrder
                                        presetExpression(overlayItem, fadeInOption, fadeOutOption, fadeInTime, fadeOutTime)
                                        project.addOverlay(overlayItem)

                                        if (kmShareProjectInfo != null) {
                                            // The asset value falls back to 0 when kmAssets is
                                            // null or has no entry for this item.
                                            val assets = kmShareProjectInfo.kmAssets?.get(item.id) ?: 0
                                            kmShareProjectInfo.addEffectLayer(assets, overlayItem, item, aspectWidth, aspectHeight,
                                                    fadeInOption, fadeOutOption, fadeInTime, fadeOutTime)
                                        }
                                    }
                                } else {
                                    val overlayItem = nexOverlayItem(item, 0, false, aspectWidth * effect.positionX,
                                            aspectHeight * effect.positionY, startTime, endTime)
                                    overlayItem.zOrder = effect.zOrder
                                    presetExpression(overlayItem, effect.animationIn, effect.animationOut, effect.animationInDuration,
                                            effect.animationOutDuration)
                                    project.addOverlay(overlayItem)

                                    if (kmShareProjectInfo != null) {
                                        val assets = kmShareProjectInfo.kmAssets?.get(item.id) ?: 0
                                        kmShareProjectInfo.addEffectLayer(assets, overlayItem, item, aspectWidth, aspectHeight,
                                                effect.animationIn, effect.animationOut, effect.animationInDuration, effect.animationOutDuration)
                                    }
                                }
                            }
                        }
                    } else {
                        Timber.d("[addEffectObjectWithTemplate] Skip. startTime($startTime) > project duration($duration)")
                    }


                }
            }
        }
    }

    private fun addBeatEffectObjectWithTemplate(project: nexProject, beatEffect: BeatEffectObject, beatInfo: NexAudioFeatureResultInfo) {
        val duration = mEngine?.project?.totalTime ?: 0
        if (duration <= 0) return
        val repeat = beatEffect.repeat    //현재 미지원

        val startTime = calculateTemplateTime(beatEffect.startTime, duration)
        val endTime = calculateTemplateTime(beatEffect.endTime, duration)
        val zOrder = beatEffect.zOrder
        val lastBeatIndex = beatInfo.beatPositions.size - 1

        // Finds the first beat strictly after startTime. It stays -1 when no beat is later.
        var startBeatIndex = -1
        for (i in beatInfo.beatPositions.indices) {
            if (beatInfo.beatPositions[i] > startTime) {
                startBeatIndex = i
                Timber.d("[Beat] startTime: $startTime, startBeatIndex = $startBeatIndex, startBeatTime:${beatInfo.beatPositions[i]} ")
                break
            }
        }

        // Defaults to the last beat. Otherwise it takes beat i where beat[i] <= endTime < beat[i +
        // 1].
        var endBeatIndex = lastBeatIndex
        if (startBeatIndex in 0 until beatInfo.beatPositions.size - 1) {
            for (i in startBeatIndex + 1 until beatInfo.beatPositions.size - 1) {
                if (beatInfo.beatPositions[i] <= endTime && beatInfo.beatPositions[i + 1] > endTime) {
                    endBeatIndex = i
                    Timber.d("[Beat] endTime: $endTime, endBeatIndex = $endBeatIndex, endBeatTime:${beatInfo.beatPositions[i]}")
                    break
                }
            }
        }

        Timber.d("[Beat] startIndex:${startBeatIndex} (${beatInfo.beatPositions[startBeatIndex]}), endIndex:$endBeatIndex (${beatInfo.beatPositions[endBeatIndex]})")

        val actions = beatEffect.actions
        if (actions != null && actions.isNotEmpty()) {
            var actionIndex = startBeatIndex
            // Each round places every action at an offset from actionIndex. For example, offsets 0
            // and 2 from beat 5 use beats 5 and 7, and the next round starts at beat 8.
            while (actionIndex < beatInfo.beatPositions.size) {
                var index = -1
                for (action in actions) {
                    index = actionIndex + action.beatIndex
                    // Past the last beat, this round stops. The next actionIndex is then beyond
                    // the list, so the while loop ends too.
                    if (index >= beatInfo.beatPositions.size) {
                        Timber.d("[Beat] reached the end of beatInfo.")
                        break
                    }
                    Timber.d("[Beat] set Time. beatIndex:$index, (last:$actionIndex, actionIndex:${action.beatIndex}")
                    val overlayFilter = nexEffectLibrary.getEffectLibrary(mContext).findOverlayEffectById(action.id)
                    if (overlayFilter != null) {
                        overlayFilter.width = (nexApplicationConfig.getAspectProfile().width * action.width).toInt()
                        overlayFilter.height = (nexApplicationConfig.getAspectProfile().height * action.height).toInt()
                        val startTimeMs: Int = beatInfo.beatPositions[index]
                        // action.duration is added directly to the beat position, so both are in
                        // the same unit.
                        val endTimeMs: Int = startTimeMs + action.duration
                        // This break ends only the current round of actions. The outer loop still
                        // moves on to index + 1.
                        if (startTimeMs !in 0..duration) {
                            Timber.d("[addBeatEffectObjectWithTemplate] Skip. startTime($startTimeMs) > project duration($duration)")
                            break
                        }
                        val overlayItem = nexOverlayItem(overlayFilter, 0, false,
                                nexApplicationConfig.getAspectProfile().width * action.positionX,
                                nexApplicationConfig.getAspectProfile().height * action.positionY,
                                startTimeMs, endTimeMs)
                        overlayItem.zOrder = zOrder
                        project.addOverlay(overlayItem)
                    }
                }

                // The next round of actions starts after the last beat used in this round
                actionIndex = index + 1
            }
        }
    }

    private fun addEffectObjectWithBeatInfo(project: nexProject, effectArr: ArrayList<EffectObject>, projectData: SingPlayProject) {
        // Only the first effect is used, so effectArr must not be empty.
        val effect = effectArr[0]
        // Without beat info, nothing is added.
        val beatInfo: NexAudioFeatureResultInfo = projectData.beatInfo ?: return
        val item = nexEffectLibrary.getEffectLibrary(mContext).findOverlayEffectById(effect.id)
        if (item != null) {
            var beatCount = 0
            beatInfo.beatPositions.forEach { beat ->
                if (beatCount % 4 == 0) {
                    item.width = (nexApplicationConfig.getAspectProfile().width * effect.width).toInt()
                    item.height = (nexApplicationConfig.getAspectProfile().height * effect.height).toInt()

                    val overlayItem = nexOverlayItem(item, 0, false, nexApplicationConfig.getAspectProfile().width * effect.positionX,
                            nexApplicationConfig.getAspectProfile().height * effect.positionY, beat, beat + 200)
                    overlayItem.zOrder = effect.zOrder
                    project.addOverlay(overlayItem)
                }
                beatCount++
            }
        }
    }

}
