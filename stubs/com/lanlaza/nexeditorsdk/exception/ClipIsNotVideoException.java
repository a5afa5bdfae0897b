// Stand-in for the video/audio engine SDK (com.lanlaza.nexeditorsdk), which is not available here.
// Written for this project from the app's calls; it is not the real SDK.
package com.lanlaza.nexeditorsdk.exception;

/** An operation that needs video (or decodable visual) content was given something else. Unchecked. */
public class ClipIsNotVideoException extends RuntimeException {
    public ClipIsNotVideoException(String message) {
        super(message);
    }
}
