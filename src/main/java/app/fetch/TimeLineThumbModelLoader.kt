/*
 * Lets Glide load TimeLineThumbnail models that point at an existing file. Results are keyed by
 * file path and thumbnail time, and a TimeLineThumbDataFetcher does the load.
 */
package app.fetch

import com.bumptech.glide.signature.ObjectKey
import android.graphics.Bitmap
import android.text.TextUtils
import app.overlay.TimeLineThumbnail
import java.io.File
import com.bumptech.glide.load.Options
import com.bumptech.glide.load.model.ModelLoader

class TimeLineThumbModelLoader(val thumbFetcherListener: DownloadListener) : ModelLoader<TimeLineThumbnail, Bitmap> {

    override fun buildLoadData(model: TimeLineThumbnail, width: Int, height: Int, options: Options): ModelLoader.LoadData<Bitmap> {
        return ModelLoader.LoadData(ObjectKey(model.path + "_" + model.thumbAtTimeUs), TimeLineThumbDataFetcher(model, thumbFetcherListener))
    }

    override fun handles(model: TimeLineThumbnail): Boolean {
        // When the path is empty or the file does not exist, this returns false and Glide does not
        // use this loader for that model.
        return !TextUtils.isEmpty(model.path) && File(model.path).exists()
    }
}
