// Stand-in for the video/audio engine SDK (com.lanlaza.nexeditorsdk), which is not available here.
// Written for this project from the app's calls; it is not the real SDK.
package com.lanlaza.nexeditorsdk;

/**
 * Events from nexEngine, all delivered on the main thread. Times are in ms. onEncodingDone reports
 * result 0 for a finished export.
 */
public interface nexEngineListener {
    void onClipInfoDone();

    void onCompressProjectDone(int err);

    void onCompressProjectProgress(int progress, int currentTime, int totalTime);

    void onError(int err);

    void onEncodingDone(boolean iserror, int result);

    void onEncodingProgress(int percent);

    /** The Bitmap of the exported project's first frame. */
    void onExportingThumbnail(Object bitmap);

    void onExportingThumbnailFail(int err);

    void onFastPreviewStartDone(int err, int startTime, int endTime);

    void onFastPreviewStopDone(int err);

    void onFastPreviewTimeDone(int err);

    void onPlayEnd();

    void onPlayFail(int err, int clipId);

    void onPlayStart();

    void onPreviewPeakMeter(int cts, int leftValue, int rightValue);

    void onProgressThumbnailCaching(int progress, int maxValue);

    void onSeekStateChanged(boolean isSeeking);

    void onSetTimeDone(int currentTime);

    void onSetTimeFail(int err);

    void onSetTimeIgnored();

    void onStateChange(int oldState, int newState);

    void onTimeChange(int currentTime);

    void onTimeOutError(int err);

    void onCheckDirectExport(int result);
}
