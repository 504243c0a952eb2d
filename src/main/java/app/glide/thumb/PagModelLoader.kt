/*
 * Turns a `PagThumbnailModel` and a requested size into Glide load data: a cache key plus a
 * `PagThumbnailFetcher` that renders the frame. The fetcher also receives the "encrypt" option,
 * and this loader handles every model it is offered.
 */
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
            // Cache key is the path with the frame time and size appended; e.g. "a.pag" at 500000
            // and 200x100 gives "a.pag_500000_200x100".
            val signature = ObjectKey(model.path + "_" + model.progress + "_" + width + "x" + height)
            // Reads the memory option "encrypt", which defaults to true when the request does not
            // set it. The default is what makes the non-null assertion hold. The flag is passed on
            // to `AVPag` to open the file.
            val encrypt = options.get(Option.memory("encrypt", true))!!
            val fetcher = PagThumbnailFetcher(context, model, width, height, encrypt)
            ModelLoader.LoadData(signature, fetcher)
        } else {
            null
        }
    }

    override fun handles(model: PagThumbnailModel): Boolean = acceptsModel(model)
    /**
     * Accepts every model, so `handles` is always true and `buildLoadData` never reaches its null
     * branch.
     */
    private fun acceptsModel(model: PagThumbnailModel): Boolean {
        return true
    }

}
