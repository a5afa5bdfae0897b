// Stand-in for the video/audio engine SDK (com.lanlaza.nexeditorsdk), which is not available here.
// Written for this project from the app's calls; it is not the real SDK.
package com.lanlaza.nexeditorsdk;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.mpatric.mp3agic.Mp3File;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * What the stand-in engine knows about one media file, read from the file itself: WAV (RIFF
 * header), MP3 (mp3agic) and MP4/M4A (mvhd, tkhd, mdhd and hdlr boxes). Also the shared main-thread
 * handler and worker threads used by the stand-in classes.
 */
final class StandInMedia {
    static final int KIND_WAV = 1;
    static final int KIND_MP3 = 2;
    static final int KIND_MP4 = 3;

    final File file;
    int kind;
    int audioDuration;
    int videoDuration;
    boolean hasAudio;
    boolean hasVideo;
    int width;
    int height;
    int rotation;

    // WAV only
    int wavFormat;
    int channels;
    int sampleRate;
    int bitsPerSample;
    int blockAlign;
    long dataOffset;
    long dataSize;

    private StandInMedia(File file) {
        this.file = file;
    }

    // ---- threads -------------------------------------------------------------------------

    private static Handler sMain;
    private static ExecutorService sWorkers;

    static synchronized Handler main() {
        if (sMain == null) {
            sMain = new Handler(Looper.getMainLooper());
        }
        return sMain;
    }

    static synchronized void background(Runnable r) {
        if (sWorkers == null) {
            sWorkers = Executors.newCachedThreadPool(runnable -> {
                Thread t = new Thread(runnable, "engine-standin");
                t.setDaemon(true);
                return t;
            });
        }
        sWorkers.execute(r);
    }

    // ---- locating the file ---------------------------------------------------------------

    /**
     * A plain path, a file:// URI or a content:// URI (copied once into the cache directory of the
     * context given to nexApplicationConfig.createApp). Null when no readable file results.
     */
    static File resolve(String pathOrUri) {
        if (pathOrUri == null || pathOrUri.isEmpty()) {
            return null;
        }
        File f;
        if (pathOrUri.startsWith("content://")) {
            f = copyContent(pathOrUri);
        } else if (pathOrUri.startsWith("file:")) {
            String p = Uri.parse(pathOrUri).getPath();
            f = p == null ? null : new File(p);
        } else {
            f = new File(pathOrUri);
        }
        return (f != null && f.isFile() && f.canRead()) ? f : null;
    }

