package testsupport

import android.content.Context
import android.media.MediaScannerConnection
import android.net.Uri
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import java.io.File

/**
 * The media scanner as a device runs it: each scanned file is reported back to the caller's
 * listener (Robolectric's own shadow only records the paths), so code that waits for the scan,
 * like the editor's export, goes on.
 */
@Implements(MediaScannerConnection::class)
class ScanCompletingMediaScanner {
    companion object {
        val scanned = mutableListOf<String>()

        @JvmStatic
        @Implementation
        fun scanFile(
            context: Context,
            paths: Array<String>?,
            mimeTypes: Array<String>?,
            callback: MediaScannerConnection.OnScanCompletedListener?
        ) {
            paths?.forEach {
                scanned += it
                callback?.onScanCompleted(it, Uri.fromFile(File(it)))
            }
        }
    }
}
