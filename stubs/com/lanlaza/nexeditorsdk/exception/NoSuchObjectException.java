// Stand-in for the video/audio engine SDK (com.lanlaza.nexeditorsdk), which is not available here.
// Written for this project from the app's calls; it is not the real SDK.
package com.lanlaza.nexeditorsdk.exception;

/** A referenced engine object (for example an asset id) does not exist. Unchecked. */
public class NoSuchObjectException extends RuntimeException {
    public NoSuchObjectException(String message) {
        super(message);
    }
}
