// Stand-in for the video/audio engine SDK (com.lanlaza.nexeditorsdk), which is not available here.
// Written for this project from the app's calls; it is not the real SDK.
package com.lanlaza.nexeditorsdk;

import android.graphics.Rect;

/**
 * Start and end crop rectangles of a clip (Ken Burns style), in the clip's own pixels. Both start
 * as the whole frame.
 */
public class nexCrop {
    public enum CropMode {
        /** The whole frame, letterboxed into the project. */
        FIT
    }

    private final nexClip mClip;
    private final Rect mStart = new Rect();
    private final Rect mEnd = new Rect();

    nexCrop(nexClip clip) {
        mClip = clip;
        wholeFrame(mStart);
        wholeFrame(mEnd);
    }

    /**
     * Picks new start and end rectangles for the mode. FIT shows the whole frame at both ends, so
     * there is nothing to randomize; faceDetection is not used by the stand-in.
     */
    public void randomizeStartEndPosition(boolean faceDetection, CropMode mode) {
        wholeFrame(mStart);
        wholeFrame(mEnd);
    }

    public void getStartPositionRaw(Rect out) {
        out.set(mStart);
    }

    public void getEndPositionRaw(Rect out) {
        out.set(mEnd);
    }

    private void wholeFrame(Rect r) {
        r.set(0, 0, Math.max(0, mClip.getWidth()), Math.max(0, mClip.getHeight()));
    }
}
