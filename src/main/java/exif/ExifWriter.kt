package exif

import android.graphics.Bitmap
import androidx.exifinterface.media.ExifInterface
import java.io.File
import java.io.OutputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * Writes a bitmap as JPEG with EXIF tags set (e.g. the date and time it was saved): the JPEG is
 * encoded to a temporary file, tagged with ExifInterface, then copied to the output.
 */
class ExifWriter {
    private val tags = LinkedHashMap<String, String>()

    /** Sets a date-time tag ("yyyy:MM:dd HH:mm:ss" in the zone) and its offset tag. */
    fun setDateTime(tag: String, timeMillis: Long, timeZone: TimeZone) {
        val format = SimpleDateFormat("yyyy:MM:dd HH:mm:ss", Locale.US).apply { this.timeZone = timeZone }
        tags[tag] = format.format(Date(timeMillis))
        val offsetMinutes = timeZone.getOffset(timeMillis) / 60_000
        val sign = if (offsetMinutes < 0) "-" else "+"
        tags[ExifInterface.TAG_OFFSET_TIME] = String.format(Locale.US, "%s%02d:%02d", sign, Math.abs(offsetMinutes) / 60, Math.abs(offsetMinutes) % 60)
    }

    fun setAttribute(tag: String, value: String) {
        tags[tag] = value
    }

    fun write(bitmap: Bitmap, outputStream: OutputStream, quality: Int = 95) {
        val temp = File.createTempFile("exif", ".jpg")
        try {
            temp.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, quality, it) }
            if (tags.isNotEmpty()) {
                val exif = ExifInterface(temp.absolutePath)
                tags.forEach { (k, v) -> exif.setAttribute(k, v) }
                exif.saveAttributes()
            }
            temp.inputStream().use { it.copyTo(outputStream) }
            outputStream.flush()
        } finally {
            temp.delete()
        }
    }

    companion object {
        const val DATE_TIME_TAG: String = ExifInterface.TAG_DATETIME
    }
}
