// Stand-in for the engine SDK module (com.dorvinia.module.nexeditormodule), which is not available
// here. Written for this project from the app's calls; it is not the real SDK.
package com.dorvinia.module.nexeditormodule.nexvideoeditor;

/**
 * What an overlay asset is handed when it renders one frame: the render mode (preview or export),
 * the frame's time and the layer's alpha. There is no GL layer here, so drawNexEDL draws nothing.
 */
public class LayerRenderer {
    /** The id indexes per-mode effect handles, so it is 0 or 1. */
    public enum RenderMode {
        Preview(0),
        Export(1);

        public final int id;

        RenderMode(int id) {
            this.id = id;
        }
    }

    private final RenderMode renderMode;
    private final int currentTime;
    private final float alpha;

    public LayerRenderer(RenderMode renderMode, int currentTime, float alpha) {
        this.renderMode = renderMode;
        this.currentTime = currentTime;
        this.alpha = alpha;
    }

    public RenderMode getRenderMode() {
        return renderMode;
    }

    public int getCurrentTime() {
        return currentTime;
    }

    public float getAlpha() {
        return alpha;
    }

    public void drawNexEDL(int effectId, String effectOptions, int time, int startTime, int endTime,
                           float left, float top, float right, float bottom, float alpha, int mode) {
    }
}
