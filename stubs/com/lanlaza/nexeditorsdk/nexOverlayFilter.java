// Stand-in for the video/audio engine SDK (com.lanlaza.nexeditorsdk), which is not available here.
// Written for this project from the app's calls; it is not the real SDK.
package com.lanlaza.nexeditorsdk;

/**
 * An overlay effect from nexEffectLibrary, with its options and the size it is drawn at (its
 * intrinsic size until set).
 */
public class nexOverlayFilter {
    private final String mId;
    private final int mIntrinsicWidth;
    private final int mIntrinsicHeight;
    private final nexEffectOptions mOptions;
    private int mWidth;
    private int mHeight;

    nexOverlayFilter(String id, int intrinsicWidth, int intrinsicHeight, nexEffectOptions options) {
        mId = id;
        mIntrinsicWidth = intrinsicWidth;
        mIntrinsicHeight = intrinsicHeight;
        mOptions = options;
        mWidth = intrinsicWidth;
        mHeight = intrinsicHeight;
    }

    public String getId() {
        return mId;
    }

    public int getIntrinsicWidth() {
        return mIntrinsicWidth;
    }

    public int getIntrinsicHeight() {
        return mIntrinsicHeight;
    }

    public int getWidth() {
        return mWidth;
    }

    public void setWidth(int width) {
        mWidth = width;
    }

    public int getHeight() {
        return mHeight;
    }

    public void setHeight(int height) {
        mHeight = height;
    }

    public nexEffectOptions getEffectOption() {
        return mOptions;
    }
}
