// Stand-in for the video/audio engine SDK (com.lanlaza.nexeditorsdk), which is not available here.
// Written for this project from the app's calls; it is not the real SDK.
package com.lanlaza.nexeditorsdk;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

/**
 * The preview surface handed to nexEngine.setView. The stand-in engine draws nothing on it.
 */
public class NexEngineView extends SurfaceView {
    public NexEngineView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
