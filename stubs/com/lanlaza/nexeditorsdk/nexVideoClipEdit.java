// Stand-in for the video/audio engine SDK (com.lanlaza.nexeditorsdk), which is not available here.
// Written for this project from the app's calls; it is not the real SDK.
package com.lanlaza.nexeditorsdk;

import com.lanlaza.nexeditorsdk.exception.InvalidRangeException;

/**
 * Edit settings of one clip, returned by nexClip.getVideoClipEdit(). A trim shortens the clip on
 * the primary track; speed and keep-pitch are kept as given.
 */
public class nexVideoClipEdit {
    private final nexClip mClip;
    private int mTrimStart;
    private int mTrimEnd = -1;
    private int mSpeedControl = 100;
    private int mKeepPitch;

    nexVideoClipEdit(nexClip clip) {
        mClip = clip;
    }

    /** Offsets in ms inside the clip; needs 0 <= start < end <= the clip's total time. */
    public void setTrim(int start, int end) {
        int total = mClip.getTotalTime();
        if (start < 0 || start >= total) {
            throw new InvalidRangeException(0, total, start);
        }
        if (end <= start || end > total) {
            throw new InvalidRangeException(start + 1, total, end);
        }
        mTrimStart = start;
        mTrimEnd = end;
    }

    /** Playback speed in percent (100 = normal). */
    public void setSpeedControl(int speed) {
        mSpeedControl = speed;
    }

    public void setKeepPitch(int keepPitch) {
        mKeepPitch = keepPitch;
    }

    boolean isTrimmed() {
        return mTrimEnd >= 0;
    }

    int trimStart() {
        return mTrimStart;
    }

    int trimEnd() {
        return mTrimEnd;
    }
}
