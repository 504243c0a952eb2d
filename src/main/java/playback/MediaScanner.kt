/*
 * Builds the MusicItem list from the external audio media store, sorted by title_key, keeping only
 * rows whose path is an existing file. When the store reports no duration, the file's own metadata
 * is read instead. Each item carries duration and size text from DurationFormatter and
 * FileSizeFormatter, plus the raw duration.
 */
package playback

import android.content.ContentResolver
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.provider.MediaStore
import android.text.TextUtils
import com.fenvaro.music.selector.data.MusicItem
import java.io.File

object MediaScanner {
    val ALBUM_ART_URI: Uri = Uri.parse("content://media/external/audio/albumart")
    fun scanMusic(contentResolver: ContentResolver): List<MusicItem> {
        val cursor = contentResolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, "title_key")
        // A null cursor yields an empty list.
        if (cursor == null) {
            return emptyList()
        }
        val items = ArrayList<MusicItem>()
        while (cursor.moveToNext()) {
            // getColumnIndexOrThrow throws if a column is absent, which ends the whole scan.
            val title = cursor.getString(cursor.getColumnIndexOrThrow("title"))
            var duration = cursor.getLong(cursor.getColumnIndexOrThrow("duration"))
            val size = cursor.getLong(cursor.getColumnIndexOrThrow("_size"))
            val path = cursor.getString(cursor.getColumnIndexOrThrow("_data"))
            val file = File(path)
            if (file.exists() && file.isFile) {
                val albumId = cursor.getLong(cursor.getColumnIndexOrThrow("album_id"))
                if (duration == 0L) {
                    // Read the duration from the file itself when the media store has none
                    val mediaMetadataRetriever = MediaMetadataRetriever()
                    try {
                        mediaMetadataRetriever.setDataSource(path)
                        val metadata = mediaMetadataRetriever.extractMetadata(9)
                        // If the metadata is empty, duration stays 0 and is formatted as "00:00".
                        if (!TextUtils.isEmpty(metadata)) {
                            duration = metadata!!.toLong()
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        // A file the retriever cannot read, or whose value does not parse as a
                        // Long, is left out of the list; the finally block still releases the
                        // retriever.
                        continue
                    } finally {
                        mediaMetadataRetriever.release()
                    }
                }
                items.add(MusicItem(path, title, DurationFormatter.formatDuration(duration),
                    FileSizeFormatter.formatSize(size), albumId, duration = duration))
            }
        }
        cursor.close()
        return items
    }
}
