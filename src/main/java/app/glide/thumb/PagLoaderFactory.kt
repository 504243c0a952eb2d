/*
 * Plugs the PAG thumbnail loader into Glide by building a `PagModelLoader` that carries the
 * `Context` it was given. No per-factory state needs releasing on teardown.
 */
package app.glide.thumb

import android.content.Context
import android.graphics.Bitmap
import app.canvas.PagThumbnailModel
import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.load.model.ModelLoaderFactory
import com.bumptech.glide.load.model.MultiModelLoaderFactory

class PagLoaderFactory(private val context: Context) : ModelLoaderFactory<PagThumbnailModel, Bitmap?> {
    override fun build(multiFactory: MultiModelLoaderFactory): ModelLoader<PagThumbnailModel, Bitmap?> {
        return PagModelLoader(context)
    }

    /**
     * Nothing to release here, because every loader built by this factory keeps only the
     * `Context`.
     */
    override fun teardown() {
    }
}
