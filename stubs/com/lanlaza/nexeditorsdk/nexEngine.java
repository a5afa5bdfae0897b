// Stand-in for the video/audio engine SDK (com.lanlaza.nexeditorsdk), which is not available here.
// Written for this project from the app's calls; it is not the real SDK.
package com.lanlaza.nexeditorsdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Plays, seeks, captures and exports the current nexProject. It does not decode or draw media:
 * play time advances on a main-thread timer (every 33 ms) and is reported to the registered
 * nexEngineListener; a capture is a bitmap of the project canvas showing the primary clip at the
 * current time (its colour, or a video frame when MediaMetadataRetriever can read one); an export
 * writes the output file (a copy of the main video, or a header-only MP4 carrying the project's
 * duration and the output size) and reports progress and completion. Every callback arrives on
 * the main thread, after the call that caused it has returned.
 */
public class nexEngine {
    public enum nexErrorCode {
        NONE,
        /** No project is loaded. */
        NO_PROJECT
    }

    public interface OnSurfaceChangeListener {
        void onSurfaceChanged();
    }

    public interface OnSeekCompletionListener {
        void onSeekComplete(int lastErrorCode, int requestedTime, int resultTime);
    }

    public interface OnCaptureListener {
        void onCapture(Bitmap bitmap);

        void onCaptureFail(nexErrorCode error);
    }

    private static final int TICK_MS = 33;

    // Values for onStateChange.
    private static final int STATE_IDLE = 1;
    private static final int STATE_PLAY = 2;
    private static final int STATE_EXPORT = 3;

    // Error values for listener callbacks and export().
    private static final int ERR_NONE = 0;
    private static final int ERR_ALREADY_EXPORTING = -1;
    private static final int ERR_NO_CONTENT = -3;
    private static final int ERR_EXPORT_WRITE = -4;
    private static final int ERR_EXPORT_TOO_LARGE = -5;

    private static boolean sLoadListAsync;

    private final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private nexProject mProject;
    private nexEngineListener mListener;
    private SurfaceView mView;
    private SurfaceHolder.Callback mHolderCallback;
    private OnSurfaceChangeListener mSurfaceListener;

    private int mState = STATE_IDLE;
    private int mCurrentTime;
    private boolean mPlaying;
    private int mPlayStartTime;
    private long mPlayStartClock;

    private Bitmap mWatermark;
    private RectF mWatermarkRect;
    private int mWatermarkValue;
    private boolean mWatermarkOn;

