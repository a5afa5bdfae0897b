/*
 * Wraps another output stream and frames data as sections: each section is a 4-byte type, then a
 * 4-byte length, then the payload bytes. Plain write, flush and close calls pass straight to the
 * wrapped stream, so closing this stream closes that one too.
 */
package com.lanlaza.dorvinia.wire;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class HeaderDelimitedOutputStream extends OutputStream {
    private final OutputStream baseOutputStream;

    public HeaderDelimitedOutputStream(OutputStream baseOutputStream) {
        this.baseOutputStream = baseOutputStream;
    }

    public HeaderDelimitedOutputStream(File file) throws FileNotFoundException {
        this(new FileOutputStream(file));
    }

    /**
     * Writes big-endian, most significant byte first; for example 258 becomes 00 00 01 02.
     */
    public void writeInt(int value) throws IOException {
        baseOutputStream.write((value >> 24) & 0xFF);
        baseOutputStream.write((value >> 16) & 0xFF);
        baseOutputStream.write((value >> 8) & 0xFF);
        baseOutputStream.write((value ) & 0xFF);
    }

    public void writeSection(int sectionType, byte[] data) throws IOException {
        writeInt(sectionType);
        // A null payload is written as length 0 with no bytes, exactly like an empty array, so a
        // reader cannot tell the two apart.
        if (data == null) {
            writeInt(0);
        } else {
            writeInt(data.length);
            write(data);
        }
    }

    @Override
    public void write(int oneByte) throws IOException {
        baseOutputStream.write(oneByte);
    }

    @Override
    public void write(byte[] buffer) throws IOException {
        baseOutputStream.write(buffer);
    }

    @Override
    public void write(byte[] buffer, int offset, int count) throws IOException {
        baseOutputStream.write(buffer, offset, count);
    }

    @Override
    public void close() throws IOException {
        baseOutputStream.close();
    }

    @Override
    public void flush() throws IOException {
        baseOutputStream.flush();
    }
}
