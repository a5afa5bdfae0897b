package com.dorvinia.app.singplaybox.editor

import android.content.Context
import android.content.res.AssetManager
import android.graphics.Rect
import android.media.ExifInterface
import android.view.Gravity
import com.dorvinia.app.singplaybox.template.POSITION_BASE
import com.dorvinia.app.singplaybox.template.PlainText
import com.dorvinia.app.singplaybox.template.TemplateData
import com.dorvinia.app.singplaybox.template.TextObject
import com.dorvinia.app.singplaybox.template.TypefaceObject
import com.dorvinia.genproject.KMShareProjectInfo
import com.dorvinia.module.nexeditormodule.nexvideoeditor.NexTextEffect
import com.lanlaza.nexeditorsdk.exception.ClipIsNotVideoException
import com.lanlaza.nexeditorsdk.nexApplicationConfig
import com.lanlaza.nexeditorsdk.nexAssetPackageManager
import com.lanlaza.nexeditorsdk.nexEffectLibrary
import com.lanlaza.nexeditorsdk.nexEngine
import com.lanlaza.nexeditorsdk.nexFont
import com.lanlaza.nexeditorsdk.nexOverlayImage
import com.lanlaza.nexeditorsdk.nexOverlayItem
import com.lanlaza.nexeditorsdk.nexOverlayTextEffectText
import timber.log.Timber
import java.io.File
import java.io.IOException
import java.util.Locale

class EditorEngineManager {
    private var mContext: Context? = null

    private var mEngine: nexEngine? = null

    enum class MediaFitType {
        CENTER, CENTER_CROP, FIT_TO_CENTER
    }

