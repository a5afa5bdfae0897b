// Stand-in for the video/audio engine SDK (com.lanlaza.nexeditorsdk), which is not available here.
// Written for this project from the app's calls; it is not the real SDK.
package com.lanlaza.nexeditorsdk;

import android.view.animation.Interpolator;

/**
 * One animation of an overlay item: alpha, scale, move or rotate, from start for duration (ms,
 * offsets from the item's start). The stand-in keeps the description; it draws nothing.
 */
public class nexAnimate {
    /** Offsets along a move: phase 1 is horizontal, phase 2 vertical; value runs from 0 to 1. */
    public interface MoveTrackingPath {
        float getTranslatePosition(int phase, float value);
    }

    private final String mKind;
    private final int mStart;
    private final int mDuration;
    private final float[] mValues;
    private final MoveTrackingPath mPath;
    private Interpolator mInterpolator;

    private nexAnimate(String kind, int start, int duration, MoveTrackingPath path, float... values) {
        mKind = kind;
        mStart = start;
        mDuration = duration;
        mPath = path;
        mValues = values;
    }

    public static nexAnimate getAlpha(int start, int duration, float from, float to) {
        return new nexAnimate("alpha", start, duration, null, from, to);
    }

    public static nexAnimate getScale(int start, int duration, float fromX, float fromY, float toX, float toY) {
        return new nexAnimate("scale", start, duration, null, fromX, fromY, toX, toY);
    }

    public static nexAnimate getMove(int start, int duration, MoveTrackingPath path) {
        return new nexAnimate("move", start, duration, path);
    }

    /** centerPath, when given, moves the rotation centre the way getMove moves the item. */
    public static nexAnimate getRotate(int start, int duration, boolean clockwise, float degree, MoveTrackingPath centerPath) {
        return new nexAnimate("rotate", start, duration, centerPath, clockwise ? degree : -degree);
    }

    public nexAnimate setInterpolator(Interpolator interpolator) {
        mInterpolator = interpolator;
        return this;
    }
}