    private ExportJob mExport;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            if (!mPlaying) {
                return;
            }
            int total = totalTime();
            int t = mPlayStartTime + (int) (SystemClock.uptimeMillis() - mPlayStartClock);
            if (t >= total) {
                mCurrentTime = total;
                mPlaying = false;
                if (mListener != null) {
                    mListener.onTimeChange(total);
                }
                changeState(STATE_IDLE);
                if (mListener != null) {
                    mListener.onPlayEnd();
                }
                return;
            }
            mCurrentTime = t;
            if (mListener != null) {
                mListener.onTimeChange(t);
            }
            mHandler.postDelayed(this, TICK_MS);
        }
    };

    public nexEngine(Context context) {
        mContext = context;
    }

    /** Kept for compatibility; the stand-in loads nothing in the background either way. */
    public static void setLoadListAsync(boolean async) {
        sLoadListAsync = async;
    }

    /** Captures and exports always use the current aspect profile, so there is nothing to refresh. */
    public void updateScreenMode() {
    }

    /** The preview surface. Its size changes are passed on to the OnSurfaceChangeListener. */
    public void setView(SurfaceView view) {
        if (mView != null && mHolderCallback != null) {
            mView.getHolder().removeCallback(mHolderCallback);
        }
        mView = view;
        mHolderCallback = null;
        if (view != null) {
            mHolderCallback = new SurfaceHolder.Callback() {
                @Override
                public void surfaceCreated(SurfaceHolder holder) {
                }

                @Override
                public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                    if (mSurfaceListener != null) {
                        mSurfaceListener.onSurfaceChanged();
                    }
                }

                @Override
                public void surfaceDestroyed(SurfaceHolder holder) {
                }
            };
            view.getHolder().addCallback(mHolderCallback);
        }
    }

    public void setOnSurfaceChangeListener(OnSurfaceChangeListener listener) {
        mSurfaceListener = listener;
    }

    public void setEventHandler(nexEngineListener listener) {
        mListener = listener;
    }

    // ---- project -------------------------------------------------------------------------

    public nexProject getProject() {
        return mProject;
    }

    /** Replaces the project; playback stops and the time goes back to 0. */
    public void setProject(nexProject project) {
        haltPlayback();
        mProject = project;
        mCurrentTime = 0;
    }

    public void clearProject() {
        stop();
        mProject = null;
        mCurrentTime = 0;
    }

    /** Takes in changes made to the project; the current time is kept within its new length. */
    public void updateProject() {
        int total = totalTime();
        if (mCurrentTime > total) {
            mCurrentTime = total;
            if (mPlaying) {
                mPlayStartTime = total;
                mPlayStartClock = SystemClock.uptimeMillis();
            }
        }
    }

    private int totalTime() {
        return mProject == null ? 0 : mProject.getTotalTime();
    }

    // ---- playback ------------------------------------------------------------------------

    /** Plays from the current time (from 0 when it is at the end). */
    public void play() {
        startPlayback();
    }

    public void resume() {
        startPlayback();
    }

    public void pause() {
        if (haltPlayback()) {
            changeState(STATE_IDLE);
        }
    }

    /** Stops playback and any export (an export stopped this way reports nothing more). */
    public void stop() {
        boolean wasActive = haltPlayback();
        if (mExport != null) {
            mExport.cancelled = true;
            mExport = null;
            wasActive = true;
        }
        if (wasActive) {
            changeState(STATE_IDLE);
        }
    }

    private void startPlayback() {
        if (mPlaying || mExport != null) {
            return;
        }
        final int total = totalTime();
        if (total <= 0) {
            post(() -> mListener.onPlayFail(ERR_NO_CONTENT, 0));
            return;
        }
        if (mCurrentTime >= total) {
            mCurrentTime = 0;
        }
        mPlaying = true;
        mPlayStartTime = mCurrentTime;
        mPlayStartClock = SystemClock.uptimeMillis();
        changeState(STATE_PLAY);
        post(() -> mListener.onPlayStart());
        mHandler.postDelayed(mTick, TICK_MS);
    }

    /** Returns whether playback was running. */
    private boolean haltPlayback() {
        if (!mPlaying) {
            return false;
        }
        mCurrentTime = Math.min(totalTime(), mPlayStartTime + (int) (SystemClock.uptimeMillis() - mPlayStartClock));
        mPlaying = false;
        mHandler.removeCallbacks(mTick);
        return true;
    }

    private void changeState(final int newState) {
        final int old = mState;
        mState = newState;
        if (old != newState) {
            post(() -> mListener.onStateChange(old, newState));
        }
    }

    /** Runs r on the main thread later, if a listener is registered then. */
    private void post(final Runnable r) {
        mHandler.post(() -> {
            if (mListener != null) {
                r.run();
            }
        });
    }

    // ---- seeking -------------------------------------------------------------------------

    public void seek(int time) {
        seek(time, null);
    }

    /**
     * Moves the current time to time, kept within [0, total time]; playback, if running, goes on
     * from there. Reports onSeekStateChanged(true), onSetTimeDone(time reached),
     * onSeekStateChanged(false), then listener.onSeekComplete. Without a project it reports
     * onSetTimeFail and the listener gets the error.
     */
    public void seek(final int time, final OnSeekCompletionListener listener) {
        if (mProject == null) {
            final int current = mCurrentTime;
            post(() -> mListener.onSetTimeFail(ERR_NO_CONTENT));
            if (listener != null) {
                mHandler.post(() -> listener.onSeekComplete(ERR_NO_CONTENT, time, current));
            }
            return;
        }
        final int target = Math.max(0, Math.min(time, totalTime()));
        mCurrentTime = target;
        if (mPlaying) {
            mPlayStartTime = target;
            mPlayStartClock = SystemClock.uptimeMillis();
        }
        mHandler.post(() -> {
            if (mListener != null) {
                mListener.onSeekStateChanged(true);
                mListener.onSetTimeDone(target);
                mListener.onSeekStateChanged(false);
            }
            if (listener != null) {
                listener.onSeekComplete(ERR_NONE, time, target);
            }
        });
    }

    // ---- frames --------------------------------------------------------------------------

    /**
     * Makes a bitmap of the project canvas at the current time and hands it to the listener on
     * the main thread. Returns NO_PROJECT (and calls nothing) when no project is loaded.
     */
    public nexErrorCode captureCurrentFrame(final OnCaptureListener listener) {
        if (mProject == null) {
            return nexErrorCode.NO_PROJECT;
        }
        final FrameSource src = frameSource(mProject, mCurrentTime);
        final nexAspectProfile canvas = nexApplicationConfig.getAspectProfile();
        StandInMedia.background(() -> {
            final Bitmap frame = renderFrame(src, canvas.getWidth(), canvas.getHeight());
            mHandler.post(() -> listener.onCapture(frame));
        });
        return nexErrorCode.NONE;
    }

    /** What a frame at some time shows: a solid colour, or a video clip at a time inside it. */
    private static final class FrameSource {
        nexClip clip;
        int clipTime;
        int color = Color.BLACK;
    }

    /** Picks the primary clip playing at time (the last one when time is past the end). */
    private static FrameSource frameSource(nexProject project, int time) {
        FrameSource src = new FrameSource();
        int count = project.getTotalClipCount(true);
        for (int i = 0; i < count; i++) {
            nexClip clip = project.getClip(i, true);
            int start = project.getPrimaryStartTime(i);
            if (time < start + clip.getTimelineDuration() || i == count - 1) {
                if (clip.isSolid()) {
                    src.color = clip.getSolidColor();
                } else {
                    nexVideoClipEdit edit = clip.getVideoClipEdit();
                    src.clip = clip;
                    src.clipTime = Math.max(0, time - start) + (edit.isTrimmed() ? edit.trimStart() : 0);
                }
                break;
            }
        }
        return src;
    }

    /** The video frame when one can be read, otherwise the colour (black for an unreadable video). */
    private static Bitmap renderFrame(FrameSource src, int width, int height) {
        Bitmap frame = src.clip == null ? null : src.clip.frameAt(src.clipTime, width, height);
        if (frame == null) {
            frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            frame.eraseColor(src.color);
        }
        return frame;
    }

    // ---- watermark -----------------------------------------------------------------------

    /** rect is in project coordinates; the stand-in draws the watermark on the export thumbnail. */
    public void setWatermarkConfiguration(Bitmap bitmap, RectF rect, int value) {
        mWatermark = bitmap;
        mWatermarkRect = rect == null ? null : new RectF(rect);
        mWatermarkValue = value;
    }

    public void setWatermark(boolean on) {
        mWatermarkOn = on;
    }

    // ---- export --------------------------------------------------------------------------

    private static final class ExportJob {
        volatile boolean cancelled;
    }

    /**
     * Writes the project to path and reports onExportingThumbnail, onEncodingProgress (0..100) and
     * onEncodingDone(false, 0), or onEncodingDone(true, error) when the file can't be written or
     * would exceed maxFileSize. The output is a copy of the first primary clip when it is a video
     * file, otherwise a header-only MP4 whose duration is the project's and whose track size is
     * width x height. The parameters not named here are accepted and not used.
     *
     * @return 0 when the export started, -1 when one is already running, -3 without a project,
     * content or valid output size
     */
    public int export(String path, int width, int height, int bitrate, long maxFileSize, int reserved1,
                      int samplingRate, int reserved2, int codecLevel, int reserved3, int reserved4, int reserved5) {
        if (mExport != null) {
            return ERR_ALREADY_EXPORTING;
        }
        final int total = totalTime();
        if (path == null || width <= 0 || height <= 0 || total <= 0) {
            return ERR_NO_CONTENT;
        }
        haltPlayback();
        final ExportJob job = new ExportJob();
        mExport = job;
        changeState(STATE_EXPORT);

        final FrameSource firstFrame = frameSource(mProject, 0);
        final File out = new File(path);
        final nexClip first = mProject.getClip(0, true);
        final File source = first != null && first.hasVideo() ? first.media().file : null;
        final Bitmap watermark = mWatermarkOn ? mWatermark : null;
        final RectF watermarkRect = mWatermarkRect;
        final nexAspectProfile canvas = nexApplicationConfig.getAspectProfile();

        StandInMedia.background(() -> {
            Bitmap thumb = renderFrame(firstFrame, width, height);
            if (watermark != null && watermarkRect != null) {
                float sx = (float) width / canvas.getWidth();
                float sy = (float) height / canvas.getHeight();
                new Canvas(thumb).drawBitmap(watermark, null, new RectF(watermarkRect.left * sx,
                        watermarkRect.top * sy, watermarkRect.right * sx, watermarkRect.bottom * sy), null);
            }
            reportExport(job, () -> mListener.onExportingThumbnail(thumb));
            reportExport(job, () -> mListener.onEncodingProgress(0));
            int error = ERR_NONE;
            try {
                File dir = out.getAbsoluteFile().getParentFile();
                if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
                    throw new IOException("can't create " + dir);
                }
                if (source != null) {
                    if (source.length() > maxFileSize) {
                        error = ERR_EXPORT_TOO_LARGE;
                    } else {
                        copyWithProgress(job, source, out);
                    }
                } else {
                    byte[] mp4 = headerOnlyMp4(total, width, height);
                    if (mp4.length > maxFileSize) {
                        error = ERR_EXPORT_TOO_LARGE;
                    } else {
                        try (OutputStream os = new FileOutputStream(out)) {
                            os.write(mp4);
                        }
                    }
                }
            } catch (IOException e) {
                error = ERR_EXPORT_WRITE;
            }
            if (job.cancelled || error != ERR_NONE) {
                out.delete();
            }
            final int result = error;
            mHandler.post(() -> {
                if (job.cancelled || mExport != job) {
                    return;
                }
                mExport = null;
                changeState(STATE_IDLE);
                if (mListener != null) {
                    if (result == ERR_NONE) {
                        mListener.onEncodingProgress(100);
                        mListener.onEncodingDone(false, 0);
                    } else {
                        mListener.onEncodingDone(true, result);
                    }
                }
            });
        });
        return ERR_NONE;
    }

    private void reportExport(final ExportJob job, final Runnable r) {
        mHandler.post(() -> {
            if (!job.cancelled && mExport == job && mListener != null) {
                r.run();
            }
        });
    }

    private void copyWithProgress(ExportJob job, File source, File out) throws IOException {
        long size = Math.max(1, source.length());
        long done = 0;
        int lastPercent = 0;
        byte[] buf = new byte[256 * 1024];
        try (InputStream in = new FileInputStream(source); OutputStream os = new FileOutputStream(out)) {
            int n;
            while (!job.cancelled && (n = in.read(buf)) > 0) {
                os.write(buf, 0, n);
                done += n;
                final int percent = (int) Math.min(99, done * 100 / size);
                if (percent >= lastPercent + 5) {
                    lastPercent = percent;
                    reportExport(job, () -> mListener.onEncodingProgress(percent));
                }
            }
        }
    }

    /** ftyp + moov(mvhd, trak(tkhd, mdia(mdhd, hdlr "vide"))), time scale 1000. */
    private static byte[] headerOnlyMp4(int durationMs, int width, int height) throws IOException {
        ByteArrayOutputStream mvhd = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(mvhd);
        d.writeInt(0);          // version, flags
        d.writeInt(0);          // creation
        d.writeInt(0);          // modification
        d.writeInt(1000);       // time scale
        d.writeInt(durationMs);
        d.writeInt(0x00010000); // rate 1.0
        d.writeShort(0x0100);   // volume 1.0
        d.write(new byte[10]);
        writeIdentityMatrix(d);
        d.write(new byte[24]);
        d.writeInt(2);          // next track id

        ByteArrayOutputStream tkhd = new ByteArrayOutputStream();
        d = new DataOutputStream(tkhd);
        d.writeInt(3);          // version 0, flags: enabled, in movie
        d.writeInt(0);
        d.writeInt(0);
        d.writeInt(1);          // track id
        d.writeInt(0);
        d.writeInt(durationMs);
        d.write(new byte[8]);
        d.writeShort(0);        // layer
        d.writeShort(0);        // alternate group
        d.writeShort(0);        // volume
        d.writeShort(0);
        writeIdentityMatrix(d);
        d.writeInt(width << 16);
        d.writeInt(height << 16);

        ByteArrayOutputStream mdhd = new ByteArrayOutputStream();
        d = new DataOutputStream(mdhd);
        d.writeInt(0);
        d.writeInt(0);
        d.writeInt(0);
        d.writeInt(1000);
        d.writeInt(durationMs);
        d.writeShort(0x55C4);   // language "und"
        d.writeShort(0);

        ByteArrayOutputStream hdlr = new ByteArrayOutputStream();
        d = new DataOutputStream(hdlr);
        d.writeInt(0);
        d.writeInt(0);
        d.writeBytes("vide");
        d.write(new byte[12]);
        d.writeBytes("VideoHandler");
        d.writeByte(0);

        byte[] mdia = box("mdia", concat(box("mdhd", mdhd.toByteArray()), box("hdlr", hdlr.toByteArray())));
        byte[] trak = box("trak", concat(box("tkhd", tkhd.toByteArray()), mdia));
        byte[] moov = box("moov", concat(box("mvhd", mvhd.toByteArray()), trak));

        ByteArrayOutputStream ftyp = new ByteArrayOutputStream();
        d = new DataOutputStream(ftyp);
        d.writeBytes("isom");
        d.writeInt(0x200);
        d.writeBytes("isommp41");
        return concat(box("ftyp", ftyp.toByteArray()), moov);
    }

    private static void writeIdentityMatrix(DataOutputStream d) throws IOException {
        int[] m = {0x00010000, 0, 0, 0, 0x00010000, 0, 0, 0, 0x40000000};
        for (int v : m) {
            d.writeInt(v);
        }
    }

    private static byte[] box(String type, byte[] body) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(b);
        d.writeInt(8 + body.length);
        d.writeBytes(type);
        d.write(body);
        return b.toByteArray();
    }

    private static byte[] concat(byte[] a, byte[] b) {
        byte[] r = new byte[a.length + b.length];
        System.arraycopy(a, 0, r, 0, a.length);
        System.arraycopy(b, 0, r, a.length, b.length);
        return r;
    }
}
