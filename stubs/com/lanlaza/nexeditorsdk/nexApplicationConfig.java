// Stand-in for the video/audio engine SDK (com.lanlaza.nexeditorsdk), which is not available here.
// Written for this project from the app's calls; it is not the real SDK.
package com.lanlaza.nexeditorsdk;

import android.content.Context;

/**
 * Process-wide engine settings: the application context, the app name, and the project aspect
 * mode. Aspect modes: 1 = 16:9, 2 = 1:1, 3 = 9:16, 6 = 4:3, 7 = 3:4.
 */
public final class nexApplicationConfig {
    /** Letterbox fill used when a clip's shape differs from the project's. */
    public static final String letterbox_effect_black = "black";

    private static final String SDK_VERSION = "engine-standin-1";

    private static Context sAppContext;
    private static String sAppName;
    private static long sAssetPackageVersionCode;
    private static String sLetterboxEffect = letterbox_effect_black;
    private static int sAspectMode = 1;

    private nexApplicationConfig() {
    }

    public static synchronized void createApp(Context context) {
        if (context != null) {
            Context app = context.getApplicationContext();
            sAppContext = app != null ? app : context;
        }
    }

    public static synchronized void init(Context context, String appName) {
        createApp(context);
        sAppName = appName;
    }

    public static synchronized void releaseApp() {
        sAppContext = null;
        sAppName = null;
    }

    public static synchronized Context getAppContext() {
        return sAppContext;
    }

    public static synchronized void setAppAssetPackageVersionCode(long versionCode) {
        sAssetPackageVersionCode = versionCode;
    }

    public static synchronized void setDefaultLetterboxEffect(String effect) {
        sLetterboxEffect = effect;
    }

    /** A mode without a profile (see nexAspectProfile) is ignored. */
    public static synchronized void setAspectMode(int mode) {
        if (nexAspectProfile.getAspectProfile(mode) != null) {
            sAspectMode = mode;
        }
    }

    public static synchronized int getAspectMode() {
        return sAspectMode;
    }

    /** The same mode code as getAspectMode. */
    public static synchronized int getAspectRatioMode() {
        return sAspectMode;
    }

    /** The project canvas in pixels for the current aspect mode. */
    public static synchronized nexAspectProfile getAspectProfile() {
        return nexAspectProfile.getAspectProfile(sAspectMode);
    }

    public static String getSDKVersion() {
        return SDK_VERSION;
    }
}
