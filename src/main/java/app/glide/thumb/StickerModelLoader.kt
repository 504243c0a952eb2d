/*
 * Maps an `AudioSegment` to Glide load data, with a cache key made from its path and the requested
 * size and a `StickerFetcher` that does the loading. Segments with an empty path are not handled.
 */
package app.glide.thumb

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.TextUtils
import app.layer.AudioSegment
import com.bumptech.glide.load.Options
import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.signature.ObjectKey

class StickerModelLoader(private val context: Context) : ModelLoader<AudioSegment, Drawable?> {

    override fun buildLoadData(model: AudioSegment, width: Int, height: Int, options: Options): ModelLoader.LoadData<Drawable?>? {
        // For example, path "s.png" requested at 100x100 gives the key "s.png_100x100".
        val signature = ObjectKey(model.path + "_" + width + "x" + height)
        return ModelLoader.LoadData(signature, StickerFetcher(context, model, width, height))
    }

    override fun handles(model: AudioSegment): Boolean = acceptsModel(model)
    private fun acceptsModel(model: AudioSegment): Boolean {
        // Returning false for an empty path means Glide will not give this loader a segment that
        // has no path.
        return !TextUtils.isEmpty(model.path)
    }
}
