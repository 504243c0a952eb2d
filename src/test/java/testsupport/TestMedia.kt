/*
 * Makes and inspects the tests' media by running the ffmpeg and ffprobe command-line tools, and
 * draws plain PNG pictures with Android's Bitmap. Makers create the folder, write the named file
 * and return it. Readers run a tool on an existing file and parse its text or raw output. The
 * makers fail with ffmpeg's log when it exits non-zero or writes an empty file, while durationMs
 * gives 0 on output it cannot parse.
 */
package testsupport

import android.media.MediaMetadataRetriever
import org.robolectric.shadows.ShadowMediaMetadataRetriever

import android.graphics.Bitmap
import android.graphics.Color
import java.io.File
import java.io.FileOutputStream

/** Media files the tests make: short test-pattern videos (Debian's ffmpeg) and plain pictures. */
object TestMedia {
    fun video(dir: File, name: String, seconds: Int = 1, size: String = "160x120", withAudio: Boolean = false): File {
        dir.mkdirs()
        val out = File(dir, name)
        // The pattern runs at 25 frames a second, so seconds = 2 gives 50 frames at the default
        // 160x120.
        val cmd = mutableListOf("ffmpeg", "-y", "-hide_banner", "-loglevel", "error", "-f", "lavfi", "-i", "testsrc=duration=$seconds:size=$size:rate=25")
        // The tone is a second input, and -shortest stops the output at the shorter of the two
        // streams.
        if (withAudio) cmd.addAll(listOf("-f", "lavfi", "-i", "sine=frequency=440:duration=$seconds", "-c:a", "aac", "-shortest"))
        cmd.addAll(listOf("-c:v", "libx264", "-preset", "ultrafast", "-pix_fmt", "yuv420p", out.absolutePath))
        // Merging stderr into stdout and reading it all before waitFor keeps ffmpeg from stalling
        // on a full pipe, and it gives the log for the failure message.
        val p = ProcessBuilder(cmd).redirectErrorStream(true).start()
        val log = p.inputStream.bufferedReader().readText()
        check(p.waitFor() == 0 && out.length() > 0) { "ffmpeg could not make $name: $log" }
        return out
    }

    /** A sine tone of [seconds] as AAC (an .m4a name gives an MP4 audio file). */
    fun audio(dir: File, name: String, seconds: Int): File {
        dir.mkdirs()
        val out = File(dir, name)
        val p = ProcessBuilder(
            "ffmpeg", "-y", "-hide_banner", "-loglevel", "error", "-f", "lavfi",
            "-i", "sine=frequency=440:duration=$seconds", "-c:a", "aac", out.absolutePath
        ).redirectErrorStream(true).start()
        val log = p.inputStream.bufferedReader().readText()
        check(p.waitFor() == 0 && out.length() > 0) { "ffmpeg could not make $name: $log" }
        return out
    }

    /** What the device's media retriever reads from a 4-second 160x120 video file. */
    fun registerVideoMetadata(file: File) = mapOf(
        MediaMetadataRetriever.METADATA_KEY_DURATION to "4000",
        MediaMetadataRetriever.METADATA_KEY_MIMETYPE to "video/mp4",
        MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO to "yes",
        MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH to "160",
        MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT to "120",
    ).forEach { (key, value) -> ShadowMediaMetadataRetriever.addMetadata(file.path, key, value) }

    fun picture(dir: File, name: String, width: Int = 160, height: Int = 120): File {
        dir.mkdirs()
        val out = File(dir, name)
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        // One flat colour, and PNG is lossless, so every pixel of the file reads back as rgb(30,
        // 120, 200).
        bitmap.eraseColor(Color.rgb(30, 120, 200))
        FileOutputStream(out).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return out
    }

    /** Duration in milliseconds as ffprobe reads it. */
    fun durationMs(file: File): Long {
        val p = ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "format=duration", "-of", "default=nw=1:nk=1", file.absolutePath).start()
        val text = p.inputStream.bufferedReader().readText().trim()
        p.waitFor()
        // The output is the bare number of seconds, so 2.000000 gives 2000, and empty or
        // unparseable output gives 0.
        return ((text.toDoubleOrNull() ?: 0.0) * 1000).toLong()
    }

    /** The mean loudness (dB) of [seconds] of the file's sound from [from]; about -91 for silence. */
    fun meanVolume(file: File, from: Double, seconds: Double): Double {
        // -ss before -i seeks the input, -vn drops the video and the null muxer discards the
        // output, so only volumedetect's report in the merged log is kept.
        val p = ProcessBuilder("ffmpeg", "-hide_banner", "-nostdin", "-ss", "$from", "-t", "$seconds", "-i", file.absolutePath,
            "-af", "volumedetect", "-vn", "-f", "null", "-").redirectErrorStream(true).start()
        val log = p.inputStream.bufferedReader().readText()
        p.waitFor()
        // A line such as mean_volume: -20.5 dB gives -20.5, and no match throws with the log.
        return Regex("mean_volume: (-?[\\d.]+) dB").find(log)?.groupValues?.get(1)?.toDouble() ?: error("no sound in ${file.name}: $log")
    }

    /** The colour (0xRRGGBB) of the pixel at (x, y) of the video's frame at [at] seconds. */
    fun pixel(file: File, at: Double, x: Int, y: Int): Int {
        // The frame is converted to rgb24 and cropped to the one pixel at x, y, so the raw output
        // is exactly three bytes.
        val p = ProcessBuilder("ffmpeg", "-hide_banner", "-nostdin", "-loglevel", "error", "-ss", "$at", "-i", file.absolutePath,
            "-frames:v", "1", "-vf", "format=rgb24,crop=1:1:$x:$y", "-f", "rawvideo", "-pix_fmt", "rgb24", "-").start()
        val rgb = p.inputStream.readBytes()
        p.waitFor()
        check(rgb.size == 3) { "no frame at $at s in ${file.name}" }
        // Masking with 255 undoes the byte's sign, so bytes 30, 120, 200 give 0x1E78C8.
        return (rgb[0].toInt() and 255 shl 16) or (rgb[1].toInt() and 255 shl 8) or (rgb[2].toInt() and 255)
    }

    fun streamInfo(file: File): String {
        // Returns ffprobe's key=value lines for every stream, such as codec_name, width and
        // height, without section wrappers. stderr is not read.
        val p = ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "stream=codec_name,width,height", "-of", "default=nw=1", file.absolutePath).start()
        val text = p.inputStream.bufferedReader().readText()
        p.waitFor()
        return text
    }
}
