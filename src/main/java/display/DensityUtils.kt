/*
 * Converts density-independent pixels to pixels for the context's screen.
 */
package display

import android.content.Context
import android.net.Uri
import android.provider.MediaStore
import java.io.File
import kotlin.math.roundToInt

object DensityUtils {
    @JvmStatic
    fun dpToPx(context: Context, dp: Int): Int = (dp * context.resources.displayMetrics.density).roundToInt()

    @JvmStatic
    fun dpToPx(context: Context, dp: Float): Int = (dp * context.resources.displayMetrics.density).roundToInt()

    /** The file path behind a file: or media content: uri, or null when there is none. */
    @JvmStatic
    fun getPath(context: Context, uri: Uri?): String? {
        if (uri == null) return null
        if (uri.scheme == null || uri.scheme == "file") return uri.path
        return try {
            context.contentResolver.query(uri, arrayOf(MediaStore.MediaColumns.DATA), null, null, null)?.use { c ->
                if (c.moveToFirst()) c.getString(0) else null
            }
        } catch (e: RuntimeException) {
            null
        }
    }

    /** true when the path names a readable, non-empty file. */
    @JvmStatic
    fun isValidPath(path: String?): Boolean {
        if (path.isNullOrEmpty()) return false
        val file = File(path)
        return file.isFile && file.canRead() && file.length() > 0
    }
}
