// Stand-in for the video/audio engine SDK (com.lanlaza.nexeditorsdk), which is not available here.
// Written for this project from the app's calls; it is not the real SDK.
package com.lanlaza.nexeditorsdk;

import com.lanlaza.nexeditorsdk.exception.InvalidRangeException;

/**
 * An audio clip placed on the project's audio track over [startTime, endTime] (ms), playing the
 * clip from startTrimTime.
 */
public class nexAudioItem {
    private final int mId;
    private final nexClip mClip;
    private final int mStartTime;
    private int mEndTime;
    private int mStartTrim;
    private int mEndTrim;

    nexAudioItem(int id, nexClip clip, int startTime, int endTime) {
        mId = id;
        mClip = clip;
        mStartTime = startTime;
        mEndTime = endTime;
        mStartTrim = 0;
        mEndTrim = endTime - startTime;
    }

    int getId() {
        return mId;
    }

    public nexClip getClip() {
        return mClip;
    }

    /**
     * Plays the clip from startTrim to endTrim (offsets in the clip, ms). The item keeps its start
     * on the timeline and ends endTrim - startTrim later. Needs 0 <= startTrim < endTrim <= the
     * clip's total time.
     */
    public void setTrim(int startTrim, int endTrim) {
        int total = mClip.getTotalTime();
        if (startTrim < 0 || startTrim >= total) {
            throw new InvalidRangeException(0, total, startTrim);
        }
        if (endTrim <= startTrim || endTrim > total) {
            throw new InvalidRangeException(startTrim + 1, total, endTrim);
        }
        mStartTrim = startTrim;
        mEndTrim = endTrim;
        mEndTime = mStartTime + (endTrim - startTrim);
    }

    public int getStartTrimTime() {
        return mStartTrim;
    }

    public int getEndTrimTime() {
        return mEndTrim;
    }

    public int getStartTime() {
        return mStartTime;
    }

    public int getEndTime() {
        return mEndTime;
    }
}
