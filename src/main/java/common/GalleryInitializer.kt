package common

import android.app.Application
import app.utils.AppCoroutineScope
import app.utils.CommonUtils
import kotlinx.coroutines.launch

/**
 * Sets the gallery up for the host application: the private and recycle-bin folders. Media is
 * read later, when a gallery screen asks for it.
 */
object GalleryInitializer {
    @Volatile
    var application: Application? = null
        private set

    @JvmStatic
    fun initialize(application: Application) {
        if (this.application != null) return
        this.application = application
        AppCoroutineScope.launch {
            CommonUtils.initDirectories(application, null)
        }
    }
}
