// Stand-in for the engine SDK module (com.dorvinia.module.nexeditormodule), which is not available
// here. Written for this project from the app's calls; it is not the real SDK.
package com.dorvinia.module.nexeditormodule.nexvideoeditor;

/** Beat detection events from nexClip.startBeatDetection, delivered on the main thread. */
public interface NexEngineAudioFeatureListener {
    void onBeatDetectionDone(NexAudioFeatureResultInfo result);

    void onProgress(int percent);

    void onBeatDetectionFailed(int errorCode);

    void onBeatDetectionCancelled();
}
