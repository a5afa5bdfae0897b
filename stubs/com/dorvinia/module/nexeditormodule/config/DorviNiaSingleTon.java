// Stand-in for the engine SDK module (com.dorvinia.module.nexeditormodule), which is not available
// here. Written for this project from the app's calls; it is not the real SDK.
package com.dorvinia.module.nexeditormodule.config;

import android.app.Application;
import android.content.Context;

import com.lanlaza.nexeditorsdk.nexApplicationConfig;

public final class DorviNiaSingleTon {
    private DorviNiaSingleTon() {
    }

    /** The application the engine SDK was initialised with (nexApplicationConfig.init), or null. */
    public static Application getApplicationInstance() {
        Context context = nexApplicationConfig.getAppContext();
        return context instanceof Application ? (Application) context : null;
    }
}
