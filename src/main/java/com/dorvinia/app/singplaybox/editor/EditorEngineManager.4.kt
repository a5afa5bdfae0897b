package com.dorvinia.app.singplaybox.editor

import android.content.Context
import android.media.MediaExtractor
import android.media.MediaFormat
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Build
import com.dorvinia.app.singplaybox.model.RecordItem
import com.dorvinia.app.singplaybox.template.OVERLAY_ANIMATION
import com.dorvinia.app.singplaybox.template.OverlayObject
import com.dorvinia.app.singplaybox.template.TemplateData
import com.dorvinia.app.singplaybox.util.FileUtil
import com.dorvinia.genproject.KMShareProjectInfo
import com.lanlaza.nexeditorsdk.exception.ClipIsNotVideoException
import com.lanlaza.nexeditorsdk.exception.InvalidRangeException
import com.lanlaza.nexeditorsdk.nexApplicationConfig
import com.lanlaza.nexeditorsdk.nexClip
import com.lanlaza.nexeditorsdk.nexEffectLibrary
import com.lanlaza.nexeditorsdk.nexEffectOptions
import com.lanlaza.nexeditorsdk.nexEngine
import com.lanlaza.nexeditorsdk.nexOverlayFilter
import com.lanlaza.nexeditorsdk.nexOverlayImage
import com.lanlaza.nexeditorsdk.nexOverlayItem
import com.lanlaza.nexeditorsdk.nexProject
import java.io.File
import kotlin.math.min
import timber.log.Timber

class EditorEngineManager {

    private var mContext: Context? = null
    private var mEngine: nexEngine? = null

