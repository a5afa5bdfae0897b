package com.dorvinia.app.singplaybox

import android.content.ContentValues
import android.net.Uri
import android.provider.MediaStore
import java.io.DataOutputStream
import java.io.OutputStream
import org.robolectric.RuntimeEnvironment

/**
 * Writes a 16-bit PCM WAV of [samples] frames at [rate] Hz, every channel of frame i holding
 * sample(i); by default a mono 8 kHz 200 Hz sawtooth. The songs and takes the tests hand the app.
 */
fun writeWav(out: OutputStream, samples: Int, rate: Int = 8000, channels: Int = 1, sample: (Int) -> Int = { ((it % 40) - 20) * 800 }) =
    DataOutputStream(out).use { d ->
        fun le(v: Int, n: Int) = repeat(n) { d.write(v shr (8 * it)) }
        val bytes = samples * channels * 2
        d.writeBytes("RIFF"); le(36 + bytes, 4); d.writeBytes("WAVEfmt ")
        le(16, 4); le(1, 2); le(channels, 2); le(rate, 4); le(rate * channels * 2, 4); le(channels * 2, 2); le(16, 2)
        d.writeBytes("data"); le(bytes, 4)
        repeat(samples) { i -> sample(i).let { v -> repeat(channels) { le(v, 2) } } }
    }

/** A song.wav of [samples] mono 8 kHz frames (see [writeWav]) saved as a media store audio item, as the song picker finds it. */
fun songInMediaStore(samples: Int, sample: (Int) -> Int = { ((it % 40) - 20) * 800 }): Uri {
    val resolver = RuntimeEnvironment.getApplication().contentResolver
    val values = ContentValues().apply {
        put(MediaStore.MediaColumns.DISPLAY_NAME, "song.wav")
        put(MediaStore.MediaColumns.MIME_TYPE, "audio/x-wav")
    }
    val uri = resolver.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values)!!
    writeWav(resolver.openOutputStream(uri)!!, samples, sample = sample)
    return uri
}
