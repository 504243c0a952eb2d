/*
 * Runs CommandTools' video and audio commands on generated media and checks their outputs with
 * ffprobe and ffmpeg started as processes on the host. Each command reports to a Result listener;
 * await pumps the main looper until any callback marks it done, then requires success. probe reads
 * stream properties as bare lines, and gray grabs one small grayscale frame, which dist compares
 * for the reverse test. Both tools must be on the host's PATH, since ProcessBuilder starts them by
 * name.
 */
package app.media

import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testsupport.TestMedia
import java.io.File

/**
 * The video tools' ffmpeg commands as CommandTools builds them, run by FFmpegCmd (Debian's
 * ffmpeg): each result has the length, size or frames the tool asked for.
 */
@RunWith(RobolectricTestRunner::class)
class CommandToolsTest {
    @get:Rule
    val tmp = TemporaryFolder()

    /**
     * Any of the four callbacks ends the wait, but only onSuccess sets ok.
     */
    private class Result : CommandListener {
        // Volatile so the polling loop sees writes made by a callback on another thread.
        @Volatile var done = false
        @Volatile var ok = false
        override fun onSuccess() { ok = true; done = true }
        override fun onFailure() { done = true }
        override fun onFinish() { done = true }
        override fun onError(error: String) { done = true }
    }

