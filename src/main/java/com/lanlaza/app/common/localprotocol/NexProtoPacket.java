/*
 * Builds and reads fixed 16-byte headers for a local-socket protocol. A header holds a magic tag,
 * a two-byte kind char ('Q' or 'S'), a 16-bit command and two 32-bit slots. buildHeader writes
 * request headers, readFully fills a buffer from the socket, and parseHeader decodes a received
 * header, reporting problems through errorCode rather than by throwing.
 */
package com.lanlaza.app.common.localprotocol;

import android.net.LocalSocket;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

public class NexProtoPacket {
    // Magic value at the start of every packet header
    private static final int NEX_PROTO_TAG = 1315272784;

    /**
     * Decoded header fields. parsed is set only when every check passed, and errorCode holds
     * either the rejection reason or the code the peer reported.
     */
    public static class PacketHeader {
        public boolean parsed;
        public boolean request;
        public int command;
        public int ssid;
        public int errorCode;
        public int extra;
    }

    public static class PacketWithPayload extends PacketHeader{
        public byte [] payload;

        PacketWithPayload(PacketHeader pkt) {
            parsed = pkt.parsed;
            request = pkt.request;
            command = pkt.command;
            ssid = pkt.ssid;
            errorCode = pkt.errorCode;
            extra = pkt.extra;
        }
    }
    /**
     * The layout is big-endian, which is the ByteBuffer default: 4 tag bytes + 2 for 'Q' + 2
     * command + 4 ssid + 4 extra fill exactly the 16 bytes allocated.
     */
    public static byte [] buildHeader(short command, int ssid, int extra) {
        ByteBuffer bb = ByteBuffer.allocate(16);
        bb.putInt(NEX_PROTO_TAG);
        bb.putChar('Q');
        bb.putShort(command);
        bb.putInt(ssid);
        bb.putInt(extra);
        return bb.array();
    }

    public static void readFully(LocalSocket mSocket, byte[] header, int pktSize) throws IOException {
        InputStream is = mSocket.getInputStream();
        int r = 0;
        // A stream read may return fewer bytes than asked for, so this loops until pktSize bytes
        // have arrived; a negative count means the stream has ended.
        while (r != pktSize) {
            int readed = is.read(header, r, pktSize - r);
            if (readed < 0) {
                throw new IOException("I/O failure while receiving SDK controller data from socket.");
            }
            r += readed;
        }
    }


    /**
     * With checkSsid true, only 'Q' requests pass and the fourth slot must equal ssid; with it
     * false, only 'S' responses pass and that slot is read as errorCode. Kind chars other than 'Q'
     * and 'S' are not rejected and leave request false.
     */
    public static PacketHeader parseHeader(ByteBuffer bb, int ssid, boolean checkSsid) {
        PacketHeader rc = new PacketHeader();
        int tag = bb.getInt();
        if (tag != NEX_PROTO_TAG) {
            rc.errorCode = nexProtoErrorCode.InvalidHDR.getValue();
            return rc;
        }
        char rqRs = bb.getChar();
        if (rqRs == 'Q') {
            rc.request = true;
            if (!checkSsid) {
                rc.errorCode = nexProtoErrorCode.InvalidRQ.getValue();
                return rc;
            }
        }
        else if (rqRs == 'S') {
            rc.request = false;
            if (checkSsid) {
                rc.errorCode = nexProtoErrorCode.InvalidRS.getValue();
                return rc;

            }
        }
        rc.command = bb.getShort();
        if (checkSsid) {
            rc.ssid = bb.getInt();
            if (checkSsid && rc.ssid != ssid) {
                rc.errorCode = nexProtoErrorCode.InvalidSSID.getValue();
                return rc;
            }
        } else {
            rc.errorCode = bb.getInt();
        }
        rc.parsed = true;
        rc.extra = bb.getInt();
        return rc;
    }
}
