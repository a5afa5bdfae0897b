// Stand-in for the camera recording behind CameraX's Recorder: the host has no camera, encoder or
// muxer. A recording runs as long as the host clock says; on stop it writes a plain MP4 holding
// the boxes a media reader needs for the take's tracks, size and duration, and no frames.
// src/test/resources/robolectric.properties registers it (shadows=, instrumentedPackages=).
package com.dorvinia.app.singplaybox.shadows;

import android.net.Uri;
import android.os.SystemClock;
import android.util.Rational;
import androidx.camera.video.AudioStats;
import androidx.camera.video.FileOutputOptions;
import androidx.camera.video.OutputResults;
import androidx.camera.video.PendingRecording;
import androidx.camera.video.Recorder;
import androidx.camera.video.Recording;
import androidx.camera.video.RecordingStats;
import androidx.camera.video.VideoRecordEvent;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * start() sends the Start event; the Recording's stop() ends here, writing the MP4 at the
 * FileOutputOptions file (video in the bound view port's ratio, plus a sound track when audio is
 * enabled) and sending Finalize on the app's executor. With no camera bound, Finalize carries
 * ERROR_SOURCE_INACTIVE and no file is written.
 */
@Implements(Recorder.class)
public class CameraRecorderShadow {
    /** The bound camera's view port ratio (CameraProviderShadow sets it); null while unbound. */
    public Rational ratio;
    private PendingRecording pending;
    private long startedAt;
    private long ids;

    @Implementation
    protected Recording start(PendingRecording recording) {
        pending = recording;
        startedAt = SystemClock.uptimeMillis();
        send(recording, call(VideoRecordEvent.class, "start", recording.getOutputOptions(), stats(recording, 0, 0)));
        return (Recording) call(Recording.class, "from", recording, ++ids);
    }

    @Implementation
    protected void stop(Recording recording, int error, Throwable cause) {
        PendingRecording p = pending;
        if (p == null) {
            return;
        }
        pending = null;
        FileOutputOptions options = (FileOutputOptions) p.getOutputOptions();
        if (ratio == null) {
            send(p, call(VideoRecordEvent.class, "finalizeWithError", options, stats(p, 0, 0),
                    call(OutputResults.class, "of", Uri.EMPTY), VideoRecordEvent.Finalize.ERROR_SOURCE_INACTIVE,
                    new IllegalStateException("No camera is bound")));
            return;
        }
        int ms = (int) (SystemClock.uptimeMillis() - startedAt);
        // The shorter side is 720 pixels.
        int n = ratio.getNumerator();
        int d = ratio.getDenominator();
        File file = options.getFile();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(mp4(ms, n <= d ? 720 : 720 * n / d, n <= d ? 720 * d / n : 720, p.isAudioEnabled()));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        send(p, call(VideoRecordEvent.class, "finalize", options, stats(p, ms, file.length()),
                call(OutputResults.class, "of", Uri.fromFile(file))));
    }

    private static void send(PendingRecording recording, Object event) {
        recording.getListenerExecutor().execute(() -> recording.getEventListener().accept((VideoRecordEvent) event));
    }

    private static Object stats(PendingRecording recording, int ms, long bytes) {
        Object audio = call(AudioStats.class, "of", recording.isAudioEnabled() ? AudioStats.AUDIO_STATE_ACTIVE
                : AudioStats.AUDIO_STATE_DISABLED, null, AudioStats.AUDIO_AMPLITUDE_NONE, 0L);
        return call(RecordingStats.class, "of", ms * 1_000_000L, bytes, audio);
    }

    /** CameraX's own package-private factories for recordings, events and their stats. */
    private static Object call(Class<?> type, String name, Object... args) {
        for (Method m : type.getDeclaredMethods()) {
            if (m.getName().equals(name) && m.getParameterCount() == args.length) {
                m.setAccessible(true);
                try {
                    return m.invoke(null, args);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        throw new NoSuchMethodError(type.getName() + "." + name);
    }

    /** ftyp, then moov with mvhd and per track tkhd (rotation 0) and mdia with mdhd and hdlr; times in ms. */
    private static byte[] mp4(int ms, int w, int h, boolean audio) {
        byte[] matrix = ints(0x10000, 0, 0, 0, 0x10000, 0, 0, 0, 0x40000000);
        byte[] sound = audio ? track(2, "soun", 0x1000000, 0, 0, ms, matrix) : new byte[0];
        return cat(box("ftyp", "isom".getBytes(), ints(0), "isommp42".getBytes()),
                box("moov", box("mvhd", ints(0, 0, 0, 1000, ms, 0x10000, 0x1000000, 0, 0), matrix,
                        ints(0, 0, 0, 0, 0, 0, audio ? 3 : 2)), track(1, "vide", 0, w, h, ms, matrix), sound));
    }

    private static byte[] track(int id, String handler, int volume, int w, int h, int ms, byte[] matrix) {
        return box("trak", box("tkhd", ints(3, 0, 0, id, 0, ms, 0, 0, 0, volume), matrix, ints(w << 16, h << 16)),
                box("mdia", box("mdhd", ints(0, 0, 0, 1000, ms, 0x55c40000)),
                        box("hdlr", ints(0, 0), handler.getBytes(), ints(0, 0, 0), new byte[1])));
    }

    private static byte[] box(String type, byte[]... body) {
        byte[] b = cat(body);
        return cat(ints(8 + b.length), type.getBytes(), b);
    }

    private static byte[] ints(int... v) {
        ByteBuffer b = ByteBuffer.allocate(4 * v.length);
        for (int i : v) {
            b.putInt(i);
        }
        return b.array();
    }

    private static byte[] cat(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] p : parts) {
            out.write(p, 0, p.length);
        }
        return out.toByteArray();
    }
}