    private fun await(result: Result) {
        // A 60 second limit; when it runs out, ok is still false and the assertion below fails.
        val end = System.currentTimeMillis() + 60_000
        while (!result.done && System.currentTimeMillis() < end) {
            // Idling runs tasks posted to the main looper, so callbacks posted there can fire
            // during the wait.
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        // Failure, error, finish without success and timeout all end up failing here.
        assertTrue("the command succeeded", result.ok)
    }

    private fun probe(file: File, entries: String): String {
        // nw=1:nk=1 prints bare values one per line, so "stream=width,height" reads as "80\n60";
        // -count_frames fills nb_read_frames.
        val p = ProcessBuilder("ffprobe", "-v", "error", "-count_frames", "-select_streams", "v:0",
            "-show_entries", entries, "-of", "default=nw=1:nk=1", file.path).start()
        // Output is read before waitFor, so a full pipe cannot stall the process.
        val text = p.inputStream.bufferedReader().readText().trim()
        p.waitFor()
        return text
    }

    /**
     * newFolder makes a new directory on each call, so two inputs in one test cannot overwrite
     * each other.
     */
    private fun input(seconds: Int = 4) = TestMedia.video(tmp.newFolder(), "in.mp4", seconds = seconds, withAudio = true)

    @Test
    fun trimKeepsTheChosenRange() {
        val out = File(tmp.root, "trim.mp4")
        val result = Result()
        // 1000 to 3000 ms leaves 2000 ms, checked within 150 ms.
        CommandTools.trimVideo(input().path, out.path, 1000, 3000, 1f, result)
        await(result)
        assertEquals(2000.0, TestMedia.durationMs(out).toDouble(), 150.0)
    }

    @Test
    fun compressScalesIntoTheGivenBox() {
        val out = File(tmp.root, "compress.mp4")
        val result = Result()
        // The result is expected at the 80 by 60 size passed in.
        CommandTools.resizeVideoWithVolume(input(2).path, out.path, 0.5f, 80, 60, 0, 2000, 1f, result, null)
        await(result)
        assertEquals("80\n60", probe(out, "stream=width,height"))
    }

    @Test
    fun doubleSpeedHalvesTheLength_ofAVideoWithAndWithoutSound() {
        val out = File(tmp.root, "speed.mp4")
        val result = Result()
        // 4000 ms at speed 2 gives 2000 ms.
        CommandTools.changeVideoSpeed(input().path, out.path, 2f, 0, 4000, 1f, result)
        await(result)
        assertEquals(2000.0, TestMedia.durationMs(out).toDouble(), 200.0)

        val silentOut = File(tmp.root, "silent-speed.mp4")
        val silentResult = Result()
        val silent = TestMedia.video(tmp.newFolder(), "silent.mp4", seconds = 2)
        // A 2000 ms clip with no audio track at speed 2 gives 1000 ms.
        CommandTools.changeVideoSpeed(silent.path, silentOut.path, 2f, 0, 2000, 1f, silentResult)
        await(silentResult)
        assertEquals(1000.0, TestMedia.durationMs(silentOut).toDouble(), 200.0)
    }

    @Test
    fun rotateQuarterTurnSwapsWidthAndHeight() {
        val out = File(tmp.root, "rotate.mp4")
        val result = Result()
        // A 90-degree turn is expected to give 120 wide by 160 high.
        CommandTools.rotateVideo(input(2).path, out.path, true, false, 90, 0, 2000, 1f, result)
        await(result)
        assertEquals("120\n160", probe(out, "stream=width,height"))
    }

    @Test
    fun gifHasTheAskedFramesAndSize() {
        val out = File(tmp.root, "clip.gif")
        val result = Result()
        // 1000 to 3000 ms is 2 seconds; at the 10 passed here that is 20 frames, checked within 1.
        CommandTools.convertToGif(input(3).path, out.path, 1000, 3000, 80, 60, result, 10, null)
        await(result)
        assertEquals("80\n60", probe(out, "stream=width,height"))
        assertEquals(20.0, probe(out, "stream=nb_read_frames").toDouble(), 1.0)
    }

    @Test
    fun audioCutKeepsTheRangeWithoutVideo() {
        val out = File(tmp.root, "cut.mp3")
        val result = Result()
        CommandTools.cutAudio(input().path, out.path, result, 1000, 3000, 0.5f, 0.5f, 0.5f, null)
        await(result)
        assertEquals(2000.0, TestMedia.durationMs(out).toDouble(), 150.0)
        // With no video stream, ffprobe's select of v:0 finds nothing and prints an empty string.
        assertEquals("", probe(out, "stream=codec_name"))
    }

    @Test
    fun reverseRunsSplitReverseConcatIntoOneBackwardsClip() {
        val input = input(8)
        val out = File(tmp.newFolder("reverse"), "reverse.mp4")
        val result = Result()
        // The 8 second input is split, reversed and joined back into one clip.
        CommandTools.splitVideoAsync(input.path, out.path, 0, 8000, 1f, result)
        await(result)
        assertTrue(out.exists())
        // The reversed clip keeps the full 8000 ms, within 300 ms.
        assertEquals(8000.0, TestMedia.durationMs(out).toDouble(), 300.0)
        // The reversed clip starts where the original ends, and ends where it starts.
        assertTrue(dist(gray(out, "0.2"), gray(input, "7.8")) < dist(gray(out, "0.2"), gray(input, "0.2")))
        // Symmetric check: the end of the output must look more like the input's start than like
        // its end.
        assertTrue(dist(gray(out, "7.8"), gray(input, "0.2")) < dist(gray(out, "7.8"), gray(input, "7.8")))
    }

    /**
     * One frame at the given second, scaled to 32 by 24 and made gray, written raw to stdout as
     * one byte per pixel.
     */
    private fun gray(file: File, second: String): ByteArray {
        val p = ProcessBuilder("ffmpeg", "-v", "error", "-ss", second, "-i", file.path, "-frames:v", "1",
            "-vf", "scale=32:24,format=gray", "-f", "rawvideo", "-").start()
        // The bytes are read before waitFor so the pipe never fills and blocks.
        return p.inputStream.readBytes().also { p.waitFor() }
    }

    /**
     * Sum of absolute pixel differences; and 255 turns Kotlin's signed Byte into 0 to 255, and
     * indexing goes by a's length.
     */
    private fun dist(a: ByteArray, b: ByteArray) = a.indices.sumOf { Math.abs((a[it].toInt() and 255) - (b[it].toInt() and 255)) }
}
