/*
 * Tests FFmpegCmd on real media files: reversing a two-second clip into the app's Movies/reverse
 * folder, running a command on an absent input, and starting a second command from a failed run's
 * onFinish. Every run goes through run, which executes FFmpegCmd.exec on a worker thread, waits
 * for it, and then drains the main looper so callbacks queued there reach the Recorder before the
 * assertions read it. The reversed video is checked by comparing tiny grey thumbnails that the
 * host ffmpeg binary extracts from the input and the output.
 */
package com.fenvaro.media.matrix.command

import android.os.Environment
import android.os.Looper
import app.media.CommandListener
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import testsupport.TestMedia
import java.io.File
import kotlin.math.abs

/** Reversing a clip: the command line CommandTools builds, run by FFmpegCmd into Movies/reverse. */
@RunWith(RobolectricTestRunner::class)
class FFmpegCmdTest {
    @get:Rule
    val tmp = TemporaryFolder()

    /**
     * Keeps every progress value in arrival order and latches the success and failure flags;
     * nothing resets them, so each test makes its own Recorder.
     */
    private class Recorder : CommandListener {
        val progress = mutableListOf<Float>()
        var success = false
        var failure = false
        override fun onProgress(progress: Float) { this.progress += progress }
        override fun onSuccess() { success = true }
        override fun onFailure() { failure = true }
    }

    private fun run(cmd: List<String>, duration: Long, listener: CommandListener): Int {
        var ret = -1
        // ret ends as 0 when exec returns normally and as 1 when it throws, after printing the
        // stack trace; it stays -1 if the worker has not finished when the join below gives up.
        val worker = Thread { ret = runCatching { FFmpegCmd.exec(cmd.toTypedArray(), duration, listener); 0 }.onFailure { it.printStackTrace() }.getOrDefault(1) }
        worker.start()
        // Waits at most 60 seconds, so a hung command fails the test through its assertions
        // instead of blocking the run.
        worker.join(60_000)
        // Runs whatever the command queued on the main looper, so listener callbacks delivered
        // there have happened by the time run returns.
        shadowOf(Looper.getMainLooper()).idle()
        return ret
    }

    /** A 32x24 grey thumbnail of the frame at the given second, as bytes. */
    private fun frame(file: File, second: String): ByteArray {
        // -ss before -i seeks the input, and the filter scales to 32x24 one-byte grey pixels, so a
        // decoded frame is 768 raw bytes written to stdout.
        val p = ProcessBuilder("ffmpeg", "-v", "error", "-ss", second, "-i", file.path, "-frames:v", "1", "-vf", "scale=32:24,format=gray", "-f", "rawvideo", "-")
            .start()
        // stdout is read to its end before waitFor, so ffmpeg cannot stall on a full pipe while
        // the test waits for it to exit.
        val bytes = p.inputStream.readBytes()
        p.waitFor()
        return bytes
    }

    /**
     * Mean absolute difference per pixel, reading bytes as unsigned 0..255: bytes -1 and 1 count
     * as 255 and 1, a difference of 254. The result is divided by a's length, and b must be at
     * least as long as a.
     */
    private fun distance(a: ByteArray, b: ByteArray) = a.indices.sumOf { abs((a[it].toInt() and 255) - (b[it].toInt() and 255)) } / a.size.toDouble()

    @Test
    fun reversesAClipIntoMoviesReverse() {
        val input = TestMedia.video(tmp.newFolder("in"), "clip.mp4", seconds = 2, withAudio = true)
        // The output goes to Movies/reverse under the app's external files directory, which mkdirs
        // creates if it does not exist.
        val reverseDir = File(RuntimeEnvironment.getApplication().getExternalFilesDir(Environment.DIRECTORY_MOVIES), "reverse").apply { mkdirs() }
        val output = File(reverseDir, "reverse_0_2000+clip.mp4")
        val duration = FFmpegCmd.getMediaDuration(input.path)
        // getMediaDuration returns milliseconds; the generated two-second clip may be off by up to
        // 100 ms.
        assertEquals(2000.0, duration.toDouble(), 100.0)

        val listener = Recorder()
        run(listOf("ffmpeg", "-i", input.path, "-acodec", "aac", "-vcodec", "libx264", "-preset", "ultrafast",
            "-vf", "reverse", "-af", "areverse", "-y", output.path), duration, listener)

        assertTrue(listener.success)
        // The final report must be exactly 1, whatever values came before it.
        assertEquals(1f, listener.progress.last())
        // Every report must lie between 0 and 1.05; on failure the message prints the whole list.
        assertTrue(listener.progress.toString(), listener.progress.all { it in 0f..1.05f })
        // Reversing keeps the length, within 150 ms.
        assertEquals(2000.0, TestMedia.durationMs(output).toDouble(), 150.0)
        // The reversed clip starts where the original ends.
        val first = frame(output, "0")
        // The output's first frame must be closer to the input's frame at 1.95 s than to its frame
        // at 0 s.
        assertTrue(distance(first, frame(input, "1.95")) < distance(first, frame(input, "0")))
    }

    @Test
    fun aFailedCommandReportsFailure() {
        val listener = Recorder()
        // The input does not exist, so ffmpeg fails.
        run(listOf("ffmpeg", "-i", File(tmp.root, "missing.mp4").path, "-y", File(tmp.root, "out.mp4").path), 1000L, listener)
        assertTrue(listener.failure)
        assertTrue(!listener.success)
        // A file that cannot be opened reports a duration of 0.
        assertEquals(0L, FFmpegCmd.getMediaDuration(File(tmp.root, "missing.mp4").path))
    }

    @Test
    fun aRunStartedFromAFailedRunsOnFinishGetsItsResult() {
        val input = TestMedia.video(tmp.newFolder("in2"), "clip.mp4", seconds = 1, withAudio = false)
        val next = Recorder()
        // As CommandTools' chains do: the next command starts from the previous one's onFinish.
        val failed = object : CommandListener {
            override fun onFinish() {
                // The nested run starts on its own thread, and join holds onFinish for up to 60
                // seconds until that run ends.
                Thread { FFmpegCmd.exec(arrayOf("ffmpeg", "-i", input.path, "-y", File(tmp.root, "next.mp4").path), 1000L, next) }
                    .apply { start() }.join(60_000)
            }
        }
        run(listOf("ffmpeg", "-i", File(tmp.root, "missing.mp4").path, "-y", File(tmp.root, "out.mp4").path), 1000L, failed)
        // A second drain runs any callbacks the nested run queued after run's own drain had
        // finished.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(next.success)
    }
}