    private fun addRecItemsWidthTemplate( project:nexProject, records:ArrayList<RecordItem>, template:TemplateData, kmProjectInfo: KMShareProjectInfo? ) {

        val projectWidth = nexApplicationConfig.getAspectProfile().width
        val projectHeight = nexApplicationConfig.getAspectProfile().height

        Timber.d( "[addRecItems] Start ============")
        var overlayIndex = 0;
        for( item in records ){

            Timber.d( "[addRecItems] index : "+overlayIndex);
            if( item != null && item.enable ) {
                val clip = getAVClipByUri(item.uri.toString())
                if( clip != null ){
                    // A missing stream gets Integer.MAX_VALUE so min() picks the other stream's
                    // length; clipDuration only feeds the logged end value.
                    val videoDuration = if( clip.hasVideo() ) clip.videoDuration else Integer.MAX_VALUE
                    val audioDuration = if( clip.hasAudio() ) clip.audioDuration else Integer.MAX_VALUE
                    val clipDuration = min(videoDuration, audioDuration)

                    val start = item.startTime + item.syncOffset
                    val end = item.startTime + item.syncOffset + clipDuration
                    // Trims become offsets from the item's own start time. For example, startTime
                    // 1000 and startTrim 1500 give clipStartTrim 500.
                    var clipStartTrim = item.startTrim - item.startTime //start 기준 trim
                    var clipEndTrim = item.endTrim- item.startTime

                    // startTrim 이 음수가 될수 없음. 자르는거니까
                    if( start + clipStartTrim < 0 )
                        // Keeps the timeline start from going negative. For example, start -300
                        // with clipStartTrim 0 becomes clipStartTrim 300, so startTrim is 0.
                        clipStartTrim = - start

                    val startTrim = start + clipStartTrim
                    val endTrim = start + clipEndTrim

                    // An empty or inverted range (startTrim >= endTrim) skips the item, and it
                    // gets no id.
                    Timber.d( "[addRecItems] start : "+start+", end : "+end+",  clipType : "+clip.clipType)
                    // Exception case
                    if( startTrim >= endTrim)
                        Timber.e( "[addRecItems] start time is bigger than end time. Skip this record item.")
                    else{
                        if( clip.clipType == nexClip.kCLIP_TYPE_AUDIO) {
                            // A return of -1 means the clip was rejected, and item.id keeps its
                            // previous value.
                            val audioId = project.addAudio(clip, startTrim, endTrim)
                            if( audioId == -1 ) Timber.e( "Can't add more than 3 audio clip at the same position")
                            else {
                                item.id = audioId
                                val audioItem = project.findAudioItem(audioId)
                                audioItem?.let{
                                    try {
                                        // If setTrim throws, the error is only logged and the
                                        // audio keeps the range given to addAudio.
                                        it.setTrim(clipStartTrim, clipEndTrim)
                                    } catch ( e:InvalidRangeException) {
                                        Timber.e("[addRecItemsWidthTemplate] AudioItem setTrim error : " + e.toString())
                                    }

                                    val clip = it.getClip()
                                    setAudioEffect(clip, item.audioEffect, false)

                                    val channelCount = getAudioChannelCount(item.uri.toString())
                                    kmProjectInfo?.addAudioItem(it, channelCount, item.audioEffect, true)
                                }
                            }
                        }else if( clip.clipType == nexClip.kCLIP_TYPE_VIDEO ) {

                            val overlayItem: nexOverlayItem

                            // The overlay is anchored at the project centre, and its visible span
                            // on the timeline is startTrim to endTrim.
                            val overlayImage = nexOverlayImage("external", clip) // clip 을 overlay 에 set
                            overlayItem = nexOverlayItem(overlayImage, projectWidth / 2, projectHeight / 2, startTrim, endTrim) // overlayItem 생성

                            // clipEndTrim is clamped in place to the clip length, so the
                            // background layer below reuses the clamped value.
                            if (clipEndTrim > clipStartTrim) {
                                // duration 넘는 end trim 이 올 수 있음.
                                val duration = clip.totalTime
                                if( clipEndTrim > duration) clipEndTrim = duration
                                Timber.e("overlayItem.setTrim(${clipStartTrim}, ${clipEndTrim}), duration : ${duration}")
                                try {
                                    overlayItem.setTrim(clipStartTrim, clipEndTrim)
                                } catch (e: ClipIsNotVideoException) {
                                    Timber.e("[addRecItemsWidthTemplate] overlayItem.setTrim Error. Ignore Trim : " + e.toString())
                                } catch (e: InvalidRangeException) {
                                    Timber.e("[addRecItemsWidthTemplate] overlayItem.setTrim Error. Ignore Trim : " + e.toString())
                                }

                                Timber.e("overlayItem.setTrim(${clipStartTrim}, ${clipEndTrim}) Done")
                            }

                            // The rotation tag is read only on API 17 and above; otherwise rotate
                            // keeps its default.
                            val metaRetriever = MediaMetadataRetriever()
                            metaRetriever.setDataSource(item.uri.toString())
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                                val rotation = metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION)
                                if (rotation != null) {
                                    Timber.d("Video File Rotation : $rotation");
                                    overlayItem.rotate = Integer.parseInt(rotation)
                                }
                            }

                            val channelCount = getAudioChannelCount(item.uri.toString())

                            var scaleValue: Float

                            val screenRatio = projectWidth.toFloat() / projectHeight.toFloat()
                            // 회전을 반영한 video 의 가로, 세로
                            val videoWidth = if (overlayItem.rotate == 0 || overlayItem.rotate == 180)
                                overlayImage.width
                            else
                                overlayImage.height
                            val videoHeight = if (overlayItem.rotate == 0 || overlayItem.rotate == 180)
                                overlayImage.height
                            else
                                overlayImage.width
                            val videoRatio = videoWidth.toFloat() / videoHeight.toFloat()

                            // This is a fit scale, so the whole frame stays visible. For example,
                            // 720x1280 rotated video in a 1280x720 project gives 1.78 > 0.5625, so
                            // the scale is 720/1280 = 0.5625 and the video is shown at 405x720.
                            if (screenRatio > videoRatio) {
                                // video가 위아래 꽉차고 좌우 공백
                                scaleValue = projectHeight.toFloat() / videoHeight
                            } else {
                                // video가 좌우로 꽉차고 위아래 공백
                                scaleValue = projectWidth.toFloat() / videoWidth
                            }

                            scaleValue *= 1.0f  // 보장하려면 비율을 재조정해야 함.
                            overlayItem.setScale(scaleValue, scaleValue)
                            // The background, dim and blur layers use zOrder-3, -2 and -1, so they
                            // sit directly beneath this video.
                            overlayItem.zOrder = overlayIndex + 20;

                            // item.id must be set before setAudioEffectById, which finds the item
                            // by this id.
                            item.id = overlayItem.id
                            // Fade in only when the item starts after 0, and fade out only when it
                            // ends before the project end, with 0.5 for each fade.
                            presetExpression(overlayItem, if(startTrim>0)OVERLAY_ANIMATION.FADE_IN else OVERLAY_ANIMATION.NONE, if(endTrim<project.totalTime)OVERLAY_ANIMATION.FADE_OUT else OVERLAY_ANIMATION.NONE, 0.5f, 0.5f);

                            // This runs after setScale because applyOverlayBlanks multiplies the
                            // current scale.
                            applyOverlayBlanks(project, overlayItem, template.overlayArr);
                            project.addOverlay(overlayItem)
                            setAudioEffectById(item.id, item.audioEffect, false)

                            kmProjectInfo?.addVideoLayer(clip, channelCount, overlayItem, item.audioEffect, if(startTrim>0) OVERLAY_ANIMATION.FADE_IN else OVERLAY_ANIMATION.NONE, if(endTrim<project.totalTime) OVERLAY_ANIMATION.FADE_OUT else OVERLAY_ANIMATION.NONE, 0.5f, 0.5f);

                            //background
                            if (screenRatio != videoRatio)
                            {
                                // The fill layers are added only when the ratios differ; the float
                                // comparison is exact.
                                val videobg = nexOverlayItem(overlayImage, projectWidth / 2, projectHeight / 2, startTrim, endTrim) // overlayItem 생성
                                if (clipEndTrim > clipStartTrim) {
                                    try {
                                        videobg.setTrim(clipStartTrim, clipEndTrim)
                                    } catch (e: ClipIsNotVideoException) {
                                        Timber.e("[addRecItemsWidthTemplate], BG overlayItem.setTrim Error. Ignore Trim : " + e.toString())
                                    } catch (e: InvalidRangeException) {
                                        Timber.e("[addRecItemsWidthTemplate] BG overlayItem.setTrim Error. Ignore Trim : " + e.toString())
                                    }
                                }

                                videobg.rotate = overlayItem.rotate;

                                // The choice is the reverse of the fit scale, so the copy covers
                                // the frame. In the 1280x720 example, 1280/720 = 1.78 gives
                                // 1280x2276, cropped top and bottom.
                                if (screenRatio > videoRatio)
                                    scaleValue = projectWidth.toFloat() / videoWidth
                                else
                                    scaleValue = projectHeight.toFloat() / videoHeight
                                videobg.setScale(scaleValue, scaleValue);
                                videobg.setZOrder(overlayItem.zOrder - 3);
                                presetExpression(videobg, if(startTrim>0)OVERLAY_ANIMATION.FADE_IN else OVERLAY_ANIMATION.NONE, if(endTrim<project.totalTime)OVERLAY_ANIMATION.FADE_OUT else OVERLAY_ANIMATION.NONE, 0.5f, 0.5f);
                                Timber.d("[addRecItems] add Background. screenRatio:"+screenRatio+", videoRatio:"+videoRatio+", start:"+start+", end:"+end+", zOrder:"+videobg.zOrder);
                                project.addOverlay(videobg);
                                // Only the front video plays sound, so the audio is not doubled.
                                videobg.setVolume(0) //video 와 bg video 는 둘중에 하나 꺼줌.
                                applyOverlayBlanks(project, videobg, template.overlayArr);

                                val solid = nexOverlayImage("solid1", 0x9f000000.toInt());
                                val solidImage = nexOverlayItem(solid, 0, false, projectWidth.toFloat() / 2.0f, projectHeight.toFloat() / 2.0f,
                                        startTrim, endTrim); // overlayItem 생성
                                // Scales X and Y separately, so the solid fills the whole project
                                // whatever its size.
                                solidImage.setScale(projectWidth.toFloat()/solid.width, projectHeight.toFloat()/solid.height);
                                solidImage.setZOrder(overlayItem.zOrder - 2);
                                presetExpression(solidImage, if(startTrim>0)OVERLAY_ANIMATION.FADE_IN else OVERLAY_ANIMATION.NONE, if(endTrim<project.totalTime)OVERLAY_ANIMATION.FADE_OUT else OVERLAY_ANIMATION.NONE, 0.5f, 0.5f);
                                project.addOverlay(solidImage);
                                applyOverlayBlanks(project, solidImage, template.overlayArr);


                                kmProjectInfo?.addVideoLayer(clip, channelCount, videobg, item.audioEffect, if(startTrim>0) OVERLAY_ANIMATION.FADE_IN else OVERLAY_ANIMATION.NONE, if(endTrim<project.totalTime) OVERLAY_ANIMATION.FADE_OUT else OVERLAY_ANIMATION.NONE, 0.5f, 0.5f);
                                kmProjectInfo?.addImageLayer("kmm://color/9F000000", solidImage.getBoundInfo(0).width, solidImage.getBoundInfo(0).height, solidImage, if(startTrim>0) OVERLAY_ANIMATION.FADE_IN else OVERLAY_ANIMATION.NONE, if(endTrim<project.totalTime) OVERLAY_ANIMATION.FADE_OUT else OVERLAY_ANIMATION.NONE, 0.5f, 0.5f);

                                // blur
                                val blurAll:nexOverlayFilter? = nexEffectLibrary.getEffectLibrary(mContext).findOverlayEffectById("com.lanlaza.csd.blurall")
                                // If the effect is not found, no blur layer is added, but the
                                // background and solid still are.
                                if( blurAll != null ) {
                                    blurAll.setWidth( nexApplicationConfig.getAspectProfile().getWidth())
                                    blurAll.setHeight(nexApplicationConfig.getAspectProfile().getHeight())


                                    val options:nexEffectOptions = blurAll.getEffectOption()
                                    // Only the first option labelled "Blur Strength" is set; if
                                    // none exists the effect keeps its defaults.
                                    for(opt in options.getRangeOptions()) {
                                        if(opt.label == "Blur Strength") {
                                            opt.setValue(10)
                                            break;
                                        }
                                    }

                                    val blur = nexOverlayItem(blurAll, 0, false, projectWidth.toFloat() / 2.0f, projectHeight.toFloat() / 2.0f, startTrim, endTrim);
                                    blur.setZOrder(overlayItem.zOrder-1);
                                    presetExpression(blur, if(startTrim>0)OVERLAY_ANIMATION.FADE_IN else OVERLAY_ANIMATION.NONE, if(endTrim<project.totalTime)OVERLAY_ANIMATION.FADE_OUT else OVERLAY_ANIMATION.NONE, 0.5f, 0.5f);
                                    Timber.d( "[addRecItems] add Blur. width:"+blurAll.getWidth()+", height:"+blurAll.getHeight()+", start:"+start+", end:"+end+", zOrder:"+blur.zOrder);
                                    project.addOverlay(blur);
                                    applyOverlayBlanks(project, blur, template.overlayArr);
                                    if (kmProjectInfo != null) {
                                        // An effect id missing from kmAssets is recorded as 0.
                                        kmProjectInfo.addEffectLayer(kmProjectInfo.kmAssets?.get(blurAll.getId()) ?: 0, blur, blurAll, blurAll.getWidth(), blurAll.getHeight(), if(startTrim>0)OVERLAY_ANIMATION.FADE_IN else OVERLAY_ANIMATION.NONE, if(endTrim<project.totalTime)OVERLAY_ANIMATION.FADE_OUT else OVERLAY_ANIMATION.NONE, 0.5f, 0.5f);
                                    }
                                }
                            } else {
                                Timber.d( "[addRecItems] skip Background. screenRatio:"+screenRatio+", videoRatio:"+videoRatio+", start:"+start+", end:"+end);
                            }

                            // The counter advances only for video items, so the index in the logs
                            // counts videos, not records.
                            overlayIndex++;
                        }
                    }// else
                }else {
                    Timber.e( "[addRecItems] Not supported Clip at index "+overlayIndex+". ")
                }// if(clip != null)
            } // if( item != null && item.enable)
        }//for( item in records )

        // This runs once after all items are added.
        project.updateProject()
        Timber.d( "[addRecItems] End ============");
    }

    // File 의 Channel Count 구하기(Stereo, Mono)
    private fun getAudioChannelCount( path:String) : Int {

        // Returns 0 when the file cannot be opened or has no audio track; with several audio
        // tracks, the last one wins.
        var channelCount = 0
        var audioFormat: MediaFormat? = null

        val extractor: MediaExtractor = MediaExtractor()
        val numTracks : Int
        try{
            val tempPath = if (path.startsWith("content://")) {
                // The path is a content URI, so resolve it to a file path.
                val uri: Uri? = Uri.parse(path)
                val context = mContext
                // If a content URI cannot be resolved, the raw string is passed to File and
                // usually fails, which returns 0.
                val resolvedPath = if (context != null && uri != null) FileUtil.getPath(context, uri) else null
                if (resolvedPath != null) resolvedPath else path
            } else {
                path
            }

            extractor.setDataSource(File(tempPath).absolutePath)
            val extractorTrackCount = extractor.getTrackCount()
            numTracks = extractorTrackCount
        }
        catch ( e:Exception)
        {
            return channelCount
        }

        try{
            for( trackIndex in 0 until numTracks ) {

                val format = extractor.getTrackFormat(trackIndex)
                var mime = format.getString(MediaFormat.KEY_MIME)

                if (mime != null && mime.startsWith("audio/", true)) {
                    audioFormat = format;

                    channelCount = audioFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT)
                }
            }
        }
        catch ( e:Exception)
        {
            return channelCount
        }


        return channelCount
    }

    private fun applyOverlayBlanks(project: nexProject, overlayItem: nexOverlayItem, overlayArr: ArrayList<OverlayObject>?) {
        if (overlayArr == null) {
            return
        }

        val itemStartTime = overlayItem.startTime
        val projectTime = project.totalTime

        for (object1 in overlayArr) {

            val startTime = calculateTemplateTime(object1.startTime, projectTime)
            val endTime = calculateTemplateTime(object1.endTime, projectTime)

            // Only template objects whose time range covers this item's start are used; a later
            // match overwrites the position and scale set by an earlier one.
            if (startTime > itemStartTime || endTime < itemStartTime || object1.blanks == null) {
                continue
            }

            // 첫 번째 blank 만 적용
            for (blankObject in object1.blanks!!) {
                // Only the first blank of each object is applied; the loop always breaks after one
                // pass.
                val targetOverlay = project.getOverlay(object1.nexOverlayItemId)

                if (targetOverlay != null) {
                    val targetOverlayWidth = targetOverlay.getBoundInfo(0).width * targetOverlay.scaledX
                    val targetOverlayHeight = targetOverlay.getBoundInfo(0).height * targetOverlay.scaledY
                    // Moves from the target's centre to its left and top edge, then by the blank's
                    // fraction. For example, x 640, width 400 and positionX 0.25 give 640-200+100
                    // = 540.
                    overlayItem.setPosition((targetOverlay.positionX - (targetOverlayWidth / 2.0f) + (targetOverlayWidth * blankObject.positionX)).toInt(),
                            (targetOverlay.positionY - (targetOverlayHeight / 2.0f) + (targetOverlayHeight * blankObject.positionY)).toInt())

                    // The blank size is taken as a fraction of the project size; the larger of the
                    // two fractions scales the item, keeping its aspect.
                    val blankObjectWidth = (targetOverlayWidth * blankObject.width) / nexApplicationConfig.getAspectProfile().width
                    val blankObjectHeight = (targetOverlayHeight * blankObject.height) / nexApplicationConfig.getAspectProfile().height
                    var scaleValue: Float
                    if (blankObjectWidth < blankObjectHeight) { // v1의 blank가 h가 크면
                        scaleValue = blankObjectHeight * overlayItem.scaledY
                    } else { // v1의 blank가 w가 크면
                        scaleValue = blankObjectWidth * overlayItem.scaledX
                    }

                    overlayItem.setScale(scaleValue, scaleValue)
                }

                break
            }
        }
    }

    private fun addExternalImages(uris: ArrayList<Uri>, zOrder: Int, kmShareProjectInfo: KMShareProjectInfo? = null, template: TemplateData? = null) {
        val numClips = uris.size
        if (numClips > 0) {
            val project = mEngine?.project

            val totalDuration = project?.totalTime ?: 0

            // Each image gets an equal slice, and the integer-division remainder is left at the
            // end. For example, 12000 over 3 images gives 0-4000, 4000-8000 and 8000-12000. With
            // no project the total is 0 and every slice is empty.
            val timeLength = totalDuration / numClips

            val outPutUri = uris[0]

            Timber.d("[addExternalImages][0] uri:${outPutUri}, zOrder:${zOrder-2}")
            // The first image is also placed two layers below as a centre-cropped background with
            // start and end 0.
            addMP3AlbumArt(uris[0].toString(), zOrder-2, 0, 0, MediaFitType.CENTER_CROP, true, kmShareProjectInfo, template) // setting offline BG image.

            var index = 0

            uris.forEach { uri ->
                if (uri != null) {
                    val offset = timeLength * index
                    val duration = offset + timeLength
                    // index advances only for non-null URIs, so null entries do not leave gaps in
                    // the timeline.
                    index += 1
                    Timber.d("[addExternalImages][${index}] uri:${uri.toString()}, start:${offset}, end:${duration}, zOrder:${zOrder-2}")
                    addMP3AlbumArt(uri.toString(), zOrder, offset, duration, MediaFitType.FIT_TO_CENTER, false, kmShareProjectInfo, template) //set as foreground of Background image.
                }
            }
        }
    }

    enum class MediaFitType {
        CENTER,
        CENTER_CROP,
        FIT_TO_CENTER
    }
}
