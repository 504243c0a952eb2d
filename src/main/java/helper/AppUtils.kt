package helper

import android.content.Context
import android.util.Log

/** Usage events of the gallery, written to the log. */
object AppUtils {
    @JvmStatic
    fun logEvent(context: Context, event: String) {
        Log.i("GalleryEvent", event)
    }
}
