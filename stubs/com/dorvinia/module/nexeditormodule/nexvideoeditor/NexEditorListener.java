// Stand-in for the engine SDK module (com.dorvinia.module.nexeditormodule), which is not available
// here. Written for this project from the app's calls; it is not the real SDK.
package com.dorvinia.module.nexeditormodule.nexvideoeditor;

/** The low-level editor callbacks, as the project's NexEditorListenerImpl implements them. */
public interface NexEditorListener {
    void onStateChange(NexEditor.PlayState oldState, NexEditor.PlayState newState);

    void onTimeChange(int iCTS);

    void onPlayEnd();

    void onPlayStart();

    void onPlayFail(NexEditor.ErrorCode errorCode, int clipId);

    void onPreviewPeakMeter(int iCts, int iLeftValue, int iRightValue);

    void onSeekStateChanged(boolean isSeeking);

    void onSetTimeDone(int iCTS);

    void onSetTimeFail(NexEditor.ErrorCode errorCode);

    void onClipInfoDone();

    void onCheckDirectExport(NexEditor.ErrorCode errorCode, int exportAudioSampleRate);

    void onFastPreviewStartDone(NexEditor.ErrorCode errorCode, int start, int end);

    void onFastPreviewTimeDone(NexEditor.ErrorCode errorCode);

    void onFastPreviewStopDone(NexEditor.ErrorCode errorCode);

    void onError(NexEditor.ErrorCode error);

    void onEncodingDone(NexEditor.ErrorCode error, int encodedTime);

    void onExportingThumbnail(Object obj);

    void onExportingThumbnailFail(NexEditor.ErrorCode error);

    void onProgressThumbnailCaching(int nTotal, int nCount);

    void onSetTimeIgnored();

    void onCompressProjectProgress(int nTotal, int nProgress, int curClipIndex);

    void onCompressProjectDone(NexEditor.ErrorCode error);

    void onCompressProjectFail(NexEditor.ErrorCode error);

    void onReverseProgress(int nTotal, int nProgress);

    void onReverseDone(NexEditor.ErrorCode error);

    void onStyleTransferProgress(int nTotal, int nProgress);

    void onStyleTransferDone(NexEditor.ErrorCode error);

    void onTimeOutError(NexEditor.ErrorCode error);
}
