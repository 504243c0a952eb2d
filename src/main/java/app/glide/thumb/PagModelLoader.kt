package app.glide.thumb

import android.content.Context
import android.graphics.Bitmap
import app.canvas.PagThumbnailModel
import com.bumptech.glide.load.Option
import com.bumptech.glide.load.Options
import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.signature.ObjectKey

class PagModelLoader(private val context: Context) : ModelLoader<PagThumbnailModel, Bitmap?> {
    override fun buildLoadData(model: PagThumbnailModel, width: Int, height: Int, options: Options): ModelLoader.LoadData<Bitmap?>? {
        return if (acceptsModel(model)) {
            // Cache key is the path with width and height appended; e.g. "a.pag" at 200x100 gives
            // "a.pag200100".
            val signature = ObjectKey(model.path + width + height)
            // The "encrypt" option defaults to true when unset, so get never returns null and the
            // !! cannot fail.
            val encrypt = options.get(Option.memory("encrypt", true))!!
            val fetcher = PagThumbnailFetcher(context, model, width, height, encrypt)
            ModelLoader.LoadData(signature, fetcher)
        } else {
            null
        }
    }

    override fun handles(model: PagThumbnailModel): Boolean = acceptsModel(model)
    private fun acceptsModel(model: PagThumbnailModel): Boolean {
        return true
    }

}
