package com.lanlaza.dorvinia.wire;

import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads what HeaderDelimitedOutputStream writes: big-endian ints and sections of a 4-byte type, a
 * 4-byte length and the payload.
 */
public class HeaderDelimitedInputStream extends InputStream {
    private final InputStream baseInputStream;

    /** Four characters packed big-endian, first character in the top byte: 'K','H','D','R' -> 0x4B484452. */
    public static int FOURCC(char a, char b, char c, char d) {
        return ((a & 0xFF) << 24) | ((b & 0xFF) << 16) | ((c & 0xFF) << 8) | (d & 0xFF);
    }

    public HeaderDelimitedInputStream(InputStream baseInputStream) {
        this.baseInputStream = baseInputStream;
    }

    public HeaderDelimitedInputStream(File file) throws FileNotFoundException {
        this(new FileInputStream(file));
    }

    /**
     * Big-endian, the counterpart of HeaderDelimitedOutputStream.writeInt. Throws EOFException when
     * the stream ends before four bytes.
     */
    public int readInt() throws IOException {
        int value = 0;
        for (int i = 0; i < 4; i++) {
            value = (value << 8) | readByte();
        }
        return value;
    }

    /**
     * Reads the next section, or returns null at the end of the stream. A section written with a
     * null payload comes back with an empty one.
     */
    public Section readSection() throws IOException {
        int first = baseInputStream.read();
        if (first < 0) {
            return null;
        }
        int sectionType = first << 24;
        for (int shift = 16; shift >= 0; shift -= 8) {
            sectionType |= readByte() << shift;
        }
        int length = readInt();
        if (length < 0) {
            throw new IOException("Negative section length " + length);
        }
        byte[] data = new byte[length];
        int done = 0;
        while (done < length) {
            int n = baseInputStream.read(data, done, length - done);
            if (n < 0) {
                throw new EOFException();
            }
            done += n;
        }
        return new Section(sectionType, data);
    }

    private int readByte() throws IOException {
        int b = baseInputStream.read();
        if (b < 0) {
            throw new EOFException();
        }
        return b;
    }

    @Override
    public int read() throws IOException {
        return baseInputStream.read();
    }

    @Override
    public int read(byte[] buffer, int offset, int count) throws IOException {
        return baseInputStream.read(buffer, offset, count);
    }

    /**
     * Also closes the wrapped stream, including the one this class opens for a File.
     */
    @Override
    public void close() throws IOException {
        baseInputStream.close();
    }

    /** One section: its FOURCC type and its payload. */
    public static final class Section {
        public final int type;
        public final byte[] data;

        Section(int type, byte[] data) {
            this.type = type;
            this.data = data;
        }
    }
}
