// Stand-in for the video/audio engine SDK (com.lanlaza.nexeditorsdk), which is not available here.
// Written for this project from the app's calls; it is not the real SDK.
package com.lanlaza.nexeditorsdk;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.lanlaza.nexeditorsdk.exception.ClipIsNotVideoException;

/**
 * The visual source of an overlay: a video clip, an image file, a solid colour, or a bitmap made
 * at run time. Subclasses (nexOverlayTextEffectText) supply their bitmap through getUserBitmap and
 * raise mUpdate when it must be made again.
 */
public class nexOverlayImage {
    /** Supplies an overlay bitmap on demand; getBitmapID is its cache key. */
    public interface runTimeMakeBitMap {
        int getBitmapID();

        Bitmap makeBitmap();

        boolean isAniMate();
    }

    /** Width and height of a solid-colour image; overlays scale it to the size they need. */
    private static final int SOLID_SIZE = 16;

    /** Set when the image content changed and its bitmap must be made again. */
    protected boolean mUpdate = true;

    private final String mId;
    private nexClip mClip;
    private boolean mSolid;
    private int mColor;
    private String mFilePath;
    private runTimeMakeBitMap mMaker;
    private int mWidth;
    private int mHeight;
    private Bitmap mMadeBitmap;

    protected nexOverlayImage(String id) {
        mId = id;
    }

    /** A video clip as the source; the size is the clip's frame size. */
    public nexOverlayImage(String id, nexClip clip) {
        mId = id;
        mClip = clip;
        if (clip != null) {
            mWidth = clip.getWidth();
            mHeight = clip.getHeight();
        }
    }

    /** A solid ARGB colour. */
    public nexOverlayImage(String id, int argbColor) {
        mId = id;
        mSolid = true;
        mColor = argbColor;
        mWidth = SOLID_SIZE;
        mHeight = SOLID_SIZE;
    }

    /**
     * An image file; the size is read from the file.
     *
     * @throws ClipIsNotVideoException when the file can't be decoded as an image
     */
    public nexOverlayImage(String id, String filePath) {
        mId = id;
        mFilePath = filePath;
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, opts);
        if (opts.outWidth <= 0 || opts.outHeight <= 0) {
            throw new ClipIsNotVideoException("not a decodable image: " + filePath);
        }
        mWidth = opts.outWidth;
        mHeight = opts.outHeight;
    }

    /** A bitmap made at run time; the size is that of the first bitmap the maker returns. */
    public nexOverlayImage(String id, runTimeMakeBitMap maker) {
        mId = id;
        mMaker = maker;
        mMadeBitmap = maker == null ? null : maker.makeBitmap();
        if (mMadeBitmap != null) {
            mWidth = mMadeBitmap.getWidth();
            mHeight = mMadeBitmap.getHeight();
        }
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }

    /** The bitmap the engine would draw; null for a video source, whose frames come from the clip. */
    protected Bitmap getUserBitmap() {
        if (mMaker != null) {
            Bitmap b = mMaker.makeBitmap();
            return b != null ? b : mMadeBitmap;
        }
        if (mFilePath != null) {
            return BitmapFactory.decodeFile(mFilePath);
        }
        if (mSolid) {
            Bitmap b = Bitmap.createBitmap(SOLID_SIZE, SOLID_SIZE, Bitmap.Config.ARGB_8888);
            b.eraseColor(mColor);
            return b;
        }
        return null;
    }

    /** Cache key of the bitmap from getUserBitmap. */
    protected String getUserBitmapID() {
        if (mMaker != null) {
            return mId + ":" + mMaker.getBitmapID();
        }
        return mId;
    }

    // ---- package-private -------------------------------------------------------------------

    nexClip getClip() {
        return mClip;
    }
}
