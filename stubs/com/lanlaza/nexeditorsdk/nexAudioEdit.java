// Stand-in for the video/audio engine SDK (com.lanlaza.nexeditorsdk), which is not available here.
// Written for this project from the app's calls; it is not the real SDK.
package com.lanlaza.nexeditorsdk;

/**
 * Audio processing settings of a clip or overlay. The stand-in keeps them; it has no audio path to
 * apply them to.
 */
public class nexAudioEdit {
    private boolean mVocalRemover;
    private int mPitch;
    private int mCompressor;
    private String mVoiceChangerJson;
    private int mVoiceChangerFactor;
    private String mEqualizer;
    private String mReverbJson;

    nexAudioEdit() {
    }

    public void setVocalRemoverFactor(boolean on) {
        mVocalRemover = on;
    }

    public void setPitch(int pitch) {
        mPitch = pitch;
    }

    public int getPitch() {
        return mPitch;
    }

    public void setCompressor(int compressor) {
        mCompressor = compressor;
    }

    public int getCompressor() {
        return mCompressor;
    }

    public void setVoiceChangerJson(String json) {
        mVoiceChangerJson = json;
    }

    public void setVoiceChangerFactor(int factor) {
        mVoiceChangerFactor = factor;
    }

    public void setEqualizer(String json) {
        mEqualizer = json;
    }

    public void setReverbJson(String json) {
        mReverbJson = json;
    }
}
