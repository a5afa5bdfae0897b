/*
 * Holds a clip's speed-ramping segments as four parallel lists (start time, end time, speed,
 * iplay) that share one index, plus primitive arrays built from them for callers that want arrays.
 * Each edit keeps the four lists the same length and sets m_modify; the array getters call
 * setCacheSpeedRampingList, which rebuilds all four arrays only when that flag is set. Speeds
 * arrive as integer percentages and are stored as float factors. The clip constructor starts with
 * empty lists, while the private constructor leaves them null, so the cache then yields null
 * arrays.
 */
package com.lanlaza.nexeditorsdk;

import com.lanlaza.app.common.util.FloatListUtil;
import com.lanlaza.app.common.util.IntegerListUtil;
import com.lanlaza.nexeditorsdk.exception.InvalidRangeException;

import java.util.ArrayList;

public final class nexSpeedRamping implements Cloneable {
    private static final int maxIndex = 65536;
    /**
     * Valid only while m_modify is false; setCacheSpeedRampingList replaces these arrays rather
     * than changing them, and the getters return them as is.
     */
    private int[] m_cachedETimeList;
    private int[] m_cachedIplayList;
    private int[] m_cachedSTimeList;
    private float[] m_cachedSpeedList;
    /**
     * True whenever the lists changed since the arrays were last built.
     */
    private boolean m_modify;
    private ArrayList<Float> m_SpeedRampingSpeed;
    private ArrayList<Integer> m_SpeedRampingSTime;
    private ArrayList<Integer> m_SpeedRampingETime;
    private ArrayList<Integer> m_SpeedRampingIplay;

