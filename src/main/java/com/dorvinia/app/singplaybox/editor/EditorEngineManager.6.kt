package com.dorvinia.app.singplaybox.editor

import android.content.Context
import android.widget.Toast
import androidx.lifecycle.MutableLiveData
import com.dorvinia.app.singplaybox.model.LyricItem
import com.dorvinia.app.singplaybox.model.SingPlayProject
import com.dorvinia.app.singplaybox.template.CLIP_SCALE_TYPE
import com.dorvinia.app.singplaybox.template.EffectColorOption
import com.dorvinia.app.singplaybox.template.EffectOption
import com.dorvinia.app.singplaybox.template.EffectRangeOption
import com.dorvinia.app.singplaybox.template.EffectSelectionOption
import com.dorvinia.app.singplaybox.template.EffectSwitchOption
import com.dorvinia.app.singplaybox.template.EffectTextOption
import com.dorvinia.app.singplaybox.template.EffectTypefaceOption
import com.dorvinia.app.singplaybox.template.LyricsObject
import com.dorvinia.app.singplaybox.template.POSITION_BASE
import com.dorvinia.app.singplaybox.template.TextObject
import com.dorvinia.genproject.KMShareProjectInfo
import com.lanlaza.nexeditorsdk.nexApplicationConfig
import com.lanlaza.nexeditorsdk.nexEffectLibrary
import com.lanlaza.nexeditorsdk.nexEffectOptions
import com.lanlaza.nexeditorsdk.nexEngine
import com.lanlaza.nexeditorsdk.nexOverlayItem
import com.lanlaza.nexeditorsdk.nexProject
import timber.log.Timber

