package com.dorvinia.app.singplaybox.editor

import android.content.Context
import android.content.res.AssetManager
import android.graphics.BitmapFactory
import android.graphics.RectF
import com.dorvinia.app.singplaybox.R
import com.dorvinia.app.singplaybox.model.AudioEffect
import com.dorvinia.app.singplaybox.model.RecordItem
import com.dorvinia.app.singplaybox.model.SoundEffectAsset
import com.dorvinia.app.singplaybox.template.CLIP_SCALE_TYPE
import com.dorvinia.app.singplaybox.template.OVERLAY_ANIMATION
import com.dorvinia.app.singplaybox.template.OverlayObject
import com.dorvinia.app.singplaybox.template.POSITION_BASE
import com.dorvinia.app.singplaybox.template.TimeObject
import com.dorvinia.genproject.KMShareProjectInfo
import com.lanlaza.nexeditorsdk.nexApplicationConfig
import com.lanlaza.nexeditorsdk.nexAssetPackageManager
import com.lanlaza.nexeditorsdk.nexAudioEdit
import com.lanlaza.nexeditorsdk.nexClip
import com.lanlaza.nexeditorsdk.nexEngine
import com.lanlaza.nexeditorsdk.nexOverlayImage
import com.lanlaza.nexeditorsdk.nexOverlayItem
import com.lanlaza.nexeditorsdk.nexProject
import java.io.IOException
import java.io.InputStream
import timber.log.Timber

class EditorEngineManager {

    private var mContext: Context? = null

    private var mEngine: nexEngine? = null

    private var voiceChangerList: ArrayList<SoundEffectAsset> = ArrayList()
    private var equalizerList: ArrayList<SoundEffectAsset> = ArrayList()
    private var reverbList: ArrayList<SoundEffectAsset> = ArrayList()