    // The copy gets its own lists and shares the source's cached arrays until its next edit.
    protected static nexSpeedRamping clone(nexSpeedRamping source) {
        nexSpeedRamping copy = null;
        try {
            // Object.clone copies fields shallowly, so the four lists are then replaced with new
            // ArrayLists to keep edits on the copy away from the source.
            copy = (nexSpeedRamping) source.clone();
            copy.m_SpeedRampingSTime = source.m_SpeedRampingSTime == null ? null : new ArrayList<>(source.m_SpeedRampingSTime);
            copy.m_SpeedRampingETime = source.m_SpeedRampingETime == null ? null : new ArrayList<>(source.m_SpeedRampingETime);
            copy.m_SpeedRampingSpeed = source.m_SpeedRampingSpeed == null ? null : new ArrayList<>(source.m_SpeedRampingSpeed);
            copy.m_SpeedRampingIplay = source.m_SpeedRampingIplay == null ? null : new ArrayList<>(source.m_SpeedRampingIplay);
            copy.m_cachedSTimeList = source.m_cachedSTimeList;
            copy.m_cachedETimeList = source.m_cachedETimeList;
            copy.m_cachedSpeedList = source.m_cachedSpeedList;
            copy.m_cachedIplayList = source.m_cachedIplayList;
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return copy;
    }

    private nexSpeedRamping() {
        this.m_SpeedRampingSpeed = null;
        this.m_SpeedRampingSTime = null;
        this.m_SpeedRampingETime = null;
        this.m_SpeedRampingIplay = null;
        this.m_cachedSTimeList = null;
        this.m_cachedETimeList = null;
        this.m_cachedSpeedList = null;
        this.m_cachedIplayList = null;
        this.m_modify = true;
    }

    // 0: start times, 1: end times, 2: none (speeds are floats), otherwise: iplay values.
    private int[] getSpeedRampingList(int type) {
        // Rebuilds first so the returned array reflects the latest edits.
        setCacheSpeedRampingList();
        if (type == 0) {
            return this.m_cachedSTimeList;
        }
        if (type == 1) {
            return this.m_cachedETimeList;
        }
        if (type == 2) {
            return null;
        }
        return this.m_cachedIplayList;
    }

    private float[] getSpeedRampingList() {
        setCacheSpeedRampingList();
        return this.m_cachedSpeedList;
    }

    // Rebuilds the cached arrays only after the lists were modified.
    private void setCacheSpeedRampingList() {
        if (this.m_modify) {
            // Only the speed list is checked for null; when it exists the other three lists are
            // converted alongside it.
            this.m_modify = false;
            if (this.m_SpeedRampingSpeed != null) {
                this.m_cachedSTimeList = IntegerListUtil.toIntArray(this.m_SpeedRampingSTime);
                this.m_cachedETimeList = IntegerListUtil.toIntArray(this.m_SpeedRampingETime);
                this.m_cachedSpeedList = FloatListUtil.toFloatArray(this.m_SpeedRampingSpeed);
                this.m_cachedIplayList = IntegerListUtil.toIntArray(this.m_SpeedRampingIplay);
                return;
            }
            this.m_cachedSTimeList = null;
            this.m_cachedETimeList = null;
            this.m_cachedSpeedList = null;
            this.m_cachedIplayList = null;
        }
    }

    public int addSpeedRamping(int startTime, int endTime, int speed, int iplay) {
        // size is the index the new entry will receive.
        int size = this.m_SpeedRampingSpeed.size();
        this.m_modify = true;
        // m_modify is already set even when nothing is added; at 65536 or more entries the result
        // is size minus 65536, so 0 at exactly 65536 entries.
        if (size >= 65536) {
            return size - 65536;
        }
        // Adding at index size appends, so all four lists grow together and stay aligned.
        this.m_SpeedRampingSTime.add(size, Integer.valueOf(startTime));
        this.m_SpeedRampingETime.add(size, Integer.valueOf(endTime));
        // speed is a percentage: 150 becomes 1.5f and 50 becomes 0.5f.
        this.m_SpeedRampingSpeed.add(size, Float.valueOf(speed / 100.0f));
        this.m_SpeedRampingIplay.add(size, Integer.valueOf(iplay));
        this.m_modify = true;
        return size;
    }

    public void changeSpeedRampingValue(int index, int startTime, int endTime, int speed, int iplay) {
        // Only the upper bound is tested here; on an empty list the bound is -1, so any index of 0
        // or more throws InvalidRangeException with range 0..-1, while a negative index reaches
        // ArrayList.set, which throws IndexOutOfBoundsException.
        if (index > this.m_SpeedRampingSpeed.size() - 1) {
            throw new InvalidRangeException(0, this.m_SpeedRampingSpeed.size() - 1, index);
        }
        this.m_SpeedRampingSpeed.set(index, speed / 100.0f);
        this.m_SpeedRampingSTime.set(index, startTime);
        this.m_SpeedRampingETime.set(index, endTime);
        this.m_SpeedRampingIplay.set(index, iplay);
        this.m_modify = true;
    }

    /**
     * The lists are emptied in place, not replaced.
     */
    public void clearSpeedRamping() {
        ArrayList<Integer> startTimes = this.m_SpeedRampingSTime;
        if (startTimes != null) {
            startTimes.clear();
        }
        ArrayList<Integer> endTimes = this.m_SpeedRampingETime;
        if (endTimes != null) {
            endTimes.clear();
        }
        ArrayList<Float> speeds = this.m_SpeedRampingSpeed;
        if (speeds != null) {
            speeds.clear();
        }
        ArrayList<Integer> iplays = this.m_SpeedRampingIplay;
        if (iplays != null) {
            iplays.clear();
        }
        this.m_modify = true;
    }

    public int getSpeedRampingETime(int index) {
        if (index > this.m_SpeedRampingETime.size() - 1) {
            throw new InvalidRangeException(0, this.m_SpeedRampingETime.size() - 1, index);
        }
        ArrayList<Integer> endTimes = this.m_SpeedRampingETime;
        if (endTimes == null) {
            return -1;
        }
        return endTimes.get(index).intValue();
    }

    public int[] getSpeedRampingETimeList() {
        // Index 1 selects the end-time array.
        return getSpeedRampingList(1);
    }

    public int getSpeedRampingIplay(int index) {
        if (index > this.m_SpeedRampingIplay.size() - 1) {
            throw new InvalidRangeException(0, this.m_SpeedRampingIplay.size() - 1, index);
        }
        ArrayList<Integer> iplays = this.m_SpeedRampingIplay;
        if (iplays == null) {
            return -1;
        }
        return iplays.get(index).intValue();
    }

    public int[] getSpeedRampingIplayList() {
        // Any type other than 0, 1 or 2 selects the iplay array; 3 is used here.
        return getSpeedRampingList(3);
    }

    public int getSpeedRampingLength() {
        // Counts segments by the speed list, which the edits here keep the same length as the
        // other three.
        return this.m_SpeedRampingSpeed.size();
    }

    public int getSpeedRampingSTime(int index) {
        if (index > this.m_SpeedRampingSTime.size() - 1) {
            throw new InvalidRangeException(0, this.m_SpeedRampingSTime.size() - 1, index);
        }
        ArrayList<Integer> startTimes = this.m_SpeedRampingSTime;
        if (startTimes == null) {
            return -1;
        }
        return startTimes.get(index).intValue();
    }

    public int[] getSpeedRampingSTimeList() {
        return getSpeedRampingList(0);
    }

    public float getSpeedRampingSpeed(int index) {
        // Returns the stored factor, e.g. 1.5 for a segment added with speed 150.
        if (index > this.m_SpeedRampingSpeed.size() - 1) {
            throw new InvalidRangeException(0, this.m_SpeedRampingSpeed.size() - 1, index);
        }
        ArrayList<Float> speeds = this.m_SpeedRampingSpeed;
        if (speeds == null) {
            return -1.0f;
        }
        return speeds.get(index).floatValue();
    }

    public float[] getSpeedRampingSpeedList() {
        return getSpeedRampingList();
    }

    public void removeSpeedRamping(int index) {
        if (index > this.m_SpeedRampingSpeed.size() - 1) {
            throw new InvalidRangeException(0, this.m_SpeedRampingSpeed.size() - 1, index);
        }
        // Removing the same index from all four lists keeps entries aligned; later entries shift
        // down by one, so removing index 1 of 3 moves the old index 2 to index 1.
        this.m_SpeedRampingSTime.remove(index);
        this.m_SpeedRampingETime.remove(index);
        this.m_SpeedRampingSpeed.remove(index);
        this.m_SpeedRampingIplay.remove(index);
        this.m_modify = true;
    }

    nexSpeedRamping(nexClip clip) {
        this.m_SpeedRampingSpeed = null;
        this.m_SpeedRampingSTime = null;
        this.m_SpeedRampingETime = null;
        this.m_SpeedRampingIplay = null;
        this.m_cachedSTimeList = null;
        this.m_cachedETimeList = null;
        this.m_cachedSpeedList = null;
        this.m_cachedIplayList = null;
        this.m_modify = true;
        // The fields were just nulled, so each list is created here and a new clip ramping starts
        // with zero segments and a stale cache.
        if (this.m_SpeedRampingSpeed == null) {
            this.m_SpeedRampingSpeed = new ArrayList<>();
        }
        if (this.m_SpeedRampingSTime == null) {
            this.m_SpeedRampingSTime = new ArrayList<>();
        }
        if (this.m_SpeedRampingETime == null) {
            this.m_SpeedRampingETime = new ArrayList<>();
        }
        if (this.m_SpeedRampingIplay == null) {
            this.m_SpeedRampingIplay = new ArrayList<>();
        }
    }
}
