// Stand-in for the device microphone behind android.media.MediaRecorder: there is no microphone
// here, and Robolectric's own MediaRecorder shadow writes no file. It lives in the tests because
// it needs Robolectric; src/test/resources/robolectric.properties registers it (shadows=) for the
// tests and the start command.
package com.dorvinia.app.singplaybox.shadows

import android.media.MediaRecorder
import android.os.SystemClock
import java.io.File
import java.io.RandomAccessFile
import java.nio.ByteBuffer
import java.nio.ByteOrder
import kotlin.math.PI
import kotlin.math.sin
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowMediaRecorder

/**
 * On stop, writes a 16-bit PCM WAV at the output path the app set, as long as the recorder ran
 * (host clock) at the sampling rate and channel count the app asked for. The samples are a quiet
 * 440 Hz tone standing in for a voice, so the take has a waveform.
 */
@Implements(MediaRecorder::class)
class MicrophoneMediaRecorderShadow : ShadowMediaRecorder() {
    private var startedAt = 0L

    @Implementation
    override fun start() {
        super.start()
        startedAt = SystemClock.uptimeMillis()
    }

    @Implementation
    override fun stop() {
        super.stop()
        val path = outputPath ?: return
        val rate = if (audioSamplingRate > 0) audioSamplingRate else 44100
        val channels = if (audioChannels > 0) audioChannels else 1
        val frames = ((SystemClock.uptimeMillis() - startedAt) * rate / 1000).toInt()
        val data = ByteBuffer.allocate(frames * channels * 2).order(ByteOrder.LITTLE_ENDIAN)
        for (i in 0 until frames) {
            val sample = (sin(2 * PI * 440 * i / rate) * 6000).toInt().toShort()
            repeat(channels) { data.putShort(sample) }
        }
        val header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN)
        header.put("RIFF".toByteArray()).putInt(36 + data.capacity()).put("WAVE".toByteArray())
        header.put("fmt ".toByteArray()).putInt(16).putShort(1).putShort(channels.toShort()).putInt(rate)
        header.putInt(rate * channels * 2).putShort((channels * 2).toShort()).putShort(16)
        header.put("data".toByteArray()).putInt(data.capacity())
        File(path).delete()
        RandomAccessFile(path, "rw").use {
            it.write(header.array())
            it.write(data.array())
        }
    }
}
