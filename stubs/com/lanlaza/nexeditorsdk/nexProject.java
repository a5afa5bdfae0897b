// Stand-in for the video/audio engine SDK (com.lanlaza.nexeditorsdk), which is not available here.
// Written for this project from the app's calls; it is not the real SDK.
package com.lanlaza.nexeditorsdk;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The timeline model: primary (visual) clips played one after another, audio items and overlay
 * items. Audio items and overlays draw their ids from one counter. The total time is the length
 * of the primary track, or the end of the last audio item when there are no primary clips.
 */
public class nexProject {
    private static final int MAX_AUDIO_AT_ONCE = 3;
    private static int sNextId = 1;

    private final List<nexClip> mPrimary = new ArrayList<>();
    private final List<nexAudioItem> mAudio = new ArrayList<>();
    private final List<nexOverlayItem> mOverlays = new ArrayList<>();
    private int mManualVolumeControl;

    public nexProject() {
    }

    static synchronized int nextId() {
        return sNextId++;
    }

    // ---- primary clips -------------------------------------------------------------------

    /** Appends a primary clip; returns its index. */
    public int add(nexClip clip) {
        mPrimary.add(clip);
        return mPrimary.size() - 1;
    }

    /** Inserts a primary clip at index; a non-primary clip goes to the audio track from 0. */
    public void add(int index, boolean primary, nexClip clip) {
        if (primary) {
            mPrimary.add(Math.max(0, Math.min(index, mPrimary.size())), clip);
        } else {
            addAudio(clip, 0, clip.getTotalTime());
        }
    }

    public int getTotalClipCount(boolean primary) {
        return primary ? mPrimary.size() : mAudio.size();
    }

    /** Null when index is out of range. For primary == false, the clip of the audio item at index. */
    public nexClip getClip(int index, boolean primary) {
        if (primary) {
            return index >= 0 && index < mPrimary.size() ? mPrimary.get(index) : null;
        }
        nexAudioItem item = getAudioItem(index);
        return item == null ? null : item.getClip();
    }

    public nexClip getLastPrimaryClip() {
        return mPrimary.isEmpty() ? null : mPrimary.get(mPrimary.size() - 1);
    }

    /** Removes the clip from the primary track, or the audio items that play it. */
    public void remove(nexClip clip) {
        if (!mPrimary.remove(clip)) {
            for (int i = mAudio.size() - 1; i >= 0; i--) {
                if (mAudio.get(i).getClip() == clip) {
                    mAudio.remove(i);
                }
            }
        }
    }

    // ---- audio items ---------------------------------------------------------------------

    /**
     * Places the clip on the audio track over [startTime, endTime]. Returns the new item's id, or
     * -1 when the clip has no audio, the range is empty, or 3 items already play at some moment
     * of the range.
     */
    public int addAudio(nexClip clip, int startTime, int endTime) {
        if (clip == null || !clip.hasAudio() || endTime <= startTime) {
            return -1;
        }
        List<Integer> points = new ArrayList<>();
        points.add(startTime);
        for (nexAudioItem item : mAudio) {
            if (item.getStartTime() > startTime && item.getStartTime() < endTime) {
                points.add(item.getStartTime());
            }
        }
        for (int p : points) {
            int playing = 0;
            for (nexAudioItem item : mAudio) {
                if (item.getStartTime() <= p && p < item.getEndTime()) {
                    playing++;
                }
            }
            if (playing >= MAX_AUDIO_AT_ONCE) {
                return -1;
            }
        }
        nexAudioItem item = new nexAudioItem(nextId(), clip, startTime, endTime);
        mAudio.add(item);
        return item.getId();
    }

    public nexAudioItem findAudioItem(int id) {
        for (nexAudioItem item : mAudio) {
            if (item.getId() == id) {
                return item;
            }
        }
        return null;
    }

    public nexAudioItem getAudioItem(int index) {
        return index >= 0 && index < mAudio.size() ? mAudio.get(index) : null;
    }

    // ---- overlays ------------------------------------------------------------------------

    public void addOverlay(nexOverlayItem item) {
        if (item != null && !mOverlays.contains(item)) {
            mOverlays.add(item);
        }
    }

    /** The overlays in the order they were added (a read-only view). */
    public List<nexOverlayItem> getOverlayItems() {
        return Collections.unmodifiableList(mOverlays);
    }

    public nexOverlayItem getOverlay(int id) {
        for (nexOverlayItem item : mOverlays) {
            if (item.getId() == id) {
                return item;
            }
        }
        return null;
    }

    public void removeOverlay(int id) {
        for (int i = mOverlays.size() - 1; i >= 0; i--) {
            if (mOverlays.get(i).getId() == id) {
                mOverlays.remove(i);
            }
        }
    }

    // ---- timing --------------------------------------------------------------------------

    public int getTotalTime() {
        if (!mPrimary.isEmpty()) {
            int total = 0;
            for (nexClip clip : mPrimary) {
                total += clip.getTimelineDuration();
            }
            return total;
        }
        int end = 0;
        for (nexAudioItem item : mAudio) {
            end = Math.max(end, item.getEndTime());
        }
        return end;
    }

    /** Start of the primary clip at index on the timeline. */
    int getPrimaryStartTime(int index) {
        int start = 0;
        for (int i = 0; i < index && i < mPrimary.size(); i++) {
            start += mPrimary.get(i).getTimelineDuration();
        }
        return start;
    }

    /** Puts the overlays in drawing order: by z-order, equal z-orders keeping the order they were added. */
    public void updateProject() {
        mOverlays.sort((a, b) -> Integer.compare(a.getZOrder(), b.getZOrder()));
    }

    /** Timeline lengths are computed from the clips on each call, so there is nothing to rebuild. */
    public void updateTimeLine() {
    }

    public void setManualVolumeControl(int manual) {
        mManualVolumeControl = manual;
    }
}
