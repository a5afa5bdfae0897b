/*
 * Holds beat-template metadata and turns effect entries into times. A Beat maps each entry's beat
 * index through the tempo and equal-interval rules, looks that index up in positions or
 * extrapolates past the end with a per-beat time unit, then adds the entry's start offset scaled
 * by BPM. A clip's duration is the gap to the entry one interval ahead, and the transition and
 * effect durations are percentages of it. The index-based overloads catch any exception, log it
 * and return 0.
 */
package com.lanlaza.kminternal.json;

import android.util.Log;

import com.lanlaza.nexeditorsdk.nexBeatTemplateManager;

import java.util.ArrayList;

public class TemplateMetaData {
    static String TAG = "TemplateMetaData";

    private TemplateMetaData() {
    }

    public static class EffectEntry {
        public String clipEffectId;
        public int beatIndex;
        public int startTime;
        public float clipEffectStartTime;
        public float clipEffectEndTime;
        public String colorFilterId;
        public String internalClipId;
        public int priority;
        public boolean sourceChange;
        public String transitionEffectId;
        public float transitionEffectDuration;


        /**
         * Copies every field except internalClipId and priority, which keep their defaults; a null
         * argument throws NullPointerException.
         */
        public EffectEntry(EffectEntry other) {
            this.beatIndex = other.beatIndex;
            this.startTime = other.startTime;
            this.clipEffectStartTime = other.clipEffectStartTime;
            this.clipEffectEndTime = other.clipEffectEndTime;
            this.colorFilterId = other.colorFilterId;
            this.clipEffectId = other.clipEffectId;
            this.sourceChange = other.sourceChange;
            this.transitionEffectId = other.transitionEffectId;
            this.transitionEffectDuration = other.transitionEffectDuration;
        }
    }

    public static class Beat {
        public String title;
        public int version;
        public String audioId;

        public int baseBpm;
        public int[] positions;

        public ArrayList<String> beatType;

        public ArrayList<EffectEntry> effectEntries;

        /**
         * A value of 1 makes getBPMTimeUnit fall back to baseBpm and leaves entry start offsets
         * unscaled.
         */
        public int userBPM = 1;
        public nexBeatTemplateManager.MyMusicTempo tempo = nexBeatTemplateManager.MyMusicTempo.Medium;

        // Internal using
        public boolean upBeat = false;
        public boolean equalInterval = false;
        /**
         * Multiplies the extrapolated duration that getClipDuration gives entries near the end of
         * the list.
         */
        public int beatIndexInterval = 2;

        private int getBPMTimeUnit() {
            return getBPMTimeUnit(false);
        }

        private int getBPMTimeUnit(boolean raw) {
            // Milliseconds per beat: at 120 BPM, 60 / 120 * 1000 = 500. A current BPM of exactly 1
            // is replaced by baseBpm.
            return (int) ((float) 60 / (getCurrentBPM(raw) == 1 ? baseBpm : getCurrentBPM(raw)) * 1000);
        }

        private int getCurrentBPM() {
            return getCurrentBPM(false);
        }

        private int getCurrentBPM(boolean raw) {
            if (raw == true)
                return userBPM;

            // Truncates; for example, if getTempo() returned 2, a userBPM of 120 would give 60.
            return (int) (userBPM / tempo.getTempo());
        }

        private int getBeatIndex(int index, boolean raw) {
            int beatIndex = 0;
            // Raw mode uses the index unchanged; an index of 0 maps to 0 in every mode.
            if (raw == false) {
                if (equalInterval == true && index != 0) {
                    // remain is 1 for odd indexes, and quotient is the index halved and rounded
                    // up, so index 3 gives quotient 2.
                    int remain = index % 2;
                    int quotient = (index + remain) / 2;
                    int diff = upBeat ? (remain == 0 ? -1 : 1) : 0;
                    // A null tempo throws NullPointerException here, and an enum constant with no
                    // case leaves the index at 0.
                    switch (tempo) {
                        case Slow:
                            // Without upBeat, indexes 1, 2, 3, 4 map to 1, 2, 5, 6; with upBeat,
                            // odd indexes move up one and even ones move down one.
                            beatIndex = quotient * 4 - (remain == 0 ? 2 : 3) + diff;
                            break;
                        case Medium:
                            beatIndex = index + diff;
                            break;
                        case Fast:
                            // Indexes 1, 2, 3, 4 map to 1, 1, 2, 2.
                            beatIndex = quotient;
                            break;
                        default:
                            break;
                    }
                } else {
                    beatIndex = (int) (index * tempo.getTempo());
                }
            } else {
                beatIndex = index;
            }

            return beatIndex;
        }

        public void setTempo(nexBeatTemplateManager.MyMusicTempo tempo) {
            this.tempo = tempo;
        }

        public int getBeatTime(EffectEntry entry) {
            return getBeatTime(entry, false);
        }

        public int getBeatTime(int entryIndex) {
            return getBeatTime(entryIndex, false);
        }

        public int getBeatTime(EffectEntry entry, boolean raw) {
            int beatIndex = getBeatIndex(entry.beatIndex, raw);

            return getBeatTimeInner(entry, beatIndex, raw);
        }

