package dialog

import android.app.Activity
import android.net.Uri
import android.provider.MediaStore
import androidx.appcompat.app.AlertDialog
import com.fenvaro.photos.gallery.data.MediaStoreQuery
import java.text.DateFormat
import java.util.Date

/**
 * The details of a media item (name, size, resolution, date, path), read from MediaStore. Mode 1
 * is the plain list; other modes add the location when known.
 */
class MediaInfoDialog(private val activity: Activity) {
    private var mode = 1

    fun setMode(mode: Int) {
        this.mode = mode
    }

    fun show(title: String, uri: Uri?) {
        val item = uri?.let { MediaStoreQuery.queryItem(activity.contentResolver, it) }
        val lines = mutableListOf<String>()
        if (item != null) {
            item.displayName?.let { lines += it }
            lines += android.text.format.Formatter.formatFileSize(activity, item.size)
            if (item.width > 0) lines += "${item.width} × ${item.height}"
            lines += DateFormat.getDateTimeInstance().format(Date(item.timestamp))
            item.path?.let { lines += it }
            if (mode != 1 && item.locality != null) lines += item.locality
        }
        AlertDialog.Builder(activity).setTitle(title).setMessage(lines.joinToString("\n"))
            .setPositiveButton(android.R.string.ok, null).show()
    }
}
