/*
 * Robolectric tests of VoiceChanger on a generated two-second sine WAV in the app's cache folder.
 * The first test prepares the file, plays it with an effect and pauses. It then saves the changed
 * voice and checks the position, the progress reports, the WAV header and the written length. The
 * second prepares a missing file and then tries an empty target path. The assertions right after
 * saveVoiceAsync expect its listener to have been called by the time it returns inside
 * runBlocking.
 */
package com.fenvaro.fmod.voice.changer

import org.robolectric.RuntimeEnvironment
import com.fenvaro.fmod.voice.changer.listener.OnVoiceSaveListener
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testmedia.TestMedia

@RunWith(RobolectricTestRunner::class)
class VoiceChangerTest {
    private val context = RuntimeEnvironment.getApplication()

    /**
     * Records every onSaving value in order, plus the completion message, which the assertions
     * expect to be null on success.
     */
    private class Recorder : OnVoiceSaveListener {
        val progress = mutableListOf<Int>()
        var completed = false
        var message: String? = null
        override fun onSaveCompleted(msg: String?) { completed = true; message = msg }
        override fun onSaving(progress: Int) { this.progress += progress }
    }

    @Test
    fun playsWithAnEffectAndSavesTheChangedVoiceWithProgress() = runBlocking {
        val src = TestMedia.sineWav(File(context.cacheDir, "voice.wav"), 2.0)
        val changer = VoiceChanger(context)
        changer.prepareAsync(src.path)
        changer.startPlayback()
        changer.applyEffect(1)
        // After 120 ms of playback the position must be at least 100, which leaves 20 ms of slack.
        Thread.sleep(120)
        changer.pausePlayback()
        val paused = changer.getPosition()
        assertTrue("position moves while playing: $paused", paused >= 100)
        // 50 ms later the paused player must still report the same position.
        Thread.sleep(50)
        assertEquals(paused, changer.getPosition())

        // The target has no extension, and its folder is created before saving.
        val out = File(context.cacheDir, "voice_effect/temp")
        out.parentFile!!.mkdirs()
        val rec = Recorder()
        changer.saveVoiceAsync(out.path, rec)
        assertTrue(rec.completed)
        assertNull(rec.message)
        assertEquals(0, rec.progress.first())
        assertEquals(100, rec.progress.last())
        // Progress only rises: the list equals its sorted copy.
        assertEquals(rec.progress.sorted(), rec.progress)
        // The first four bytes spell RIFF, the start of a WAV file.
        assertEquals("RIFF", out.readBytes().copyOfRange(0, 4).decodeToString())
        // The effect keeps the length at two seconds, within 0.15 s.
        assertEquals(2.0, TestMedia.duration(out), 0.15)
        changer.releaseAll()
    }

    @Test
    fun aMissingSourceCompletesWithAnErrorAndNoFile() = runBlocking {
        val changer = VoiceChanger(context)
        changer.prepareAsync(File(context.cacheDir, "none.wav").path)
        val out = File(context.cacheDir, "out.wav")
        val rec = Recorder()
        changer.saveVoiceAsync(out.path, rec)
        assertTrue(rec.completed)
        assertNotNull(rec.message)
        // Any file left is no bigger than a 44-byte WAV header, so no audio was written.
        assertFalse(out.exists() && out.length() > 44)
        // An empty target path does nothing.
        val none = Recorder()
        // With an empty target path the listener is never called.
        changer.saveVoiceAsync("", none)
        assertFalse(none.completed)
        changer.releaseAll()
    }
}
