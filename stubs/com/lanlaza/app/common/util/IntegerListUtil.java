// Stand-in for a helper of the engine SDK (com.lanlaza.app.common), which is not available here.
// Written for this project from the app's calls; it is not the real SDK.
package com.lanlaza.app.common.util;

import java.util.List;

public final class IntegerListUtil {
    private IntegerListUtil() {
    }

    /** Null entries become 0. */
    public static int[] toIntArray(List<Integer> list) {
        int[] out = new int[list.size()];
        for (int i = 0; i < out.length; i++) {
            Integer v = list.get(i);
            out[i] = v == null ? 0 : v;
        }
        return out;
    }
}
