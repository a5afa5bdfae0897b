// Stand-in for the project-file reader of the engine SDK (com.lanlaza.dorvinia.wire), which is not
// available here. Written for this project from the app's calls; it is not the real SDK.
package com.lanlaza.dorvinia.wire;

/**
 * Only the section-type helper is used by the app (with HeaderDelimitedOutputStream.writeSection).
 */
public final class HeaderDelimitedInputStream {
    private HeaderDelimitedInputStream() {
    }

    /** Four characters packed big-endian, first character in the top byte: 'K','H','D','R' -> 0x4B484452. */
    public static int FOURCC(char a, char b, char c, char d) {
        return ((a & 0xFF) << 24) | ((b & 0xFF) << 16) | ((c & 0xFF) << 8) | (d & 0xFF);
    }
}
