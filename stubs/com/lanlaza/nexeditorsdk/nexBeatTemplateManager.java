// Stand-in for the video/audio engine SDK (com.lanlaza.nexeditorsdk), which is not available here.
// Written for this project from the app's calls; it is not the real SDK.
package com.lanlaza.nexeditorsdk;

/** Only the tempo choice of beat templates is used (by the project's TemplateMetaData). */
public class nexBeatTemplateManager {
    /**
     * The factor a beat index is multiplied by and the BPM divided by: Slow spreads the effects
     * over twice as many beats, Fast over half as many.
     */
    public enum MyMusicTempo {
        Slow(2f),
        Medium(1f),
        Fast(0.5f);

        private final float tempo;

        MyMusicTempo(float tempo) {
            this.tempo = tempo;
        }

        public float getTempo() {
            return tempo;
        }
    }

    private nexBeatTemplateManager() {
    }
}
