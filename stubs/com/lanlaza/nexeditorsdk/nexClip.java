// Stand-in for the video/audio engine SDK (com.lanlaza.nexeditorsdk), which is not available here.
// Written for this project from the app's calls; it is not the real SDK.
package com.lanlaza.nexeditorsdk;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.media.MediaMetadataRetriever;

import com.dorvinia.module.nexeditormodule.nexvideoeditor.NexAudioFeatureResultInfo;
import com.dorvinia.module.nexeditormodule.nexvideoeditor.NexEngineAudioFeatureListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A media file (or a solid colour) used by a project. Type, durations and video size are read
 * from the file. PCM levels and beat detection read WAV samples; other formats report no levels
 * and a failed detection, since the stand-in has no decoder.
 */
public class nexClip {
    public static final int kCLIP_TYPE_IMAGE = 1;
    public static final int kCLIP_TYPE_AUDIO = 3;
    public static final int kCLIP_TYPE_VIDEO = 4;

    /** event 0: thumbnails are ready; any other value: none could be made. */
    public interface OnLoadVideoClipThumbnailListener {
        void onLoadThumbnailResult(int event);
    }

    /** Levels are unsigned bytes (0..255, the peak of each window); null when unavailable. */
    public interface OnGetAudioPcmLevelsResultListener {
        void onGetAudioPcmLevelsResult(byte[] pcmLevels);
    }

    static final int BEAT_ERROR_NOT_DECODABLE = 1;
    static final int BEAT_ERROR_READ = 2;
    static final int BEAT_ERROR_NO_BEATS = 3;
    static final int BEAT_ERROR_BUSY = 4;

    private static final int DEFAULT_IMAGE_DURATION = 4000;
    private static final int DEFAULT_LEVEL_WINDOW_MS = 10;
    private static final int THUMBNAIL_WIDTH = 160;
    private static final int MAX_THUMBNAILS = 60;

    private final String mPath;
    private final StandInMedia mMedia;
    private final int mClipType;
    private final int mSolidColor;
    private int mImageClipDuration = DEFAULT_IMAGE_DURATION;
    private int mRotateDegree;
    private int mClipVolume = 100;
    private final nexVideoClipEdit mVideoClipEdit;
    private final nexAudioEdit mAudioEdit;
    private final nexCrop mCrop;
    private final nexClipEffect mClipEffect = new nexClipEffect();
    private volatile Bitmap[] mThumbnails;
    private volatile int[] mThumbnailTimes;
    private volatile boolean mBeatRunning;
    private volatile boolean mBeatCancel;

    private nexClip(String path, StandInMedia media, int type, int solidColor) {
        mPath = path;
        mMedia = media;
        mClipType = type;
        mSolidColor = solidColor;
        mVideoClipEdit = new nexVideoClipEdit(this);
        mAudioEdit = hasAudio() ? new nexAudioEdit() : null;
        mCrop = new nexCrop(this);
    }

    /** Null when the file is missing or its format isn't one the stand-in reads (WAV, MP3, MP4). */
    public static nexClip getSupportedClip(String pathOrUri) {
        StandInMedia media = StandInMedia.probe(pathOrUri);
        if (media == null) {
            return null;
        }
        int type = media.hasVideo ? kCLIP_TYPE_VIDEO : kCLIP_TYPE_AUDIO;
        return new nexClip(pathOrUri, media, type, 0);
    }

    /** A still clip of one colour, the size of the current project canvas. */
    public static nexClip getSolidClip(int argb) {
        return new nexClip("solid:" + Integer.toHexString(argb), null, kCLIP_TYPE_IMAGE, argb);
    }

    public int getClipType() {
        return mClipType;
    }

    public String getPath() {
        return mPath;
    }

    public boolean hasAudio() {
        return mMedia != null && mMedia.hasAudio;
    }

    public boolean hasVideo() {
        return mMedia != null && mMedia.hasVideo;
    }

    public int getAudioDuration() {
        return mMedia == null ? 0 : mMedia.audioDuration;
    }

    public int getVideoDuration() {
        return mMedia == null ? 0 : mMedia.videoDuration;
    }

    /** The longer track for media clips; the display duration for a still clip. */
    public int getTotalTime() {
        if (mMedia == null) {
            return mImageClipDuration;
        }
        return Math.max(mMedia.audioDuration, mMedia.videoDuration);
    }

    public int getWidth() {
        if (mMedia == null) {
            return nexApplicationConfig.getAspectProfile().getWidth();
        }
        return mMedia.width;
    }

    public int getHeight() {
        if (mMedia == null) {
            return nexApplicationConfig.getAspectProfile().getHeight();
        }
        return mMedia.height;
    }

    public void setImageClipDuration(int duration) {
        mImageClipDuration = duration;
    }

    public int getImageClipDuration() {
        return mImageClipDuration;
    }

    /** Rotation recorded in the file (MP4 track matrix), in degrees. */
    public int getRotateInMeta() {
        return mMedia == null ? 0 : mMedia.rotation;
    }

