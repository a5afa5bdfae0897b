package com.lanlaza.dorvinia.wire;

/**
 * The reader's side of HeaderDelimitedOutputStream's sections (a 4-byte type, a 4-byte length and the
 * payload); the app only needs the section types.
 */
public class HeaderDelimitedInputStream {
    /** Four characters packed big-endian, first character in the top byte: 'K','H','D','R' -> 0x4B484452. */
    public static int FOURCC(char a, char b, char c, char d) {
        return ((a & 0xFF) << 24) | ((b & 0xFF) << 16) | ((c & 0xFF) << 8) | (d & 0xFF);
    }
}
