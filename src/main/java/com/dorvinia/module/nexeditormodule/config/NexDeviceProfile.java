/*
 * Declares the queries a concrete device profile must answer: hardware codec limits and memory,
 * decoder size limits, GL buffer settings, audio and video maxima, and feature flags. It also
 * defines a small width and height value type. The class holds no state and needs no call order;
 * every answer comes from a subclass.
 */
package com.dorvinia.module.nexeditormodule.config;

public abstract class NexDeviceProfile {

    /**
     * Immutable width and height pair that can serve as a hash key, since equals and hashCode both
     * depend on exactly these two fields.
     */
    public static class Size {
        public final int height;
        public final int width;

        /**
         * Takes width first, then height, whatever order the fields are declared in.
         */
        public Size(int w, int h) {
            this.width = w;
            this.height = h;
        }

        @Override
        public int hashCode() {
            // Computes width times 31 plus height, so 1920x1080 gives 59520+1080=60600; different
            // sizes can collide, e.g. 2x1 and 1x32 both give 63.
            return (this.width * 31) + this.height;
        }

        @Override
        public boolean equals(Object e) {
            // Returns false for null or non-Size arguments because instanceof fails; otherwise
            // both dimensions must match.
            return (e instanceof Size) && ((Size) e).width == this.width && ((Size) e).height == this.height;
        }
    }

    public abstract boolean IsHDRSupported();

    public abstract Size getCaptureSize();

    public abstract int getContentResolverTimeout();

    public abstract int getDeviceMaxGamma();

    public abstract int getDeviceMaxLightLevel();

    public abstract int getForceDirectExport();

    public abstract int getGLDepthBufferBits();

    public abstract boolean getGLMultisample();

    public abstract int getHardwareCodecMemSize();

    public abstract int getHardwareDecMaxCount();

    public abstract int getHardwareEncMaxCount();

    public abstract boolean getIsHevcSupported();

    public abstract int getIntProperty(String key, int defaultValue);

    public abstract int getMCHWAVCDecBaselineSize();

    public abstract int getMCHWAVCDecHighSize();

    public abstract int getMCHWAVCDecMainSize();

    public abstract int getMCSWAVCDecBaselineSize();

    public abstract int getMCSWAVCDecHighSize();

    public abstract int getMCSWAVCDecMainSize();

    public abstract int getMaxCamcorderProfileSizeForUnknownDevice();

    public abstract int getMaxImportSize(boolean option);

    public abstract int getMaxSupportedAudioChannels(int codecType);

    public abstract int getMaxSupportedAudioSamplingRate(int codecType);

    public abstract int getMaxSupportedFPS();

    /**
     * Overload that lets the frame-rate cap depend on the requested width and height.
     */
    public abstract int getMaxSupportedFPS(int width, int height);

    public abstract int getMaxSupportedVideoBitrate(int codecType);

    public abstract int getNXSWAVCDecBaselineSize();

    public abstract int getNXSWAVCDecHighSize();

    public abstract int getNXSWAVCDecMainSize();

    public abstract int getNativeLogLevel();

    public abstract boolean getNeedsColorFormatCheck();

    public abstract boolean getSupportFrameTimeChecker();

    public abstract boolean getSupportsVideoLayers(boolean option);

    public abstract int getSupportedTimeCheker();

    public abstract boolean getUseAbsolutePath();

    public abstract boolean getUseAndroidJPEGDecoder();

    public abstract boolean getUserConfigSettings();

    public abstract boolean getWaitToGLFinish();

    public abstract boolean isUnknownDevice();
}
