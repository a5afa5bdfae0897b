/*
 * Plain holder for an audio analysis result: a tempo value plus beat positions.
 */
package com.dorvinia.module.nexeditormodule.nexvideoeditor;

public class NexAudioFeatureResultInfo {
    public int bpm;
    public int[] beatPositions;
}
