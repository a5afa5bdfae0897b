// Stand-in for the device microphone behind android.media.MediaRecorder: there is no microphone
// here, and Robolectric's own MediaRecorder shadow writes no file. It lives in the tests because
// it needs Robolectric; src/test/resources/robolectric.properties registers it (shadows=) for the
// tests and the start command.
package com.dorvinia.app.singplaybox.shadows

import android.media.MediaRecorder
import android.os.SystemClock
import com.dorvinia.app.singplaybox.writeWav
import java.io.File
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
        writeWav(File(path).outputStream(), frames, rate, channels) { (sin(2 * PI * 440 * it / rate) * 6000).toInt() }
    }
}
