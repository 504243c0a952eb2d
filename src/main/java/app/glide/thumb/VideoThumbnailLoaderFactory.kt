/*
 * Registers the video thumbnail loader with Glide. The factory builds a `VideoThumbnailLoader`
 * that holds the `Context`, which the fetcher needs to open the `Uri`.
 */
package app.glide.thumb

import android.content.Context
import android.graphics.Bitmap
import app.canvas.UriVideoSource
import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.load.model.ModelLoaderFactory
import com.bumptech.glide.load.model.MultiModelLoaderFactory

class VideoThumbnailLoaderFactory(private val context: Context) : ModelLoaderFactory<UriVideoSource, Bitmap?> {
    override fun build(multiFactory: MultiModelLoaderFactory): ModelLoader<UriVideoSource, Bitmap?> {
        return VideoThumbnailLoader(context)
    }

    /**
     * Nothing is released on teardown.
     */
    override fun teardown() {
    }
}
