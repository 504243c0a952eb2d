/*
 * Loads an image for an `AudioSegment` path as a `Drawable` for Glide. The bytes come from the
 * file at that path if it exists, otherwise from the app assets. When `muted` is set, the stream
 * is parsed as an XML vector drawable. Otherwise it is decoded as a bitmap, subsampled when a
 * positive size is requested. The opened stream is kept in a field so that `cleanup` can close it
 * after the load.
 */
package app.glide.thumb

import android.content.Context
import android.graphics.Rect
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.Xml
import app.layer.AudioSegment
import com.bumptech.glide.Priority
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.data.DataFetcher
import com.fenvaro.covideoeditor.common.util.utils.calculateInSampleSize
import io.StreamUtils
import java.io.File
import java.io.FileInputStream
import java.io.InputStream
import vector.VectorDrawableParser

class StickerFetcher(private val context: Context, private val stickerLayerItem: AudioSegment, private val width: Int, private val height: Int) :
    DataFetcher<Drawable?> {

    /**
     * This field holds the stream opened by `loadData`, so that `cleanup` can close it afterwards.
     */
    private var stream: InputStream? = null

    override fun loadData(priority: Priority, callback: DataFetcher.DataCallback<in Drawable?>) {
        // An empty path fails at once, before any stream is opened.
        if (TextUtils.isEmpty(stickerLayerItem.path)) {
            callback.onLoadFailed(IllegalArgumentException("Sticker path must not empty"))
            return
        }

        val file = File(stickerLayerItem.path)
        stream = if (file.exists()) {
            FileInputStream(file)
        } else {
            context.assets.open(stickerLayerItem.path.removePrefix("file:///android_asset/"))
        }
        var drawable: Drawable? = null
        if (stickerLayerItem.muted) {
            val parser = Xml.newPullParser()
            parser.setInput(stream, "UTF-8")
            drawable = VectorDrawableParser.create(parser, true)
        } else {
            // All bytes are read into memory so that they can be decoded twice, once for bounds
            // and once for pixels.
            val bytes = with(StreamUtils) { stream!!.readBytes() }
            var options : BitmapFactory.Options? = null
            if (width > 0 && height > 0) {
                // A bounds-only pass fills in the image size. `calculateInSampleSize` then picks
                // the subsample factor for the requested width and height before the real decode.
                options = BitmapFactory.Options().apply {
                    inJustDecodeBounds = true
                    BitmapFactory.decodeByteArray(bytes, 0, bytes.size, this)
                    inJustDecodeBounds = false
                    inSampleSize = calculateInSampleSize(width, height)
                }
            }
            // With `options` null, meaning no positive size was requested, the bitmap is decoded
            // at full size.
            val bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.size, options)
            if (bitmap != null) {
                drawable = BitmapDrawable(null, bitmap)
            }
        }
        if (drawable != null) {
            if (width > 0 && height > 0) {
                // The drawable is given the requested size as its bounds, whatever its intrinsic
                // size is.
                drawable.bounds = Rect(0, 0, width, height)
            }
            callback.onDataReady(drawable)
        } else {
            // This is reached when the vector parser returns null or the bitmap cannot be decoded.
            callback.onLoadFailed(Exception("load failed"))
        }
    }

    override fun cleanup() {
        stream?.close()
    }

    override fun cancel() {
        
    }

    @Suppress("UNCHECKED_CAST")
    override fun getDataClass(): Class<Drawable?> = Drawable::class.java as Class<Drawable?>

    override fun getDataSource(): DataSource = DataSource.LOCAL
}
