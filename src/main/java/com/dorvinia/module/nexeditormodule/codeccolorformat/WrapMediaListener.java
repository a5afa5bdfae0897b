/*
 * Callback interface for delivering media: sps/pps config, an int flag, and frames given as a byte
 * array with offset, as a type alone, or as a ByteBuffer; every callback returns a boolean.
 */
package com.dorvinia.module.nexeditormodule.codeccolorformat;

import java.nio.ByteBuffer;

public interface WrapMediaListener {
    boolean configReceived(byte[] sps, byte[] pps);
    boolean flagReceived(int flag);
    boolean frameReceived(byte[] data, int type, int offset, long timeStamp);
    boolean frameReceived(int type, long timeStamp);
    boolean frameReceived(ByteBuffer data, int type, long timeStamp);
}
