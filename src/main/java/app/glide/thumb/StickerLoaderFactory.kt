/*
 * Registers the sticker loader with Glide. The factory builds a `StickerModelLoader` that holds
 * the `Context`, which the loader needs to open asset files.
 */
package app.glide.thumb

import android.content.Context
import android.graphics.drawable.Drawable
import app.layer.AudioSegment
import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.load.model.ModelLoaderFactory
import com.bumptech.glide.load.model.MultiModelLoaderFactory

class StickerLoaderFactory(private val context: Context) : ModelLoaderFactory<AudioSegment, Drawable?> {
    override fun build(multiFactory: MultiModelLoaderFactory): ModelLoader<AudioSegment, Drawable?> =
        StickerModelLoader(context)

    /**
     * Nothing is released on teardown.
     */
    override fun teardown() {
    }
}
