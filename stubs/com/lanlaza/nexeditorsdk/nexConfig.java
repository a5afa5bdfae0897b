// Stand-in for the video/audio engine SDK (com.lanlaza.nexeditorsdk), which is not available here.
// Written for this project from the app's calls; it is not the real SDK.
package com.lanlaza.nexeditorsdk;

import android.util.SparseIntArray;

/**
 * Engine tuning values. The stand-in keeps them; none of them changes what it does.
 */
public final class nexConfig {
    private static final SparseIntArray sProperties = new SparseIntArray();
    private static int sMaxPixels;
    private static int sDecoderCount;
    private static int sCacheSize;
    private static boolean sFlag;
    private static int sImageBufferSize;

    private nexConfig() {
    }

    public static synchronized void set(int maxPixels, int decoderCount, int cacheSize, boolean flag, int imageBufferSize) {
        sMaxPixels = maxPixels;
        sDecoderCount = decoderCount;
        sCacheSize = cacheSize;
        sFlag = flag;
        sImageBufferSize = imageBufferSize;
    }

    public static synchronized void setProperty(int key, int value) {
        sProperties.put(key, value);
    }
}
