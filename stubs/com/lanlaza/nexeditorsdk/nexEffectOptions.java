// Stand-in for the video/audio engine SDK (com.lanlaza.nexeditorsdk), which is not available here.
// Written for this project from the app's calls; it is not the real SDK.
package com.lanlaza.nexeditorsdk;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The user-settable options of one effect. Option ids are "type:name", for example
 * "range:blur_strength" or "text:title".
 */
public class nexEffectOptions {
    public static class Option {
        private final String mId;
        private final String mLabel;

        Option(String id, String label) {
            mId = id;
            mLabel = label;
        }

        public String getId() {
            return mId;
        }

        public String getLabel() {
            return mLabel;
        }
    }

    /** An integer within [min, max]; values outside are clamped. */
    public static class RangeOpt extends Option {
        private final int mMin;
        private final int mMax;
        private int mValue;

        RangeOpt(String id, String label, int min, int max, int value) {
            super(id, label);
            mMin = min;
            mMax = max;
            setValue(value);
        }

        public int getValue() {
            return mValue;
        }

        public void setValue(int value) {
            mValue = Math.max(mMin, Math.min(mMax, value));
        }
    }

    public static class ColorOpt extends Option {
        private int mArgb;

        ColorOpt(String id, String label, int argb) {
            super(id, label);
            mArgb = argb;
        }

        public void setARGBColor(int argb) {
            mArgb = argb;
        }

        public int getARGBformat() {
            return mArgb;
        }
    }

    public static class TextOpt extends Option {
        private String mText;

        TextOpt(String id, String label, String text) {
            super(id, label);
            mText = text;
        }

        public void setText(String text) {
            mText = text;
        }

        public String getText() {
            return mText;
        }
    }

    /** One choice out of a fixed list; an index outside the list is ignored. */
    public static class SelectOpt extends Option {
        private final String[] mItems;
        private int mIndex;

        SelectOpt(String id, String label, String[] items, int index) {
            super(id, label);
            mItems = items;
            mIndex = index;
        }

        public void setSelectIndex(int index) {
            if (index >= 0 && index < mItems.length) {
                mIndex = index;
            }
        }

        public int getSelectIndex() {
            return mIndex;
        }
    }

    public static class SwitchOpt extends Option {
        private boolean mOn;

        SwitchOpt(String id, String label, boolean on) {
            super(id, label);
            mOn = on;
        }

        public void setValue(boolean on) {
            mOn = on;
        }

        public boolean getValue() {
            return mOn;
        }
    }

    public static class TypefaceOpt extends Option {
        private String mTypeface;

        TypefaceOpt(String id, String label, String typeface) {
            super(id, label);
            mTypeface = typeface;
        }

        public void setTypeface(String typeface) {
            mTypeface = typeface;
        }
    }

    private final List<Option> mAll = new ArrayList<>();
    private final List<RangeOpt> mRange = new ArrayList<>();
    private final List<ColorOpt> mColor = new ArrayList<>();
    private final List<TextOpt> mText = new ArrayList<>();
    private final List<SelectOpt> mSelect = new ArrayList<>();
    private final List<SwitchOpt> mSwitch = new ArrayList<>();

    nexEffectOptions() {
    }

    void add(Option option) {
        mAll.add(option);
        if (option instanceof RangeOpt) {
            mRange.add((RangeOpt) option);
        } else if (option instanceof ColorOpt) {
            mColor.add((ColorOpt) option);
        } else if (option instanceof TextOpt) {
            mText.add((TextOpt) option);
        } else if (option instanceof SelectOpt) {
            mSelect.add((SelectOpt) option);
        } else if (option instanceof SwitchOpt) {
            mSwitch.add((SwitchOpt) option);
        }
    }

    public List<RangeOpt> getRangeOptions() {
        return Collections.unmodifiableList(mRange);
    }

    public List<ColorOpt> getColorOptions() {
        return Collections.unmodifiableList(mColor);
    }

    public List<TextOpt> getTextOptions() {
        return Collections.unmodifiableList(mText);
    }

    public List<SelectOpt> getSelectOptions() {
        return Collections.unmodifiableList(mSelect);
    }

    public List<SwitchOpt> getSwitchOptions() {
        return Collections.unmodifiableList(mSwitch);
    }

    /** Null when the effect has no option with that id. */
    public Option getOptionById(String id) {
        for (Option o : mAll) {
            if (o.getId().equals(id)) {
                return o;
            }
        }
        return null;
    }

    public String[] getOptionIds() {
        String[] ids = new String[mAll.size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = mAll.get(i).getId();
        }
        return ids;
    }
}
