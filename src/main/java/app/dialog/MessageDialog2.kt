package app.dialog

import android.content.Context
import android.text.format.Formatter
import androidx.appcompat.app.AlertDialog
import com.fenvaro.videotoolbase.data.MediaItem2
import com.fenvaro.videotoolui.R
import java.io.File

/** Shows a saved file's details: name, folder, type, size and duration (the saved-media screen's "info"). */
class MessageDialog2(private val item: MediaItem2, private val context: Context) {
    fun show(): AlertDialog {
        val file = File(item.filePath)
        val seconds = item.durationOrigin / 1000
        val text = buildString {
            appendLine(item.fileName)
            appendLine(item.fileDir)
            appendLine(item.inputMimeType)
            if (file.exists()) appendLine(Formatter.formatShortFileSize(context, file.length()))
            if (item.durationOrigin > 0) append(String.format("%d:%02d", seconds / 60, seconds % 60))
        }
        return AlertDialog.Builder(context)
            .setTitle(R.string.tools_media_info)
            .setMessage(text.trim())
            .setPositiveButton(android.R.string.ok, null)
            .show()
    }
}
