// Stand-in for a helper of the engine SDK (com.lanlaza.app.common), which is not available here.
// Written for this project from the app's calls; it is not the real SDK.
package com.lanlaza.app.common.util;

import java.io.Closeable;
import java.io.IOException;

public final class CloseUtil {
    private CloseUtil() {
    }

    /** Null is ignored, and so is a failure to close. */
    public static void closeSilently(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException ignored) {
        }
    }
}
