// Stand-in for a helper of the engine SDK (com.lanlaza.app.common), which is not available here.
// Written for this project from the app's calls; it is not the real SDK.
package com.lanlaza.app.common.localprotocol;

/** Why NexProtoPacket rejected a header; 0 (a header's default) means no error. */
public enum nexProtoErrorCode {
    InvalidHDR(1),
    InvalidRQ(2),
    InvalidRS(3),
    InvalidSSID(4);

    private final int value;

    nexProtoErrorCode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
