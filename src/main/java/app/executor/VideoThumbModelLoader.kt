/*
 * Tells Glide how to load a Thumbnail. It accepts every Thumbnail and pairs a cache key, built
 * from the video uri and the frame time, with a VideoThumbDataFetcher that does the extraction.
 */
package app.executor

import com.bumptech.glide.signature.ObjectKey
import android.content.Context
import android.graphics.Bitmap
import com.fenvaro.photos.gallery.simple.widget.video.frame.Thumbnail
import com.bumptech.glide.load.Options
import com.bumptech.glide.load.model.ModelLoader

class VideoThumbModelLoader(val thumbFetcherListener: ThumbnailLoader, val context: Context) : ModelLoader<Thumbnail, Bitmap> {

    override fun buildLoadData(model: Thumbnail, width: Int, height: Int, options: Options): ModelLoader.LoadData<Bitmap> {
        val mediaUri = model.uri
        val timeUs = model.timeUs
        // Only the uri and timeUs form the key, so a uri U at time 5000000 gives "U_5000000"
        // whatever size is requested.
        return ModelLoader.LoadData(ObjectKey("$mediaUri" + "_" + timeUs), VideoThumbDataFetcher(model, thumbFetcherListener, context))
    }

    override fun handles(model: Thumbnail): Boolean {
        return true
    }


}