    private static File copyContent(String uriString) {
        Context context = nexApplicationConfig.getAppContext();
        if (context == null) {
            return null;
        }
        File dir = new File(context.getCacheDir(), "engine-standin-media");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return null;
        }
        File out = new File(dir, "content-" + Integer.toHexString(uriString.hashCode()));
        if (out.isFile() && out.length() > 0) {
            return out;
        }
        try (InputStream in = context.getContentResolver().openInputStream(Uri.parse(uriString));
             OutputStream os = new FileOutputStream(out)) {
            if (in == null) {
                return null;
            }
            byte[] buf = new byte[64 * 1024];
            int n;
            while ((n = in.read(buf)) > 0) {
                os.write(buf, 0, n);
            }
        } catch (IOException | RuntimeException e) {
            out.delete();
            return null;
        }
        return out;
    }

    // ---- probing -------------------------------------------------------------------------

    /** Null for a missing file or a format the stand-in can't read. */
    static StandInMedia probe(String pathOrUri) {
        File f = resolve(pathOrUri);
        if (f == null) {
            return null;
        }
        byte[] head = new byte[12];
        try (RandomAccessFile raf = new RandomAccessFile(f, "r")) {
            if (raf.length() < 12) {
                return null;
            }
            raf.readFully(head);
            StandInMedia m = new StandInMedia(f);
            if (tag(head, 0, "RIFF") && tag(head, 8, "WAVE")) {
                return m.readWav(raf) ? m : null;
            }
            if (tag(head, 4, "ftyp")) {
                return m.readMp4(raf) ? m : null;
            }
            if (tag(head, 0, "ID3") || ((head[0] & 0xFF) == 0xFF && (head[1] & 0xE0) == 0xE0)) {
                return m.readMp3() ? m : null;
            }
        } catch (IOException e) {
            return null;
        }
        return null;
    }

    private static boolean tag(byte[] b, int off, String s) {
        for (int i = 0; i < s.length(); i++) {
            if (b[off + i] != (byte) s.charAt(i)) {
                return false;
            }
        }
        return true;
    }

    private boolean readWav(RandomAccessFile raf) throws IOException {
        long length = raf.length();
        long pos = 12;
        int byteRate = 0;
        boolean haveFmt = false;
        byte[] id = new byte[4];
        while (pos + 8 <= length) {
            raf.seek(pos);
            raf.readFully(id);
            long size = readLE32(raf) & 0xFFFFFFFFL;
            if (tag(id, 0, "fmt ")) {
                wavFormat = readLE16(raf);
                channels = readLE16(raf);
                sampleRate = readLE32(raf);
                byteRate = readLE32(raf);
                blockAlign = readLE16(raf);
                bitsPerSample = readLE16(raf);
                if (wavFormat == 0xFFFE && size >= 26) { // WAVE_FORMAT_EXTENSIBLE: take the sub-format
                    readLE16(raf); // cbSize
                    readLE16(raf); // valid bits
                    readLE32(raf); // channel mask
                    wavFormat = readLE16(raf);
                }
                haveFmt = true;
            } else if (tag(id, 0, "data")) {
                dataOffset = pos + 8;
                dataSize = (size == 0 || size == 0xFFFFFFFFL || dataOffset + size > length)
                        ? length - dataOffset : size;
                break;
            }
            pos += 8 + size + (size & 1);
        }
        if (!haveFmt || dataOffset == 0 || channels <= 0 || sampleRate <= 0) {
            return false;
        }
        if (blockAlign <= 0) {
            blockAlign = channels * Math.max(1, bitsPerSample / 8);
        }
        if (byteRate <= 0) {
            byteRate = sampleRate * blockAlign;
        }
        kind = KIND_WAV;
        hasAudio = true;
        audioDuration = (int) (dataSize * 1000L / byteRate);
        return true;
    }

    private boolean readMp3() {
        try {
            Mp3File mp3 = new Mp3File(file.getPath());
            kind = KIND_MP3;
            hasAudio = true;
            audioDuration = (int) mp3.getLengthInMilliseconds();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    // MP4: per-track values collected while walking moov/trak/mdia.
    private int mvhdDuration;
    private int trackDuration;
    private int trackWidth;
    private int trackHeight;
    private int trackRotation;
    private String trackHandler;

    private boolean readMp4(RandomAccessFile raf) throws IOException {
        walkBoxes(raf, 0, raf.length());
        if (!hasAudio && !hasVideo) {
            return false;
        }
        kind = KIND_MP4;
        return true;
    }

    private void walkBoxes(RandomAccessFile raf, long start, long end) throws IOException {
        long pos = start;
        byte[] type = new byte[4];
        while (pos + 8 <= end) {
            raf.seek(pos);
            long size = readBE32(raf) & 0xFFFFFFFFL;
            raf.readFully(type);
            long header = 8;
            if (size == 1) {
                size = raf.readLong();
                header = 16;
            } else if (size == 0) {
                size = end - pos;
            }
            if (size < header || pos + size > end) {
                return;
            }
            long body = pos + header;
            long bodyEnd = pos + size;
            if (tag(type, 0, "moov") || tag(type, 0, "mdia")) {
                walkBoxes(raf, body, bodyEnd);
            } else if (tag(type, 0, "trak")) {
                trackDuration = -1;
                trackWidth = 0;
                trackHeight = 0;
                trackRotation = 0;
                trackHandler = null;
                walkBoxes(raf, body, bodyEnd);
                endTrack();
            } else if (tag(type, 0, "mvhd")) {
                raf.seek(body);
                int version = raf.readUnsignedByte();
                raf.skipBytes(3 + (version == 1 ? 16 : 8));
                long timescale = readBE32(raf) & 0xFFFFFFFFL;
                long duration = version == 1 ? raf.readLong() : (readBE32(raf) & 0xFFFFFFFFL);
                mvhdDuration = timescale > 0 ? (int) (duration * 1000L / timescale) : 0;
            } else if (tag(type, 0, "tkhd")) {
                raf.seek(body);
                int version = raf.readUnsignedByte();
                // flags, times, track id, reserved, duration, reserved, layer, group, volume, reserved
                raf.skipBytes(3 + (version == 1 ? 32 : 20) + 16);
                int a = readBE32(raf);
                int b = readBE32(raf);
                raf.skipBytes(28);
                trackWidth = readBE32(raf) >>> 16;
                trackHeight = readBE32(raf) >>> 16;
                trackRotation = rotationOf(a, b);
            } else if (tag(type, 0, "mdhd")) {
                raf.seek(body);
                int version = raf.readUnsignedByte();
                raf.skipBytes(3 + (version == 1 ? 16 : 8));
                long timescale = readBE32(raf) & 0xFFFFFFFFL;
                long duration = version == 1 ? raf.readLong() : (readBE32(raf) & 0xFFFFFFFFL);
                trackDuration = timescale > 0 ? (int) (duration * 1000L / timescale) : -1;
            } else if (tag(type, 0, "hdlr")) {
                raf.seek(body + 8);
                byte[] h = new byte[4];
                raf.readFully(h);
                trackHandler = new String(h, "ISO-8859-1");
            }
            pos += size;
        }
    }

    private void endTrack() {
        int duration = trackDuration >= 0 ? trackDuration : mvhdDuration;
        if ("vide".equals(trackHandler)) {
            hasVideo = true;
            videoDuration = Math.max(videoDuration, duration);
            width = trackWidth;
            height = trackHeight;
            rotation = trackRotation;
        } else if ("soun".equals(trackHandler)) {
            hasAudio = true;
            audioDuration = Math.max(audioDuration, duration);
        }
    }

    // tkhd matrix entries a and b (16.16 fixed point) give the display rotation.
    private static int rotationOf(int a, int b) {
        if (a == 0 && b > 0) {
            return 90;
        }
        if (a < 0 && b == 0) {
            return 180;
        }
        if (a == 0 && b < 0) {
            return 270;
        }
        return 0;
    }

    private static int readLE16(RandomAccessFile raf) throws IOException {
        int b0 = raf.readUnsignedByte();
        int b1 = raf.readUnsignedByte();
        return b0 | (b1 << 8);
    }

    private static int readLE32(RandomAccessFile raf) throws IOException {
        return readLE16(raf) | (readLE16(raf) << 16);
    }

    private static int readBE32(RandomAccessFile raf) throws IOException {
        return raf.readInt();
    }

    // ---- WAV samples ---------------------------------------------------------------------

    /** Receives one window of samples; return false to stop reading. */
    interface WindowSink {
        boolean accept(int index, float peak, double meanSquare);
    }

    /**
     * Reads the WAV data from startMs to endMs in windows of windowMs, giving each window's peak
     * absolute amplitude (0..1, over all channels) and mean square of the mono mix. Returns the
     * number of windows delivered.
     */
    int readWavWindows(int startMs, int endMs, double windowMs, WindowSink sink) throws IOException {
        if (kind != KIND_WAV) {
            return 0;
        }
        long totalFrames = dataSize / blockAlign;
        long first = Math.max(0, Math.min(totalFrames, (long) startMs * sampleRate / 1000L));
        long last = Math.max(first, Math.min(totalFrames, (long) endMs * sampleRate / 1000L));
        double framesPerWindow = Math.max(1.0, windowMs * sampleRate / 1000.0);
        int bytesPerSample = Math.max(1, blockAlign / channels);
        byte[] frame = new byte[blockAlign];
        int index = 0;
        try (InputStream in = new BufferedInputStream(new FileInputStream(file), 64 * 1024)) {
            skipFully(in, dataOffset + first * blockAlign);
            long frameNo = first;
            while (frameNo < last) {
                long windowEnd = Math.min(last, first + (long) Math.ceil((index + 1) * framesPerWindow));
                float peak = 0f;
                double sum = 0;
                long count = 0;
                for (; frameNo < windowEnd; frameNo++) {
                    if (!readFully(in, frame)) {
                        frameNo = last;
                        break;
                    }
                    double mix = 0;
                    for (int c = 0; c < channels; c++) {
                        float s = sample(frame, c * bytesPerSample, bytesPerSample);
                        peak = Math.max(peak, Math.abs(s));
                        mix += s;
                    }
                    mix /= channels;
                    sum += mix * mix;
                    count++;
                }
                if (count == 0) {
                    break;
                }
                if (!sink.accept(index, Math.min(1f, peak), sum / count)) {
                    break;
                }
                index++;
            }
        }
        return index;
    }

    private float sample(byte[] b, int off, int bytes) {
        if (wavFormat == 3 && bytes == 4) {
            int bits = (b[off] & 0xFF) | ((b[off + 1] & 0xFF) << 8) | ((b[off + 2] & 0xFF) << 16) | (b[off + 3] << 24);
            return Float.intBitsToFloat(bits);
        }
        switch (bytes) {
            case 1:
                return ((b[off] & 0xFF) - 128) / 128f;
            case 2:
                return (short) ((b[off] & 0xFF) | (b[off + 1] << 8)) / 32768f;
            case 3:
                return ((b[off] & 0xFF) | ((b[off + 1] & 0xFF) << 8) | (b[off + 2] << 16)) / 8388608f;
            default:
                int v = (b[off + bytes - 4] & 0xFF) | ((b[off + bytes - 3] & 0xFF) << 8)
                        | ((b[off + bytes - 2] & 0xFF) << 16) | (b[off + bytes - 1] << 24);
                return v / 2147483648f;
        }
    }

    private static void skipFully(InputStream in, long n) throws IOException {
        while (n > 0) {
            long s = in.skip(n);
            if (s <= 0) {
                if (in.read() < 0) {
                    return;
                }
                s = 1;
            }
            n -= s;
        }
    }

    private static boolean readFully(InputStream in, byte[] buf) throws IOException {
        int off = 0;
        while (off < buf.length) {
            int n = in.read(buf, off, buf.length - off);
            if (n < 0) {
                return false;
            }
            off += n;
        }
        return true;
    }
}