    public void setRotateDegree(int degree) {
        mRotateDegree = degree;
    }

    public nexVideoClipEdit getVideoClipEdit() {
        return mVideoClipEdit;
    }

    /** Null for a clip without audio. */
    public nexAudioEdit getAudioEdit() {
        return mAudioEdit;
    }

    public nexCrop getCrop() {
        return mCrop;
    }

    public nexClipEffect getClipEffect() {
        return mClipEffect;
    }

    public void setClipVolume(int volume) {
        mClipVolume = volume;
    }

    public int getClipVolume() {
        return mClipVolume;
    }

    // ---- package-private, for the project and engine ------------------------------------

    boolean isSolid() {
        return mMedia == null;
    }

    int getSolidColor() {
        return mSolidColor;
    }

    StandInMedia media() {
        return mMedia;
    }

    /** Length on the primary track: the trimmed span of a video, or the display duration of a still. */
    int getTimelineDuration() {
        if (mClipType == kCLIP_TYPE_IMAGE) {
            return mImageClipDuration;
        }
        if (mVideoClipEdit.isTrimmed()) {
            return mVideoClipEdit.trimEnd() - mVideoClipEdit.trimStart();
        }
        return getTotalTime();
    }

    /** A frame of the video at timeMs scaled to fit width x height, or null when none can be read. */
    Bitmap frameAt(int timeMs, int width, int height) {
        if (!hasVideo()) {
            return null;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(mMedia.file.getPath());
            Bitmap frame = retriever.getFrameAtTime(timeMs * 1000L, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
            if (frame == null) {
                return null;
            }
            Bitmap out = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(out);
            canvas.drawColor(Color.BLACK);
            float scale = Math.min((float) width / frame.getWidth(), (float) height / frame.getHeight());
            int w = Math.round(frame.getWidth() * scale);
            int h = Math.round(frame.getHeight() * scale);
            int left = (width - w) / 2;
            int top = (height - h) / 2;
            canvas.drawBitmap(frame, null, new Rect(left, top, left + w, top + h), null);
            return out;
        } catch (RuntimeException e) {
            return null;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    // ---- thumbnails ----------------------------------------------------------------------

    /**
     * Makes one thumbnail per second of video (at most 60, spread evenly over longer clips), each
     * 160 px wide with the video's shape. Frames come from MediaMetadataRetriever when it can read
     * the file; otherwise the thumbnail is a blank bitmap of the same size. The result is
     * reported on the main thread.
     */
    public void loadVideoClipThumbnails(final OnLoadVideoClipThumbnailListener listener) {
        if (!hasVideo() || mMedia.width <= 0 || mMedia.height <= 0) {
            StandInMedia.main().post(() -> listener.onLoadThumbnailResult(-1));
            return;
        }
        StandInMedia.background(() -> {
            int duration = getVideoDuration();
            int count = Math.max(1, Math.min(MAX_THUMBNAILS, duration / 1000 + 1));
            boolean turned = mMedia.rotation == 90 || mMedia.rotation == 270;
            int srcW = turned ? mMedia.height : mMedia.width;
            int srcH = turned ? mMedia.width : mMedia.height;
            int w = THUMBNAIL_WIDTH;
            int h = Math.max(1, Math.round((float) THUMBNAIL_WIDTH * srcH / srcW));
            Bitmap[] bitmaps = new Bitmap[count];
            int[] times = new int[count];
            for (int i = 0; i < count; i++) {
                times[i] = count == 1 ? 0 : (int) ((long) duration * i / count);
                Bitmap b = frameAt(times[i], w, h);
                bitmaps[i] = b != null ? b : Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            }
            mThumbnails = bitmaps;
            mThumbnailTimes = times;
            StandInMedia.main().post(() -> listener.onLoadThumbnailResult(0));
        });
    }

    /** Null until loadVideoClipThumbnails has finished. Paired by index with getVideoClipTimeLineOfThumbnail. */
    public Bitmap[] getVideoClipThumbnails() {
        return mThumbnails;
    }

    /** Times in ms of the thumbnails; null until loadVideoClipThumbnails has finished. */
    public int[] getVideoClipTimeLineOfThumbnail() {
        return mThumbnailTimes;
    }

    // ---- PCM levels ----------------------------------------------------------------------

    /** Levels of the whole clip, one per 10 ms. */
    public void getAudioPcmLevels(OnGetAudioPcmLevelsResultListener listener) {
        readLevels(0, getTotalTime(), DEFAULT_LEVEL_WINDOW_MS, listener);
    }

    /**
     * Levels from startTime to endTime (ms), levelCount levels per perMilliseconds ms. The result
     * (null when the clip isn't a WAV file or can't be read) is reported on the main thread.
     */
    public void getAudioPcmLevels(int startTime, int endTime, int levelCount, int perMilliseconds,
                                  OnGetAudioPcmLevelsResultListener listener) {
        double window = levelCount > 0 && perMilliseconds > 0
                ? (double) perMilliseconds / levelCount : DEFAULT_LEVEL_WINDOW_MS;
        readLevels(startTime, endTime, window, listener);
    }

    private void readLevels(final int start, final int end, final double windowMs,
                            final OnGetAudioPcmLevelsResultListener listener) {
        StandInMedia.background(() -> {
            byte[] result = null;
            if (mMedia != null && mMedia.kind == StandInMedia.KIND_WAV && end > start) {
                final ByteArrayBuilder levels = new ByteArrayBuilder();
                try {
                    mMedia.readWavWindows(start, end, windowMs, (index, peak, meanSquare) -> {
                        levels.add((byte) Math.round(peak * 255f));
                        return true;
                    });
                    result = levels.toArray();
                } catch (IOException e) {
                    result = null;
                }
            }
            final byte[] out = result;
            StandInMedia.main().post(() -> listener.onGetAudioPcmLevelsResult(out));
        });
    }

    private static final class ByteArrayBuilder {
        private byte[] data = new byte[1024];
        private int size;

        void add(byte b) {
            if (size == data.length) {
                data = Arrays.copyOf(data, size * 2);
            }
            data[size++] = b;
        }

        byte[] toArray() {
            return Arrays.copyOf(data, size);
        }
    }

    // ---- beat detection ------------------------------------------------------------------

    /**
     * Finds beats as energy peaks in the WAV samples: 20 ms windows whose energy exceeds 1.4x the
     * average of the previous second, at least 250 ms apart. bpm is 60000 over the median gap.
     * Progress, the result, a failure or a cancellation are reported on the main thread.
     * Returns 0 when started, BEAT_ERROR_BUSY when a detection is already running on this clip.
     */
    public int startBeatDetection(final NexEngineAudioFeatureListener listener) {
        if (mBeatRunning) {
            return BEAT_ERROR_BUSY;
        }
        mBeatRunning = true;
        mBeatCancel = false;
        StandInMedia.background(() -> runBeatDetection(listener));
        return 0;
    }

    public void cancelBeatDetection() {
        if (mBeatRunning) {
            mBeatCancel = true;
        }
    }

    private void runBeatDetection(final NexEngineAudioFeatureListener listener) {
        final int windowMs = 20;
        final int historyWindows = 1000 / windowMs;
        final int minGapWindows = 250 / windowMs;
        if (mMedia == null || mMedia.kind != StandInMedia.KIND_WAV) {
            finishBeats(() -> listener.onBeatDetectionFailed(BEAT_ERROR_NOT_DECODABLE));
            return;
        }
        final int total = getAudioDuration();
        final int expectedWindows = Math.max(1, total / windowMs);
        final List<Integer> beats = new ArrayList<>();
        final double[] history = new double[historyWindows];
        final int[] state = new int[]{0, -minGapWindows, -1}; // filled history, last beat window, last progress
        try {
            mMedia.readWavWindows(0, total, windowMs, (index, peak, energy) -> {
                if (mBeatCancel) {
                    return false;
                }
                int filled = state[0];
                if (filled > 0) {
                    double avg = 0;
                    for (int i = 0; i < filled; i++) {
                        avg += history[i];
                    }
                    avg /= filled;
                    if (energy > avg * 1.4 && energy > 1e-5 && index - state[1] >= minGapWindows) {
                        beats.add(index * windowMs);
                        state[1] = index;
                    }
                }
                history[index % historyWindows] = energy;
                state[0] = Math.min(historyWindows, filled + 1);
                int percent = Math.min(99, (int) (100L * (index + 1) / expectedWindows));
                if (percent / 5 != state[2] / 5) {
                    state[2] = percent;
                    StandInMedia.main().post(() -> listener.onProgress(percent));
                }
                return true;
            });
        } catch (IOException e) {
            finishBeats(() -> listener.onBeatDetectionFailed(BEAT_ERROR_READ));
            return;
        }
        if (mBeatCancel) {
            finishBeats(listener::onBeatDetectionCancelled);
            return;
        }
        if (beats.isEmpty()) {
            finishBeats(() -> listener.onBeatDetectionFailed(BEAT_ERROR_NO_BEATS));
            return;
        }
        final NexAudioFeatureResultInfo info = new NexAudioFeatureResultInfo();
        info.beatPositions = new int[beats.size()];
        for (int i = 0; i < beats.size(); i++) {
            info.beatPositions[i] = beats.get(i);
        }
        if (beats.size() > 1) {
            int[] gaps = new int[beats.size() - 1];
            for (int i = 1; i < beats.size(); i++) {
                gaps[i - 1] = beats.get(i) - beats.get(i - 1);
            }
            Arrays.sort(gaps);
            int median = gaps[gaps.length / 2];
            info.bpm = median > 0 ? Math.round(60000f / median) : 0;
        }
        finishBeats(() -> {
            listener.onProgress(100);
            listener.onBeatDetectionDone(info);
        });
    }

    private void finishBeats(final Runnable report) {
        StandInMedia.main().post(() -> {
            mBeatRunning = false;
            report.run();
        });
    }
}
