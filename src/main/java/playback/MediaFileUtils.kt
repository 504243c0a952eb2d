package playback

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import android.provider.MediaStore
import android.provider.OpenableColumns
import java.io.File

/**
 * Turns a picked content URI (the system file picker's GetContent result) into a file path the
 * audio player and the editor can open.
 */
object MediaFileUtils {

    /**
     * A file URI gives its path; a MediaStore URI its DATA column when the file is readable; any
     * other content URI is copied into the cache folder "picked" under its display name. Null for
     * a null URI or one that cannot be read.
     */
    @JvmStatic
    fun getPath(context: Context, uri: Uri?): String? {
        uri ?: return null
        if (uri.scheme == null || uri.scheme == ContentResolver.SCHEME_FILE) return uri.path
        if (uri.scheme != ContentResolver.SCHEME_CONTENT) return null
        val resolver = context.contentResolver
        runCatching {
            resolver.query(uri, arrayOf(MediaStore.MediaColumns.DATA), null, null, null)?.use { c ->
                val column = c.getColumnIndex(MediaStore.MediaColumns.DATA)
                if (column >= 0 && c.moveToFirst()) {
                    val data = c.getString(column)
                    if (data != null && File(data).canRead()) return data
                }
            }
        }
        val name = runCatching {
            resolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)?.use { c ->
                if (c.moveToFirst()) c.getString(0) else null
            }
        }.getOrNull() ?: uri.lastPathSegment ?: "picked_${System.currentTimeMillis()}"
        // The display name is reduced to its last segment so it cannot leave the cache folder.
        val safeName = File(name).name.ifEmpty { "picked_${System.currentTimeMillis()}" }
        val out = File(File(context.cacheDir, "picked").apply { mkdirs() }, safeName)
        return runCatching {
            resolver.openInputStream(uri)?.use { input -> out.outputStream().use { input.copyTo(it) } }
                ?: return null
            out.absolutePath
        }.getOrNull()
    }
}
