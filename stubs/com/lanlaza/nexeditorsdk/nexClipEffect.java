// Stand-in for the video/audio engine SDK (com.lanlaza.nexeditorsdk), which is not available here.
// Written for this project from the app's calls; it is not the real SDK.
package com.lanlaza.nexeditorsdk;

/**
 * The title effect of a clip, returned by nexClip.getClipEffect(). Nothing in the app sets one, so
 * it stays at id "none" over an empty span.
 */
public class nexClipEffect {
    private final String mId = "none";
    private final int mShowStartTime = 0;
    private final int mShowEndTime = 0;

    nexClipEffect() {
    }

    public String getId() {
        return mId;
    }

    public int getShowStartTime() {
        return mShowStartTime;
    }

    public int getShowEndTime() {
        return mShowEndTime;
    }
}
