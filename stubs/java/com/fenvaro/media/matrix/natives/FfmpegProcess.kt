/*
 * Stand-in for the native libffmpeg (FFmpegCmd's exec / cancelNative / getMediaDuration): the
 * command line is handed to Debian's ffmpeg binary, progress comes from its "time=" lines, and
 * media facts come from ffprobe.
 */
package com.fenvaro.media.matrix.natives

import java.io.File
import java.util.concurrent.TimeUnit

object FfmpegProcess {
    @Volatile
    private var running: Process? = null

    @Volatile
    private var cancelled = false

    private val timeRegex = Regex("time=(-?\\d+):(\\d+):(\\d+(?:\\.\\d+)?)")

    /**
     * Runs one ffmpeg command line (argv[0] is the program name, as the app writes it) and waits.
     * Returns ffmpeg's exit code, 255 when cancelled, 1 when the binary cannot start.
     * onProgress receives the seconds of output written so far.
     */
    fun exec(argv: Array<String>, onProgress: (Float) -> Unit): Int {
        val args = argv.toMutableList()
        if (args.isEmpty()) return 1
        args[0] = "ffmpeg"
        if (!args.contains("-y") && !args.contains("-n")) args.add(1, "-y")
        args.add(1, "-nostdin")
        args.add(1, "-hide_banner")
        args.lastOrNull()?.let { out -> File(out).parentFile?.mkdirs() }
        cancelled = false
        val process = try {
            ProcessBuilder(args).redirectErrorStream(true).start()
        } catch (e: Exception) {
            return 1
        }
        running = process
        val buffer = StringBuilder()
        process.inputStream.bufferedReader().use { reader ->
            val chars = CharArray(1024)
            while (true) {
                // cancel() destroys the process, which closes its stream under the read.
                val n = try { reader.read(chars) } catch (e: java.io.IOException) { if (cancelled) -1 else throw e }
                if (n < 0) break
                buffer.append(chars, 0, n)
                var cut = buffer.indexOfAny(charArrayOf('\r', '\n'))
                while (cut >= 0) {
                    val line = buffer.substring(0, cut)
                    buffer.delete(0, cut + 1)
                    timeRegex.find(line)?.let { m ->
                        val (h, min, s) = m.destructured
                        val seconds = h.toLong() * 3600 + min.toLong() * 60 + s.toDouble()
                        if (seconds >= 0) onProgress(seconds.toFloat())
                    }
                    cut = buffer.indexOfAny(charArrayOf('\r', '\n'))
                }
            }
        }
        val code = process.waitFor()
        running = null
        return if (cancelled) 255 else code
    }

    /** Stops the command that is running, if any; its exec returns 255. */
    fun cancel() {
        cancelled = true
        running?.destroy()
    }

    /** Duration in milliseconds, 0 when the file cannot be read. */
    fun mediaDurationMs(path: String): Long {
        val out = probe(path, "format=duration") ?: return 0L
        return ((out.trim().toDoubleOrNull() ?: 0.0) * 1000).toLong()
    }

    /** Width, height and rotation of the first video stream; null when there is none. */
    fun videoSize(path: String): Triple<Int, Int, Int>? {
        val out = probe(path, "stream=width,height:stream_tags=rotate", "-select_streams", "v:0") ?: return null
        val values = out.lines().map { it.trim() }.filter { it.isNotEmpty() }
        val w = values.getOrNull(0)?.toIntOrNull() ?: return null
        val h = values.getOrNull(1)?.toIntOrNull() ?: return null
        val rotate = values.getOrNull(2)?.toIntOrNull() ?: 0
        return Triple(w, h, rotate)
    }

    /** Whether the file has an audio stream. */
    fun hasAudio(path: String): Boolean {
        val out = probe(path, "stream=codec_type", "-select_streams", "a") ?: return false
        return out.contains("audio")
    }

    private fun probe(path: String, entries: String, vararg extra: String): String? {
        if (path.isEmpty() || !File(path).exists()) return null
        val cmd = mutableListOf("ffprobe", "-v", "error")
        cmd.addAll(extra)
        cmd.addAll(listOf("-show_entries", entries, "-of", "default=noprint_wrappers=1:nokey=1", path))
        return try {
            val p = ProcessBuilder(cmd).redirectErrorStream(false).start()
            val text = p.inputStream.bufferedReader().readText()
            if (!p.waitFor(30, TimeUnit.SECONDS)) {
                p.destroy(); null
            } else if (p.exitValue() == 0) text else null
        } catch (e: Exception) {
            null
        }
    }
}
