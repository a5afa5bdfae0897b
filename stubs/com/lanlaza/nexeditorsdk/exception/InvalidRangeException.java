// Stand-in for the video/audio engine SDK (com.lanlaza.nexeditorsdk), which is not available here.
// Written for this project from the app's calls; it is not the real SDK.
package com.lanlaza.nexeditorsdk.exception;

/** A value outside [min, max]. Unchecked. */
public class InvalidRangeException extends RuntimeException {
    public InvalidRangeException(int min, int max, int value) {
        super("value " + value + " is outside [" + min + ", " + max + "]");
    }
}
