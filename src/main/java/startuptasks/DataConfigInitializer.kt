package startuptasks

import android.content.Context
import com.fenvaro.lib.photos.download.remote.LibraryConfigWorker
import startup.Initializable

/**
 * Updates the photo library's config at start (the shops' and the photo editor's items), once a
 * network connection is there.
 */
class DataConfigInitializer : Initializable {

    override fun init(applicationContext: Context) {
        super.init(applicationContext)
        LibraryConfigWorker.enqueue(applicationContext)
    }

    override fun getName(): String = "DataConfigInitializer"
}
