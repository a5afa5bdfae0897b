// Stand-in for the video/audio engine SDK (com.lanlaza.nexeditorsdk), which is not available here.
// Written for this project from the app's calls; it is not the real SDK.
package com.lanlaza.nexeditorsdk;

import android.graphics.Typeface;

import java.util.ArrayList;
import java.util.List;

/**
 * Fonts the engine can draw text with: the platform's system families, with ids
 * "system.default", "system.sansserif", "system.serif" and "system.monospace".
 */
public class nexFont {
    private final String mId;
    private final String mSampleText;
    private final Typeface mTypeface;

    private nexFont(String id, String sampleText, Typeface typeface) {
        mId = id;
        mSampleText = sampleText;
        mTypeface = typeface;
    }

    public static List<nexFont> getPresetList() {
        List<nexFont> list = new ArrayList<>();
        list.add(new nexFont("system.default", "Default", Typeface.DEFAULT));
        list.add(new nexFont("system.sansserif", "Sans Serif", Typeface.SANS_SERIF));
        list.add(new nexFont("system.serif", "Serif", Typeface.SERIF));
        list.add(new nexFont("system.monospace", "Monospace", Typeface.MONOSPACE));
        return list;
    }

    /** Null for an id that isn't in the preset list. */
    public static nexFont getFont(String id) {
        for (nexFont f : getPresetList()) {
            if (f.mId.equals(id)) {
                return f;
            }
        }
        return null;
    }

    public static boolean isLoadedFont(String id) {
        return getFont(id) != null;
    }

    public String getId() {
        return mId;
    }

    public String getSampleText() {
        return mSampleText;
    }

    public Typeface getTypeFace() {
        return mTypeface;
    }
}
