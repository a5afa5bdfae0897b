/*
 * Creates one Wire when the class loads and returns that same instance to every caller.
 */
package com.lanlaza.dorvinia.wire;

import com.squareup.wire.Wire;

public class WireInstance {
    private static final Wire wire = new Wire();

    public static Wire get() {
        return wire;
    }
}
