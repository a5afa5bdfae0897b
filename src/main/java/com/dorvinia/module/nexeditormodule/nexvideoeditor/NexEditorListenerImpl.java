/*
 * Gives a no-op implementation of NexEditorListener: each callback here has an empty body, so an
 * instance ignores every event passed to it. A subclass can override only the callbacks it needs
 * and keeps silent handling for the rest.
 */
package com.dorvinia.module.nexeditormodule.nexvideoeditor;

public class NexEditorListenerImpl implements NexEditorListener{
    /**
     * Empty, so state transitions change nothing here; an override receives both the old and new
     * state and can compare them.
     */
    @Override
    public void onStateChange(NexEditor.PlayState oldState, NexEditor.PlayState newState) {
    }

    @Override
    public void onTimeChange(int iCTS) {
    }

    @Override
    public void onPlayEnd() {
    }

    @Override
    public void onPlayStart() {
    }

    /**
     * Empty: a play failure's error code and clip id are dropped unless a subclass overrides this.
     */
    @Override
    public void onPlayFail(NexEditor.ErrorCode errorCode, int clipId) {
    }

    @Override
    public void onPreviewPeakMeter(int iCts, int iLeftValue, int iRightValue) {
    }

    @Override
    public void onSeekStateChanged(boolean isSeeking) {
    }

    @Override
    public void onSetTimeDone(int iCTS) {
    }

    /**
     * Set-time failures are dropped as well; onSetTimeDone and onSetTimeIgnored are likewise
     * empty.
     */
    @Override
    public void onSetTimeFail(NexEditor.ErrorCode errorCode) {
    }

    @Override
    public void onClipInfoDone() {
    }

    @Override
    public void onCheckDirectExport(NexEditor.ErrorCode errorCode, int exportAudioSampleRate) {
    }

    @Override
    public void onFastPreviewStartDone(NexEditor.ErrorCode errorCode, int start, int end) {
    }

    @Override
    public void onFastPreviewTimeDone(NexEditor.ErrorCode errorCode) {
    }

    @Override
    public void onFastPreviewStopDone(NexEditor.ErrorCode errorCode) {
    }

    @Override
    public void onError(NexEditor.ErrorCode error) {
    }

    @Override
    public void onEncodingDone(NexEditor.ErrorCode error, int encodedTime) {
    }

    @Override
    public void onExportingThumbnail(Object obj) {
    }

    @Override
    public void onExportingThumbnailFail(NexEditor.ErrorCode error) {
    }

    /**
     * Progress arrives as a total and a count; an override that computes a fraction must guard
     * against nTotal being zero before dividing.
     */
    @Override
    public void onProgressThumbnailCaching(int nTotal, int nCount) {
    }

    @Override
    public void onSetTimeIgnored() {
    }

    @Override
    public void onCompressProjectProgress(int nTotal, int nProgress, int curClipIndex) {
    }

    @Override
    public void onCompressProjectDone(NexEditor.ErrorCode error) {
    }

    @Override
    public void onCompressProjectFail(NexEditor.ErrorCode error) {
    }

    @Override
    public void onReverseProgress(int nTotal, int nProgress) {
    }

    @Override
    public void onReverseDone(NexEditor.ErrorCode error) {
    }

    @Override
    public void onStyleTransferProgress(int nTotal, int nProgress) {
    }

    @Override
    public void onStyleTransferDone(NexEditor.ErrorCode error) {
    }

    /**
     * Timeouts are ignored by default, like every other error callback in this class.
     */
    @Override
    public void onTimeOutError(NexEditor.ErrorCode error) {
    }
}
