// Stand-in for the video/audio engine SDK (com.lanlaza.nexeditorsdk), which is not available here.
// Written for this project from the app's calls; it is not the real SDK.
package com.lanlaza.nexeditorsdk;

/**
 * A project canvas size. The short side is 720 px: mode 1 (16:9) 1280x720, 2 (1:1) 720x720,
 * 3 (9:16) 720x1280, 6 (4:3) 960x720, 7 (3:4) 720x960.
 */
public final class nexAspectProfile {
    private final int mWidth;
    private final int mHeight;

    private nexAspectProfile(int width, int height) {
        mWidth = width;
        mHeight = height;
    }

    /** Null for a mode code without a profile. */
    public static nexAspectProfile getAspectProfile(int mode) {
        switch (mode) {
            case 1:
                return new nexAspectProfile(1280, 720);
            case 2:
                return new nexAspectProfile(720, 720);
            case 3:
                return new nexAspectProfile(720, 1280);
            case 6:
                return new nexAspectProfile(960, 720);
            case 7:
                return new nexAspectProfile(720, 960);
            default:
                return null;
        }
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }

    /** width / height */
    public float getAspectRatio() {
        return (float) mWidth / (float) mHeight;
    }
}
