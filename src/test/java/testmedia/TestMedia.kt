package testmedia

import java.io.File

/** Makes small media files for tests with Debian's ffmpeg (the same binary the stand-ins use). */
object TestMedia {
    private fun ffmpeg(vararg args: String) {
        val p = ProcessBuilder(listOf("ffmpeg", "-nostdin", "-y", "-loglevel", "error") + args)
            .redirectErrorStream(true).start()
        val out = p.inputStream.bufferedReader().readText()
        check(p.waitFor() == 0) { "ffmpeg failed: $out" }
    }

    /** A mono 44.1 kHz sine tone of [seconds] as WAV. */
    fun sineWav(file: File, seconds: Double): File {
        file.parentFile?.mkdirs()
        ffmpeg("-f", "lavfi", "-i", "sine=frequency=440:sample_rate=44100:duration=$seconds", "-f", "wav", file.path)
        return file
    }

    /** An H.264 test pattern with a sine tone: [seconds] long, [w]x[h], [fps] frames a second. */
    fun video(file: File, seconds: Double, w: Int = 320, h: Int = 240, fps: Int = 25): File {
        file.parentFile?.mkdirs()
        ffmpeg(
            "-f", "lavfi", "-i", "testsrc=duration=$seconds:size=${w}x$h:rate=$fps",
            "-f", "lavfi", "-i", "sine=frequency=440:duration=$seconds",
            "-c:v", "libx264", "-pix_fmt", "yuv420p", "-c:a", "aac", "-shortest", file.path
        )
        return file
    }

    /** Seconds of media as ffprobe reads them. */
    fun duration(file: File): Double = probe(file, "format=duration").toDouble()

    /** ffprobe's value of one entry, e.g. "stream=width" for the first video stream. */
    fun probe(file: File, entry: String, stream: String? = null): String {
        val args = mutableListOf("ffprobe", "-v", "error")
        if (stream != null) args += listOf("-select_streams", stream)
        args += listOf("-show_entries", entry, "-of", "csv=p=0", file.path)
        val p = ProcessBuilder(args).redirectErrorStream(true).start()
        val out = p.inputStream.bufferedReader().readText().trim()
        p.waitFor()
        return out.lines().first().trim().trimEnd(',')
    }
}
