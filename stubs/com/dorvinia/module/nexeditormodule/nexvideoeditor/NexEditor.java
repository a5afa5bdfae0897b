// Stand-in for the engine SDK module (com.dorvinia.module.nexeditormodule), which is not available
// here. Written for this project from the app's calls; it is not the real SDK.
package com.dorvinia.module.nexeditormodule.nexvideoeditor;

/**
 * Holds the state and error types that NexEditorListener (and the project's NexEditorListenerImpl)
 * use. Nothing in the app names a constant of either, so the stand-in defines none.
 */
public class NexEditor {
    public enum PlayState {
    }

    public enum ErrorCode {
    }
}