        private int getBeatTimeInner(EffectEntry entry, int beatIndex, boolean raw) {
            // Past the last known position, extrapolate using the BPM time unit
            int beatTime = (beatIndex < positions.length ? positions[beatIndex] : positions[positions.length - 1] + getBPMTimeUnit(true) * (beatIndex - (positions.length - 1)));
            // With baseBpm 120 and a current BPM of 60, the factor is 2, so a startTime of 100
            // adds 200.
            int outTime = beatTime + (int) (entry.startTime * (userBPM == 1 ? 1f : baseBpm / (float) getCurrentBPM(raw)));

            // Upbeat at Fast tempo shifts the time by half a beat, which is 250 at 500 ms per
            // beat.
            return outTime + (upBeat && nexBeatTemplateManager.MyMusicTempo.Fast == tempo ? getBPMTimeUnit(true) / 2 : 0);
        }

        public int getBeatTime(int entryIndex, boolean raw) {
            // Any failure, including a bad index, returns 0, which cannot be told apart from a
            // real time of 0.
            try {
                return getBeatTime(effectEntries.get(entryIndex), raw);
            } catch (Exception e) {
                Log.e(TAG, "getBeatTime() -> " + e.toString());
            }
            return 0;
        }

        public int getNextBeatTime(EffectEntry entry, boolean raw) {
            int beatIndex = 0;
            // EffectEntry does not override equals, so only the same instance is found, not a copy
            // of it.
            int index = effectEntries.indexOf(entry);
            if (index < 0) {
                Log.e(TAG, "getNextBeatTime(Entry) -> invalid entry.");
                return 0;
            }
            try {
                // For the last entry, index + 1 is out of range; the exception is caught and 0 is
                // returned.
                EffectEntry nextEntry = effectEntries.get(index + 1);

                beatIndex = getBeatIndex(nextEntry.beatIndex, false);

                if (raw == true) {
                    // Raw mode adds the unmapped gap to the current entry's mapped index. At Slow
                    // tempo with equal intervals, entries at beats 2 and 4 give 2 + 2 = 4, where
                    // non-raw mode gives 6.
                    beatIndex = (nextEntry.beatIndex - entry.beatIndex);
                    beatIndex += getBeatIndex(entry.beatIndex, false);
                }

                return getBeatTimeInner(nextEntry, beatIndex, raw);
            } catch (Exception e) {
                Log.e(TAG, "getNextBeatTime(Entry) -> " + e.toString());
            }

            return 0;
        }

        public int getNextBeatTime(int entryIndex, boolean raw) {
            try {
                return getNextBeatTime(effectEntries.get(entryIndex), raw);
            } catch (Exception e) {
                Log.e(TAG, "getNextBeatTime(entryIndex) -> " + e.toString());
            }

            return 0;
        }

        private float getClipDuration(EffectEntry entry) {
            int duration = 0;
            int index = effectEntries.indexOf(entry);
            int begin = getBeatTime(entry, true);
            // With equal intervals the clip spans two entries, except at Fast tempo, where mapping
            // already halves the indexes.
            int interval = (equalInterval == true && tempo != nexBeatTemplateManager.MyMusicTempo.Fast) ? 2 : 1;

            if (index < effectEntries.size() - interval)
                duration = getBeatTime(index + interval, true) - begin;
            else {
                // Near the end there is no entry one interval ahead, so the duration is
                // extrapolated. With 5 entries and interval 1, the last index gives 1 * 500 * 2 =
                // 1000 at the default beatIndexInterval.
                int beatIndex = (index - (effectEntries.size() - interval)) + interval;
                duration = (int) ((beatIndex * getBPMTimeUnit(true)) * beatIndexInterval);
            }

            return duration;
        }

        public int getTransitionEffectDuration(EffectEntry entry) {
            // Percent of the clip duration: a 1000 ms clip with a value of 30 gives 300.
            return (int) ((getClipDuration(entry) * entry.transitionEffectDuration) * 0.01f);
        }

        public int getEffectInDuration(EffectEntry entry) {
            return (int) (getClipDuration(entry) * entry.clipEffectStartTime * 0.01f);
        }

        public int getEffectOutDuration(EffectEntry entry) {
            return (int) (getClipDuration(entry) * entry.clipEffectEndTime * 0.01f);
        }

        public int getTransitionEffectDuration(int entryIndex) {
            try {
                return getTransitionEffectDuration(effectEntries.get(entryIndex));
            } catch (Exception e) {
                Log.e(TAG, "getTransitionEffectDuration()-> " + e.toString());
            }
            return 0;
        }

        public int getEffectInDuration(int entryIndex) {
            try {
                EffectEntry entry = effectEntries.get(entryIndex);
                return getEffectInDuration(entry);
            } catch (Exception e) {
                Log.e(TAG, "getEffectOutDuration()->" + e.toString());
            }

            return 0;
        }

        public int getEffectOutDuration(int entryIndex) {
            try {
                EffectEntry entry = effectEntries.get(entryIndex);
                return getEffectOutDuration(entry);
            } catch (Exception e) {
                Log.e(TAG, "getEffectOutDuration() -> " + e.toString());
            }

            return 0;
        }
    }
}
