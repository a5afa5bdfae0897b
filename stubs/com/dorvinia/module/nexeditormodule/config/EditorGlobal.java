// Stand-in for the engine SDK module (com.dorvinia.module.nexeditormodule), which is not available
// here. Written for this project from the app's calls; it is not the real SDK.
package com.dorvinia.module.nexeditormodule.config;

import com.dorvinia.module.nexeditormodule.nexvideoeditor.NexEditor;
import com.lanlaza.nexeditorsdk.nexApplicationConfig;

public final class EditorGlobal {
    private static NexEditor sNexEditor;

    private EditorGlobal() {
    }

    /** The process-wide editor; null until the engine SDK is initialised (nexApplicationConfig.init). */
    public static synchronized NexEditor getNexEditor() {
        if (sNexEditor == null && nexApplicationConfig.getAppContext() != null) {
            sNexEditor = new NexEditor();
        }
        return sNexEditor;
    }
}
