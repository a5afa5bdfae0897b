// Stand-in for the engine SDK module (com.dorvinia.module.nexeditormodule), which is not available
// here. Written for this project from the app's calls; it is not the real SDK.
package com.dorvinia.module.nexeditormodule.nexvideoeditor;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the state and error types that NexEditorListener (and the project's NexEditorListenerImpl)
 * use. Nothing in the app names a constant of either, so the stand-in defines none. It also hands
 * out the effect handles of EDL overlay items (the project's NexEDLOverlayAsset).
 */
public class NexEditor {
    public enum PlayState {
    }

    public enum ErrorCode {
    }

    /** The asset item of each live EDL effect handle; handles are unique across render modes. */
    private final Map<Integer, String> mEDLItems = new HashMap<>();
    private int mNextEDLId;

    /** A new handle (0 or more) for the item in render mode 0 or 1; -1 for no item or another mode. */
    public synchronized int createNexEDLJ(String itemId, int renderMode) {
        if (itemId == null || renderMode < 0 || renderMode > 1) {
            return -1;
        }
        int id = mNextEDLId++;
        mEDLItems.put(id, itemId);
        return id;
    }

    public synchronized void releaseNexEDLJ(int effectId, int renderMode) {
        mEDLItems.remove(effectId);
    }
}
