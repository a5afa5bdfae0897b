// Stand-in for the video/audio engine SDK (com.lanlaza.nexeditorsdk), which is not available here.
// Written for this project from the app's calls; it is not the real SDK.
package com.lanlaza.nexeditorsdk;

import com.lanlaza.nexeditorsdk.exception.ClipIsNotVideoException;
import com.lanlaza.nexeditorsdk.exception.InvalidRangeException;
import com.lanlaza.nexeditorsdk.exception.NoSuchObjectException;

import java.util.ArrayList;
import java.util.List;

/**
 * A layer over the timeline from startTime to endTime (ms): an image, an overlay effect, or an
 * installed asset, centred at (x, y) in project pixels, scaled, rotated and stacked by z-order
 * (higher on top). Its id is given at construction and shares one id space with audio items.
 */
public class nexOverlayItem {
    /** The unscaled size of an overlay's content. */
    public static final class BoundInfo {
        private final int mWidth;
        private final int mHeight;

        BoundInfo(int width, int height) {
            mWidth = width;
            mHeight = height;
        }

        public int getWidth() {
            return mWidth;
        }

        public int getHeight() {
            return mHeight;
        }
    }

    private final int mId = nexProject.nextId();
    private final nexOverlayImage mImage;
    private final nexOverlayFilter mFilter;
    private final String mAssetId;
    private final int mStartTime;
    private final int mEndTime;
    private int mX;
    private int mY;
    private float mScaleX = 1f;
    private float mScaleY = 1f;
    private int mRotate;
    private int mZOrder;
    private int mVolume = 100;
    private int mBrightness;
    private int mStartTrim;
    private int mEndTrim;
    private nexAudioEdit mAudioEdit;
    private final List<nexAnimate> mAnimates = new ArrayList<>();

    public nexOverlayItem(nexOverlayImage image, int x, int y, int startTime, int endTime) {
        this(image, null, null, x, y, startTime, endTime);
    }

    /** reserved and reservedFlag are kept by nothing; the app always passes 0 and false. */
    public nexOverlayItem(nexOverlayImage image, int reserved, boolean reservedFlag, float x, float y, int startTime, int endTime) {
        this(image, null, null, Math.round(x), Math.round(y), startTime, endTime);
    }

    public nexOverlayItem(nexOverlayFilter filter, int reserved, boolean reservedFlag, float x, float y, int startTime, int endTime) {
        this(null, filter, null, Math.round(x), Math.round(y), startTime, endTime);
    }

    /** An installed asset item by id; it is looked up in the effect library. */
    public nexOverlayItem(String assetItemId, int reserved, boolean reservedFlag, float x, float y, int startTime, int endTime) {
        this(null, nexEffectLibrary.getEffectLibrary(nexApplicationConfig.getAppContext()).findOverlayEffectById(assetItemId),
                assetItemId, Math.round(x), Math.round(y), startTime, endTime);
    }

    private nexOverlayItem(nexOverlayImage image, nexOverlayFilter filter, String assetId, int x, int y, int startTime, int endTime) {
        mImage = image;
        mFilter = filter;
        mAssetId = assetId;
        mX = x;
        mY = y;
        mStartTime = startTime;
        mEndTime = endTime;
        nexClip clip = videoClip();
        if (clip != null) {
            mEndTrim = clip.getTotalTime();
        }
    }

    public int getId() {
        return mId;
    }

    public int getStartTime() {
        return mStartTime;
    }

    public int getEndTime() {
        return mEndTime;
    }

    /** The unscaled content size: the image's, or the effect's current width and height. */
    public BoundInfo getBoundInfo(int time) {
        if (mImage != null) {
            return new BoundInfo(mImage.getWidth(), mImage.getHeight());
        }
        if (mFilter != null) {
            return new BoundInfo(mFilter.getWidth(), mFilter.getHeight());
        }
        nexAspectProfile p = nexApplicationConfig.getAspectProfile();
        return new BoundInfo(p.getWidth(), p.getHeight());
    }

    public void setPosition(int x, int y) {
        mX = x;
        mY = y;
    }

    /** Centre x in project pixels. */
    public int getPositionX() {
        return mX;
    }

    /** Centre y in project pixels. */
    public int getPositionY() {
        return mY;
    }

    public void setScale(float x, float y) {
        mScaleX = x;
        mScaleY = y;
    }

    public float getScaledX() {
        return mScaleX;
    }

    public float getScaledY() {
        return mScaleY;
    }

    public void setRotate(int degree) {
        mRotate = degree;
    }

    public int getRotate() {
        return mRotate;
    }

    public void setZOrder(int zOrder) {
        mZOrder = zOrder;
    }

    public int getZOrder() {
        return mZOrder;
    }

    public void setVolume(int volume) {
        mVolume = volume;
    }

    public int getVolume() {
        return mVolume;
    }

    public void setBrightness(int brightness) {
        mBrightness = brightness;
    }

    public int getBrightness() {
        return mBrightness;
    }

    /**
     * Shows the part of the video from startTrim to endTrim (offsets in the clip, ms). The item's
     * place on the timeline doesn't change.
     *
     * @throws ClipIsNotVideoException when the overlay isn't a video clip
     * @throws InvalidRangeException   unless 0 <= startTrim < endTrim <= the clip's total time
     */
    public void setTrim(int startTrim, int endTrim) {
        nexClip clip = videoClip();
        if (clip == null) {
            throw new ClipIsNotVideoException("overlay " + mId + " has no video clip");
        }
        int total = clip.getTotalTime();
        if (startTrim < 0 || startTrim >= total) {
            throw new InvalidRangeException(0, total, startTrim);
        }
        if (endTrim <= startTrim || endTrim > total) {
            throw new InvalidRangeException(startTrim + 1, total, endTrim);
        }
        mStartTrim = startTrim;
        mEndTrim = endTrim;
    }

    public int getStartTrimTime() {
        return mStartTrim;
    }

    public int getEndTrimTime() {
        return mEndTrim;
    }

    /** Null unless the overlay is a video clip with audio. */
    public nexAudioEdit getAudioEdit() {
        nexClip clip = videoClip();
        if (clip == null || !clip.hasAudio()) {
            return null;
        }
        if (mAudioEdit == null) {
            mAudioEdit = new nexAudioEdit();
        }
        return mAudioEdit;
    }

    public void clearAnimate() {
        mAnimates.clear();
    }

    public void addAnimate(nexAnimate animate) {
        if (animate != null) {
            mAnimates.add(animate);
        }
    }

    /**
     * The effect of an effect or asset overlay; null for an image overlay.
     *
     * @throws NoSuchObjectException for an asset overlay whose id isn't installed
     */
    public nexOverlayFilter getOverLayFilter() {
        if (mFilter == null && mAssetId != null) {
            throw new NoSuchObjectException("no installed overlay asset " + mAssetId);
        }
        return mFilter;
    }

    private nexClip videoClip() {
        nexClip clip = mImage == null ? null : mImage.getClip();
        return clip != null && clip.hasVideo() ? clip : null;
    }
}
