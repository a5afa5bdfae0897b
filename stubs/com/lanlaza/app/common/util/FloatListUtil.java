// Stand-in for a helper of the engine SDK (com.lanlaza.app.common), which is not available here.
// Written for this project from the app's calls; it is not the real SDK.
package com.lanlaza.app.common.util;

import java.util.List;

public final class FloatListUtil {
    private FloatListUtil() {
    }

    /** Null entries become 0. */
    public static float[] toFloatArray(List<Float> list) {
        float[] out = new float[list.size()];
        for (int i = 0; i < out.length; i++) {
            Float v = list.get(i);
            out[i] = v == null ? 0f : v;
        }
        return out;
    }
}