    private fun addMP3AlbumArt(
        path: String?, zOrder: Int, overlayStartTime: Int, overlayEndTime: Int,
        mediaFitType: MediaFitType, blurFilter: Boolean, sprInfo: KMShareProjectInfo?,
        st: TemplateData?,
    ) {
        var bitmap: nexOverlayImage? = null
        // The bitmap stays null when the file is missing, the engine is absent, or the constructor
        // throws. In those cases nothing is added.
        if (path != null && File(path).exists() && mEngine != null) {
            try {
                bitmap = nexOverlayImage("external", path)
            } catch (e: ClipIsNotVideoException) {
                Timber.e("[addMP3AlbumArt] create nexOverlayImage error : $e")
            }
        }
        bitmap?.let {
            mEngine?.project?.let { project ->
                // let start, end
                var areaStart = if (overlayStartTime == overlayEndTime) 0 else overlayStartTime
                var areaEnd = if (overlayStartTime == overlayEndTime) (project.totalTime) else overlayEndTime
                var bitmapWidth = it.width
                var bitmapHeight = it.height

                val nWidth = nexApplicationConfig.getAspectProfile().width
                val nHeight = nexApplicationConfig.getAspectProfile().height

                // default is center
                val positionX = (nWidth / 2)
                val positionY = (nHeight / 2)

                // An empty range adds nothing and skips updateProject. This happens, for example,
                // when the project's total time is 0.
                if (areaEnd > areaStart) {
                    val addItem = nexOverlayItem(it, positionX, positionY, areaStart, areaEnd)
                    if (blurFilter) {
                        // The image is darkened only when the blur layer is also requested, so the
                        // blurred art sits dark behind later layers.
                        addItem.setBrightness(-90)
                    }

                    // rotate
                    path?.run {
                        val exif = ExifInterface(path)
                        when (exif.getAttributeInt(
                            ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL
                        )) {
                            // A 90 or 270 degree EXIF rotation swaps the width and height used
                            // below. The fit ratio and the size reported to sprInfo then follow
                            // the image as displayed, not as stored. A 180 degree turn keeps the
                            // ratio, so it swaps nothing.
                            ExifInterface.ORIENTATION_ROTATE_90 -> {
                                addItem.setRotate(90)
                                bitmapWidth = it.height
                                bitmapHeight = it.width
                            }
                            ExifInterface.ORIENTATION_ROTATE_180 -> {
                                addItem.setRotate(180)
                            }
                            // TRANSVERSE is treated as a plain 270 degree rotation, with no
                            // mirroring. Other flip orientations fall through to no rotation.
                            ExifInterface.ORIENTATION_ROTATE_270,
                            ExifInterface.ORIENTATION_TRANSVERSE,
                            -> {
                                addItem.setRotate(270)
                                bitmapWidth = it.height
                                bitmapHeight = it.width
                            }
                            else -> {
                            }
                        }
                    }

                    // set scale
                    val contentsRatio = (bitmapWidth.toFloat() / bitmapHeight.toFloat())
                    val mOutputRatio = (nWidth.toFloat() / nHeight.toFloat())
                    // With a 1920x1080 output and a 1000x1000 image, the output is wider.
                    // CENTER_CROP then gives 1920/1000 = 1.92, which fills the width and crops the
                    // top and bottom. FIT_TO_CENTER gives 1080/1000 = 1.08, which fits the height.
                    // CENTER keeps the native size at 1.
                    val scale = if (mOutputRatio > contentsRatio) {
                        // Pillarbox.
                        when (mediaFitType) { // scale 적용하여 center, fill, fit 구현
                            MediaFitType.CENTER_CROP -> (nWidth.toFloat() / bitmapWidth.toFloat())
                            MediaFitType.FIT_TO_CENTER -> (nHeight.toFloat() / bitmapHeight.toFloat())
                            else -> 1f // LETTER_BOX(= center)
                        }
                    } else {
                        // Letterbox.
                        when (mediaFitType) {
                            MediaFitType.CENTER_CROP -> (nHeight.toFloat() / bitmapHeight.toFloat())
                            MediaFitType.FIT_TO_CENTER -> (nWidth.toFloat() / bitmapWidth.toFloat())
                            else -> 1f // LETTER_BOX(= center)
                        }
                    }
                    // Set Scale !!
                    addItem.setScale(scale, scale)

                    addItem.setZOrder(zOrder)
                    project.addOverlay(addItem)
                    st?.let { it1 -> applyOverlayBlanks(project, addItem, it1.overlayArr) }
                    Timber.d("[addMP3AlbumArt] add image. zOrder:${addItem.zOrder}, blur:${blurFilter}")
                    // path is non-null here, because the bitmap is only created after the null
                    // check on path.
                    sprInfo?.addImageLayer(path!!, bitmapWidth, bitmapHeight, addItem)

                    if (blurFilter) {
                        val blurFilterId = "com.lanlaza.csd.blurall"
                        val effect = nexEffectLibrary.getEffectLibrary(mContext)
                            .findOverlayEffectById(blurFilterId)
                        if (effect != null) {
                            effect.setWidth(nexApplicationConfig.getAspectProfile().width)
                            effect.setHeight(nexApplicationConfig.getAspectProfile().height)

                            // Only an option labelled exactly "Blur Strength" is set. If no label
                            // matches, the effect keeps its default strength.
                            for (option in effect.effectOption.rangeOptions) {
                                if (option.label == "Blur Strength") {
                                    option.value = 10
                                }
                            }

                            // default is center
                            val addEffectItem = nexOverlayItem(
                                effect,
                                0,
                                false,
                                nexApplicationConfig.getAspectProfile().width / 2.0f,
                                nexApplicationConfig.getAspectProfile().height / 2.0f,
                                areaStart,
                                areaEnd
                            )
                            // The blur effect covers the whole output and sits one z-level above
                            // the image, so it draws over the art. It reuses the image's time
                            // range.
                            addEffectItem.setZOrder(zOrder + 1)
                            project.addOverlay(addEffectItem)
                            st?.let { it1 -> applyOverlayBlanks(project, addEffectItem, it1.overlayArr) }
                            Timber.d("[addMP3AlbumArt] add blur. zOrder:${addEffectItem.zOrder}")
                            sprInfo?.addEffectLayer(0, addEffectItem, effect, nWidth, nHeight)
                        }
                    }

                    // The project is updated once, after the image and the optional blur have both
                    // been added.
                    project.updateProject()

                }
            }
        }
    }