class EditorEngineManager(
    private var mContext: Context
) {
    private var mEngine: nexEngine? = null
    private val mDuration = MutableLiveData<Int>()

    private fun makeTextOverlay(
        startTime: Int,
        endTime: Int,
        width: Int,
        height: Int,
        posX: Int,
        posY: Int,
        arrText: Map<String, String>,
        zOrder: Int,
        textTemplate: TextObject,
        kmShareProjectInfo: KMShareProjectInfo? = null
    ): nexOverlayItem? {
        var item: nexOverlayItem? = null
        // A template without a text overlay yields no item.
        val overlay = textTemplate.textOverlay ?: return null

        // Any failure while building the overlay is logged and whatever item was built so far is returned
        try {
            // A missing effect is reported to the user and yields null, so the caller adds no
            // overlay.
            val effect = nexEffectLibrary.getEffectLibrary(mContext).findOverlayEffectById(overlay.id) ?: run {
                val msg = "Can't find Overlay Effect. (${overlay.id})"
                Timber.e(msg)
                Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show()
                return null
            }

            val baseX = textTemplate.horizontalPositionBase
            val baseY = textTemplate.verticalPositionBase
            val scaleType = textTemplate.scaleType

            val aspectRatio = effect.intrinsicWidth.toFloat() / effect.intrinsicHeight.toFloat()
            val clipAspectRatio = width.toFloat() / height.toFloat()
            var offsetX = posX
            var offsetY = posY

            var outWidth = 0
            var outHeight = 0

            // This branches on the enum ordinal, so reordering CLIP_SCALE_TYPE constants changes
            // which scaling applies.
            when (scaleType.ordinal) {
                1, 2, 3 -> {
                    if (clipAspectRatio > aspectRatio) {
                        outWidth = (effect.height * aspectRatio).toInt()
                        outHeight = height
                    } else {
                        outHeight = (effect.width / aspectRatio).toInt()
                        outWidth = width
                    }
                    when (scaleType) {
                        CLIP_SCALE_TYPE.FIT_START -> if (clipAspectRatio > aspectRatio) {
                            // FIT_START moves the overlay back by half the unused space. With
                            // width 1000 and outWidth 600, offsetX drops by 200. FIT_END moves it
                            // forward by the same amount.
                            offsetX -= (width - outWidth) / 2
                        } else {
                            offsetY -= (height - outHeight) / 2
                        }
                        CLIP_SCALE_TYPE.FIT_END -> if (clipAspectRatio > aspectRatio) {
                            offsetX += (width - outWidth) / 2
                        } else {
                            offsetY += (height - outHeight) / 2
                        }
                        else -> {}
                    }
                }
                4 -> {
                    if (clipAspectRatio > aspectRatio) {
                        outWidth = width
                        outHeight = (effect.width / aspectRatio).toInt()
                    } else {
                        outWidth = (effect.height * aspectRatio).toInt()
                        outHeight = height
                    }
                }
                else -> {
                    outWidth = width
                    outHeight = height
                }
            }

            // The computed size is written to the effect before its options are set and before the
            // overlay item is built from it.
            effect.width = outWidth
            effect.height = outHeight
            val effectOptions = overlay.options
            effectOptions?.forEach { effectOption ->
                val effectOptionString = "${effectOption.type.value}:${effectOption.id}"
                val option = effect.effectOption.getOptionById(effectOptionString)
                setEffectOption(effectOption, option)
            }

            overlay.tags.forEach {
                // Tags with no entry in arrText get an empty string, so the overlay never keeps a
                // template's placeholder text.
                val text = if (arrText.containsKey(it.id)) arrText[it.id]!! else ""
                val optionString = "text:${it.optionId}"
                (effect.effectOption.getOptionById(optionString) as nexEffectOptions.TextOpt?)?.setText(text)
            }

            // This also branches on the ordinal. Ordinal 0 moves the anchor by half the width,
            // ordinal 1 moves it by minus half, and any other value adds nothing.
            val baseXValue: Float = when (baseX.ordinal) {
                0 -> width / 2.0f
                1 -> -width / 2.0f
                else -> 0.0f
            }
            val baseYValue: Float = when (baseY) {
                POSITION_BASE.TOP -> height / 2.0f
                POSITION_BASE.BOTTOM -> -height / 2.0f
                else -> 0.0f
            }
            val overlayItem = nexOverlayItem(effect, 0, false, offsetX + baseXValue, offsetY + baseYValue, startTime, endTime)
            item = overlayItem
            overlayItem.apply {
                setZOrder(zOrder)
                presetExpression(this, textTemplate.animationIn, textTemplate.animationOut, textTemplate.animationInDuration, textTemplate.animationOutDuration)
            }
            // Share info records the layer only when an asset is registered under the effect's id.
            if (kmShareProjectInfo != null) {
                kmShareProjectInfo.kmAssets?.get(effect.id)?.let {
                    kmShareProjectInfo.addOverlayLayer(effect.id, it, overlayItem, outWidth, outHeight, textTemplate.animationIn, textTemplate.animationOut, textTemplate.animationInDuration, textTemplate.animationOutDuration)
                }
            }

            return item
        } catch (e: Exception) {
            Timber.e("Can't find Overlay Effect. (${overlay.id})")
        }
        return item
    }

    /**
     * The subclass of effectOption must match its type, or the cast throws. When option is null,
     * nothing is set.
     */
    private fun setEffectOption(effectOption: EffectOption, option: nexEffectOptions.Option?) {
        when(effectOption.type) {
            EffectOption.OPTION_TYPE.COLOR -> {
                (option as nexEffectOptions.ColorOpt?)?.setARGBColor((effectOption as EffectColorOption).color)
            }
            EffectOption.OPTION_TYPE.RANGE -> {
                (option as nexEffectOptions.RangeOpt?)?.setValue((effectOption as EffectRangeOption).range)
            }
            EffectOption.OPTION_TYPE.SWITCH -> {
                (option as nexEffectOptions.SwitchOpt?)?.setValue((effectOption as EffectSwitchOption).switch)
            }
            EffectOption.OPTION_TYPE.SELECTION -> {
                (option as nexEffectOptions.SelectOpt?)?.setSelectIndex((effectOption as EffectSelectionOption).selection)
            }
            EffectOption.OPTION_TYPE.TEXT -> {
                (option as nexEffectOptions.TextOpt?)?.setText((effectOption as EffectTextOption).text)
            }
            EffectOption.OPTION_TYPE.TYPEFACE -> {
                (option as nexEffectOptions.TypefaceOpt?)?.setTypeface((effectOption as EffectTypefaceOption).typeface)
            }
            else -> {

            }
        }
    }

    private fun addLyricsWithTemplate(
        project: nexProject,
        arrayLyrics: ArrayList<LyricItem>,
        lyricsTemplate: LyricsObject,
        kmShareProjectInfo: KMShareProjectInfo? = null
    ) {
        // With no lyrics, existing overlays are left in place and the project is not updated.
        if (arrayLyrics.size == 0) {
            return
        }

        // With no lyric templates, nothing is removed or added, but the project is still
        // refreshed.
        val lyricTemplates = lyricsTemplate.lyricsArr ?: run {
            project.updateProject()
            return
        }

        // Overlays already at each template's zOrder are removed first, so calling this again
        // replaces the lyrics instead of stacking them.
        lyricTemplates.forEach {
            removeOverlayItems(project, it.zOrder)
        }

        val lyrics = ArrayList<LyricItem>()
        val lineNum = lyricsTemplate.lyricLineNum
        var startTime = -1

        // Consecutive lyrics are joined in groups of lineNum with newlines, and each group takes
        // the start time of its first line. With lineNum 2 and lines a(100), b(200), c(300), this
        // gives "a\nb" at 100 and "c\n" at 300. A short last group keeps its trailing newline.
        if (lineNum > 1) {
            var text = ""
            var isLastAdded = false
            for (i in 0 until arrayLyrics.size) {
                val lineCount = i % lineNum
                if (lineCount == lineNum - 1) {
                    text += arrayLyrics[i].lyric
                    lyrics.add(LyricItem(startTime, text))
                    text = ""
                    isLastAdded = true
                } else {
                    text += (arrayLyrics[i].lyric + "\n")
                    isLastAdded = false
                    if (lineCount == 0) {
                        startTime = arrayLyrics[i].startTime
                    }
                }
            }
            // A short last group is only added here, because the loop adds a group only on its
            // final line.
            if (!isLastAdded) {
                lyrics.add(LyricItem(startTime, text))
            }
        } else {
            for (i in 0 until arrayLyrics.size) {
                lyrics.add(arrayLyrics[i])
            }
        }

        var previousEndTime = 0
        for (index in 0 until lyrics.size) {
            val previous = if (index > 0) lyrics[index - 1] else null
            val current = lyrics[index]
            val next = if (index < lyrics.size - 1) lyrics[index + 1] else null

            val lyricStartTime = current.startTime
            // Each lyric lasts until the next one starts. The last one lasts until mDuration, or
            // until 0 when no duration is set, which drops it unless its start is negative.
            val lyricsEndTime = next?.startTime ?: (mDuration.value ?: 0)

            // A lyric is shown only if it ends after it starts and does not begin before the last
            // shown lyric ended. For starts 1000, 3000 and 2000 with a duration of 5000, only the
            // first is kept: the second ends at 2000, and the third starts before 3000.
            if (!(lyricStartTime < lyricsEndTime && previousEndTime <= lyricStartTime)) {
                continue
            }

            previousEndTime = lyricsEndTime
            lyricTemplates.forEach {
                // Template positions and sizes are fractions of the aspect profile. For example,
                // 0.5 of a width of 1920 gives 960.
                val posX = (nexApplicationConfig.getAspectProfile().width * it.positionX).toInt()
                val posY = (nexApplicationConfig.getAspectProfile().height * it.positionY).toInt()
                val width = (nexApplicationConfig.getAspectProfile().width * it.width).toInt()
                val height = (nexApplicationConfig.getAspectProfile().height * it.height).toInt()

                // The plain text tag decides whether the next, previous or current lyric is shown.
                // A missing neighbour gives an empty string.
                if (it.type == TextObject.TEXT_TYPE.PLAIN_TEXT && it.plainText != null) {
                    val tag = it.plainText?.tag
                    val text = when (tag) {
                        "nextLyric" -> next?.lyric ?: ""
                        "previousLyric" -> previous?.lyric ?: ""
                        else -> current.lyric
                    }
                    val (background, textOverlay) = makePlainTextOverlay(lyricStartTime, lyricsEndTime, width, height, posX, posY, text, it, kmShareProjectInfo)
                    background?.let { item -> project.addOverlay(item) }
                    textOverlay?.let { item -> project.addOverlay(item) }
                } else if (it.type == TextObject.TEXT_TYPE.TEXT_OVERLAY && it.textOverlay != null) {
                    val map = mapOf(
                        "previousLyric" to (previous?.lyric ?: ""),
                        "currentLyric" to current.lyric,
                        "nextLyric" to (next?.lyric ?: "")
                    )
                    makeTextOverlay(lyricStartTime, lyricsEndTime, width, height, posX, posY, map, it.zOrder, it, kmShareProjectInfo)?.let { item -> project.addOverlay(item) }
                }
            }
        }
        project.updateProject()
    }

    private fun addTextObjectWithTemplate(project: nexProject, projectData: SingPlayProject, template: TextObject, kmShareProjectInfo: KMShareProjectInfo? = null) {
        // Timed text is placed only once the engine's project has a positive total time. Otherwise
        // nothing is added and the project is not updated.
        val duration = mEngine?.project?.totalTime ?: 0
        if (duration > 0) {
            val startTime = calculateTemplateTime(template.startTime, duration)
            val endTime = calculateTemplateTime(template.endTime, duration)
            val width = (nexApplicationConfig.getAspectProfile().width * template.width).toInt()
            val height = (nexApplicationConfig.getAspectProfile().height * template.height).toInt()
            val posX = (nexApplicationConfig.getAspectProfile().width * template.positionX).toInt()
            val posY = (nexApplicationConfig.getAspectProfile().height * template.positionY).toInt()

            if (template.type == TextObject.TEXT_TYPE.PLAIN_TEXT && template.plainText != null) {
                val text = getProjectTagString(template, projectData)!!
                val (background, textOverlay) = makePlainTextOverlay(startTime, endTime, width, height, posX, posY, text, template, kmShareProjectInfo)
                background?.let { item -> project.addOverlay(item) }
                textOverlay?.let { item -> project.addOverlay(item) }
            } else if (template.type == TextObject.TEXT_TYPE.TEXT_OVERLAY && template.textOverlay != null) {
                makeTextOverlay(startTime, endTime, width, height, posX, posY, getProjectTagsString(template, projectData), template.zOrder, template, kmShareProjectInfo)?.let { item -> project.addOverlay(item) }
            }
            project.updateProject()
        }
    }
}
