package com.dorvinia.genproject

import android.content.pm.PackageInfo
import com.dorvinia.app.singplaybox.model.AudioEffect
import com.dorvinia.app.singplaybox.util.SingPlayBoxPackageManager
import com.dorvinia.app.singplaybox.writeWav
import com.lanlaza.dorvinia.wire.HeaderDelimitedInputStream
import com.lanlaza.dorvinia.wire.KMProto
import com.lanlaza.dorvinia.wire.WireInstance
import com.lanlaza.nexeditorsdk.nexClip
import com.lanlaza.nexeditorsdk.nexOverlayImage
import com.lanlaza.nexeditorsdk.nexOverlayItem
import com.lanlaza.nexeditorsdk.nexProject
import java.io.File
import java.util.zip.ZipFile
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The project shared to the DorviNia app reads back, section by section, with the schema it was written with. */
@RunWith(RobolectricTestRunner::class)
class KMProjectManagerTest {
    // A mono 16-bit 8 kHz WAV of silence, ms long.
    private fun wav(file: File, ms: Int): String {
        writeWav(file.outputStream(), 8 * ms) { 0 }
        return file.path
    }

    @Test
    fun sharedProjectKeepsClipsAndLayers() {
        val context = RuntimeEnvironment.getApplication()
        shadowOf(context.packageManager).installPackage(PackageInfo().apply {
            packageName = SingPlayBoxPackageManager.PackageName.DorviNia.value
            versionCode = 22525
            versionName = "5.1.9"
        })
        val song = nexClip.getSupportedClip(wav(File(context.cacheDir, "song.wav"), 3000))
        val project = nexProject()
        val voice = project.findAudioItem(project.addAudio(nexClip.getSupportedClip(wav(File(context.cacheDir, "voice.wav"), 1000)), 500, 1500))
        val image = File(context.cacheDir, "bg.png").apply { writeBytes(ByteArray(16)) }
        val overlay = nexOverlayItem(nexOverlayImage("bg", 0xFF000000.toInt()), 640, 360, 0, 3000)

        val info = KMShareProjectInfo().apply {
            title = "take"
            totalTime = 3000
            addPrimaryItem(song, 1, AudioEffect(), null)
            addAudioItem(voice, 1, AudioEffect(), true)
            addImageLayer(image.path, 640, 360, overlay)
        }
        val kine = KMProjectManager.genKMProjectStream(context, info)

        assertNotNull(kine)
        val zip = ZipFile(kine!!)
        val names = zip.entries().toList().map { it.name.substringAfterLast('/') }
        assertEquals(listOf("${kine.nameWithoutExtension}.kmproject", "voice.wav", "bg.png"), names)
        val input = HeaderDelimitedInputStream(zip.getInputStream(zip.entries().nextElement()))
        assertEquals(listOf(243, 75, 77, 234, 1), listOf(input.read(), input.read(), input.read(), input.read(), input.readInt()))
        val sections = generateSequence { input.readSection() }.toList()
        assertEquals(listOf(HeaderDelimitedInputStream.FOURCC('K', 'H', 'D', 'R'), HeaderDelimitedInputStream.FOURCC('T', 'L', 'I', 'N'),
            HeaderDelimitedInputStream.FOURCC('F', 'T', 'R', 'X')), sections.map { it.type })
        val header = WireInstance.get().parseFrom(sections[0].data, KMProto.KMProjectHeader::class.java)
        assertEquals(3000, header.total_play_time)
        val timeline = WireInstance.get().parseFrom(sections[1].data, KMProto.KMProject::class.java)
        val clip = timeline.primary_items!!.single().visual_clip!!
        assertEquals(song.path to true, clip.media_path to clip.has_audio)
        val (audio, layer) = timeline.secondary_items!!
        assertEquals(KMProto.KMProject.ClipType.AUDIO_CLIP, audio.clip_type)
        assertEquals("kmm://path-rel/contents/voice.wav" to 500, audio.audio_clip!!.media_path to audio.audio_clip!!.relative_start_time)
        assertEquals("kmm://path-rel/contents/bg.png", layer.image_layer!!.image_path)
        val keyframe = layer.image_layer!!.layer_common!!.keyframes!!.single()
        assertEquals(listOf(640f, 360f), listOf(keyframe.x, keyframe.y))
        assertEquals(0, sections[2].data.size)
    }
}