    /**
     * Returns the text item and its background item. Both are null when to.plainText is null. The
     * background is null when neither a full-width band nor a resolvable backgroundId applies.
     */
    private fun makePlainTextOverlay(
        areaStartTime: Int,
        areaEndTime: Int,
        videoWidth: Int,
        videoHeight: Int,
        x: Int,
        y: Int,
        overlayText: String,
        to: TextObject,
        sprInfo: KMShareProjectInfo? = null,
    ): Pair<nexOverlayItem?, nexOverlayItem?> {
        var overlayItem: nexOverlayItem? = null
        var backgroundItem: nexOverlayItem? = null
        to.plainText?.let {
            val integerZOrder = to.zOrder
            val integerSnapHorizontal = to.horizontalPositionBase
            val integerSnapVertical = to.verticalPositionBase

            //padding
            val paddingStart = it.backgroundPadding?.start ?: 0f
            // Padding values are fractions of the video size. A start padding of 0.05 on a
            // 1920-wide video gives 96 px.
            val paddingStartValue = (paddingStart * videoWidth.toFloat())
            val paddingEnd = it.backgroundPadding?.end ?: 0f
            val paddingEndValue = (paddingEnd * videoWidth.toFloat())
            val paddingTop = it.backgroundPadding?.top ?: 0f
            val paddingTopValue = (paddingTop * videoHeight.toFloat())
            val paddingBottom = it.backgroundPadding?.bottom ?: 0f
            val paddingBottomValue = (paddingBottom * videoHeight.toFloat())

            val textEffect = NexTextEffect(mContext)
            textEffect.init()
            textEffect.setMaxTextImageLimit(4096, 4096)
            textEffect.setUseMaxPddingTextImageArea(false)

            textEffect.setText(overlayText)
            // Text is rendered at a fixed 45 px. Its final on-screen size comes only from the
            // scale computed below.
            textEffect.setTextSize(0, 45.0f)   // pixel size
            textEffect.setTextColor(it.textColor)

            // A full-width background is drawn as a separate band further down, so no colour is
            // set behind the glyphs here.
            if (!it.fullWidthBackground) {
                textEffect.setBackgroundColor(it.backgroundColor)
            }

            //Outline
            if (it.enableOutline) {
                textEffect.setStroke(it.outlineWidth, it.outlineColor)
            } else {
                textEffect.clearStroke()
            }

            //Shadow
            if (it.enableShadow) {
                textEffect.addDropShadow(
                    it.shadowDistance,
                    it.shadowIncSize,
                    it.shadowSpread,
                    it.shadowAngle,
                    it.shadowColor
                )
            } else {
                textEffect.clearDropShadows()
            }

            //Glow
            if (it.enableGlow) {
                textEffect.addOuterGlow(it.glowSize, it.glowSpread, it.glowColor)
            } else {
                textEffect.clearOuterGlows()
            }

            // Align
            var align = Gravity.CENTER_HORIZONTAL
            when (it.textHAlign) {
                PlainText.TEXT_H_ALIGN.LEFT -> {
                    align = Gravity.LEFT
                }
                PlainText.TEXT_H_ALIGN.CENTER -> {
                    align = Gravity.CENTER_HORIZONTAL
                }
                PlainText.TEXT_H_ALIGN.RIGHT -> {
                    align = Gravity.RIGHT
                }
            }
            when (it.textVAlign) {
                PlainText.TEXT_V_ALIGN.TOP -> {
                    align = align or Gravity.TOP
                }
                PlainText.TEXT_V_ALIGN.BOTTOM -> {
                    align = align or Gravity.BOTTOM
                }
                else -> {
                    align = align or Gravity.CENTER_VERTICAL
                }
            }
            textEffect.setGravity(align)

            // letter space
            //  formula : setLetterSpacing(space / 50)
            val letterSpacingValue =
                (it.characterSpace.toFloat() / 50.0f)
            textEffect.setLetterSpacing(letterSpacingValue)

            // line space
            //  formula : setLineSpacing(add = 0, multiplier = (space + 50) / 50 ))
            val lineSpacingValue = (0.0f to ((it.lineSpace + 50).toFloat() / 50.0f))
            textEffect.setLineSpacing(lineSpacingValue.first, lineSpacingValue.second)

            val effect = nexOverlayTextEffectText(mContext, "", 0)
            effect.textEffect = textEffect
            // apply the template typeface to the text effect
            it.typeface?.let { typeface ->
                // try - nexFont.getFont(pakaname_fontId)
                var fontId = typeface.id.replace(" ", "").lowercase(Locale.getDefault()).replace("_", "")
                when (typeface.type) {
                    TypefaceObject.FONT_TYPE.BUILTIN_FONT -> {
                        fontId = "builtin.font.$fontId"
                    }
                    TypefaceObject.FONT_TYPE.SYSTEM_FONT -> {
                        fontId = "system.$fontId"
                    }
                    else -> {
                    }
                }
                val newFont = nexFont.getFont(fontId)
                if (newFont != null) {
                    (effect).textEffect.setTypeface(newFont.typeFace)
                }
            }

            // The text is measured after the typeface is set. Measuring earlier would size the
            // scale and the snap offsets with the wrong glyph metrics.
            val rect = textEffect.calculateTextImageRect()
            Timber.d("TexEffect. Rect(${rect.toString()}, $overlayText")

            var xPosition = x
            var yPosition = y

            // Scale
            var scale = 1.0f
            val availableWidth = (videoWidth - paddingStartValue - paddingEndValue)
            val availableHeight = (videoHeight - paddingTopValue - paddingBottomValue)

            // The text is scaled uniformly to fill the padded area along its limiting side. For
            // example, take an area of 1728x1080 (ratio 1.6) and text of 400x100 (ratio 4). The
            // text is relatively wider, so the scale is 1728/400 = 4.32.
            val availableRatio = availableWidth / availableHeight
            val textRatio = (rect.width().toFloat() / rect.height().toFloat())
            scale = if (availableRatio > textRatio) {
                availableHeight / rect.height().toFloat()
            } else {
                availableWidth / rect.width().toFloat()
            }


            // the padding difference is added to the position as an offset
            val paddingOffsetHorizontal = (paddingStartValue - paddingEndValue)
            val paddingOffsetVertical = (paddingTopValue - paddingBottomValue)
            val contentsRect =
                Rect(0, 0, videoWidth, videoHeight)
            //hard-coded paddings
            var paddingSnapHorizontal = when (integerSnapHorizontal) {
                POSITION_BASE.START -> {
                    (rect.width() * scale) / 2.0f
                }
                POSITION_BASE.CENTER -> 0f
                POSITION_BASE.END -> -((rect.width() * scale) / 2.0f)
                else -> 0f
            }
            var paddingSnapVertical = when (integerSnapVertical) {
                POSITION_BASE.TOP -> {
                    (rect.height() * scale) / 2.0f
                }
                POSITION_BASE.CENTER -> 0f
                POSITION_BASE.BOTTOM -> -((rect.height() * scale) / 2.0f)
                else -> 0f
            }

            xPosition += paddingSnapHorizontal.toInt()
            yPosition += paddingSnapVertical.toInt()
            val addItem = nexOverlayItem(
                effect,
                (xPosition + paddingOffsetHorizontal.toInt()),
                yPosition + paddingOffsetVertical.toInt(),
                areaStartTime,
                areaEndTime
            )

            // Scale
            addItem.setScale(scale, scale)
            addItem.setZOrder(integerZOrder)

            var backgroundImageWidth = 0
            var backgroundImageHeight = 0
            var backgroundType = 0
            // The band spans the full output width. It runs from the snapped y position down by
            // the scaled text height, and the solid-colour image is stretched to that size.
            if (it.fullWidthBackground) {
                val backWidth = nexApplicationConfig.getAspectProfile().width
                val backgroundRect = Rect(
                    0,
                    (yPosition),
                    backWidth,
                    ((yPosition) + rect.height().toFloat() * scale).toInt()
                )

                val drawable = nexOverlayImage(
                    "background_${integerZOrder}",
                    it.backgroundColor
                )
                val bgItem = nexOverlayItem(
                    drawable,
                    (backgroundRect.width() / 2),
                    (backgroundRect.top),
                    areaStartTime,
                    areaEndTime
                )

                val bitmapScaleWidth = backgroundRect.width().toFloat() / drawable.width
                val bitmapScaleHeight = backgroundRect.height().toFloat() / drawable.height
                bgItem.setScale(bitmapScaleWidth, bitmapScaleHeight)
                // Backgrounds sit one z-level below the text so the text draws on top.
                bgItem.setZOrder((integerZOrder - 1))
                backgroundItem = bgItem
            } else if (it.backgroundId.isNotEmpty()) {
                var bgItem: nexOverlayItem? = null
                // Without a context, the backgroundId is ignored.
                mContext?.let { context ->
                    val assetManager = nexAssetPackageManager.getAssetPackageManager(context)
                    val installedAssetItem =
                        assetManager.getInstalledAssetItemById(it.backgroundId)
                    installedAssetItem?.let { assetItem ->
                        if (assetItem.category() == nexAssetPackageManager.Category.background) {

                            val externalId = it.backgroundId
                            val imageAssetPath =
                                nexAssetPackageManager.getPreloadedMediaAppAssetPath(
                                    context,
                                    externalId
                                )
                            val am: AssetManager = context.assets
                            try {
                                val inputStream = am.open(imageAssetPath)
                                val assetBitmap =
                                    AssetMediaMaker(inputStream) as nexOverlayImage.runTimeMakeBitMap
                                val bg = nexOverlayImage("External", assetBitmap)
                                backgroundImageWidth = bg.width
                                backgroundImageHeight = bg.height
                                bgItem = nexOverlayItem(
                                    bg,
                                    0,
                                    false,
                                    (xPosition).toFloat(),
                                    (yPosition).toFloat(),
                                    areaStartTime,
                                    areaEndTime
                                )
                                backgroundType = 1
                            } catch (e: IOException) {
                                Timber.e("[addOverlayObjectWithTemplate] Can't open background asset file. ($e)")
                            }
                        } else {
                            bgItem = nexOverlayItem(
                                it.backgroundId,
                                0,
                                false,
                                (xPosition).toFloat(),
                                (yPosition).toFloat(),
                                areaStartTime,
                                areaEndTime
                            )
                        }
                    }
                }
                bgItem?.let { bg ->
                    //scale out
                    val width = bg.getBoundInfo(0).width
                    val height = bg.getBoundInfo(0).height
                    // The background is stretched to the video size and then enlarged by 20%. For
                    // a 1000-wide item on a 1920-wide video, that gives 1.92 × 1.2 = 2.304.
                    val scaleX = 1.2f
                    val scaleY = 1.2f
                    bg.setScale((videoWidth.toFloat() / width.toFloat()) * scaleX, (videoHeight.toFloat() / height.toFloat()) * scaleY)
                    bg.setZOrder((integerZOrder - 1))
                }
                backgroundItem = bgItem
            }
            overlayItem = addItem

            presetExpression(addItem, to.animationIn, to.animationOut, to.animationInDuration, to.animationOutDuration)
            sprInfo?.addTextLayer(addItem, overlayText, to, rect.width(), rect.height(), sprInfo.kmAssets)
            backgroundItem?.let { item ->
                if (!it.fullWidthBackground) {
                    presetExpression(item, to.animationIn, to.animationOut, to.animationInDuration, to.animationOutDuration)
                }
                sprInfo?.apply {
                    if (!it.fullWidthBackground) {
                        if (it.backgroundId.isNotEmpty()) {
                            // serveridx falls back to 0 when kmAssets is null or has no entry for
                            // the backgroundId.
                            if (backgroundType == 1) {
                                addImageLayer(
                                    "kmm://assetitemid/${it.backgroundId}?serveridx=${
                                        kmAssets?.get(it.backgroundId) ?: 0
                                    }",
                                    backgroundImageWidth,
                                    backgroundImageHeight,
                                    item,
                                    to.animationIn,
                                    to.animationOut,
                                    to.animationInDuration,
                                    to.animationOutDuration
                                )
                            } else {
                                addOverlayLayer(
                                    it.backgroundId,
                                    kmAssets?.get(it.backgroundId) ?: 0,
                                    item,
                                    item.getBoundInfo(0).width,
                                    item.getBoundInfo(0).height,
                                    to.animationIn,
                                    to.animationOut,
                                    to.animationInDuration,
                                    to.animationOutDuration
                                )
                            }
                        }
                    }
                }
            }
        }
        return (overlayItem to backgroundItem)
    }

}