    private fun addOverlayObjectWithTemplate(project: nexProject, overlayArr: ArrayList<OverlayObject>,
                                             km: KMShareProjectInfo?) {
        // Overlay objects are added in reverse order.
        for (overlayObject in overlayArr.asReversed()) {
            // Read from the engine's current project, not from the project argument. When the
            // engine or its project is missing, this is 0 and every overlay is skipped.
            val totalTime = mEngine?.let { engine ->
                engine.project?.let { project ->
                    project.totalTime
                }
            } ?: 0
            if (totalTime <= 0) {
                continue
            }
            // RATIO is a fraction of the duration; any other unit is scaled by 1000. Example with
            // duration 20000: RATIO 0.25 gives 5000, or 15000 from END; 2.5 gives 2500, or 17500
            // from END.
            val startTime = calculateTemplateTime(overlayObject.startTime, totalTime)
            var endTime = calculateTemplateTime(overlayObject.endTime, totalTime)

            var positionX = (nexApplicationConfig.getAspectProfile().width * overlayObject.positionX)
            var positionY = nexApplicationConfig.getAspectProfile().height * overlayObject.positionY
            // Start must fall in [0, totalTime). An END-based time larger than the duration comes
            // out negative and lands here; the end is only clamped, never rejected.
            if (startTime < 0 || startTime >= totalTime) {
                Timber.d("[addOverlayObjectWithTemplate] Skip. startTime(%d) > project duration(%d", startTime, totalTime)
                continue
            }
            if (endTime > totalTime) {
                endTime = totalTime
            }
            var overlayItem: nexOverlayItem? = null
            var isBackground = false

            // Background
            var org_width = 0
            var org_height = 0

            // No item is built without a context or for an id that is not installed, so such
            // objects are skipped.
            mContext?.let { context ->
                val assetManager: nexAssetPackageManager = nexAssetPackageManager.getAssetPackageManager(context)
                val assetItem: nexAssetPackageManager.Item? = assetManager.getInstalledAssetItemById(overlayObject.id)
                if (assetItem != null) {
                    if (assetItem.category() == nexAssetPackageManager.Category.background) {
                        isBackground = true
                        val filename = nexAssetPackageManager.getPreloadedMediaAppAssetPath(context, overlayObject.id)
                        val assets: AssetManager = context.assets
                        try {
                            val istr: InputStream = assets.open(filename)
                            val maker = AssetMediaMaker(istr)
                            val bg = nexOverlayImage("External", maker)
                            // The decoded size is kept only for the image layer passed to km
                            // below.
                            org_width = bg.width
                            org_height = bg.height
                            overlayItem = nexOverlayItem(bg, 0, false, positionX, positionY, startTime, endTime)
                        } catch (e: IOException) {
                            overlayItem = null
                            Timber.e("[addOverlayObjectWithTemplate] Can't open background asset file. (%s)", e.toString())
                        }
                    } else {
                        overlayItem = nexOverlayItem(overlayObject.id, 0, false, positionX, positionY, startTime, endTime)
                    }
                }
            }

            overlayItem?.let { oi ->
                val screenWidth = nexApplicationConfig.getAspectProfile().width
                val screenHeight = nexApplicationConfig.getAspectProfile().height
                val IMGWidth = oi.getBoundInfo(0).width
                val IMGHeight = oi.getBoundInfo(0).height

                // Object width and height are fractions of the screen. Example: screen 1280, image
                // 640, width 0.5 gives factor 1.0.
                var factor_x = (screenWidth.toFloat() / IMGWidth.toFloat() * overlayObject.width)
                var factor_y = (screenHeight.toFloat() / IMGHeight.toFloat() * overlayObject.height)

                // Aspect ratio of the area the object occupies on the project and of the image itself
                val aspect_proj = (screenWidth * overlayObject.width) / (screenHeight * overlayObject.height)
                val aspect_ori = IMGWidth.toFloat() / IMGHeight.toFloat()

                // Uniform scale chosen by the ordinal of the scale type
                when (overlayObject.scaleType.ordinal) {
                    // Here the area is wider than the image exactly when factor_x > factor_y.
                    // Ordinals 1 to 3 take the smaller factor so the whole image fits inside the
                    // area. Ordinal 4 takes the larger, so the image covers the area. Other
                    // ordinals keep the independent, possibly stretching, factors.
                    1, 2, 3 -> {
                        if (aspect_proj > aspect_ori) {
                            factor_x = factor_y
                        } else {
                            factor_y = factor_x
                        }
                    }
                    4 -> {
                        if (aspect_proj > aspect_ori) {
                            factor_y = factor_x
                        } else {
                            factor_x = factor_y
                        }
                    }
                    else -> {}
                }

                oi.setScale(factor_x, factor_y)

                // Half of the scaled image size, used below to move between the object's centre
                // and its edges.
                val IMGDestWidth = IMGWidth * factor_x / 2.0f
                val IMGDestHeight = IMGHeight * factor_y / 2.0f

                // After a uniform fit, the image is smaller than the area along one axis.
                // FIT_START moves it by half the leftover, toward the start of that axis; FIT_END
                // moves it toward the end.
                if (overlayObject.scaleType == CLIP_SCALE_TYPE.FIT_START) {
                    if (aspect_proj > aspect_ori) {
                        positionX -= (nexApplicationConfig.getAspectProfile().width / 2.0f * overlayObject.width) - IMGDestWidth
                        // positionY unchanged
                    } else {
                        positionY -= (nexApplicationConfig.getAspectProfile().height / 2.0f * overlayObject.height) - IMGDestHeight
                        // positionX unchanged
                    }
                } else if (overlayObject.scaleType == CLIP_SCALE_TYPE.FIT_END) {
                    if (aspect_proj > aspect_ori) {
                        positionX += (nexApplicationConfig.getAspectProfile().width / 2.0f * overlayObject.width) - IMGDestWidth
                    } else {
                        positionY += (nexApplicationConfig.getAspectProfile().height / 2.0f * overlayObject.height) - IMGDestHeight
                    }
                }

                when (overlayObject.horizontalPositionBase) {
                    POSITION_BASE.START -> {
                        positionX += IMGDestWidth
                    }
                    POSITION_BASE.END -> {
                        positionX -= IMGDestWidth
                    }
                    else -> {}
                }

                when (overlayObject.verticalPositionBase) {
                    POSITION_BASE.TOP -> {
                        // Y is truncated to Int before the half height is added, unlike X.
                        positionY = positionY.toInt() + IMGDestHeight
                    }
                    POSITION_BASE.BOTTOM -> {
                        positionY = positionY.toInt() - IMGDestHeight
                    }
                    else -> {}
                }

                oi.setPosition(positionX.toInt(), positionY.toInt())

                if (overlayObject.rotate != 0.0f) {
                    oi.setRotate(overlayObject.rotate.toInt())
                }

                // The z-order must be set before adding, because removeOverlayItems finds items by
                // z-order.
                oi.setZOrder(overlayObject.zOrder)
                presetExpression(oi, overlayObject.animationIn, overlayObject.animationOut,
                    overlayObject.animationInDuration, overlayObject.animationOutDuration)

                project.addOverlay(oi)

                // The id only exists once the item is built; it is stored so the object can find
                // its item later.
                overlayObject.setNexOverlayItemId(oi.id)

                if (km != null) {
                    if (isBackground) {
                        // Server index falls back to 0 when the id has no entry in kmAssets.
                        km.addImageLayer("kmm://assetitemid/${overlayObject.id}?serveridx=${
                                    km.kmAssets?.get(overlayObject.id) ?: 0 }", org_width, org_height, oi,
                            overlayObject.animationIn, overlayObject.animationOut,
                            overlayObject.animationInDuration, overlayObject.animationOutDuration)
                    } else {
                        km.addOverlayLayer(overlayObject.id, km.kmAssets?.get(overlayObject.id) ?: 0 ,
                            oi, IMGWidth, IMGHeight,
                            overlayObject.animationIn, overlayObject.animationOut,
                            overlayObject.animationInDuration, overlayObject.animationOutDuration )
                    }
                }
            }
        }
    }

    /**
     * Result is not clamped. END-based values can be negative and others can exceed the duration,
     * so callers must range-check.
     */
    private fun calculateTemplateTime(timeObject: TimeObject, duration: Int): Int {
        return when (timeObject.unit) {
            TimeObject.TIME_UNIT.RATIO -> {
                when (timeObject.base) {
                    TimeObject.TIME_BASE.END -> {
                        duration - (timeObject.value * duration.toFloat()).toInt()
                    }
                    else -> {
                        (timeObject.value * duration.toFloat()).toInt()
                    }
                }
            }
            else -> {
                when (timeObject.base) {
                    TimeObject.TIME_BASE.END -> {
                        duration - (timeObject.value * 1000.0f).toInt()
                    }
                    else -> {
                        (timeObject.value * 1000.0f).toInt()
                    }
                }
            }
        }
    }

    private fun removeOverlayItems(project: nexProject, zOrder: Int) {
        // Ids are collected first so the overlay list is not changed while it is being iterated.
        val list = ArrayList<Int>()
        for (item in project.overlayItems) {
            if (item.zOrder == zOrder) {
                list.add(item.id)
            }
        }
        for (id in list) {
            project.removeOverlay(id)
        }
    }

    private fun findOverlayItem(project: nexProject?, id: Int): nexOverlayItem? {
        project?.let { p ->
            for (overlayItem in p.overlayItems) {
                if (overlayItem.id == id) {
                    return overlayItem
                }
            }
        }
        return null
    }

    /**
     * The first primary clip is preferred. The audio item with this id is used only when there is
     * no such clip or it has no audio, and the result may still be null.
     */
    private fun findMainMediaClip(project: nexProject, id: Int): nexClip? {
        var clip: nexClip? = null
        if (project.getTotalClipCount(true) > 0) {
            clip = project.getClip(0, true)
        } else {
            Timber.e("[findMainMediaClip] MainMediaClip is not added yet.")
        }
        if (clip == null || !clip.hasAudio()) {
            val recItem = project.findAudioItem(id)
            if (recItem != null) {
                clip = recItem.clip
            }
        }
        return clip
    }

    private fun findRecordClipById(project: nexProject, id: Int): nexClip? {
        var clip: nexClip? = null
        val recItem = project.findAudioItem(id)
        if (recItem != null) {
            clip = recItem.clip
        } else {
            findOverlayItem(project, id)
        }
        return clip
    }

    private fun setAudioEffect(clip: nexClip, audioEffect: AudioEffect, isMainMedia: Boolean) {
        if (clip.hasAudio()) {
            // Speed, keep-pitch and vocal removal apply only to the main media clip; recordings
            // get volume and the shared audio-edit parameters only.
            if (isMainMedia) {
                clip.getVideoClipEdit().setSpeedControl(audioEffect.speed)
                clip.getVideoClipEdit().setKeepPitch(1)
                clip.getAudioEdit().setVocalRemoverFactor(audioEffect.voiceRemove)
            }
            // Half volume when neither pitch nor vocal removal is applied
            val volumeGain = if (isAppliedEffect(audioEffect)) 1.0f else 0.5f
            // Example: volume 80 with pitch 0 and no vocal removal gives 40; with pitch 2 it stays
            // 80.
            clip.setClipVolume((audioEffect.volume * volumeGain).toInt())
            if (clip.getAudioEdit() != null) {
                setAudioEditParams(clip.getAudioEdit(), audioEffect)
            }
        } else {
            Timber.e("[Error] This clip has no Audio.")
        }
    }

    private fun isAppliedEffect(audioEffect: AudioEffect): Boolean {
        // Only a positive pitch counts, so a negative or zero pitch alone still halves the volume.
        return audioEffect.pitch > 0 || audioEffect.voiceRemove
    }

    private fun setAudioEffect(overlayItem: nexOverlayItem, audioEffect: AudioEffect) {
        if (overlayItem.getAudioEdit() != null) {
            overlayItem.setVolume(audioEffect.volume)
            setAudioEditParams(overlayItem.getAudioEdit(), audioEffect)
        } else {
            Timber.e("[Error] This overlayItem has no Audio.")
        }
    }

    /**
     * Every parameter is written each time. An empty lookup result sets the effect to null, so a
     * previous setting is cleared rather than kept.
     */
    private fun setAudioEditParams(audioEdit: nexAudioEdit, audioEffect: AudioEffect) {
        audioEdit.setPitch(audioEffect.pitch)
        audioEdit.setCompressor(audioEffect.compressor)
        var json = getVoiceChangerJSON(audioEffect.voiceChanger)
        if (json.isNotEmpty()) {
            audioEdit.setVoiceChangerJson(json)
        } else {
            // Clearing the voice changer also zeroes its factor.
            audioEdit.setVoiceChangerJson(null)
            audioEdit.setVoiceChangerFactor(0)
        }
        json = getEqualizerJSON(audioEffect.equalizer)
        if (json.isNotEmpty()) {
            audioEdit.setEqualizer(json)
        } else {
            audioEdit.setEqualizer(null)
        }
        json = getReverbJSON(audioEffect.reverb)
        if (json.isNotEmpty()) {
            audioEdit.setReverbJson(json)
        } else {
            audioEdit.setReverbJson(null)
        }
    }

    private fun configWatermark(apply: Boolean = true) {
        mEngine?.let { engine->
            if (apply) {
                val DRAW_AREA = RectF()
                val WATERMARK_IMG_WIDTH = 97.200005f
                val OFFSET_RIGHT = 32.0f
                val OFFSET_TOP = 32.0f
                // Right-aligned with a 32-unit margin. Example: width 1280 gives left 1280 - 97.2
                // - 32 = 1150.8.
                DRAW_AREA.left =
                    nexApplicationConfig.getAspectProfile().width.toFloat() - WATERMARK_IMG_WIDTH - OFFSET_RIGHT
                DRAW_AREA.top = OFFSET_TOP
                DRAW_AREA.right = DRAW_AREA.left + WATERMARK_IMG_WIDTH
                DRAW_AREA.bottom = 113.600006f
                val options = BitmapFactory.Options()
                options.inScaled = true
                val bitmap = BitmapFactory.decodeResource(mContext?.resources, R.drawable.watermark_1, options)
                // If decoding fails, the watermark is left in its current state instead of being
                // enabled.
                if (null != bitmap) {
                    engine.setWatermarkConfiguration(bitmap, DRAW_AREA, 150)
                    engine.setWatermark(true)
                } else {
                    Timber.e("Can't create Watermark Bitmap")
                }
            } else {
                // Disabling does nothing when there is no engine.
                engine.setWatermark(false)
            }
        }
    }

    private fun removeRecItems(project: nexProject, records: ArrayList<RecordItem>) {
        for (record in records) {
            // An id is looked up among audio items first, then among overlays; ids matching
            // neither are ignored.
            val recItem = project.findAudioItem(record.id)
            if (recItem != null) {
                project.remove(recItem.clip)
            } else {
                val recVideoItem = findOverlayItem(project, record.id)
                if (recVideoItem != null) {
                    project.removeOverlay(record.id)
                }
            }
        }
    }

    private fun getVoiceChangerJSON(name: String): String {
        for (asset in voiceChangerList) {
            // "Normal" never matches, so it resolves to an empty string, as does an unknown name.
            // The first asset with the name wins.
            if (asset.name == name && name != "Normal") {
                return asset.jsonString
            }
        }
        return ""
    }

    private fun getEqualizerJSON(name: String): String {
        for (asset in equalizerList) {
            if (asset.name == name && name != "Normal") {
                return asset.jsonString
            }
        }
        return ""
    }

    private fun getReverbJSON(name: String): String {
        for (asset in reverbList) {
            if (asset.name == name && name != "Normal") {
                return asset.jsonString
            }
        }
        return ""
    }

    /**
     * Both durations default to 0.5 when not given.
     */
    private fun presetExpression(overlayItem: nexOverlayItem, inAnimation: OVERLAY_ANIMATION, outAnimation: OVERLAY_ANIMATION,
                                 animationInDuration: Float = 0.5f, animationOutDuration: Float = 0.5f){
        ClipAnimationManager.animation(overlayItem, inAnimation, outAnimation, animationInDuration, animationOutDuration)
    }
}
