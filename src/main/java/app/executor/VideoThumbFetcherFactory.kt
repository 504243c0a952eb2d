/*
 * Builds the Glide ModelLoader that turns Thumbnail models into bitmaps, passing the
 * ThumbnailLoader and Context held here into every loader it creates.
 */
package app.executor

import android.content.Context
import android.graphics.Bitmap
import com.fenvaro.photos.gallery.simple.widget.video.frame.Thumbnail
import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.load.model.ModelLoaderFactory
import com.bumptech.glide.load.model.MultiModelLoaderFactory

class VideoThumbFetcherFactory(val thumbFetcherListener: ThumbnailLoader, val context: Context) : ModelLoaderFactory<Thumbnail, Bitmap> {

    override fun build(multiFactory: MultiModelLoaderFactory): ModelLoader<Thumbnail, Bitmap> {
        // Each build call makes a new loader, but all of them share this factory's listener and
        // context.
        return VideoThumbModelLoader(thumbFetcherListener, context)
    }

    override fun teardown() {
    }
}
