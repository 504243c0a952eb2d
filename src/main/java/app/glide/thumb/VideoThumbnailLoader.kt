/*
 * Builds Glide load data for a `UriVideoSource`: a cache key from the `Uri` and time, and a
 * `VideoThumbnailFetcher` that extracts the frame. The width and height Glide requests are not
 * used, because the fetcher sizes the thumbnail from the model. Every model is accepted.
 */
package app.glide.thumb

import android.content.Context
import android.graphics.Bitmap
import app.canvas.UriVideoSource
import com.bumptech.glide.load.Options
import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.signature.ObjectKey

class VideoThumbnailLoader(private val context: Context) : ModelLoader<UriVideoSource, Bitmap?> {
    override fun buildLoadData(model: UriVideoSource, width: Int, height: Int, options: Options): ModelLoader.LoadData<Bitmap?>? {
        return if (acceptsModel(model)) {
            val uri = model.uri
            val time = model.time
            val strBuild = StringBuilder()
            strBuild.append(uri.toString())
            strBuild.append("_")
            strBuild.append(time)
            // For example, a `Uri` rendered as "uri" at time 2000000 gives the key "uri_2000000".
            // The size is not part of the key.
            val signature = ObjectKey(strBuild.toString())
            val fetcher = VideoThumbnailFetcher(context, model)
            ModelLoader.LoadData(signature, fetcher)
        } else {
            null
        }
    }

    override fun handles(model: UriVideoSource): Boolean = acceptsModel(model)
    /**
     * Accepts every model, so `buildLoadData` always returns load data.
     */
    private fun acceptsModel(model: UriVideoSource): Boolean {
        return true
    }
}
