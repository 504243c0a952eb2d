/*
 * Renders one frame of a PAG animation into a `Bitmap` for Glide. The model's progress time is
 * turned into a fraction of the file's duration, then into a frame index. A `PAGDecoder` copies
 * that frame into a full-size bitmap, which is scaled to the requested width. The result or the
 * failure is reported through the Glide callback, on the thread that calls `loadData`.
 */
package app.glide.thumb

import android.content.Context
import android.graphics.Bitmap
import app.canvas.PagThumbnailModel
import com.bumptech.glide.Priority
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.data.DataFetcher
import com.fenvaro.media.matrix.editor_v2.pag.AVPag
import java.io.FileNotFoundException
import org.libpag.PAGDecoder

class PagThumbnailFetcher(private val context: Context, private val pagThumbnail: PagThumbnailModel, private val width: Int, private val height: Int, private val encrypt: Boolean) :
    DataFetcher<Bitmap?> {
    override fun loadData(priority: Priority, callback: DataFetcher.DataCallback<in Bitmap?>) {
        val pagFile = AVPag(pagThumbnail.path, encrypt).pagFile
        if (pagFile != null) {
            // Turns the model's time into a 0..1 fraction of the file duration. For example,
            // 500000 over a 2000000 duration gives 0.25.
            val progress = 1.0 * pagThumbnail.progress / pagFile.duration()
            pagFile.progress = progress
            val bitmap = Bitmap.createBitmap(pagFile.width(), pagFile.height(), Bitmap.Config.ARGB_8888)
            val decoder = PAGDecoder.Make(pagFile)

            // 总微秒数 / 1000000 --> 转换总秒数  * pagFile.frameRate() 帧率 结果--》 第多少帧
            var index = (pagFile.progress * pagFile.duration() / 1000000 * pagFile.frameRate()).toInt() - 1
            // A time of zero gives an index of -1, so it is clamped to the first frame. With 0.25
            // of 2000000 µs at 30 fps, the index is 0.5 s × 30 − 1 = 14.
            index = if (index < 0) 0 else index

            try {
                decoder.copyFrameTo(bitmap, index)
                // Only the requested width is honoured, and the height follows the file's aspect
                // ratio. For example, a 400x300 file asked for at width 200 gives a ratio of 0.5
                // and a 200x150 thumbnail, whatever height was requested.
                val scaleRatio = width.toFloat()/pagFile.width().toFloat()
                val imgHeight = (pagFile.height().toFloat() * scaleRatio).toInt()
                val thumb = Bitmap.createScaledBitmap(bitmap, width, imgHeight, false)
                callback.onDataReady(thumb)
            }catch (e : Exception){
                callback.onLoadFailed(e)
            } finally {
                // The decoder is released whether the frame copy succeeds or throws.
                decoder.release()
            }
        } else {
            callback.onLoadFailed(FileNotFoundException("Can't load pag file from ${pagThumbnail.path}"))
        }
    }

    override fun cleanup() {

    }

    override fun cancel() {
    }

    override fun getDataClass(): Class<Bitmap?> {
        @Suppress("UNCHECKED_CAST")
        return Bitmap::class.java as Class<Bitmap?>
    }

    /**
     * The frame is decoded from a local file path, so the data source is reported as `LOCAL`.
     */
    override fun getDataSource(): DataSource {
        return DataSource.LOCAL
    }
}
