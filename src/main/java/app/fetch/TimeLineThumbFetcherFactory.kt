/*
 * Creates the Glide ModelLoader for TimeLineThumbnail models and gives each loader it builds this
 * factory's DownloadListener.
 */
package app.fetch

import android.graphics.Bitmap
import app.overlay.TimeLineThumbnail
import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.load.model.ModelLoaderFactory
import com.bumptech.glide.load.model.MultiModelLoaderFactory

class TimeLineThumbFetcherFactory(val thumbFetcherListener: DownloadListener) : ModelLoaderFactory<TimeLineThumbnail, Bitmap> {

    override fun build(multiFactory: MultiModelLoaderFactory): ModelLoader<TimeLineThumbnail, Bitmap> {
        // Every loader built here shares one listener, so all timeline loads report to it.
        return TimeLineThumbModelLoader(thumbFetcherListener)
    }

    override fun teardown() {
    }
}
