package playback

import android.content.Context
import android.net.Uri
import display.DensityUtils

/** Paths of the audio the music selector picks. */
object MediaFileUtils {
    /** The file path behind a file: or MediaStore content: uri, or null when it has none. */
    @JvmStatic
    fun getPath(context: Context, uri: Uri?): String? = DensityUtils.getPath(context, uri)
}
